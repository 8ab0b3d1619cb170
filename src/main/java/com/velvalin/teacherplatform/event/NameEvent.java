/*
 * Holds one String fixed at construction; getValue returns it unchanged.
 */
package com.velvalin.teacherplatform.event;

public class NameEvent {
	
	private String value;

	public NameEvent(String value) {
		super();
		this.value = value;
	}

	public String getValue() {
		return value;
	}
	
}
