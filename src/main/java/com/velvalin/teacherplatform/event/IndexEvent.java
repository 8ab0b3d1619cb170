/*
 * Holds one int fixed at construction; getValue returns it unchanged.
 */
package com.velvalin.teacherplatform.event;

public class IndexEvent {

	private int value;
	
	
	public IndexEvent(int value) {
		super();
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
