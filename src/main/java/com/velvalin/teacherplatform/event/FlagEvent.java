/*
 * Holds one boolean fixed at construction; getValue returns it unchanged.
 */
package com.velvalin.teacherplatform.event;

public class FlagEvent {

	private boolean value;

	public FlagEvent(boolean value) {
		super();
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}

}
