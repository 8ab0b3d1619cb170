/*
 * Keeps the logged-in user in memory as a process-wide singleton backed by a private
 * SharedPreferences file. The constructor rebuilds the User from a JSON string stored under
 * user_info. saveUser writes the user back and clears the logout flag; logout blanks the auth key,
 * saves, then sets the flag. hasValidSession needs both an auth key in memory and no logout flag
 * in preferences. getUser returns the live instance, so changes made through it are persisted by
 * the next saveUser.
 */
package com.velvalin.teacherplatform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velvalin.teacherplatform.TeacherPlatformApplication;
import com.velvalin.teacherplatform.model.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录退出SP操作类,单例模式
 *
 */
public class UserSession {


    private User user;
    private SharedPreferences mPreferences = null;

    // user info
    private static final String USER_INFO_KEY = "user_info";
    /**
     * Stored as a boolean in the same preferences file; when absent it reads as false, meaning not
     * logged out.
     */
    private static final String LOG_OUT_KEY = "is_log_out";


    private static UserSession instance = null;

    /**
     * The preferences file name and the key inside it are both user_info.
     */
    private UserSession(Context context) {
        this.mPreferences = context.getSharedPreferences(USER_INFO_KEY, Context.MODE_PRIVATE);
        String userInfoStr = mPreferences.getString(USER_INFO_KEY, "");
        LogUtils.log("wll", "user_info loaded");
        user = new User();
        // Empty or missing data leaves a blank User. The opt getters fill absent keys with
        // defaults (mid -1, other ints 0, strings empty), so only malformed JSON reaches the
        // catch. In that case the User stays blank, because the JSONObject constructor throws
        // before any setter runs.
        if (!StringUtils.isEmptyOrNull(userInfoStr)) {
            try {
                JSONObject jsonObject = new JSONObject(userInfoStr);
                user.setMid(jsonObject.optInt("mid", -1));
                user.setLoginName(jsonObject.optString("loginName"));
                user.setType(jsonObject.optInt("type"));
                user.setName(jsonObject.optString("name"));
                user.setNickname(jsonObject.optString("nickname"));
                user.setPhotoPath(jsonObject.optString("photoPath"));
                user.setProvince(jsonObject.optInt("province"));
                user.setProvinceName(jsonObject.optString("provinceName"));
                user.setCityName(jsonObject.optString("cityName"));
                user.setCityParentID(jsonObject.optInt("cityParentID"));
                user.setCity(jsonObject.optInt("city"));
                user.setDistrict(jsonObject.optInt("district"));
                user.setSchool(jsonObject.optString("school"));
                user.setGrade(jsonObject.optString("grade"));
                user.setSubject(jsonObject.optString("subject"));
                user.setScience(jsonObject.optInt("science"));
                user.setSubjectId(jsonObject.optString("subjectId"));
                user.setGradeId(jsonObject.optInt("gradeId"));
                user.setPhone(jsonObject.optString("phone"));
                user.setEducation(jsonObject.optInt("education"));
                user.setCurrentEdu(jsonObject.optInt("currentEdu"));
                user.setAuthorkey(jsonObject.optString("authorkey"));
                user.setThirdName(jsonObject.optString("thirdName"));
                user.setThirdImage(jsonObject.optString("thirdImage"));
                user.setIsBind(jsonObject.optInt("isBind"));
                user.setSex(jsonObject.optInt("sex"));
                user.setEmail(jsonObject.optString("email"));
                user.setLoginType(jsonObject.optInt("loginType"));
                user.setBirthday(jsonObject.optString("birthday"));
                user.setSchoolId(jsonObject.optInt("schoolId"));
                user.setChoosedCityId(jsonObject.optInt("choosedCityId"));
                user.setChoosedCityName(jsonObject.optString("choosedCityName"));
                user.setChoosedCityParentID(jsonObject.optInt("choosedCityParentID"));
                user.setQq(jsonObject.optString("qq"));
                user.setWorkTime(jsonObject.optString("workTime"));
                user.setIndividualResume(jsonObject.optString("individualResume"));
                user.setTeacherAchievement(jsonObject.optString("teacherAchievement"));
                user.setDistrictName(jsonObject.optString("districtName"));
                user.setEducationName(jsonObject.optString("educationName"));
                user.setProfessionalId(jsonObject.optInt("professionalId"));
                user.setProfessionalTitle(jsonObject.optString("professionalTitle"));
                user.setAcademicId(jsonObject.optInt("academicId"));
                user.setAcademic(jsonObject.optString("academic"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtils.log("wll", "mUser initialized");

    }

    public static UserSession getInstance(Context context) {
        if (instance == null) {
            // Double-checked creation using the application context, so the singleton holds no
            // Activity. The lock is taken on the application class.
            synchronized (TeacherPlatformApplication.class) {
                if (instance == null) {
                    instance = new UserSession(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public User getUser() {
        return user;
    }

    public boolean hasValidSession() {
        // True when an auth key is present and the logout flag is not set.
        return ((!TextUtils.isEmpty(this.user.getAuthorkey())) && (isLoggedIn()));
    }

    public boolean isLoggedIn() {
        // The default of false means a fresh install counts as logged in here; hasValidSession
        // still fails in that case because the auth key is empty.
        boolean mIsLogout = this.mPreferences.getBoolean(LOG_OUT_KEY, false);
        LogUtils.log("wll", "is_log_out = " + mIsLogout);
        return (!mIsLogout);
    }

    public boolean hasPhoneOrEmail() {
        return ((!StringUtils.isEmptyOrNull(this.user.getPhone())) || (!StringUtils.isEmptyOrNull(this.user.getEmail())));
    }

    public synchronized void saveUser(Context context) {
        // The constructor parses this string as JSON with the keys read above, so User.toString
        // must produce that form for the next launch to restore the user. Each write commits on
        // its own, synchronously; context is not used.
        this.mPreferences.edit().putString(USER_INFO_KEY, this.user.toString()).commit();
        this.mPreferences.edit().putBoolean(LOG_OUT_KEY, false).commit();
        LogUtils.log("wll", "mUser saved");
    }


    public synchronized boolean logout(Context context) {
        this.user.setAuthorkey("");
        saveUser(context);
        // This must come after saveUser, which resets the flag to false; swapping the two would
        // leave the session looking logged in.
        this.mPreferences.edit().putBoolean(LOG_OUT_KEY, true).commit();
        return true;
    }

    public synchronized void clearUser(Context context) {
        // Same effect as logout: the auth key is cleared and the logout flag set, while the other
        // stored fields are kept.
        logout(context);
    }
}
