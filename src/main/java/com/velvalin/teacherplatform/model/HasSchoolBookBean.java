package com.velvalin.teacherplatform.model;

import java.io.Serializable;

/**
 * 功能：判断是否选择过课本
 */
public class HasSchoolBookBean implements Serializable {
	/**
	 * 是否已经选择过课本了
	 */
	public boolean hasChoose;
}
