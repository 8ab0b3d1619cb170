/*
 * Holds one String fixed at construction; getValue returns it unchanged.
 */
package com.velvalin.teacherplatform.event;

public class TitleEvent {
	
	private String value;
	
	public TitleEvent(String value) {
		super();
		this.value = value;
	}
	public String getValue() {
		return value;
	}
	
}
