/*
 * Contract for mapping a request address to the key its response is cached under.
 */
package com.velvalin.teacherplatform.cache;

/**
 * 由请求地址得到缓存键
 */
public interface CacheKeyProvider {

    String getCacheKey(String url);
}
