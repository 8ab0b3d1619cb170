/*
 * Removes the signed-in user's stored values from the shared preferences file through
 * PreferenceUtils, and writes two status values. Most removals read the value first and delete the
 * key only when it is non-empty, or, for int keys, when it differs from -1. Since removing an
 * absent key changes nothing, the result matches an unconditional removal, except that a key
 * holding an empty string or -1 is left in place. clearAllUserData runs clearTeacherInfo and
 * clearUserInfo and then clears the status flags. The keys that clearTeacherSavedPhotos and
 * clearSavedUserInfo remove are not touched by clearAllUserData.
 */
package com.velvalin.teacherplatform.util;

import android.content.Context;

public class UserDataCleaner {

	private UserDataCleaner() {
	}

	// 保存用户手机号码
	public static final String MOBILE_NUMBER_KEY = "mobile_number";

	// 保存用户设置的密码
	public static final String USER_PASSWORD_KEY = "user_password";

	// 保存用户设置的用户真实姓名
	public static final String USER_REAL_NAME_KEY = "user_real_name";

	// 保存用户设置的用户性别
	public static final String USER_GENDER_KEY = "user_gender";

	// 保存用户设置的QQ
	public static final String USER_QQ_KEY = "user_qq";

	// 保存用户设置的用户所在学校
	public static final String USER_SCHOOL_KEY = "user_school";

	// 保存用户所在地区
	public static final String USER_LOCATION_KEY = "user_location";

	// 保存用户所教年级
	public static final String USER_GRADE_KEY = "user_grade";

	// 保存用户所教科目
	public static final String USER_SUBJECT_KEY = "user_subject";

	// 保存用户学历
	public static final String USER_ACADEMIC_KEY = "user_academic";

	// 保存用户的工作经验
	public static final String USER_WORK_TIME_KEY = "user_work_time";

	// 保存用户的职称
	public static final String USER_PROFESSIONAL_KEY = "user_professional";

	/**
	 * 保存用户所在学校编号
	 */

	public static final String SCHOOL_ID_KEY = "schoolId";

	/**
	 * 保存用户所教的年级编号
	 */
	public static final String GRADE_ID_KEY = "gradeId";

	/**
	 * 保存用户的职称编号
	 */
	public static final String PROFESSIONAL_ID_KEY = "professionalId";

	/**
	 * 保存用户的学历编号
	 */
	public static final String ACADEMIC_ID_KEY = "academicId";

	/**
	 * 保存用户所在地区的编号
	 */

	public static final String LOCATION_DISTRICT_ID_KEY = "locationDistrictId";

	// 当用户修改真实姓名后保存
	public static final String SAVED_USER_REAL_NAME_KEY = "saved_user_real_name";

	// 保存用户设置的用户性别
	public static final String SAVED_USER_GENDER_KEY = "saved_user_gender";

	// 保存用户设置的QQ
	public static final String SAVED_USER_QQ_KEY = "saved_user_qq";

	// 保存用户设置的用户所在学校
	public static final String SAVED_USER_SCHOOL_KEY = "saved_user_school";

	// 保存用户所在地区
	public static final String SAVED_USER_LOCATION_KEY = "saved_user_location";

	// 保存用户所教年级
	public static final String SAVED_USER_GRADE_KEY = "saved_user_grade";

	// 保存用户所教科目
	public static final String SAVED_USER_SUBJECT_KEY = "saved_user_subject";

	// 保存用户学历
	public static final String SAVED_USER_ACADEMIC_KEY = "saved_user_academic";

	// 保存用户的工作经验
	public static final String SAVED_USER_WORK_TIME_KEY = "saved_user_work_time";

	// 保存用户的职称
	public static final String SAVED_USER_PROFESSIONAL_KEY = "saved_user_professional";

	// 保存用户学校id
	public static final String SAVED_SCHOOL_ID_KEY = "saved_schoolId";

