/*
 * Stand-in for Umeng Push 2.x com.umeng.message.entity.UMessage (the SDK is not served here):
 * the fields of a push message that the app reads.
 */
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public int builder_id;
    public String display_type;
    public String title;
    public String text;
    public Map<String, String> extra;
}
