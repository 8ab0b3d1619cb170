/*
 * Mutable data holder for a district: id, name, area code, sort letters and a county flag.
 */
package com.velvalin.teacherplatform.model;

/**
 * 类说明:区县
 */
public class DistrictBean {
    private int districtId;
    private String name;
    private String areaCode;
    /**
     * Plain text; nothing here derives it from name.
     */
    private String sortLetters;
    /**
     * A separate boolean, false until set.
     */
    private boolean county;

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isCounty() {
        return county;
    }

    public void setCounty(boolean county) {
        this.county = county;
    }
}
