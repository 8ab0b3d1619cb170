/*
 * Carries either a name String or a StudentTaskDetailBean, depending on which constructor is used,
 * and the other field stays null. Only the detail can be replaced later, through setDetail.
 */
package com.velvalin.teacherplatform.event;

import com.velvalin.teacherplatform.model.StudentTaskDetailBean;

public class StudentTaskEvent {

	private String name;
	public StudentTaskEvent(String value) {
		super();
		this.name = value;
	}

	
	public String getName() {
		return name;
	}

	private StudentTaskDetailBean detail;
	public StudentTaskEvent(StudentTaskDetailBean detail) {
		super();
		this.detail = detail;
	}
	
	 public StudentTaskDetailBean getDetail() {
		return detail;
	}
	public void setDetail(StudentTaskDetailBean detail) {
		this.detail = detail;
	}

	
}
