/*
 * Forwards system connectivity-change broadcasts to one static listener through a single shared
 * receiver instance. register stores the listener and registers the lazily created singleton with
 * the given context. onReceive calls that listener for each matching broadcast, and unregister
 * removes the same singleton. register must run before a broadcast arrives, since onReceive uses
 * the stored listener directly.
 */
package com.velvalin.teacherplatform.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class NetReceiver extends BroadcastReceiver {

    private static NetReceiver sInstance;
    private static NetworkChangeListener listener;

    /**
     * Built once under the class lock, so register and unregister pass the same receiver object,
     * which unregisterReceiver requires.
     */
    private static NetReceiver getInstance() {
        synchronized (NetReceiver.class) {
            if (sInstance == null) {
                sInstance = new NetReceiver();
            }
            return sInstance;
        }
    }

    private NetReceiver() {
        super();
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        if (paramIntent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            listener.onConnectivityChanged();
        }
    }

    public static void register(Context paramContext, NetworkChangeListener listener1) {
        // A later register replaces the earlier listener; only one is kept.
        listener = listener1;
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        paramContext.registerReceiver(getInstance(), localIntentFilter);
    }

    public static void unregister(Context paramContext) {
        paramContext.unregisterReceiver(getInstance());
        // Another screen may have registered since; its listener stays.
        if (listener == paramContext) {
            listener = null;
        }
    }

    public interface NetworkChangeListener {
        void onConnectivityChanged();
    }
}
