/*
 * Reads and writes single values in one private SharedPreferences file named by PREFS_NAME. Each
 * value type has an overload that takes a Context and a shorter one that passes
 * AppContext.getAppContext(), so both reach the same file. Writes use commit(), which saves on the
 * calling thread before returning. Getters return the supplied default when the key is absent.
 */
package com.velvalin.teacherplatform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 管理sharedPreferences的工具类
 */
public class PreferenceUtils {

	private PreferenceUtils() {
	}

	// sharedPreferences的文件名
	private static final String PREFS_NAME = "com_velvalin_teacherplatform_shared_prefs";

	/**
	 * Removing a key that is absent changes nothing, though commit still runs.
	 */
	public static void remove(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();

		editor.remove(key);
		// The boolean result of commit() is ignored, so a write that fails is not reported to the
		// caller.
		editor.commit();
	}

	public static void remove(String key) {
		remove(AppContext.getAppContext(), key);
	}

	public static void putString(Context context, String key, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();

		editor.putString(key, value);
		editor.commit();
	}

	public static void putString(String key, String value) {
		putString(AppContext.getAppContext(), key, value);
	}

	public static String getString(Context context, String key,
			String defaultValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);

		// The default comes back only when the key is absent; an empty string stored under the key
		// is returned as it is.
		return sharedPreferences.getString(key, defaultValue);
	}

	public static String getString(String key, String defaultValue) {
		return getString(AppContext.getAppContext(), key, defaultValue);
	}

	public static void putInt(Context context, String key, int value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();

		editor.putInt(key, value);
		editor.commit();
	}

	public static void putInt(String key, int value) {
		putInt(AppContext.getAppContext(), key, value);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);

		// If the key was stored with a different type, SharedPreferences throws ClassCastException
		// instead of returning the default.
		return sharedPreferences.getInt(key, defaultValue);
	}

	public static int getInt(String key, int defaultValue) {
		return getInt(AppContext.getAppContext(), key, defaultValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();

		editor.putBoolean(key, value);
		editor.commit();

	}

	public static void putBoolean(String key, boolean value) {
		putBoolean(AppContext.getAppContext(), key, value);
	}

	public static boolean getBoolean(Context context, String key,
			boolean defValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);

		// Same rule as the other getters: the default is used only for an absent key.
		return sharedPreferences.getBoolean(key, defValue);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getBoolean(AppContext.getAppContext(), key, defValue);
	}
}