	// 保存用户年级Id
	public static final String SAVED_GRADE_ID_KEY = "saved_gradeId";

	// 保存用户职称Id
	public static final String SAVED_PROFESSIONAL_ID_KEY = "saved_professionalId";

	// 保存用户学历Id
	public static final String SAVED_ACADEMIC_ID_KEY = "saved_academicId";

	// 保存用户所在地区Id
	public static final String SAVED_LOCATION_DISTRICT_ID_KEY = "saved_locationDistrictId";

	// 保存用户是否修改过基本信息
	public static final String MODIFIED_BASE_INFO_KEY = "is_modified_base_info";

	// 标记首页个人资料是否已经被加载数据
	public static final String LOADED_BASE_INFO_KEY = "is_loaded_base_info";

	// 标记首页老师的收藏学生与优秀学生是否已经被加载数据
	public static final String LOADED_FAVOURITE_STUDENT_KEY = "is_loaded_favourite_student";

	// 标记首页个人资料审核失败的数据是否已经加载过
	public static final String LOADED_FAILURE_DATA_KEY = "is_loaded_failure_data";

	public static final int COUNT_3 = 3;

	public static final int OPTION_1 = 1;

	public static final int OPTION_2 = 2;

	/**
	 * LEVEL_2 to LEVEL_4, STATUS_2 to STATUS_4 and OPTION_2 share values, so an int on its own
	 * does not show which set it belongs to.
	 */
	public static final int LEVEL_2 = 2;

	public static final int LEVEL_3 = 3;

	public static final int LEVEL_4 = 4;

	public static final int LEVEL_5 = 5;

	public static final int LEVEL_6 = 6;

	public static final int STATUS_4 = 4;

	public static final int STATUS_3 = 3;

	public static final int STATUS_2 = 2;

	public static final int STATUS_1 = 1;

