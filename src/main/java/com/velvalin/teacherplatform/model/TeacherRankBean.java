/*
 * Holds one teacher's entry in a subscription ranking: an id, a subscriber count, a rank, a name
 * and a school. The setters do not check anything, so nothing makes orderNum match the order of
 * count or keeps ranks unique.
 */
package com.velvalin.teacherplatform.model;

/**
 * 类说明:订阅排行的老师
 */
public class TeacherRankBean {
    private int mid;
    private int count;
    private int orderNum;
    private String name;
    private String school;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }
}
