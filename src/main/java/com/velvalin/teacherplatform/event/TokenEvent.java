/*
 * Holds one String fixed at construction; getValue returns it unchanged.
 */
package com.velvalin.teacherplatform.event;

public class TokenEvent {
	
	private String value;

	public TokenEvent(String value) {
		super();
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}
