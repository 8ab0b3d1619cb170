/*
 * Holds one String fixed at construction; getValue returns it unchanged.
 */
package com.velvalin.teacherplatform.event;

public class ContentEvent {
	
	private String value;
	
	public ContentEvent(String value) {
		super();
		this.value = value;
	}
	public String getValue() {
		return value;
	}

}
