/*
 * Stores and reads per-user watch history as BaseVDBean rows through the DbUtils instance from
 * BitmapHelper.createDbUtils. saveHistory stamps each bean with the user's mid and the current
 * time, and queryHistory filters by that mid and orders by that time. Database errors are printed
 * and swallowed: a failed save is silent, and a failed query returns null.
 */
package com.velvalin.teacherplatform.util;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.velvalin.teacherplatform.model.BaseVDBean;
import com.velvalin.teacherplatform.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 观看记录：按用户（mid）保存，最新的在前
 */
public class HistoryDao {

	private HistoryDao() {
	}

	/**
	 * 同一用户同一视频只留最新一条
	 */
	public static void saveHistory(Context context, BaseVDBean bean, User user) {
		DbUtils db = BitmapHelper.createDbUtils(context);
		try {
			bean.setMid(user.getMid());
			bean.setSaveTime(System.currentTimeMillis());
			// Deleting the earlier row for the same mid and videoId before saving means a
			// rewatched video moves to the top, because its new saveTime is the largest.
			db.delete(BaseVDBean.class, WhereBuilder.b("mid", "=", user.getMid())
					.and("videoId", "=", bean.getVideoId()));
			db.save(bean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 最多 limit 条，出错时返回 null
	 */
	public static List<BaseVDBean> queryHistory(Context context, int limit, User user) {
		DbUtils db = BitmapHelper.createDbUtils(context);
		try {
			List<BaseVDBean> list = db.findAll(Selector.from(BaseVDBean.class).where("mid", "=", user.getMid()));
			if (list == null) {
				return null;
			}
			Collections.sort(list, new Comparator<BaseVDBean>() {

				@Override
				public int compare(BaseVDBean lhs, BaseVDBean rhs) {
					// rhs is compared against lhs so larger times come first, e.g. saveTimes 100
					// and 200 sort as 200 then 100.
					return Long.valueOf(rhs.getSaveTime()).compareTo(lhs.getSaveTime());
				}
			});
			// The sublist is copied into a new ArrayList rather than returned as a view of the
			// full list; e.g. limit 5 with 8 rows gives the 5 newest.
			return list.size() > limit ? new ArrayList<BaseVDBean>(list.subList(0, limit)) : list;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
}