	/**
	 * 清空用户教师身份的信息
	 * 
	 * @param context
	 */
	public static void clearTeacherInfo(Context context) {

		// The context goes only to LocalDataCleaner, which runs first; every preference read and
		// removal below uses the application context through the one-argument PreferenceUtils
		// overloads.
		LocalDataCleaner.clear(context);

		// Each value is read with "" as its default, so an absent key counts as empty and its
		// removal below is skipped.
		String teachAchievement = PreferenceUtils
				.getString(AppConstants.TEACHER_ACHIEVEMENT_KEY, "");
		String teacherIntroduction = PreferenceUtils.getString(
				AppConstants.TEACHER_INTRODUCTION_KEY, "");
		String photo1Key = PreferenceUtils
				.getString(AppConstants.TEACHER_WORK_PHOTO_1_KEY, "");
		String photo2Key = PreferenceUtils
				.getString(AppConstants.TEACHER_WORK_PHOTO_2_KEY, "");
		String photo3Key = PreferenceUtils
				.getString(AppConstants.TEACHER_WORK_PHOTO_3_KEY, "");
		String teacherVcrKey = PreferenceUtils.getString(
				AppConstants.TEACHER_VCR_KEY, "");

		String identificatonPhoto1Key = PreferenceUtils.getString(
				AppConstants.TEACHER_ID_PHOTO_1_KEY, "");
		String identificatonPhoto2Key = PreferenceUtils.getString(
				AppConstants.TEACHER_ID_PHOTO_2_KEY, "");
		String identificatonPhoto3Key = PreferenceUtils.getString(
				AppConstants.TEACHER_ID_PHOTO_3_KEY, "");
		String identificatonPhoto4Key = PreferenceUtils.getString(
				AppConstants.TEACHER_ID_PHOTO_4_KEY, "");
		String identificatonPhoto5Key = PreferenceUtils.getString(
				AppConstants.TEACHER_ID_PHOTO_5_KEY, "");
		String identificatonPhoto6Key = PreferenceUtils.getString(
				AppConstants.TEACHER_ID_PHOTO_6_KEY, "");

		// Each key is removed only when StringUtils.isEmptyOrNull reports false for its value; a
		// key that holds "" stays in the file.
		if (!StringUtils.isEmptyOrNull(teachAchievement)) {
			PreferenceUtils.remove(AppConstants.TEACHER_ACHIEVEMENT_KEY);

		}

		if (!StringUtils.isEmptyOrNull(teacherIntroduction)) {
			PreferenceUtils.remove(AppConstants.TEACHER_INTRODUCTION_KEY);

		}

		if (!StringUtils.isEmptyOrNull(photo1Key)) {
			PreferenceUtils.remove(AppConstants.TEACHER_WORK_PHOTO_1_KEY);

		}
		if (!StringUtils.isEmptyOrNull(photo2Key)) {
			PreferenceUtils.remove(AppConstants.TEACHER_WORK_PHOTO_2_KEY);

		}
		if (!StringUtils.isEmptyOrNull(photo3Key)) {
			PreferenceUtils.remove(AppConstants.TEACHER_WORK_PHOTO_3_KEY);

		}

		// The preview key has no check of its own: it is removed together with the VCR key, and
		// only when the VCR value is non-empty, so a stored preview with an empty VCR value stays.
		if (!StringUtils.isEmptyOrNull(teacherVcrKey)) {
			PreferenceUtils.remove(AppConstants.TEACHER_VCR_KEY);
			PreferenceUtils.remove(AppConstants.TEACHER_VCR_PHOTO_KEY);
		}
		if (!StringUtils.isEmptyOrNull(identificatonPhoto1Key)) {
			PreferenceUtils.remove(AppConstants.TEACHER_ID_PHOTO_1_KEY);

		}

		if (!StringUtils.isEmptyOrNull(identificatonPhoto2Key)) {
			PreferenceUtils.remove(AppConstants.TEACHER_ID_PHOTO_2_KEY);

		}
		if (!StringUtils.isEmptyOrNull(identificatonPhoto3Key)) {
			PreferenceUtils.remove(AppConstants.TEACHER_ID_PHOTO_3_KEY);

		}
		if (!StringUtils.isEmptyOrNull(identificatonPhoto4Key)) {
			PreferenceUtils.remove(AppConstants.TEACHER_ID_PHOTO_4_KEY);

		}
		if (!StringUtils.isEmptyOrNull(identificatonPhoto5Key)) {
			PreferenceUtils.remove(AppConstants.TEACHER_ID_PHOTO_5_KEY);

		}
		if (!StringUtils.isEmptyOrNull(identificatonPhoto6Key)) {
			PreferenceUtils.remove(AppConstants.TEACHER_ID_PHOTO_6_KEY);

		}

	}

