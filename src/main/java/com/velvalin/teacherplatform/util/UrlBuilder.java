/*
 * Builds request URLs: plain concatenation, adding the app's common query parameters, joining
 * items with a separator, and reading the two device identifiers those parameters use.
 * appendCommonParams gathers values from AppInfoUtil, AnalyticsConfig, Build, UserSession and the
 * two identifier getters, and encodes each value except versionCode through addParam.
 */
package com.velvalin.teacherplatform.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.message.UmengRegistrar;
import com.velvalin.teacherplatform.model.User;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 拼接请求地址
 */
public class UrlBuilder {

	private UrlBuilder() {
	}

	/**
	 * 按顺序直接拼接各部分，不插入任何分隔符（调用方自己带 ?、&、=）
	 */
	public static String appendParam(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			sb.append(part);
		}
		return sb.toString();
	}

	/**
	 * 地址后加上应用的公共参数（与 api/RequestParams 相同：versionCode、deviceId、channel、source、
	 * sourceApp、sysVersion、deviceName，登录后加 token 和 userId，有友盟设备号时加 umdeviceId）。
	 * 地址没有 ? 时先加 ?，不以 ? 或 & 结尾时先加 &；参数值做 UTF-8 编码。
	 * 结果只由地址和这些参数决定（无时间戳），缓存键由它计算。
	 */
	public static String appendCommonParams(String url, Context context) {
		StringBuilder sb = new StringBuilder(url);
		// E.g. "a/b" gets "?", "a/b?x=1" gets "&", and "a/b?" or "a/b?x=1&" get nothing, so
		// versionCode always directly follows one separator.
		if (url.indexOf('?') < 0) {
			sb.append('?');
		} else if (!url.endsWith("?") && !url.endsWith("&")) {
			sb.append('&');
		}
		// versionCode is written without addParam because the separator is already in place; every
		// later parameter brings its own leading "&".
		sb.append("versionCode=").append(AppInfoUtil.getVersionCode(context));
		addParam(sb, "deviceId", getDeviceId(context));
		addParam(sb, "channel", AnalyticsConfig.getChannel(context));
		addParam(sb, "source", "20");
		addParam(sb, "sourceApp", "8");
		addParam(sb, "sysVersion", Build.VERSION.RELEASE);
		// Spaces are stripped from brand_model before encoding, e.g. a model "Pixel 3" yields
		// "Pixel3".
		addParam(sb, "deviceName", (Build.BRAND + "_" + Build.MODEL).replace(" ", ""));
		User user = UserSession.getInstance(context).getUser();
		// token and userId are added only when the user has a non-empty authorkey, so logged-out
		// requests carry neither.
		if (!TextUtils.isEmpty(user.getAuthorkey())) {
			addParam(sb, "token", user.getAuthorkey());
			addParam(sb, "userId", user.getMid() + "");
		}
		String umDeviceId = getUmDeviceId(context);
		if (!TextUtils.isEmpty(umDeviceId)) {
			addParam(sb, "umdeviceId", umDeviceId);
		}
		return sb.toString();
	}

	private static void addParam(StringBuilder sb, String key, String value) {
		sb.append('&').append(key).append('=');
		// A null value still writes "key=" with nothing after it.
		if (value != null) {
			try {
				sb.append(URLEncoder.encode(value, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				sb.append(value);
			}
		}
	}

	/**
	 * 用分隔符连接列表：acc 为空时返回 item，否则返回 acc + separator + item
	 */
	public static String append(String acc, String item, String separator) {
		// E.g. append("", "a", ",") gives "a", then append("a", "b", ",") gives "a,b"; a null acc
		// also counts as empty.
		if (TextUtils.isEmpty(acc)) {
			return item;
		}
		return acc + separator + item;
	}

	/**
	 * 设备号（ANDROID_ID），取不到时为 ""
	 */
	public static String getDeviceId(Context context) {
		// ANDROID_ID is read from the secure settings; null becomes "" so callers never receive
		// null.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * 友盟推送注册号
	 */
	public static String getUmDeviceId(Context context) {
		return UmengRegistrar.getRegistrationId(context);
	}
}
