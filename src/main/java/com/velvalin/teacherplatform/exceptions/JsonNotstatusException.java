/*
 * Checked exception that carries only a message and has no extra fields.
 */
package com.velvalin.teacherplatform.exceptions;

public class JsonNotstatusException extends Exception {

    public JsonNotstatusException(String message) {
        super(message);
    }
}
