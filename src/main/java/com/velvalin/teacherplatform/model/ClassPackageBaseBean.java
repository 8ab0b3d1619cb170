/*
 * Plain public fields shared by class-factory packages and course packages, which extend this
 * class; it is Serializable.
 */
package com.velvalin.teacherplatform.model;

import java.io.Serializable;

/**
 * 类工厂、课程包都有的数据字段
 * 
 * 
 */
public class ClassPackageBaseBean implements Serializable{

	public String id;
	public String name;
	public String createTime;// 创建时间
	public String num;// 课程包数量
	public String imgUrl;
	public String picPath;
	public String firstVideoName;
	public String firstVideoPath;
	public String firstVideoPic;
	public int firstVideoId;// 试看课程id
	public int videoNum;// 视频数量
	public int reshipCount;// 转载数
	public String recommedNum;// 推荐数
}
