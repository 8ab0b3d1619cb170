/*
 * List of textbooks, each an id and a name, plus a hasChoose flag.
 */
package com.velvalin.teacherplatform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类说明:获取全部教材
 */
public class SchoolBookBean implements Serializable {
    public boolean hasChoose;
    public ArrayList<SchoolBookInf> schoolbooks;
    /**
     * A non-static inner class, so serializing it also writes its enclosing SchoolBookBean.
     */
    public class SchoolBookInf implements Serializable {
        public long id;
        public String name;
    }
}
