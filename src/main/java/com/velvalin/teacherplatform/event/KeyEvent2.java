/*
 * Holds one String fixed at construction; getValue returns it unchanged.
 */
package com.velvalin.teacherplatform.event;

public class KeyEvent2 {

	private String value;
	public KeyEvent2(String value) {
		super();
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
