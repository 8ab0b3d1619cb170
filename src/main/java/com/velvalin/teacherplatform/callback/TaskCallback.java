/*
 * Contract for a controllable task: set its source, bind a Handler, start, stop and report its
 * status.
 */
package com.velvalin.teacherplatform.callback;

import android.os.Handler;

public interface TaskCallback {
    public void start();

    public void bindHandler(Handler handler);

    public void setSource(String rsc);

    public void stop();

    public String getStatus();
}
