/*
 * Builds the parameters of an HTTP request. Each key goes both into an xUtils body-parameter set
 * and into a quoted key:value text that toString returns. The constructor first adds device, app
 * and session fields, then callers add their own with put or putFile and pass getHttpParams to the
 * client. Both add methods share one key list, so the first value given for a key wins.
 */
package com.velvalin.teacherplatform.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.velvalin.teacherplatform.util.AppInfoUtil;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.UserSession;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.AnalyticsConfig;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private StringBuffer buffer = new StringBuffer();
    private com.lidroid.xutils.http.RequestParams httpParams;
    private List<String> keys;

    public RequestParams(Context context) {
        httpParams = new com.lidroid.xutils.http.RequestParams();
        keys = new ArrayList<String>();
        addCommonParams(context);
    }

    public void put(String key, String value) {
        // A repeated key is silently ignored, even when it was first added through putFile or the
        // common fields, so callers cannot override versionCode, deviceId and the rest.
        if (!keys.contains(key)) {
            keys.add(key);
            httpParams.addBodyParameter(key, value);
            buffer.append("\"" + key + "\":\"" + value + "\",");
        }
    }

    public void putFile(String key, File value) {
        if (!keys.contains(key)) {
            keys.add(key);
            httpParams.addBodyParameter(key, value);
            buffer.append("\"" + key + "\":\"" + value.getAbsolutePath() + "\",");
        }
    }

    private void addCommonParams(Context context) {
        put("versionCode", AppInfoUtil.getVersionCode(context) + "");
        put("deviceId", UrlBuilder.getDeviceId(context));
        put("channel", AnalyticsConfig.getChannel(context));
        put("source", "20");
        put("sourceApp", "8");
        put("sysVersion", android.os.Build.VERSION.RELEASE);
        String deviceName = (Build.BRAND + "_" + Build.MODEL).replace(" ", "");
        try {
            // If decoding throws, the brand_model string with its spaces stripped is kept as it
            // is.
            deviceName = URLDecoder.decode(deviceName, "UTF-8");
        } catch (Exception e) {
        }
        LogUtils.d("deviceName = " + deviceName);
        put("deviceName", deviceName);

        // token and userId are sent only when the session user has a non-empty author key.
        if (!TextUtils.isEmpty(UserSession.getInstance(context).getUser().getAuthorkey())) {
            put("token", UserSession.getInstance(context).getUser().getAuthorkey());
            put("userId", UserSession.getInstance(context).getUser().getMid() + "");
        }

        if (!TextUtils.isEmpty(UrlBuilder.getUmDeviceId(context))) {
            put("umdeviceId", UrlBuilder.getUmDeviceId(context));
        }
    }

    /**
     * The constructor always adds versionCode, so the buffer is never empty here and always ends
     * in the comma this drops.
     */
    @Override
    public String toString() {
        // 去掉末尾的逗号
        return buffer.substring(0, buffer.length() - 1).toString();
    }

    public com.lidroid.xutils.http.RequestParams getHttpParams() {
        return httpParams;
    }
}
