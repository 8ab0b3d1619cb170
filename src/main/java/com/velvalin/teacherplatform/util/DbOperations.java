/*
 * Offers static helpers that each get a DbUtils from BitmapHelper.createDbUtils and run one
 * operation on the StudentBean table. Every DbException is printed and swallowed. Reads then
 * return null, and writes return nothing, so a caller cannot tell a failed write from one that
 * succeeded.
 */
package com.velvalin.teacherplatform.util;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.velvalin.teacherplatform.model.StudentBean;

import java.util.Collections;
import java.util.List;

/**
 * 本地得意门生表的存取（xUtils DbUtils，表为 StudentBean）
 */
public class DbOperations {

	private DbOperations() {
	}

	/**
	 * 读取全部得意门生（按保存顺序）；newestFirst 为 true 时倒序。出错时返回 null
	 */
	public static List<StudentBean> getAllStudents(Context context, boolean newestFirst) {
		DbUtils db = BitmapHelper.createDbUtils(context);
		try {
			// A null result passes the check below unchanged and is returned as null.
			List<StudentBean> students = db.findAll(Selector.from(StudentBean.class));
			if (newestFirst && students != null) {
				// Reverses the returned list in place; rows read as A, B, C come back as C, B, A.
				Collections.reverse(students);
			}
			return students;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 按姓名和学校查找已保存的学生，没有时返回 null
	 */
	public static StudentBean getStudent(Context context, StudentBean student) {
		DbUtils db = BitmapHelper.createDbUtils(context);
		try {
			// Both name and school must match; _id and description are not part of the match, and
			// if several rows match only the first one found is returned.
			return db.findFirst(Selector.from(StudentBean.class)
					.where("name", "=", student.getName())
					.and("school", "=", student.getSchool()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void saveStudent(Context context, StudentBean student) {
		DbUtils db = BitmapHelper.createDbUtils(context);
		try {
			// Errors are printed and ignored, so nothing tells the caller the row was not written.
			db.save(student);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用 student 的姓名、学校、简介和照片更新 _id 为 studentId 的行
	 */
	public static void updateStudent(Context context, int studentId, StudentBean student) {
		DbUtils db = BitmapHelper.createDbUtils(context);
		try {
			// Writes only the four listed columns, so the student's checked value and _id are not
			// written. If no row has that _id, nothing changes and no error is raised.
			db.update(student, WhereBuilder.b("_id", "=", studentId), "name", "school", "description", "picPath");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void deleteStudent(Context context, int studentId) {
		DbUtils db = BitmapHelper.createDbUtils(context);
		try {
			// Removes any row with that _id; an id with no row deletes nothing.
			db.delete(StudentBean.class, WhereBuilder.b("_id", "=", studentId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
