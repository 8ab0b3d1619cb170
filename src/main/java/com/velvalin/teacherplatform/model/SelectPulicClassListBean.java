/*
 * Three-level tree of specials for choosing a public class: each first-level node holds
 * second-level childrens, which in turn hold third-level ones.
 */
package com.velvalin.teacherplatform.model;

import java.util.ArrayList;

/**
 * 类说明:选择公开课列表
 */
public class SelectPulicClassListBean {
    public ArrayList<FirstSpecialInfo> specialList;

    /**
     * These are non-static inner classes, so each needs an enclosing instance, and none is
     * Serializable.
     */
    public class FirstSpecialInfo{
        public int id;
        public String name;
        public int layer;
        public int parentId;
        public int videoNum;
        public ArrayList<SecondSpecialInfo> childrens;
    }
    public class SecondSpecialInfo{
        public int id;
        public String name;
        public int layer;
        public int parentId;
        public int videoNum;
        public ArrayList<ThirdSpecialInfo> childrens;
    }
    public class ThirdSpecialInfo{
        public int id;
        public String name;
        public int layer;
        public int parentId;
        public int videoNum;
        /**
         * A String at this leaf level, so the tree stops at three levels.
         */
        public String childrens;
    }
}
