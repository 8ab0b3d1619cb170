/*
 * Prepares photos: reads a rotation in degrees from EXIF data or from the media store's
 * orientation column, decodes a file scaled down toward a requested size, rotates by a degree,
 * reports pixel memory, and writes a JPEG into the cache directory that StorageUtils chooses. The
 * degree from either reader is in the form rotateBitmap takes, and saveBitmap stores whatever
 * bitmap it is given. The degree readers return 0 instead of failing, while saveBitmap passes
 * IOException to its caller.
 */
package com.velvalin.teacherplatform.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class ImageUtil {

	private ImageUtil() {
	}

	/**
	 * 读取图片 EXIF 中的旋转角度
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// A missing tag defaults to ORIENTATION_NORMAL and so reaches the default branch;
			// flipped or transposed orientations also map to 0.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// An unreadable file is treated as unrotated, so callers always get a usable degree.
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 读取相册图片的旋转角度（媒体库的 orientation 列）
	 */
	public static int readPictureDegreeFromUri(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
			// A null cursor or an empty result falls through to 0; the finally block closes the
			// cursor on every path, including the early return.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * 按目标宽高取样解码
	 */
	public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode fills only outWidth and outHeight, without allocating pixels, so the
		// sample size can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Doubles the sample size while the next halving still meets both requested sizes. E.g. a
		// 4000x3000 file with 1000x1000 requested: 2000x1500 fits, so 2; 1000x750 misses the
		// height, so it stops at 2 and decodes 2000x1500.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// The matrix rotates about the origin and createBitmap sizes the result to the rotated
		// bounds; true turns on filtering for smoother edges.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static long getBitmapSize(Bitmap bitmap) {
		// The cast to long comes before the multiply so the product of row bytes and rows is
		// computed without int overflow.
		return (long) bitmap.getRowBytes() * bitmap.getHeight();
	}

	/**
	 * 以 JPEG 保存到应用缓存目录，返回保存的文件
	 */
	public static File saveBitmap(Context context, Bitmap bitmap, String name, int quality) throws IOException {
		// The target is the cache directory from StorageUtils, which may be on external or
		// internal storage.
		File file = FileUtils.createFile(StorageUtils.getCacheDirectory(context), name);
		FileOutputStream out = new FileOutputStream(file);
		try {
			// quality goes straight to compress, whose range is 0 to 100; the finally block closes
			// the stream even when compress or flush throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} finally {
			out.close();
		}
		return file;
	}
}