	/**
	 * 清空用户公用的一些信息
	 */
	public static void clearUserInfo() {

		// Applies the same read-then-remove pattern to the values shared by every account; string
		// keys default to "" and id keys to -1, and only a value other than the default leads to a
		// removal.
		String authCode = PreferenceUtils.getString(
				AppConstants.AUTH_CODE_KEY, "");

		String saveAuthcodeKey = PreferenceUtils.getString(
				AppConstants.SAVED_AUTH_CODE_KEY, "");

		// Read as an int, so the key must have been written with putInt, or getInt throws
		// ClassCastException; -1 stands for absent, so a stored -1 is kept.
		int saveAuthCodeIdKey = PreferenceUtils.getInt(
				AppConstants.SAVED_AUTH_CODE_ID_KEY, -1);

		String mobileNumberString = PreferenceUtils.getString(
				MOBILE_NUMBER_KEY, "");
		String userPasswordString = PreferenceUtils.getString(
				USER_PASSWORD_KEY, "");
		String realNameString = PreferenceUtils.getString(USER_REAL_NAME_KEY,
				"");
		String genderString = PreferenceUtils
				.getString(USER_GENDER_KEY, "");
		String qqString = PreferenceUtils.getString(USER_QQ_KEY, "");

		String schoolLocationString = PreferenceUtils.getString(
				USER_LOCATION_KEY, "");
		String schoolNameString = PreferenceUtils.getString(USER_SCHOOL_KEY,
				"");
		String gradeString = PreferenceUtils.getString(USER_GRADE_KEY, "");

		String subjectString = PreferenceUtils.getString(USER_SUBJECT_KEY, "");

		String academicString = PreferenceUtils.getString(USER_ACADEMIC_KEY,
				"");
		String workStudyTimeString = PreferenceUtils.getString(
				USER_WORK_TIME_KEY, "");

		String professsionalString = PreferenceUtils.getString(
				USER_PROFESSIONAL_KEY, "");

		// For example, a stored schoolId of 12 gives 12 != -1 and the key is removed, while an
		// absent key yields -1 and nothing happens.
		int schoolId = PreferenceUtils.getInt(SCHOOL_ID_KEY, -1);

		int gradeId = PreferenceUtils.getInt(GRADE_ID_KEY, -1);

		int professionalId = PreferenceUtils.getInt(PROFESSIONAL_ID_KEY, -1);

		int academicId = PreferenceUtils.getInt(ACADEMIC_ID_KEY, -1);

		int districtId = PreferenceUtils.getInt(LOCATION_DISTRICT_ID_KEY, -1);


		if (!StringUtils.isEmptyOrNull(authCode)) {// 手机验证码时的返回的authCode
			PreferenceUtils.remove(AppConstants.AUTH_CODE_KEY);

		}
		if (!StringUtils.isEmptyOrNull(saveAuthcodeKey)) {// 已经验证过的验证码的authCode
			PreferenceUtils.remove(AppConstants.SAVED_AUTH_CODE_KEY);

		}

		if (!StringUtils.isEmptyOrNull(mobileNumberString)) {// 用户手机号码
			PreferenceUtils.remove(MOBILE_NUMBER_KEY);

		}

		if (!StringUtils.isEmptyOrNull(userPasswordString)) {// 用户的登录密码
			PreferenceUtils.remove(USER_PASSWORD_KEY);

		}

		if (!StringUtils.isEmptyOrNull(realNameString)) {// 用户真实姓名
			PreferenceUtils.remove(USER_REAL_NAME_KEY);

		}

		if (!StringUtils.isEmptyOrNull(genderString)) {// 用户性别
			PreferenceUtils.remove(USER_GENDER_KEY);
		}

		if (!StringUtils.isEmptyOrNull(qqString)) {// 用户QQ
			PreferenceUtils.remove(USER_QQ_KEY);

		}

		if (!StringUtils.isEmptyOrNull(schoolLocationString)) {// 用户所在的地区
			PreferenceUtils.remove(USER_LOCATION_KEY);

		}

		if (!StringUtils.isEmptyOrNull(schoolNameString)) {// 用户所在学校名称
			PreferenceUtils.remove(USER_SCHOOL_KEY);

		}

		if (!StringUtils.isEmptyOrNull(gradeString)) {// 用户所教的年级（字符串形式）
			PreferenceUtils.remove(USER_GRADE_KEY);

		}

		if (!StringUtils.isEmptyOrNull(subjectString)) {// 用户所教的科目
			PreferenceUtils.remove(USER_SUBJECT_KEY);

		}

		if (!StringUtils.isEmptyOrNull(academicString)) {// 用户的学历
			PreferenceUtils.remove(USER_ACADEMIC_KEY);

		}
		if (!StringUtils.isEmptyOrNull(workStudyTimeString)) {// 用户的工作经验
			PreferenceUtils.remove(USER_WORK_TIME_KEY);

		}
		if (!StringUtils.isEmptyOrNull(professsionalString)) {// 用户的职称
			PreferenceUtils.remove(USER_PROFESSIONAL_KEY);

		}

		// Each id key is tested on its own value, not paired with its name key as in
		// clearSavedUserInfo, so an id is removed even when its name string is empty.
		if (schoolId != -1) {// 用户所在学校编号
			PreferenceUtils.remove(SCHOOL_ID_KEY);

		}

		if (gradeId != -1) {// 用户所教的年级（编号形式）
			PreferenceUtils.remove(GRADE_ID_KEY);

		}
		if (professionalId != -1) {// 用户的所在职称编号
			PreferenceUtils.remove(PROFESSIONAL_ID_KEY);

		}

		if (academicId != -1) {// 用户的学历编号
			PreferenceUtils.remove(ACADEMIC_ID_KEY);

		}
		if (districtId != -1) {// 用户所在地区编号
			PreferenceUtils.remove(LOCATION_DISTRICT_ID_KEY);

		}

		if (saveAuthCodeIdKey != -1) {// 已经验证过的验证码的authCodeId
			PreferenceUtils.remove(AppConstants.SAVED_AUTH_CODE_ID_KEY);

		}
	}

