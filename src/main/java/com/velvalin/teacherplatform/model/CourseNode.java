/*
 * A node in a course package tree. Each node carries ids that tie it to its packages, a layer
 * number, the first video's details and a list of child nodes of the same type. The tree is built
 * by calling setChildrens on each node. Apart from the parentId value, a child holds no link back
 * to its parent object. toString stops descending at layer 2.
 */
package com.velvalin.teacherplatform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Because the class is Serializable, serializing one node also writes its whole childrens subtree.
 */
public class CourseNode implements Serializable {
    /**
     * 父包id
     */
    private int specialId;
    /**
     * 小包id
     */
    private int parentId;
    /**
     * 小包名称
     */
    private String name;
    /**
     * 层级
     */
    private int layer;
    /**
     * 固定包id
     */
    private int fmid;

    /**
     * 第一个视频id
     */
    private int firstVideoId;

    /**
     * 第一个视频名字
     */
    private String firstVideoName;
    /**
     * 第一个视频的图片
     */
    private String firstVideoPic;

    /**
     * 第一个视频的地址
     */
    private String firstVideoPath;

    private int passVideoNum;

    public int getPassVideoNum() {
        return passVideoNum;
    }

    public void setPassVideoNum(int passVideoNum) {
        this.passVideoNum = passVideoNum;
    }

    public int getFirstVideoSource() {
        return firstVideoSource;
    }

    public void setFirstVideoSource(int firstVideoSource) {
        this.firstVideoSource = firstVideoSource;
    }

    // 来源 1为课程列表、2为老师课堂私塾、3为公开课、4为老师课堂互动
    private int firstVideoSource;

    /**
     * @return the firstVideoId
     */
    public int getFirstVideoId() {
        return firstVideoId;
    }

    /**
     * @param firstVideoId the firstVideoId to set
     */
    public void setFirstVideoId(int firstVideoId) {
        this.firstVideoId = firstVideoId;
    }

    /**
     * @return the firstVideoName
     */
    public String getFirstVideoName() {
        return firstVideoName;
    }

    /**
     * @param firstVideoName the firstVideoName to set
     */
    public void setFirstVideoName(String firstVideoName) {
        this.firstVideoName = firstVideoName;
    }

    /**
     * @return the firstVideoPic
     */
    public String getFirstVideoPic() {
        return firstVideoPic;
    }

    /**
     * @param firstVideoPic the firstVideoPic to set
     */
    public void setFirstVideoPic(String firstVideoPic) {
        this.firstVideoPic = firstVideoPic;
    }

    /**
     * @return the firstVideoPath
     */
    public String getFirstVideoPath() {
        return firstVideoPath;
    }

    /**
     * @param firstVideoPath the firstVideoPath to set
     */
    public void setFirstVideoPath(String firstVideoPath) {
        this.firstVideoPath = firstVideoPath;
    }

    /**
     * 子节点
     */
    private ArrayList<CourseNode> childrens;

    public int getSpecialId() {
        return specialId;
    }

    public void setSpecialId(int specialId) {
        this.specialId = specialId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public int getFmid() {
        return fmid;
    }

    public void setFmid(int fmid) {
        this.fmid = fmid;
    }

    /**
     * The field has no initializer, so this returns null until setChildrens is called, and code
     * walking the tree must check for null before iterating.
     */
    public ArrayList<CourseNode> getChildrens() {
        return childrens;
    }

    public void setChildrens(ArrayList<CourseNode> childrens) {
        this.childrens = childrens;
    }

    /**
     * A layer-2 node prints without its children. Every other layer prints childrens, which calls
     * toString on each child in turn, and a null list prints as "null". For example, a layer-1
     * node with two layer-2 children prints both children, each without its own children.
     */
    @Override
    public String toString() {
        return layer == 2 ? "CourseNode{" + "specialId=" + specialId + ", parentId=" + parentId + ", name='" + name
                + '\'' + ", layer=" + layer + ", fmid=" + fmid + '}'
                : "CourseNode{" + "specialId=" + specialId + ", parentId=" + parentId + ", name='" + name + '\''
                        + ", layer=" + layer + ", fmid=" + fmid + ", childrens=" + childrens + '}';
    }
}
