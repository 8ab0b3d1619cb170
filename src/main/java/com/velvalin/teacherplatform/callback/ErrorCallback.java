/*
 * Callback that receives an error as an integer code and a message.
 */
package com.velvalin.teacherplatform.callback;

public interface ErrorCallback {
    public void onError(int no, String msg);
}