	/**
	 * 清理用户数据（除修改基本资料操作时保存的数据）
	 */
	public static void clearAllUserData(Context context) {
		// The keys removed by clearTeacherInfo, by clearUserInfo and by the flag removals below do
		// not overlap, so the order of these steps does not change which keys end up removed.
		clearTeacherInfo(context);
		clearUserInfo();

		// setAuthStatus stores this value as an int; a stored -1 is kept because it equals the
		// default used for an absent key.
		if (PreferenceUtils.getInt(AppConstants.TYPE_AUTH_STATUS_KEY, -1) != -1) {// 用户的认证状态
			PreferenceUtils.remove(AppConstants.TYPE_AUTH_STATUS_KEY);

		}
		// These flags are removed without being read first, so any stored value and type is
		// cleared; USER_INFO_COMPLETION_KEY is the key that setSubmitIdentification writes.
		PreferenceUtils.remove(AppConstants.USER_INFO_COMPLETION_KEY);

		PreferenceUtils.remove(MODIFIED_BASE_INFO_KEY);

		PreferenceUtils.remove(LOADED_FAVOURITE_STUDENT_KEY);

		PreferenceUtils.remove(LOADED_FAILURE_DATA_KEY);

		PreferenceUtils.remove(LOADED_BASE_INFO_KEY);
	}

