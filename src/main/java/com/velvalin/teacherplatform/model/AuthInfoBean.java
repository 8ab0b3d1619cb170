/*
 * Plain data holder for an authorization code record: its id, school id, numeric status and type,
 * and the code text.
 */
package com.velvalin.teacherplatform.model;

/**
 * 类说明:授权码信息
 */
public class AuthInfoBean {
    private int authId;
    private int schoolId;
    /**
     * status and type are raw ints; this class fixes no meaning for them and does not validate
     * them.
     */
    private int status;
    private int type;
    /**
     * Null until set.
     */
    private String authCode;

    public int getAuthId() {
        return authId;
    }

    public void setAuthId(int authId) {
        this.authId = authId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
