/*
 * Stand-in for the Umeng auto-update SDK 2.x com.umeng.update.UpdateResponse (not served here):
 * the fields of an update answer that the app reads.
 */
package com.umeng.update;

public class UpdateResponse {
    public String updateLog;
    public String version;
}
