package com.velvalin.teacherplatform.config;

/** app 一些标示符 */
public class AppFlags {

    /** 是否启用 */
    public static boolean enabled = true;

}
