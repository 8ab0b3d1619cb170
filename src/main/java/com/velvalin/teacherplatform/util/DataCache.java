/*
 * Stores strings in a DiskCache rooted at the storage cache directory of the given context, or of
 * the application context when it is null. Each call looks the cache up again through
 * DiskCache.get instead of holding a reference, and entries written by put expire after a fixed
 * lifetime.
 */
package com.velvalin.teacherplatform.util;

import android.content.Context;

import com.velvalin.teacherplatform.cache.DiskCache;

/**
 * 应用缓存
 * @ClassName: DataCache
 * @Description: 缓存服务
 *
 */
public class DataCache {
    
    public static void put(Context context, String key, String value) {
        if (context == null) {
            context = AppContext.getAppContext();
        }
        DiskCache cache = DiskCache.get(StorageUtils.getCacheDirectory(context));
        // 缓存7天（秒）
        cache.put(key, value, 604800);
    }

    public static String get(Context context, String key) {
        if (context == null) {
            context = AppContext.getAppContext();
        }
        DiskCache cache = DiskCache.get(StorageUtils.getCacheDirectory(context));
        // DiskCache decides what is returned for a missing or expired key.
        return cache.getAsString(key);
    }
    
    public static boolean contains(Context context,String key) {
    	if (context == null) {
            context = AppContext.getAppContext();
        }
        DiskCache cache = DiskCache.get(StorageUtils.getCacheDirectory(context));
        return cache.contains(key);
    }
}
