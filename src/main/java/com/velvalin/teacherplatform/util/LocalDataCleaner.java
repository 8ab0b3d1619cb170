/*
 * Deletes the locally saved StudentBean rows from the database that BitmapHelper.createDbUtils
 * opens. A database error is only printed, so callers cannot tell whether rows remain.
 */
package com.velvalin.teacherplatform.util;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.velvalin.teacherplatform.model.StudentBean;

/**
 * 清除本地保存的教师资料：数据库里的得意门生
 */
public class LocalDataCleaner {

	private LocalDataCleaner() {
	}

	public static void clear(Context context) {
		DbUtils db = BitmapHelper.createDbUtils(context);
		try {
			// 自增主键从 1 开始，条件 _id > 0 选中全部行
			db.delete(StudentBean.class, WhereBuilder.b("_id", ">", 0));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
