/*
 * Models one student row of the local table that DbOperations reads and writes, plus a checked
 * flag used to mark a selection. The class is Serializable, so a whole student can go through Java
 * serialization. All fields are plain storage with no checks.
 */
package com.velvalin.teacherplatform.model;

import java.io.Serializable;

/**
 * 类说明:学生,用DbUtils保存,主键为继承的_id(学生id)
 */
public class StudentBean extends DbUtilsBaseBean implements Serializable {
    private String name;
    private String school;
    private String description;
    private String picPath;
    private boolean checked;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Flips the selection in place, so calling it twice restores the first value.
     * DbOperations.updateStudent writes only name, school, description and picPath, so it does not
     * store a changed flag.
     */
    public void toggle() {
        this.checked = !this.checked;
    }
}
