/*
 * Checked exception that carries a message and adds no fields or behavior.
 */
package com.velvalin.teacherplatform.exceptions;

public class NotLoginException extends Exception {

    public NotLoginException(String message) {
        super(message);
    }
}
