/*
 * Holds app-wide constants: storage paths under the external storage root, SharedPreferences key
 * names, and plain numeric and string codes. The paths are built once, when the class is
 * initialized, from the external storage directory reported at that moment. UserDataCleaner passes
 * the key strings to PreferenceUtils to write and remove values, so a key's text must not change
 * once data is saved under it, or that data can no longer be reached. A few fields are non-final
 * statics that act as mutable flags shared by every reader in the process.
 */
package com.velvalin.teacherplatform.util;

import android.os.Environment;

/**
 * Only static members, so every reader in the process sees the same values, including the
 * non-final ones.
 */
public class AppConstants {

	/**
	 * Root of every path constant below; each derived path adds its own leading "/" after this
	 * value.
	 */
	public static final String EXTERNAL_STORAGE_DIR = Environment
			.getExternalStorageDirectory().toString();

	// 创建缓存文件的目录
	public static final String APP_DIR = EXTERNAL_STORAGE_DIR + "/velvalin/";
	// 图片缓存的目录
	public static final String IMAGE_CACHE_DIR = EXTERNAL_STORAGE_DIR
			+ "/velvalin/imgcache/";
	// json缓存文件
	public static final String JSON_CACHE_DIR = EXTERNAL_STORAGE_DIR
			+ "/velvalin/jsoncache/";
	// 数据库文件的目录
	public static final String DB_DIR = EXTERNAL_STORAGE_DIR
			+ "/velvalin/db/";

	/**
	 * Like the other *_DIR constants it ends in "/", so a file name can be appended directly, e.g.
	 * APK_DIR + "a.apk" gives the root plus "/velvalin/apk/a.apk".
	 */
	public static final String APK_DIR = EXTERNAL_STORAGE_DIR
			+ "/velvalin/apk/";
	
	public static final String SNAPPYDB_DIR = EXTERNAL_STORAGE_DIR
			+ "/velvalin/snappydb/";

	/**
	 * Not final, so any assignment changes the page size for every later reader in the process;
	 * the value goes back to 20 only when the process starts again.
	 */
	public static int PAGE_SIZE = 20;

	// 小程序package
	public static final String SCAN_ISSUE_PACKAGE = "com.velvalin.scanissue";
	/**
	 * Bare shared-library file names with no directory part; they are not paths.
	 */
	public static final String CYBERPLAYER_LIB = "libcyberplayer.so";
	public static final String CYBERPLAYER_CORE_LIB = "libcyberplayer-core.so";
	/**
	 * APP_DIR already ends with "/", giving EXTERNAL_STORAGE_DIR + "/velvalin/wordfile/".
	 */
	public static final String WORD_FILE_DIR = APP_DIR + "wordfile/";
	/**
	 * Begins with "/", unlike the *_DIR constants, which end with one; it is a suffix, not a
	 * directory.
	 */
	public static final String SOUND_MESSAGE_PATH = "/soundMessage.aac";

	/**
	 * Bare directory names with no separators; a caller has to join each one to a parent path.
	 */
	public static final String VIDEO_HISTORY_DIR_NAME = "videohistory";
	public static final String TEACHER_HISTORY_DIR_NAME = "teacherhistory";
	public static final String TEACHER_VIDEO_RECORD_DIR_NAME = "teacher_video_record";
	/**
	 * Android package name of another app, like SCAN_ISSUE_PACKAGE above.
	 */
	public static final String WPS_PACKAGE = "cn.wps.moffice_eng";
	/**
	 * STATUS_FLAG, CURRENT_MODE and MODE_FLAG are mutable statics that are never persisted, so
	 * they return to these initial values whenever the process restarts; CURRENT_MODE starts at 1,
	 * the same value as MODE_1.
	 */
	public static boolean STATUS_FLAG = false;
	public static int CURRENT_MODE = 1;
	public static boolean MODE_FLAG = false;

	// 第一次个人资料已经修改过（标记）
	public static final String USER_INFO_COMPLETION_KEY = "key_user_info_completion";

	// 用户保存的authCodeId
	public static final String SAVED_AUTH_CODE_ID_KEY = "key_user_saved_auth_code_id";

	// 用户保存的认证学校schoolId
	public static final String SAVED_AUTH_SCHOOL_ID_KEY = "key_user_saved_auth_school_id";

	// 验证码的authCode
	public static final String AUTH_CODE_KEY = "key_auth_code";

