/*
 * Declares a two-method start/stop contract, each method returning a boolean.
 */
package com.velvalin.teacherplatform.voideMessageDemo;

public interface SoundControl {
	boolean start();
	boolean stop();
}
