/*
 * Serializable, mutable data holder for a message stored through DbUtilsBaseBean. It carries two
 * ids and several numeric codes, plus a title, content, creation time and user name.
 */
package com.velvalin.teacherplatform.model;

import java.io.Serializable;

/**
 * 类说明:消息(评论、订阅、聊天),用DbUtils保存,主键为继承的_id
 */
public class MessageBean extends DbUtilsBaseBean implements Serializable {
    /**
     * mid and msgId are two separate ints, and nothing here ties either one to the inherited key.
     */
    private int mid;
    private int msgId;
    /**
     * seeStatus, type, msgType and sender are raw ints whose values are not checked here.
     */
    private int seeStatus;
    private int type;
    private int msgType;
    private int sender;
    private String title;
    private String content;
    /**
     * Kept as text in whatever form it was set, not as a parsed time.
     */
    private String createTime;
    private String userName;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public int getSeeStatus() {
        return seeStatus;
    }

    public void setSeeStatus(int seeStatus) {
        this.seeStatus = seeStatus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getSender() {
        return sender;
    }

    public void setSender(int sender) {
        this.sender = sender;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