	// 已经验证过的验证码的authCode
	public static final String SAVED_AUTH_CODE_KEY = "key_user_saved_auth_code";

	// 用户的认证状态
	public static final String TYPE_AUTH_STATUS_KEY = "key_type_auth_status";

	// 当用户填入教学成绩时
	public static final String TEACHER_ACHIEVEMENT_KEY = "key_teacher_achievement";

	// 当用户填入个人介绍时
	public static final String TEACHER_INTRODUCTION_KEY = "key_teacher_introduction";

	// 用户是否提交过身份认证
	public static final String SUBMIT_IDENTIFICATION_KEY = "key_submit_indentification";

	// 标记是否已经保存过收藏的学生
	public static final String FAVOURITE_STUDENT_KEY = "key_favourite_student";

	// 教师工作照片1
	public static final String TEACHER_WORK_PHOTO_1_KEY = "key_teacher_work_photo_1";

	// 教师工作照片2
	public static final String TEACHER_WORK_PHOTO_2_KEY = "key_teacher_work_photo_2";

	// 教师工作照片3
	public static final String TEACHER_WORK_PHOTO_3_KEY = "key_teacher_work_photo_3";

	// 教师视频
	public static final String TEACHER_VCR_KEY = "key_teacher_vcr";

	// 教师视频预览图
	public static final String TEACHER_VCR_PHOTO_KEY = "key_teacher_vcr_photo";

	// 标记认证教师证图片1
	public static final String TEACHER_ID_PHOTO_1_KEY = "key_teacher_identificaton_photo_1";

	// 标记认证教师证图片2
	public static final String TEACHER_ID_PHOTO_2_KEY = "key_teacher_identificaton_photo_2";

	// 标记认证教师证图片3
	public static final String TEACHER_ID_PHOTO_3_KEY = "key_teacher_identificaton_photo_3";

	// 标记认证教师证图片4
	public static final String TEACHER_ID_PHOTO_4_KEY = "key_teacher_identificaton_photo_4";

	// 标记认证教师证图片5
	public static final String TEACHER_ID_PHOTO_5_KEY = "key_teacher_identificaton_photo_5";

	// 标记认证教师证图片6
	public static final String TEACHER_ID_PHOTO_6_KEY = "key_teacher_identificaton_photo_6";

	// 保存的教师工作照片1
	public static final String SAVED_TEACHER_WORK_PHOTO_1_KEY = "key_teacher_work_saved_photo_1";

	// 保存的教师工作照片2
	public static final String SAVED_TEACHER_WORK_PHOTO_2_KEY = "key_teacher_work_saved_photo_2";

	// 保存的教师工作照片3
	public static final String SAVED_TEACHER_WORK_PHOTO_3_KEY = "key_teacher_work_saved_photo_3";

	// 保存的教师视频
	public static final String SAVED_TEACHER_VCR_KEY = "key_teacher_saved_vcr";

	// 保存的教师视频预览图
	public static final String SAVED_TEACHER_VCR_PHOTO_KEY = "key_teacher_saved_vcr_photo";

	// 标记认证教师证图片1
	public static final String SAVED_TEACHER_ID_PHOTO_1_KEY = "key_teacher_identificaton_saved_photo_1";

	// 标记认证教师证图片2
	public static final String SAVED_TEACHER_ID_PHOTO_2_KEY = "key_teacher_identificaton_saved_photo_2";

	// 标记认证教师证图片3
	public static final String SAVED_TEACHER_ID_PHOTO_3_KEY = "key_teacher_identificaton_saved_photo_3";

	// 标记认证教师证图片4
	public static final String SAVED_TEACHER_ID_PHOTO_4_KEY = "key_teacher_identificaton_saved_photo_4";

	// 标记认证教师证图片5
	public static final String SAVED_TEACHER_ID_PHOTO_5_KEY = "key_teacher_identificaton_saved_photo_5";

	// 标记认证教师证图片6
	public static final String SAVED_TEACHER_ID_PHOTO_6_KEY = "key_teacher_identificaton_saved_photo_6";

	/**
	 * Integer codes named after their own literal values. Nothing here gives them a meaning, so a
	 * change of value needs a matching rename to keep name and value in step.
	 */
	public static final int CODE_3300 = 3300;

	public static final int CODE_3301 = 3301;

	public static final int CODE_3306 = 3306;

