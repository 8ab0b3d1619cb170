/*
 * Holds one int fixed at construction; getValue returns it unchanged.
 */
package com.velvalin.teacherplatform.event;

public class CountEvent {

	private int value;
	
	public CountEvent(int value) {
		super();
		this.value = value;
	}

	public int getValue() {
		return value;
	}
	
}
