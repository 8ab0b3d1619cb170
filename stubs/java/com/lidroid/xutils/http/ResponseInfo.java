/*
 * Stand-in for xUtils 2 com.lidroid.xutils.http.ResponseInfo: the answer handed to
 * RequestCallBack.onSuccess; result holds the response body as a UTF-8 String.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public T result;

    ResponseInfo(T result) {
        this.result = result;
    }
}
