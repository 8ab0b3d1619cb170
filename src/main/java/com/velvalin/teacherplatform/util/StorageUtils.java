/*
 * Chooses the app's cache directory and measures free space on a partition. getCacheDirectory
 * prefers external cache when mounted, then internal cache, then a hand-built path, and creates
 * the directory when missing. ImageUtil.saveBitmap writes into this directory.
 */
package com.velvalin.teacherplatform.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 存储目录工具类
 */
public class StorageUtils {

	private StorageUtils() {
	}

	/**
	 * 应用缓存目录：外部存储已挂载时用外部缓存目录，否则用内部缓存目录；不会返回 null
	 */
	public static File getCacheDirectory(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		if (dir == null) {
			// Last fallback builds the path of a folder named cache beside the files directory,
			// inside the app's data directory.
			dir = new File(context.getFilesDir().getParentFile(), "cache");
		}
		if (!dir.exists()) {
			// Creates the directory and any missing parents so callers can write into it at once.
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 目录所在分区的可用字节数
	 */
	public static long getAvailableBytes(File dir) {
		StatFs statFs = new StatFs(dir.getPath());
		// The long-typed getters keep the product in long: e.g. 1,000,000 free blocks of 4096
		// bytes give 4,096,000,000, more than an int holds.
		return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
	}
}
