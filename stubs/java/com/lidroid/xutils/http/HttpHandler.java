/*
 * Stand-in for xUtils 2 com.lidroid.xutils.http.HttpHandler: one request sent by HttpUtils.send over
 * HttpURLConnection on a background thread; its callbacks are posted to the main looper.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpHandler<T> implements Runnable {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int timeout;
    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final RequestCallBack<T> callBack;
    private long lastPercent = -1;
    private volatile boolean cancelled;

    public HttpHandler(int timeout, HttpRequest.HttpMethod method, String url, RequestParams params,
            RequestCallBack<T> callBack) {
        this.timeout = timeout;
        this.method = method;
        this.url = url;
        this.params = params;
        this.callBack = callBack;
    }

    /** The URL with its non-ASCII characters in UTF-8 percent form, as xUtils' URIBuilder sends a query. */
    private static String ascii(String url) {
        StringBuilder out = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            out.append(b >= 0 ? String.valueOf((char) b) : String.format("%%%02X", b & 0xff));
        }
        return out.toString();
    }

    @Override
    public void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(ascii(url)).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method.name());
            // Only a POST carries the body parameters.
            if (method == HttpRequest.HttpMethod.POST) {
                conn.setDoOutput(true);
                if (params != null) {
                    params.writeTo(conn, this);
                } else {
                    conn.setFixedLengthStreamingMode(0);
                    conn.getOutputStream().close();
                }
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                final String reason = conn.getResponseMessage();
                conn.disconnect();
                fail(new HttpException(code + " " + reason), reason);
                return;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            @SuppressWarnings("unchecked")
            final ResponseInfo<T> info = new ResponseInfo<T>((T) body.toString("UTF-8"));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        callBack.onSuccess(info);
                    }
                }
            });
        } catch (IOException e) {
            fail(new HttpException(e), e.getMessage());
        }
    }

    /** Drops the request's later callbacks; the caller hears onCancelled at once instead. */
    public void cancel() {
        cancelled = true;
        callBack.onCancelled();
    }

    /** Body progress from RequestParams; passed on to onLoading at each whole percent. */
    void uploading(final long total, final long current) {
        // Upload progress is paced here by whole percent, so 0 to 100 gives at most 101 calls,
        // whereas xUtils paces onLoading by time through the callback's rate and also reports
        // download progress, which this stub never does.
        long percent = total == 0 ? 100 : current * 100 / total;
        if (percent == lastPercent) {
            return;
        }
        lastPercent = percent;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, true);
            }
        });
    }

    private void fail(final HttpException error, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onFailure(error, msg);
                }
            }
        });
    }
}
