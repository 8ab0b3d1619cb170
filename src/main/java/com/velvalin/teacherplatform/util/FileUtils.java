/*
 * Provides static file helpers: making a path inside a directory, deleting files and whole trees,
 * measuring the size of a tree in a chosen unit, formatting byte counts and copying a stream into
 * a file. Of the delete and mkdirs calls, only deleteFile reports a failure, through its return
 * value.
 */
package com.velvalin.teacherplatform.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 文件工具类
 */
public class FileUtils {

	// getFolderSize 的单位：1 字节，2 KB，3 MB，4 GB
	public static final int SIZETYPE_B = 1;
	public static final int SIZETYPE_KB = 2;
	public static final int SIZETYPE_MB = 3;
	public static final int SIZETYPE_GB = 4;

	private FileUtils() {
	}

	/**
	 * 目录不存在时先创建目录，返回目录下该名称的文件（文件本身不创建）
	 */
	public static File createFile(File dir, String name) {
		if (!dir.exists()) {
			// The result of mkdirs is ignored. If it fails, the returned File points into a
			// missing directory, and writing to it fails later.
			dir.mkdirs();
		}
		return new File(dir, name);
	}

	public static boolean deleteFile(File file) {
		// Returns false for null, for a missing file, or when the delete fails.
		return file != null && file.exists() && file.delete();
	}

	/**
	 * 递归删除目录及其中的文件
	 */
	public static void deleteFolder(String path) {
		deleteRecursively(new File(path));
	}

	private static void deleteRecursively(File file) {
		if (!file.exists()) {
			return;
		}
		// Children go first because File.delete removes only empty directories. listFiles returns
		// null for a plain file or on an I/O error, and such an entry is deleted directly.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		file.delete();
	}

	/**
	 * 文件或目录（递归）的大小，按 unit 换算
	 */
	public static double getFolderSize(String path, int unit) {
		// 1536 bytes with SIZETYPE_KB gives 1.5; any unknown unit returns the raw byte count as a
		// double.
		long size = sizeOf(new File(path));
		switch (unit) {
		case SIZETYPE_KB:
			return size / 1024.0;
		case SIZETYPE_MB:
			return size / 1048576.0;
		case SIZETYPE_GB:
			return size / 1073741824.0;
		default:
			return size;
		}
	}

	private static long sizeOf(File file) {
		if (!file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// A directory that cannot be listed gives null here and adds 0 to the total.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	/**
	 * 字节数转成 B/KB/MB/GB 文本
	 */
	public static String formatFileSize(long bytes) {
		// "#.00" always prints two decimals and drops a leading zero. 1536 gives "1.50KB", and a
		// value just under a boundary rounds up, so 1048575 gives "1024.00KB". A negative count
		// falls into the bytes branch, so -5 gives "-5B".
		DecimalFormat df = new DecimalFormat("#.00");
		if (bytes == 0) {
			return "0B";
		} else if (bytes < 1024) {
			return bytes + "B";
		} else if (bytes < 1048576) {
			return df.format(bytes / 1024.0) + "KB";
		} else if (bytes < 1073741824) {
			return df.format(bytes / 1048576.0) + "MB";
		}
		return df.format(bytes / 1073741824.0) + "GB";
	}

	/**
	 * Takes over the input stream: it is closed on every path, including when opening the file
	 * fails. The file's existing content is replaced.
	 */
	public static void writeStreamToFile(InputStream in, File file) throws IOException {
		OutputStream out;
		try {
			out = new FileOutputStream(file);
		} catch (IOException e) {
			try {
				in.close();
			} catch (IOException ignored) {
			}
			throw e;
		}
		try {
			byte[] buffer = new byte[8192];
			int len;
			// Copies in 8 KB chunks until read returns -1.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
