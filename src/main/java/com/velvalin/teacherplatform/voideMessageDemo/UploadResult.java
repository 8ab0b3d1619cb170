package com.velvalin.teacherplatform.voideMessageDemo;

/**
 * 上传录音返回的数据
 */
public class UploadResult {
	/**
	 * 文件路径
	 */
	public String fileUrl;
	/**
	 * 播放时长
	 */
	public String duration;
}
