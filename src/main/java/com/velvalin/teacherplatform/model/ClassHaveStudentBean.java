/*
 * Models one class with its students for a selectable list, where both the class and each student
 * keep a checked state. Students are added one at a time through addChildrenItem and are read by
 * position. getStudentCheckData joins the ids of the checked students into one string with ","
 * passed as the separator.
 */
package com.velvalin.teacherplatform.model;

import com.velvalin.teacherplatform.util.UrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能：我的班级和相对应学生，bean
 */
public class ClassHaveStudentBean implements Serializable {


    private int id;
    private String className;
    private String img;

    private ArrayList<StudentBean> studentBean;

    /**
     * Starts with an empty student list and unchecked, so addChildrenItem works at once; img stays
     * null until it is set.
     */
    public ClassHaveStudentBean(int id, String className) {
        this.id = id;
        this.className = className;
        this.studentBean = new ArrayList<StudentBean>();
        this.isChecked = false;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Adds a new child student item.
     * 
     * @param studentBean
     *            The new child item.
     */

    public void addChildrenItem(StudentBean studentBean) {

        this.studentBean.add(studentBean);
    }

    public int getChildrenCount() {
        return studentBean.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getChildrenCount() - 1.
     */
    public StudentBean getChildItem(int childPosition) {

        return this.studentBean.get(childPosition);
    }

    public ArrayList<StudentBean> getStudentBean() {
        return studentBean;
    }

    public void setStudentBean(ArrayList<StudentBean> studentBean) {
        this.studentBean = studentBean;
    }

    /**
     * Returns an empty string at once when the list is null or empty. Otherwise it visits the
     * students in list order and passes each checked student's _Id to UrlBuilder.append with ","
     * as the separator argument.
     */
    public String getStudentCheckData() {
        String ids = "";
        if ((this.getStudentBean() == null) || (this.getStudentBean().size() == 0)) {
            return "";
        }

        for (int i = 0; i < studentBean.size(); i++) {
            StudentBean stu = studentBean.get(i);
            // 将勾选的子项学生信息id 传入数据接口
            if (stu.isChecked())
                ids = UrlBuilder.append(ids, String.valueOf(stu.get_Id()), ",");

        }

        return ids.trim();// 去掉前后空格
    }

    /**
     * 当前班级是否被点击
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void toggle() {
        this.isChecked = !this.isChecked;
    }
}
