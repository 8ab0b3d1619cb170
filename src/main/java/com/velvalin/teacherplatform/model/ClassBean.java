/*
 * Serializable data holder for a class: its id, name, student count, QR code address and tcCode.
 */
package com.velvalin.teacherplatform.model;

import java.io.Serializable;

/**
 * 类说明:班级
 */
public class ClassBean implements Serializable {
    private int classId;
    private String name;
    /**
     * The student count is kept as text, not an int, so callers must parse it before doing
     * arithmetic.
     */
    private String studentNum;
    private String qrCodeUrl;
    private String tcCode;

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStudentNum() {
        return studentNum;
    }

    public void setStudentNum(String studentNum) {
        this.studentNum = studentNum;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public String getTcCode() {
        return tcCode;
    }

    public void setTcCode(String tcCode) {
        this.tcCode = tcCode;
    }
}
