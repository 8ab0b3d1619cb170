/*
 * Computes a file's MD5 by streaming it in 8 KB chunks through one static MessageDigest, created
 * on first use or by init, that every call shares. CryptoUtils.encode turns the digest bytes into
 * text. Read errors pass to the caller.
 */
package com.velvalin.teacherplatform.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件 MD5（小写十六进制）
 */
public class Md5Utils {

	private static MessageDigest messageDigest;

	private Md5Utils() {
	}

	public static void init() throws NoSuchAlgorithmException {
		messageDigest = MessageDigest.getInstance("MD5");
	}

	public static String getFileMd5(String path) throws Exception {
		if (messageDigest == null) {
			init();
		}
		// Clears any partial input left by an earlier call that failed mid-read, so each hash
		// covers only this file.
		messageDigest.reset();
		InputStream in = new FileInputStream(path);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				messageDigest.update(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return CryptoUtils.encode(messageDigest.digest());
	}
}
