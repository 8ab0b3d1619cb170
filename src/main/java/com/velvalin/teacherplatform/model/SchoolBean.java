/*
 * Serializable, mutable data holder for a school. It holds a numeric id and type, names, a first
 * letter, region ids, a status, an image, a description, sort letters, and audit fields for who
 * created and modified it and when.
 */
package com.velvalin.teacherplatform.model;

import java.io.Serializable;

/**
 * 类说明:学校
 */
public class SchoolBean implements Serializable {
    /**
     * schoolId is an int, but the region ids below are Strings.
     */
    private int schoolId;
    private int type;
    private String crmId;
    private String name;
    private String fullName;
    /**
     * firstLetter and sortLetters are separate fields, and neither is derived from name here.
     */
    private String firstLetter;
    /**
     * provinceId, areaId and districtId are text, unlike DistrictBean's int districtId, so
     * matching the two needs a conversion.
     */
    private String provinceId;
    private String areaId;
    private String districtId;
    /**
     * Its accessors are getmName and setmName, with a lowercase m after get and set.
     */
    private String mName;
    /**
     * Text here, while other beans in this package hold status as an int.
     */
    private String status;
    /**
     * createUser, createTime, modifyUser and modifyTime are plain text, stored as given.
     */
    private String createUser;
    private String createTime;
    private String modifyUser;
    private String modifyTime;
    private String schoolImg;
    private String schoolDesc;
    /**
     * Set on its own; nothing here computes it from the name.
     */
    private String sortLetters;

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCrmId() {
        return crmId;
    }

    public void setCrmId(String crmId) {
        this.crmId = crmId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getModifyUser() {
        return modifyUser;
    }

    public void setModifyUser(String modifyUser) {
        this.modifyUser = modifyUser;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getSchoolImg() {
        return schoolImg;
    }

    public void setSchoolImg(String schoolImg) {
        this.schoolImg = schoolImg;
    }

    public String getSchoolDesc() {
        return schoolDesc;
    }

    public void setSchoolDesc(String schoolDesc) {
        this.schoolDesc = schoolDesc;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
