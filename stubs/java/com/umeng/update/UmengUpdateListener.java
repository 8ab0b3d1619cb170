/*
 * Stand-in for the Umeng auto-update SDK 2.x com.umeng.update.UmengUpdateListener (not served here).
 * updateStatus: 0 update found, 1 no update, 2 no Wi-Fi, 3 time-out.
 */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse response);
}
