/*
 * File-backed string cache, with one shared instance per absolute directory path handed out by
 * get. put writes each key to a file of that name, with an absolute expiry in epoch milliseconds
 * on the first line and the value after it. getAsString reads the file back, checks the expiry and
 * deletes dead entries. Both methods hold the instance lock, so calls on one directory run one at
 * a time.
 */
package com.velvalin.teacherplatform.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存：每个键一个文件，第一行是过期时间（毫秒），其余是内容
 */
public class DiskCache {

    /**
     * Keyed by absolute path, so two File objects for the same path share one instance and its
     * lock.
     */
    private static final Map<String, DiskCache> instances = new HashMap<String, DiskCache>();

    private final File dir;

    private DiskCache(File dir) {
        this.dir = dir;
    }

    /**
     * 每个目录一个实例
     */
    public static synchronized DiskCache get(File dir) {
        String path = dir.getAbsolutePath();
        DiskCache cache = instances.get(path);
        if (cache == null) {
            cache = new DiskCache(dir);
            instances.put(path, cache);
        }
        return cache;
    }

    /**
     * 保存 saveTimeSeconds 秒；目录被删掉时重新创建
     */
    public synchronized void put(String key, String value, int saveTimeSeconds) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // 1000L makes the product long so large second counts do not overflow int; e.g. 60 seconds
        // from 1,000,000 ms gives 1,060,000.
        long expireTime = System.currentTimeMillis() + saveTimeSeconds * 1000L;
        OutputStream out = null;
        try {
            // An existing file for the key is overwritten.
            out = new FileOutputStream(new File(dir, key));
            out.write((expireTime + "\n" + value).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * 没有或已过期时返回 null
     */
    public synchronized String getAsString(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            int len;
            // read may return fewer bytes than asked, so it loops until the buffer is full or the
            // stream ends; off counts bytes read.
            while (off < bytes.length && (len = in.read(bytes, off, bytes.length - off)) != -1) {
                off += len;
            }
            String text = new String(bytes, 0, off, "UTF-8");
            int newline = text.indexOf('\n');
            // No newline, or an expiry already passed, deletes the file and returns null; a
            // non-numeric first line throws into the catch, returning null but keeping the file.
            if (newline < 0 || System.currentTimeMillis() > Long.parseLong(text.substring(0, newline))) {
                file.delete();
                return null;
            }
            return text.substring(newline + 1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Goes through getAsString, so checking an expired key also deletes its file.
     */
    public boolean contains(String key) {
        return getAsString(key) != null;
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
