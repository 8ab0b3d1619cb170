/*
 * Holds two int indicators, one for new order messages and one for new comments; the class gives
 * no meaning to their values, which callers must interpret.
 */
package com.velvalin.teacherplatform.model;

import java.io.Serializable;

/**
 * 类说明:消息状态
 */
public class MessageStatus implements Serializable {
    private int hasNewOrderMsg;
    private int hasNewComment;

    public int getHasNewOrderMsg() {
        return hasNewOrderMsg;
    }

    public void setHasNewOrderMsg(int hasNewOrderMsg) {
        this.hasNewOrderMsg = hasNewOrderMsg;
    }

    public int getHasNewComment() {
        return hasNewComment;
    }

    public void setHasNewComment(int hasNewComment) {
        this.hasNewComment = hasNewComment;
    }
}
