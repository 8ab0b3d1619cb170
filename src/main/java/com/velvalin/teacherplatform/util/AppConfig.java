/*
 * Holds compile-time constant flags and an environment name and value pair; being static final,
 * their values are inlined wherever they are used.
 */
package com.velvalin.teacherplatform.util;

/**
 * 应用设置类
 * 
 * @ClassName: AppConfig
 * @Description: 应用设置类
 * 
 */
public class AppConfig {
	public static final String APP_ENV_NAME = "AppEnv";
	public static final String APP_ENV_VALUE = "1";

	public static final boolean IS_DEBUG = false;
	public static final boolean IS_TEST = false;
	public static final boolean IS_LOG_ENABLED = false;
	public static final boolean IS_ENABLED = true;
}
