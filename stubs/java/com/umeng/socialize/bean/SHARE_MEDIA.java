/*
 * Stand-in for Umeng Share 5.x com.umeng.socialize.bean.SHARE_MEDIA (the SDK is not served here):
 * the platforms the app shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}