	public static final int CODE_3308 = 3308;

	public static final int CODE_3309 = 3309;

	public static final int CODE_3312 = 3312;

	public static final int CODE_3313 = 3313;

	public static final int CODE_3101 = 3101;

	public static final int CODE_3102 = 3102;

	public static final int CODE_3103 = 3103;

	public static final int CODE_3106 = 3106;

	public static final int CODE_3105 = 3105;

	public static final int CODE_3112 = 3112;

	public static final int CODE_3113 = 3113;

	public static final int CODE_3009 = 3009;

	public static final int CODE_3111 = 3111;

	public static final int CODE_3108 = 3108;

	public static final int CODE_3109 = 3109;

	public static final int CODE_3110 = 3110;

	/**
	 * Holds the same value as CODE_3111, and CODE_3108_ALT matches CODE_3108. A comparison treats
	 * each pair alike, and Java rejects both members of a pair as case labels in one switch.
	 */
	public static final int CODE_3111_ALT = 3111;

	public static final int CODE_3108_ALT = 3108;

	public static final int CODE_3302 = 3302;

	public static final int CODE_3303 = 3303;

	public static final int CODE_3304 = 3304;

	public static final int CODE_3305 = 3305;

	public static final int CODE_3310 = 3310;

	public static final int LIMIT_3 = 3;

	public static final int LIMIT_10 = 10;

	public static final int CODE_1000 = 1000;

	public static final int CODE_1001 = 1001;

	public static final int CODE_1002 = 1002;

	/**
	 * TYPE_*, ACTION_*, MODE_* and STATE_1 all reuse small ints such as 1 and 2, so an int on its
	 * own does not show which group it came from.
	 */
	public static final int TYPE_1 = 1;

	public static final int TYPE_2 = 2;

	public static final int TYPE_3 = 3;

	public static final int TYPE_4 = 4;

	public static final int CODE_30000 = 30000;

	public static final int LIMIT_4 = 4;

	// 到这里来的界面
	public static final String COME_FROM_KEY = "come_from";

	public static final int ACTION_1 = 1;

	public static final int ACTION_2 = 2;

	/**
	 * STATE_1 is the only positive state, so a sign test separates it from STATE_MINUS_1 to
	 * STATE_MINUS_3.
	 */
	public static final int STATE_1 = 1;

	public static final int STATE_MINUS_1 = -1;

	public static final int STATE_MINUS_2 = -2;

	public static final int STATE_MINUS_3 = -3;

	/**
	 * These are strings, not ints: VALUE_20 is "20" while CODE_20 and PAGE_SIZE hold the int 20,
	 * and "20".equals(Integer.valueOf(20)) is false.
	 */
	public static final String VALUE_8 = "8";
	public static final String VALUE_20 = "20";

	/**
	 * Six-digit zero-padded strings that match only as whole strings, so "1" never equals
	 * SEQUENCE_CODE_1.
	 */
	public static final String SEQUENCE_CODE_1 = "000001";

	public static final String SEQUENCE_CODE_2 = "000002";

	public static final String SEQUENCE_CODE_3 = "000003";

	public static final String SEQUENCE_CODE_4 = "000004";

	public static final String SEQUENCE_CODE_5 = "000005";

	public static final String SEQUENCE_CODE_6 = "000006";

	public static final String SEQUENCE_CODE_7 = "000007";

	public static final int CODE_3201 = 3201;

	public static final int CODE_3202 = 3202;

	public static final int CODE_4001 = 4001;

	public static final int CODE_4002 = 4002;

	public static final int CODE_4003 = 4003;

	public static final int CODE_4004 = 4004;

	/**
	 * Same values as CODE_3312 and CODE_3313 above, with the same switch-label limits as the other
	 * _ALT pairs.
	 */
	public static final int CODE_3312_ALT = 3312;

	public static final int CODE_3313_ALT = 3313;

	public static final int CODE_3000 = 3000;

	public static final int CODE_3001 = 3001;

	public static final int MODE_1 = 1;

	public static final int MODE_2 = 2;

	public static final int MODE_3 = 3;
	public static final int CODE_ZERO = 0;
	public static final int CODE_20 = 20;

	// 应用更新检查时写入，没有读取的地方
	public static boolean FLAG_AV = false;

	// 测试入口的 monkey 模式开关
	public static boolean monkeyMode = false;

}
