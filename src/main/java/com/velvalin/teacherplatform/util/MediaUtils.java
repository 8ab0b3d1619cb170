package com.velvalin.teacherplatform.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * 媒体库扫描
 */
public class MediaUtils {

	public interface MediaScanListener {
		boolean onScanCompleted(String path, Uri uri);
	}

	private MediaUtils() {
	}

	/**
	 * 扫描指定文件，完成后回调 listener
	 */
	public static void scanFile(Context context, String path, final MediaScanListener listener) {
		MediaScannerConnection.scanFile(context.getApplicationContext(), new String[] { path }, null,
				new MediaScannerConnection.OnScanCompletedListener() {

					@Override
					public void onScanCompleted(String path, Uri uri) {
						if (listener != null) {
							listener.onScanCompleted(path, uri);
						}
					}
				});
	}
}
