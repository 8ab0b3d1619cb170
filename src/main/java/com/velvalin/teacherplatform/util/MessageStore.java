/*
 * Saves and reads MessageBean rows through the DbUtils instance from BitmapHelper.createDbUtils,
 * finding each row by message id together with a message type the caller passes. Each method
 * catches DbException and only prints it. A failed save or update therefore gives no sign to the
 * caller, and a failed read returns null.
 */
package com.velvalin.teacherplatform.util;

import android.content.Context;

import com.velvalin.teacherplatform.activity.MessageCenterActivity;
import com.velvalin.teacherplatform.model.MessageBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 消息存取的业务类
 */
public class MessageStore {

	private MessageStore() {
	};

	public static void saveMessage(Context context, MessageBean message, int msgType){
		DbUtils db = BitmapHelper.createDbUtils(context);
		try {
			// The type is set on the caller's bean before the save, so the bean is changed even if
			// the save throws.
			message.setMsgType(msgType);
			db.save(message);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static MessageBean findMessage(Context context, MessageBean message, int msgType){
		MessageBean messageBean = null;
		DbUtils db = BitmapHelper.createDbUtils(context);
		try {
			// Returns the first row that matches both id and type, or null when none does; the
			// same msgId stored under another type is not found.
			messageBean = db.findFirst(Selector.from(MessageBean.class)
					.where("msgId", "=", message.getMsgId())
					.and("msgType", "=", msgType));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return messageBean;
	}
	
	public static void markSeen(Context context, MessageBean message, int msgType) {
		DbUtils db = BitmapHelper.createDbUtils(context);
		try {
			// Only the unread status is changed, to TYPE_DEFAULT; any other status is written back
			// unchanged, and the update writes only the seeStatus column.
			if (message.getSeeStatus() == MessageCenterActivity.SEE_STATUS_UNREAD) {
				message.setSeeStatus(MessageCenterActivity.TYPE_DEFAULT);
			}
			db.update(message, WhereBuilder.b("msgId", "=", message.getMsgId())
					.and("msgType", "=", msgType), "seeStatus");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static List<MessageBean> findMessagesByType(Context context, int msgType){
		List<MessageBean> messageSet = null;
		DbUtils db = BitmapHelper.createDbUtils(context);
		try {
			// Returns all rows of the given type, or null if the query throws.
			messageSet = db.findAll(Selector.from(MessageBean.class).where("msgType", "=", msgType));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return messageSet;
	}
	
}
