/*
 * Wraps one MessageStatus, set once in the constructor and returned by getValue; there is no
 * setter.
 */
package com.velvalin.teacherplatform.event;

import com.velvalin.teacherplatform.model.MessageStatus;

public class MessageStatusEvent{

    private MessageStatus value;

    public MessageStatusEvent(MessageStatus value) {
        super();
        this.value = value;
    }

    public MessageStatus getValue() {
        return value;
    }
}
