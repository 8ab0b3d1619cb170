/*
 * Runs a once-per-second countdown on a Timer thread and reports the remaining seconds to a client
 * Handler. A bound client gets a TimerBinder and must call bindHandler before start. It then
 * receives MSG_TICK messages whose arg1 counts down from MAX_SECONDS. Unbinding stops the service,
 * and onDestroy drops the handler and cancels the timer.
 */
package com.velvalin.teacherplatform.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.velvalin.teacherplatform.callback.TaskCallback;

import java.util.Timer;
import java.util.TimerTask;

public class TimeCountService extends Service {

    public static final int MSG_TICK = 1;
    /**
     * Countdown length: the first tick reports 119 (elapsed 1) and the last reports 0 (elapsed
     * 120).
     */
    public static final int MAX_SECONDS = 120;
    private Handler handler = null;
    private Timer timer = null;
    /**
     * Ticks counted so far; changed on the Timer thread and reset by stopTimer.
     */
    private int elapsed = 0;
    private String tag;

    public TimeCountService() {

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // 返回实例
        return new TimerBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed while started.
        return Service.START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The service ends itself as soon as its client unbinds.
        stopSelf();
        return super.onUnbind(intent);

    }

    public void startTimer() {
        if (handler == null) {
            throw new RuntimeException("you haven't init client's handler ! ");
        }

        // Restarting cancels the running timer and resets the count, so the countdown starts again
        // from MAX_SECONDS.
        if (timer != null) {
            timer.cancel();
            elapsed = 0;
        }
        timer = new Timer();
        // No initial delay: the first tick fires at once, then every 1000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (elapsed >= MAX_SECONDS) {
                    // On the run after the tick that reported 0, the timer cancels itself.
                    stopTimer();
                } else {
                    elapsed++;
                    // Local copy, so onDestroy clearing the field can't null it between the check
                    // and the send.
                    Handler current = handler;
                    if (current == null) {
                        return;
                    }
                    // 每秒通知剩余秒数
                    Message message = current.obtainMessage();

                    message.what = MSG_TICK;
                    message.arg1 = MAX_SECONDS - elapsed;
                    current.sendMessage(message);
                }
            }
        }, 0, 1000);

    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Reset even when no timer exists, so the next start counts from the top.
        elapsed = 0;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
    public String getTag() {
        return tag;
    }

    @Override
    public void onDestroy() {
        if(handler != null){
            handler = null;
        }
        stopTimer();
        super.onDestroy();

    }


    // 创建Binder对象，返回给客户端即Activity使用，提供数据交换的接口  
    public class TimerBinder extends Binder implements TaskCallback {

        @Override
        public void start() {
             TimeCountService.this.startTimer();
        }

        @Override
        public void stop() {
            TimeCountService.this.stopTimer();
        }

        @Override
        public void bindHandler(Handler handler) {
             TimeCountService.this.setHandler(handler);
        }

        @Override
        public void setSource(String stage_tag) {
            TimeCountService.this.setTag(stage_tag);
        }

        @Override
        public String getStatus() {
            return TimeCountService.this.getTag();
        }
    }

}