	/**
	 * Removes the SAVED_TEACHER_* photo and video keys with the same non-empty check as
	 * clearTeacherInfo; clearAllUserData does not call it, so it runs only when called directly.
	 */
	public static void clearTeacherSavedPhotos() {
		String photo1Key = PreferenceUtils.getString(
				AppConstants.SAVED_TEACHER_WORK_PHOTO_1_KEY, "");
		String photo2Key = PreferenceUtils.getString(
				AppConstants.SAVED_TEACHER_WORK_PHOTO_2_KEY, "");
		String photo3Key = PreferenceUtils.getString(
				AppConstants.SAVED_TEACHER_WORK_PHOTO_3_KEY, "");
		String vcrKey = PreferenceUtils.getString(
				AppConstants.SAVED_TEACHER_VCR_KEY, "");

		String identificatonPhoto1Key = PreferenceUtils.getString(
				AppConstants.SAVED_TEACHER_ID_PHOTO_1_KEY, "");
		String identificatonPhoto2Key = PreferenceUtils.getString(
				AppConstants.SAVED_TEACHER_ID_PHOTO_2_KEY, "");
		String identificatonPhoto3Key = PreferenceUtils.getString(
				AppConstants.SAVED_TEACHER_ID_PHOTO_3_KEY, "");
		String identificatonPhoto4Key = PreferenceUtils.getString(
				AppConstants.SAVED_TEACHER_ID_PHOTO_4_KEY, "");
		String identificatonPhoto5Key = PreferenceUtils.getString(
				AppConstants.SAVED_TEACHER_ID_PHOTO_5_KEY, "");
		String identificatonPhoto6Key = PreferenceUtils.getString(
				AppConstants.SAVED_TEACHER_ID_PHOTO_6_KEY, "");

		if (!StringUtils.isEmptyOrNull(photo1Key)) {// 个人介绍资料图片1
			PreferenceUtils.remove(AppConstants.SAVED_TEACHER_WORK_PHOTO_1_KEY);

		}
		if (!StringUtils.isEmptyOrNull(photo2Key)) {// 个人介绍资料图片2
			PreferenceUtils.remove(AppConstants.SAVED_TEACHER_WORK_PHOTO_2_KEY);

		}
		if (!StringUtils.isEmptyOrNull(photo3Key)) {// 个人介绍资料图片3
			PreferenceUtils.remove(AppConstants.SAVED_TEACHER_WORK_PHOTO_3_KEY);

		}

		if (!StringUtils.isEmptyOrNull(vcrKey)) {// 教师身份认证视频资料
			PreferenceUtils.remove(AppConstants.SAVED_TEACHER_VCR_KEY);

		}

		if (!StringUtils.isEmptyOrNull(identificatonPhoto1Key)) {// 教师证
			PreferenceUtils
					.remove(AppConstants.SAVED_TEACHER_ID_PHOTO_1_KEY);
		}

		if (!StringUtils.isEmptyOrNull(identificatonPhoto2Key)) {// 教师证
			PreferenceUtils
					.remove(AppConstants.SAVED_TEACHER_ID_PHOTO_2_KEY);
		}

		if (!StringUtils.isEmptyOrNull(identificatonPhoto3Key)) {// 教师证
			PreferenceUtils
					.remove(AppConstants.SAVED_TEACHER_ID_PHOTO_3_KEY);
		}

		if (!StringUtils.isEmptyOrNull(identificatonPhoto4Key)) {// 教师证
			PreferenceUtils
					.remove(AppConstants.SAVED_TEACHER_ID_PHOTO_4_KEY);
		}

		if (!StringUtils.isEmptyOrNull(identificatonPhoto5Key)) {// 教师证
			PreferenceUtils
					.remove(AppConstants.SAVED_TEACHER_ID_PHOTO_5_KEY);
		}

		if (!StringUtils.isEmptyOrNull(identificatonPhoto6Key)) {// 教师证
			PreferenceUtils
					.remove(AppConstants.SAVED_TEACHER_ID_PHOTO_6_KEY);
		}
	}

