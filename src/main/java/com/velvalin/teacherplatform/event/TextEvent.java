/*
 * Holds one String fixed at construction; getValue returns it unchanged.
 */
package com.velvalin.teacherplatform.event;

public class TextEvent {
	
	private String value;

	public TextEvent(String value) {
		super();
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}
