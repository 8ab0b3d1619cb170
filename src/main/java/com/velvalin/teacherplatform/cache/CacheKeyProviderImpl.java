/*
 * Turns an address into a cache key by MD5-hashing its UTF-8 bytes and writing the digest as
 * lowercase hex.
 */
package com.velvalin.teacherplatform.cache;

import java.security.MessageDigest;

/**
 * 缓存键为完整地址（含登录参数）的 MD5 十六进制，可直接作文件名
 */
public class CacheKeyProviderImpl implements CacheKeyProvider {

    @Override
    public String getCacheKey(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff stops negative bytes sign-extending, so each byte is exactly two hex
                // digits and the key is 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If hashing fails, the key falls back to the decimal hashCode, which may start with
            // "-".
            return String.valueOf(url.hashCode());
        }
    }
}