	/**
	 * Clears the SAVED_USER_* strings, and each paired SAVED_*_ID int only together with its name
	 * string; the ints read below play no part in any of the checks.
	 */
	public static void clearSavedUserInfo() {
		String realNameString = PreferenceUtils.getString(
				SAVED_USER_REAL_NAME_KEY, "");
		String genderString = PreferenceUtils.getString(SAVED_USER_GENDER_KEY,
				"");

		String qqString = PreferenceUtils.getString(SAVED_USER_QQ_KEY, "");
		String schoolNameString = PreferenceUtils.getString(
				SAVED_USER_SCHOOL_KEY, "");
		String schoolLocationString = PreferenceUtils.getString(
				SAVED_USER_LOCATION_KEY, "");
		String gradeString = PreferenceUtils.getString(SAVED_USER_GRADE_KEY,
				"");
		String subjectString = PreferenceUtils.getString(
				SAVED_USER_SUBJECT_KEY, "");
		String academicString = PreferenceUtils.getString(
				SAVED_USER_ACADEMIC_KEY, "");
		String workStudyTimeString = PreferenceUtils.getString(
				SAVED_USER_WORK_TIME_KEY, "");
		String professsionalString = PreferenceUtils.getString(
				SAVED_USER_PROFESSIONAL_KEY, "");

		int schoolId = PreferenceUtils.getInt(SAVED_SCHOOL_ID_KEY, -1);
		int gradeId = PreferenceUtils.getInt(SAVED_GRADE_ID_KEY, -1);
		int professionalId = PreferenceUtils.getInt(
				SAVED_PROFESSIONAL_ID_KEY, -1);
		int academicId = PreferenceUtils.getInt(SAVED_ACADEMIC_ID_KEY, -1);
		int districtId = PreferenceUtils.getInt(
				SAVED_LOCATION_DISTRICT_ID_KEY, -1);

		if (!StringUtils.isEmptyOrNull(realNameString)) {// 用户真实姓名
			PreferenceUtils.remove(SAVED_USER_REAL_NAME_KEY);

		}

		if (!StringUtils.isEmptyOrNull(genderString)) {// 用户性别
			PreferenceUtils.remove(SAVED_USER_GENDER_KEY);
		}

		if (!StringUtils.isEmptyOrNull(qqString)) {// 用户QQ
			PreferenceUtils.remove(SAVED_USER_QQ_KEY);
		}

		// The school id is removed with the school name, whatever the id holds; if the name is
		// empty both keys stay, e.g. saved_schoolId = 12 with an empty saved_user_school keeps 12.
		if (!StringUtils.isEmptyOrNull(schoolNameString)) {// 用户所在学校名称
			PreferenceUtils.remove(SAVED_USER_SCHOOL_KEY);
			PreferenceUtils.remove(SAVED_SCHOOL_ID_KEY);
		}

		if (!StringUtils.isEmptyOrNull(schoolLocationString)) {// 用户所在的地区
			PreferenceUtils.remove(SAVED_USER_LOCATION_KEY);
			PreferenceUtils.remove(SAVED_LOCATION_DISTRICT_ID_KEY);
		}

		if (!StringUtils.isEmptyOrNull(gradeString)) {// 用户所教的年级（字符串形式）
			PreferenceUtils.remove(SAVED_USER_GRADE_KEY);
			PreferenceUtils.remove(SAVED_GRADE_ID_KEY);
		}

		// Subject and work time have no paired id key, so only the string is removed.
		if (!StringUtils.isEmptyOrNull(subjectString)) {// 用户所教的科目
			PreferenceUtils.remove(SAVED_USER_SUBJECT_KEY);
		}

		if (!StringUtils.isEmptyOrNull(academicString)) {// 用户的学历
			PreferenceUtils.remove(SAVED_USER_ACADEMIC_KEY);
			PreferenceUtils.remove(SAVED_ACADEMIC_ID_KEY);
		}
		if (!StringUtils.isEmptyOrNull(workStudyTimeString)) {// 用户的工作经验
			PreferenceUtils.remove(SAVED_USER_WORK_TIME_KEY);
		}
		if (!StringUtils.isEmptyOrNull(professsionalString)) {// 用户的职称
			PreferenceUtils.remove(SAVED_USER_PROFESSIONAL_KEY);
			PreferenceUtils.remove(SAVED_PROFESSIONAL_ID_KEY);
		}

	}

	/**
	 * Writes the int that clearAllUserData later reads and removes; storing -1 leaves a value that
	 * clearAllUserData keeps, because -1 is also its absent marker.
	 */
	public static void setAuthStatus(int authStatus) {
		PreferenceUtils.putInt(AppConstants.TYPE_AUTH_STATUS_KEY, authStatus);
	}

	/**
	 * Stores the flag as a boolean under USER_INFO_COMPLETION_KEY, not SUBMIT_IDENTIFICATION_KEY;
	 * clearAllUserData removes that key without reading it.
	 */
	public static void setSubmitIdentification(boolean isSubmit) {
		PreferenceUtils.putBoolean(AppConstants.USER_INFO_COMPLETION_KEY,
				isSubmit);
	}

}
