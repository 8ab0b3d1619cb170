/*
 * Lets a caller replace the default toast messages for share results, errors and cancellations
 * with its own handling.
 */
package com.velvalin.umengsharemodel;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * @description 分享回调
 */
public interface ShareCallback {
    void onResult(SHARE_MEDIA platform);
    void onError(SHARE_MEDIA platform, Throwable t);
    void onCancel(SHARE_MEDIA platform);
    void onStart();
}
