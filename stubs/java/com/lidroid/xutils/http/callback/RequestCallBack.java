/*
 * Stand-in for xUtils 2 com.lidroid.xutils.http.callback.RequestCallBack: the callbacks of one
 * HttpUtils.send, all run on the main looper.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    /** Progress of the request body while it is written (isUploading is then true). */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    /** Called by HttpHandler.cancel(); no other callback of that request follows. */
    public void onCancelled() {
    }
}
