/*
 * Empty class with no fields or methods.
 */
package com.velvalin.teacherplatform.callback;

public class EmptyHolder {
}
