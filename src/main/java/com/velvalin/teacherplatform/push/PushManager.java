/*
 * Wraps Umeng's PushAgent in a lazily created singleton and saves the user's push on/off choice
 * under "isPush" in private SharedPreferences. init must run first. Until it does, pushAgent and
 * preferences are null, the enable and disable methods do nothing, and isPushEnabled returns
 * false. During init, the saved choice decides whether the agent is started and enabled.
 */
package com.velvalin.teacherplatform.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;

public class PushManager {
    private static PushManager instance;
    private PushAgent pushAgent;
    private SharedPreferences preferences;

    private PushManager() {
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls end up sharing one
     * instance.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    public void init(PushConfig config) {
        if (config.getContext() == null) {
            throw new RuntimeException("The context can't be null");
        }
        preferences = config.getContext().getSharedPreferences("", Context.MODE_PRIVATE);
        // Read only after preferences is assigned; before that, isPushEnabled would return false
        // and push would never start.
        final boolean isPush = isPushEnabled();

        pushAgent = PushAgent.getInstance(config.getContext());
        pushAgent.setMergeNotificaiton(false);
        pushAgent.setDebugMode(config.getDebugMode());
        if (config.getMessageHandler() != null) {
            pushAgent.setMessageHandler(config.getMessageHandler());
        }
        if (config.getNotificationClickHandler() != null) {
            pushAgent.setNotificationClickHandler(config.getNotificationClickHandler());
        }
        // The flag defaults to true when it was never saved, so a first launch starts push.
        if (isPush) {//如果已启动推送
            pushAgent.onAppStart();
            pushAgent.enable();
        }
    }

    /**
     * Each enable or disable variant saves the new state before calling the agent, so the choice
     * is kept across restarts even if the agent call fails.
     */
    public void disablePush() {
        if (pushAgent != null) {
            savePushState(false);
            pushAgent.disable();
        }
    }

    public void enablePush() {
        if (pushAgent != null) {
            savePushState(true);
            pushAgent.enable();
        }
    }

    public void disablePush(IUmengUnregisterCallback callback) {
        if (pushAgent != null) {
            savePushState(false);
            pushAgent.disable(callback);
        }
    }

    public void enablePush(IUmengRegisterCallback callback) {
        if (pushAgent != null) {
            savePushState(true);
            pushAgent.enable(callback);
        }
    }

    public boolean isPushEnabled() {
        return preferences == null ? false : preferences.getBoolean("isPush", true);
    }

    private void savePushState(boolean state) {
        if (preferences != null) {
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isPush", state);
            // commit writes synchronously, so a later init reads the new value.
            editor.commit();
        }
    }
}
