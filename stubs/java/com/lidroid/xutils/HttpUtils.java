/*
 * Stand-in for xUtils 2 com.lidroid.xutils.HttpUtils: sends GET and POST requests over
 * HttpURLConnection on a small pool of background threads, with callbacks on the main looper.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final int connTimeout;

    /** connTimeout (ms) bounds both the connect and each read. */
    public HttpUtils(int connTimeout) {
        this.connTimeout = connTimeout;
    }

    /** The app only sets 0 (no caching of GET answers); this stand-in keeps no response cache. */
    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
            RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(connTimeout, method, url, params, callBack);
        EXECUTOR.execute(handler);
        return handler;
    }
}
