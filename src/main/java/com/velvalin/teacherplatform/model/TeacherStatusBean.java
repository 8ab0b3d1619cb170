/*
 * Wraps one int authorization status with four named codes (0, 1, -1, -2) and a string key
 * constant. The no-argument constructor leaves the status at 0, which equals
 * TEACHER_STATUS_NOT_AUTHORIZED_IN_THREE_DAYS.
 */
package com.velvalin.teacherplatform.model;

public class TeacherStatusBean {

    public static final String KEY_AUTHORIZE = "key_authorize";

    public static final int TEACHER_STATUS_NOT_AUTHORIZED_IN_THREE_DAYS = 0;
    public static final int TEACHER_STATUS_AUTHORIZED_SUCCESS = 1;
    public static final int TEACHER_STATUS_NOT_AUTHORIZED_OVER_THREE_DAYS = -1;
    public static final int TEACHER_STATUS_AUTHORIZED_ERROR = -2;

    private int isAuthorized;

    public TeacherStatusBean() {

    }

    public TeacherStatusBean(int isAuthorized) {
        this.isAuthorized = isAuthorized;
    }

    public int getIsAuthorized() {
        return isAuthorized;
    }

    public void setIsAuthorized(int isAuthorized) {
        this.isAuthorized = isAuthorized;
    }
}
