/*
 * Abstract base that gives saved beans an integer _id key through get_Id and set_Id; the key is 0
 * until it is set.
 */
package com.velvalin.teacherplatform.model;

/**
 * 功能：DbUtils基础类，用于创建id
 */

public abstract class DbUtilsBaseBean {

    // 数据库保存唯一标识id
    private int _id;

    /**
     * 获取数据库表插入时的唯一标识，id（主键）
     * 
     */
    public int get_Id() {
        return _id;
    }

    /**
     * 
     * 设置数据库表的唯一标识，id
     * 
     * @param id
     */
    public void set_Id(int id) {
        _id = id;
    }
}
