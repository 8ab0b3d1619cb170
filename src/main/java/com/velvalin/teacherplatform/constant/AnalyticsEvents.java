/*
 * Central list of event names used for click and usage statistics, grouped by screen so every
 * tracked name can be found in one place. Each value is its constant name in lower case, for
 * example PROFIT_THISMONTH_CLICK maps to profit_thismonth_click, so a name seen in the statistics
 * leads back to its constant by upper-casing it. The class holds only public static final strings
 * and has no behaviour.
 */
package com.velvalin.teacherplatform.constant;

/**
 * 页面点击事件的常量,所有需要统计的事件名字都放在这里,统计分析的时候方便从这里找
 */
public class AnalyticsEvents {
	
	//公共模块
	public final static String DEVELOP_CLICK = "develop_click";
	public final static String TEACHER_DETAIL = "teacher_detail"; //老师个人中心

	//搜索
	public final static String SEARCH = "search";
	/**
	 * Both click names here belong to the search group; RECORD_CLICK is distinct from the plain
	 * RECORD name at the bottom of the class.
	 */
	public final static String SEARCH_CLICK = "search_click";
	public final static String RECORD_CLICK = "record_click";
	
	/** 发布页面 */
	public final static String PUBLISH_CLICK = "publish_click"; //点击我的发布
	public final static String PUBLISH = "publish";
	
	/** 我的页面 */
	public final static String MY_NEWS_CLICK = "my_news_click";     //消息 
	public final static String MY_ACTIVITY_CLICK = "my_activity_click"; //福利活动
	public final static String MY_SETTING_CLICK = "my_setting_click";  //系统配置
	/**
	 * The overview entries share the overview_ prefix in both constant and value, which keeps them
	 * together when names are sorted.
	 */
	public final static String OVERVIEW_SUBSCRIPTION_CLICK = "overview_subscription_click";
	public final static String OVERVIEW_STUDENTS_CLICK = "overview_students_click";  //我的学员
	public final static String OVERVIEW_LIKE_CLICK = "overview_like_click"; //我的收藏
	public final static String NEWS_COMMENTTIP_CLICK = "news_commenttip_click"; //评论点击
	public final static String ACTIVITY_TIP_CLICK = "activity_tip_click";  //福利点击
	public final static String PROFIT_DETAIL_CLICK = "profit_detail_click"; //收益明细
	public final static String PROFIT_TOTAL_CLICK = "profit_total_click";
	public final static String PROFIT_THISMONTH_CLICK = "profit_thismonth_click";
	public final static String PROFIT_CHART_MONTH_CLICK = "profit_chart_month_click";  //每月收益折线
	public final static String PROFIT_DETAIL_CHART_MONTH_CLICK = "profit_detail_chart_month_click"; //当月收益月份
	
	/** 课程 */
	public final static String COURSE_KGCH_CLICK = "course_kgch_click"; //课改专辑入口
	public final static String COURSE_KCHB_CLICK = "course_kchb_click";
	/**
	 * The value keeps the spelling vedio, as do the other video click names, so any lookup must
	 * match that exact text.
	 */
	public final static String COURSE_KCHB_VEDIO_CLICK = "course_kchb_vedio_click";
	
	/** 课改专辑 */
	public final static String KGCH_GGK_VEDIO_CLICK = "kgch_ggk_vedio_click";
	public final static String KGCH_KCHB_CLICK = "kgch_kchb_click";
	public final static String KGCH_KCHB_VEDIO_CLICK = "kgch_kchb_vedio_click";
	public final static String KGCH_GGK_NEW_CLICK = "kgch_ggk_new_click"; //公开课的最新标签
	public final static String KGCH_GGK_HOT_CLICK = "kgch_ggk_hot_click";//公开课的最热标签
	public final static String KGCH_KCHB_NEW_CLICK = "kgch_kchb_new_click";//课堂回顾的最新标签
	public final static String KGCH_KCHB_HOT_CLICK = "kgch_kchb_hot_click";//课堂回顾的最热标签
	
	//视频播放
	public final static String VIDEO_PLAY= "video_play"; //视频播放次数
	
    // 录音
	public final static String RECORD = "record";
    
}
