/*
 * Collects the endpoint paths of the teacher client's HTTP API and turns them into full request
 * URLs. Most getters append a path to getBaseUrl, which joins the domain from getDomainUrl with
 * the service/teacher-client/ prefix, so one stored domain value redirects nearly every request at
 * once. A few getters instead return URLs on fixed hosts (the www, cm and ttxs hosts), which the
 * stored domain does not affect. Some getters reference the path constants while others repeat the
 * same path as a string literal, so a path change has to be made in both places to take effect
 * everywhere. Everything is static and the class cannot be instantiated.
 */
package com.velvalin.teacherplatform.net.api;

import com.velvalin.teacherplatform.util.PreferenceUtils;

/**
 * Paths ending in '?' let callers append a query string directly after them; paths without it end
 * at the resource itself, so the resulting URL carries no query separator.
 */
public class ApiUrls {
	
	/**
	 * Fixed host used only by getRegisterPageUrl; it is not replaced by the stored domain, so the
	 * registration page stays on this host whatever getDomainUrl returns.
	 */
	public static final String WWW_HOST = "http://www.teachsite.example/";
	//获取应用版本的URL
	public static final String FORCE_UPDATE = "appVersion/forceUpdate.do?";
	//注册用
	/**
	 * 检查用户名是否存在
	 */
	public static final String VALIDATE_MOBILE = "registation/validateMobile.do?";
	/**
	 * 获取验证码
	 */
	public static final String VALIDATE_CODE = "registation/getValidateCode.do?";
	/**
	 * 校验验证码是否无误
	 */
	public static final String CHECK_VALIDATE_CODE = "registation/validateCode.do?";
	/**
	 * 获取地区
	 */
	public static final String AREA_BY_PARENT = "registation/getAreaByParentId.do?";
	/**
	 * 快速注册
	 */
	public static final String QUICK_REGIST = "registation/app/quickRegist.do?";
	/**
	 * 获取学校
	 */
	public static final String SCHOOL_BY_AREA = "registation/getSchoolByArea.do?";
	//授权码相关请求
	/**
	 * 获取授权码信息
	 */
	public static final String AUTH_CODE_INFO = "registation/app/getAuthCodeInfo.do?";
	/**
	 * 校验授权码是否正确
	 */
	public static final String CHECK_AUTH_CODE = "registation/checkAuthCode.do?";
	/**
	 * 授权码成功上传文件
	 */
	public static final String UPLOAD_FILES = "famous/app/uploadFiles.do";
	/**
	 * 获取名师基本信息
	 */
	public static final String FAMOUS_BASIC_INFO = "famous/getFamousBasicInfo.do?";
	/**
	 * 获取名师认证状态
	 */
	public static final String FAMOUS_AUTH_STATUS = "famous/getFamousAuthStatus.do?";
	/**
	 * 获取人物个人信息及成就
	 */
	public static final String PERSON_INFO_AND_SUCCESS = "famous/getPersonInfoAndSuccess.do?";
	/**
	 * 获取名师的学生信息
	 */
	public static final String FAMOUS_STUDENTS = "famous/app/getFamousStudents.do?";
	/**
	 * 修改老师信息
	 */
	public static final String UPDATE_FAMOUS_INFO = "famous/app/updateFamousInfo.do";
	/**
	 * 获取老师资源
	 */
	public static final String TEACHER_RESOURCES = "famous/app/getTeacherResouces.do?";
	/**
	 * 上传视屏
	 */
	public static final String UPLOAD_VIDEO = "famous/app/uploadVideo.do";
	/**
	 * 获取老师资源列表
	 */
	public static final String FAMOUS_SPECIAL_LIST = "teacher/sav/getFamousSpecialList.do";
	/**
	 * 初始化科目
	 */
	public static final String INIT_DIC_SPECIAL = "teacher/base/initDicSpecial.do";
	
	/**
	 * 上下架公开视频
	 */
	public static final String RESHIP_PUBLIC_VIDEO = "publicvideo/base/reshipPublicVideo.do";
	/**
	 * 上下架视频包
	 */
	public static final String RESHIP_PACKAGE = "package/base/reshipPackage.do";
	
	/**
	 * Like the upload, subject and reship paths above, this path has no trailing '?', so
	 * getActiveCodeListUrl returns the base plus the path with no query separator.
	 */
	public static final String ACTIVE_CODE_LIST = "trainingclass/code/getActiveCodeListByTcId.do";

	// 查询班级列表
	public static final String TRAINING_CLASS = "teacher/base/trainingclass/getTrainingClass.do?";
	// 根据id查询班级
	public static final String TRAINING_CLASS_BY_ID = "teacher/base/trainingclass/getTrainingClassByTcId.do?";
	// 新增班级
	public static final String ADD_TRAINING_CLASS = "teacher/base/trainingclass/addTrainingClass.do?";
	// 删除班级
	public static final String DEL_TRAINING_CLASS = "teacher/base/trainingclass/delTrainingClass.do?";
	// 编辑班级
	public static final String MODIFY_TRAINING_CLASS = "teacher/base/trainingclass/modifyTrainingClass.do?";
	// 班级学生列表
	public static final String TRAINING_CLASS_STUDENTS = "teacher/base/trainingclass/getTrainingClassStudents.do?";
	// 删除班级学生
	public static final String DEL_TRAINING_CLASS_STUDENT = "teacher/base/trainingclass/delTrainingClassStudent.do?";
	// 编辑班级学生
	public static final String NOTE_TRAINING_CLASS_STUDENT = "teacher/base/trainingclass/noteTrainingClassStudent.do?";
	// 判断是否有申请过课本
	public static final String HAS_CHOOSE_SCHOOL_BOOK = "teacher/base/hasChooseSchoolBook.do?";
	// 申请课本
	public static final String CHOOSE_SCHOOL_BOOK = "teacher/base/chooseSchoolBook.do?";
	// 班级学生列表
	public static final String TRAINING_CLASS_STUDENT_LIST = "teacher/base/trainingclass/getTrainingClassStudents.do?";
	/**
	 * Holds the same path as NOTE_TRAINING_CLASS_STUDENT, so getNoteTrainingClassStudentUrl and
	 * getNoteTrainingClassStudentListUrl return equal strings; TRAINING_CLASS_STUDENT_LIST and
	 * TRAINING_CLASS_STUDENTS likewise share one path.
	 */
	public static final String NOTE_TRAINING_CLASS_STUDENT_LIST = "teacher/base/trainingclass/noteTrainingClassStudent.do?";

	public static final String ADD_STUDY_TASK = "teacher/base/studytask/addStudyTask.do?";
	public static final String STUDY_TASK_LIST = "teacher/base/studytask/getStudyTaskList.do?";
	public static final String STUDY_MESSAGES = "teacher/base/studytask/getMessages.do?";
	public static final String TRAINING_CLASS_AND_STUDENT_LIST = "teacher/base/studytask/getTrainingClassAndStudentList.do?";
	public static final String STUDY_TASK_BY_STATUS = "teacher/base/studytask/getStudyTaskListByTaskIdAndStatus.do?";
	/**
	 * ADD_STUDY_MESSAGE and EVA_STUDENT end without '?', unlike the other study-task paths, so
	 * their getters yield URLs that stop at the .do path.
	 */
	public static final String ADD_STUDY_MESSAGE = "teacher/base/studytask/addMessage.do";

	public static final String EVA_STUDENT = "teacher/base/studytask/evaStudent.do";

	/**
	 * Paths starting with v2/ are still appended to getBaseUrl, so they resolve under the same
	 * service/teacher-client/ prefix as the older paths rather than at the domain root.
	 */
	public static final String HOMEPAGE_INDEX = "v2/teacher/app/homepage/index.do?";
	public static final String PUBLIC_VIDEO_BY_SPECIAL = "publicvideo/base/getPublicVideoListBySpecialId.do?";
	public static final String PACKAGE_VIDEO_LIST = "package/base/getVideoListOfPackage.do?";
	public static final String FAMOUS_VIDEO_BY_THIRD_SPECIAL = "v2/teacher/app/content/getFamousVideoListByThirdSpecial.do?";
	public static final String PUBLIC_VIDEO_EXCLUDING = "publicvideo/base/getPublicVideoListBySpecialIdExcludeVideoId.do?";
	public static final String TEACHER_COLUMN_VIDEOS = "v2/teacher/app/teachercolumns/listTeacherColumnsVideoByTeacherId.do?";
	public static final String VIDEO_PACKAGE_LIST = "package/base/getVideoPackageList.do?";
	public static final String PUBLIC_VIDEO_SPECIAL_LIST = "publicvideo/base/getPublicVideoSpecialList.do?";
	public static final String TEACHER_COLUMNS = "v2/teacher/app/teachercolumns/list.do?";

	/**
	 * Unlike its neighbours this is an absolute URL on the cm host, written out rather than built
	 * from CM_HOST; getVideoPlayRecordUrl returns it unchanged, so the stored domain has no effect
	 * on it.
	 */
	public static final String VIDEO_PLAY_RECORD = "http://cm.teachsite.example/video/addVideoPlayRecord.do?";
	public static final String MESSAGES_BY_STUDENT = "teacher/base/studytask/getMessagesByStudentId.do?";

	public static final String HOT_SEARCH = "v2/teacher/app/finderpage/hotsearch.do?";
	public static final String SEARCH = "v2/teacher/app/finderpage/search.do?";
	public static final String FAMOUS_VIDEO_BY_FMID = "teacher/sav/getFamousVideoListByFmid.do?";
	public static final String FAMOUS_PERSONAL_INFO = "v2/teacher/app/finderpage/getFamousPersonalInfo.do?";
	public static final String SEARCH_HIT_RECORD = "v2/teacher/app/finderpage/addSearchHitRecord.do?";

	/**
	 * The getters in this class do not reference the constants from here to TEACHER_STATUSES; they
	 * repeat the same paths as literals. For example getLoginUrl builds from its own copy of the
	 * LOGIN path, so editing LOGIN alone leaves getLoginUrl's result unchanged.
	 */
	public static final String VIDEO_STATISTIC = "video/videoStatistic.do?";
	public static final String LOGIN = "member/app/login.do?";
	public static final String ACTIVITY_STATUS = "activity/app/getActivitStatus.do?";
	public static final String ACTIVITIES = "activity/getActivities.do?";
	public static final String ADD_FEED_BACK = "feedBack/addFeedBack.do?";
	public static final String FAMOUS_VIDEO_STATISTIC = "video/getFamousVideoStatistic.do?";
	public static final String CHAPTERS = "video/getChapters.do?";
	public static final String COURSE_SORT = "video/courseSort.do?";
	public static final String TEACHER_RANK = "order/teacherRank.do?";
	public static final String ORDER_STATISTIC = "order/statistic.do?";
	public static final String VIEW_STATISTIC = "view/statistic.do?";
	public static final String VIDEO_AND_COURSE_BY_SPECIAL = "video/getVideoAndCourseBySpecial.do?";
	public static final String TEACHER_INCOME = "income/app/getTeacherIncome.do?";
	public static final String CHK_CODE = "member/getChkCode.do?";
	public static final String CHECK_CHK_CODE = "member/checkChkCode.do?";
	public static final String UPDATE_PASSWORD_BY_PHONE = "member/updatePassWordByPhone.do?";

	public static final String ACTIVITIES_BY_PAGE = "activity/getActivitiesByPage.do?";
	public static final String ORDER_BY_PAGE = "order/getOrderByPage.do?";
	public static final String COMMENT_DETAIL = "comment/getCommentDetailAndModStatus.do?";
	public static final String FAMOUS_COMMENTS_BY_PAGE = "comment/getFamousCommentsByPage.do?";
	public static final String MESSAGE_STATUS = "message/getMessageStatus.do?";
	public static final String VFACTORY_IMG = "activity/getVFactoryImg.do?";
	public static final String TEACHER_PACKAGES = "videoPackage/getTeacherPackages.do?";
	/**
	 * Begins with a slash, unlike the other relative paths here, while getFamousPackageListUrl
	 * builds from its own literal without that slash.
	 */
	public static final String FAMOUS_PACKAGE_LIST = "/v2/teacher/app/content/getFamousPackageList.do?";
	public static final String PACKAGE_VIDEOS = "videoPackage/getPackageVideosById.do?";
	public static final String PUBLIC_VIDEO_ORDER = "publicVideo/getPublicVideoOrder.do?";
	public static final String ORDER_PAGER_PACKAGE = "videoPackage/getOrderPagerVPackage.do?";
	public static final String TEACHER_STATUSES = "famous/getTeacherStatuses.do?";

	/**
	 * Preference key read by getDomainUrl; a value stored under it replaces TEACHER_HOST as the
	 * domain for every getter built on getBaseUrl. The stored value needs a trailing '/', because
	 * getBaseUrl appends its prefix without adding one.
	 */
	public static final String DOMAIN_NAME_KEY = "key_domain_name";
	public static final String TEST_HOST = "http://172.16.32.22:8080//";
	public static final String TEACHER_HOST = "http://teacher.teachsite.example/";
	public static final String CM_HOST = "http://cm.teachsite.example/";
	/**
	 * Equals what getBaseUrl returns when the default domain applies, but as a constant it is
	 * fixed at compile time and does not follow a domain stored under DOMAIN_NAME_KEY.
	 */
	public static final String TEACHER_CLIENT_BASE = TEACHER_HOST + "service/teacher-client/";

	/**
	 * Private so the class cannot be instantiated; every field and method is static.
	 */
	private ApiUrls() {
	}

	/**
	 * Gives the same string as getBaseUrl() plus ACTIVITY_STATUS, but from its own literal; the
	 * getters through getUpdatePassWordByPhoneUrl, those from getActivitiesByPageUrl to
	 * getTeacherStatusesUrl, and getVideoStatisticUrl and getLoginUrl follow the same pattern.
	 */
	public static String getActivityStatusUrl() {
		return getBaseUrl() + "activity/app/getActivitStatus.do?";
	}

	public static String getActivitiesUrl() {
		return getBaseUrl() + "activity/getActivities.do?";
	}

	public static String getAddFeedBackUrl() {
		return getBaseUrl() + "feedBack/addFeedBack.do?";
	}

	public static String getFamousVideoStatisticUrl() {
		return getBaseUrl() + "video/getFamousVideoStatistic.do?";
	}

	public static String getChaptersUrl() {
		return getBaseUrl() + "video/getChapters.do?";
	}

	public static String getCourseSortUrl() {
		return getBaseUrl() + "video/courseSort.do?";
	}

	public static String getTeacherRankUrl() {
		return getBaseUrl() + "order/teacherRank.do?";
	}

	public static String getOrderStatisticUrl() {
		return getBaseUrl() + "order/statistic.do?";
	}

	public static String getViewStatisticUrl() {
		return getBaseUrl() + "view/statistic.do?";
	}

	public static String getVideoAndCourseBySpecialUrl() {
		return getBaseUrl() + "video/getVideoAndCourseBySpecial.do?";
	}

	/**
	 * Absolute URL on the www host, written out rather than built from WWW_HOST; getMsyptUrl
	 * returns it unchanged, independent of the stored domain.
	 */
	public static final String MSYPT_URL = "http://www.teachsite.example/mobile/msypt/";

	public static String getMsyptUrl() {
		return MSYPT_URL;
	}

	public static String getTeacherIncomeUrl() {
		return getBaseUrl() + "income/app/getTeacherIncome.do?";
	}

	public static String getChkCodeUrl() {
		return getBaseUrl() + "member/getChkCode.do?";
	}

	public static String getCheckChkCodeUrl() {
		return getBaseUrl() + "member/checkChkCode.do?";
	}

	public static String getUpdatePassWordByPhoneUrl() {
		return getBaseUrl() + "member/updatePassWordByPhone.do?";
	}

	/**
	 * A separate fixed host; every URL built on TTXS_BASE below ignores DOMAIN_NAME_KEY, and none
	 * of these paths uses the .do suffix seen on the teacher-client paths.
	 */
	public static final String TTXS_HOST = "http://tttxs.teachsite.example/";
	public static final String TTXS_BASE = TTXS_HOST + "app/ttxs/";
	public static final String RECORD_VCR_OR_VIDEOS = TTXS_BASE + "record/v15/recordVcrOrVideos?";
	public static final String UPDATE_PLAY = TTXS_BASE + "microclass/hd/updatePlay?";

	/**
	 * Rebuilds the RECORD_VCR_OR_VIDEOS string from TTXS_BASE instead of returning the constant;
	 * the two are equal, but editing the constant alone would not change this getter.
	 * getUpdatePlayUrl below works the same way with UPDATE_PLAY.
	 */
	public static String getRecordVcrOrVideosUrl() {
		return TTXS_BASE + "record/v15/recordVcrOrVideos?";
	}

	public static String getUpdatePlayUrl() {
		return TTXS_BASE + "microclass/hd/updatePlay?";
	}
	public static final String VIDEO_PRAISE = TTXS_BASE + "microclass/getVedioPraise?";

	/**
	 * From here the ttxs getters return their constant directly, so changing the constant is
	 * enough to change the URL they give.
	 */
	public static String getVedioPraiseUrl() {
		return VIDEO_PRAISE;
	}
	public static final String SURE_WATCH_VIDEO = TTXS_BASE + "microclass/ifSureWatchVedio?";

	public static String getSureWatchVideoUrl() {
		return SURE_WATCH_VIDEO;
	}
	public static final String VIDEO_PLAY_DATA = TTXS_BASE + "knowledge/uVideoPlayData?";

	public static String getVideoPlayDataUrl() {
		return VIDEO_PLAY_DATA;
	}
	public static final String TEACHER_NAME = TTXS_BASE + "teacherinfo/v14/getTeacherName?";

	public static String getTeacherNameUrl() {
		return TEACHER_NAME;
	}
	/**
	 * No trailing '?', unlike the other ttxs paths, so getAppraiseNumUrl yields the bare path.
	 */
	public static final String APPRAISE_NUM = TTXS_BASE + "teacherinfo/getAppraiseNum";

	public static String getAppraiseNumUrl() {
		return APPRAISE_NUM;
	}

	public static String getActivitiesByPageUrl() {
		return getBaseUrl() + "activity/getActivitiesByPage.do?";
	}

	public static String getOrderByPageUrl() {
		return getBaseUrl() + "order/getOrderByPage.do?";
	}

	public static String getCommentDetailUrl() {
		return getBaseUrl() + "comment/getCommentDetailAndModStatus.do?";
	}

	public static String getFamousCommentsByPageUrl() {
		return getBaseUrl() + "comment/getFamousCommentsByPage.do?";
	}

	public static String getMessageStatusUrl() {
		return getBaseUrl() + "message/getMessageStatus.do?";
	}

	public static String getForceUpdateUrl() {
		return getBaseUrl() + "appVersion/forceUpdate.do?";
	}

	public static String getVFactoryImgUrl() {
		return getBaseUrl() + "activity/getVFactoryImg.do?";
	}


	public static String getTeacherPackagesUrl() {
		return getBaseUrl() + "videoPackage/getTeacherPackages.do?";
	}

	/**
	 * Uses a literal without the leading slash of FAMOUS_PACKAGE_LIST, so the base, which ends in
	 * '/', and the path meet with a single slash.
	 */
	public static String getFamousPackageListUrl() {
		return getBaseUrl() + "v2/teacher/app/content/getFamousPackageList.do?";
	}

	public static String getPackageVideosUrl() {
		return getBaseUrl() + "videoPackage/getPackageVideosById.do?";
	}

	public static String getPublicVideoOrderUrl() {
		return getBaseUrl() + "publicVideo/getPublicVideoOrder.do?";
	}

	public static String getOrderPagerPackageUrl() {
		return getBaseUrl() + "videoPackage/getOrderPagerVPackage.do?";
	}

	public static String getTeacherStatusesUrl() {
		return getBaseUrl() + "famous/getTeacherStatuses.do?";
	}

	// 域名可在偏好设置中配置，未配置时使用默认域名
	public static String getDomainUrl() {
		// getBaseUrl calls this on every getter call and nothing is cached here, so the preference
		// lookup runs again each time and a domain stored while the app runs is picked up by URLs
		// built afterwards.
		return PreferenceUtils.getString(DOMAIN_NAME_KEY, TEACHER_HOST);
	}

	/**
	 * Worked example: with no stored domain the result is TEACHER_HOST followed by
	 * service/teacher-client/, so getLoginUrl yields that base plus member/app/login.do?, and
	 * callers add their query parameters after the '?'.
	 */
	public static String getBaseUrl() {
		return getDomainUrl() + "service/teacher-client/";
	}

	public static String getVideoStatisticUrl() {
		return getBaseUrl() + "video/videoStatistic.do?";
	}

	public static String getLoginUrl() {
		return getBaseUrl() + "member/app/login.do?";
	}

	// 网页注册
	public static String getRegisterPageUrl() {
		// Returns a page on the fixed www host rather than an API path, so it neither goes through
		// getBaseUrl nor follows the stored domain.
		return WWW_HOST + "register.html";
	}


	/**
	 * From here to the end each getter references a path constant instead of a literal, so editing
	 * a constant changes its getter's result; every one of them prefixes getBaseUrl except
	 * getVideoPlayRecordUrl.
	 */
	public static String getValidateMobileUrl() {
		return getBaseUrl() + VALIDATE_MOBILE;
	}

	public static String getValidateCodeUrl() {
		return getBaseUrl() + VALIDATE_CODE;
	}

	public static String getCheckValidateCodeUrl() {
		return getBaseUrl() + CHECK_VALIDATE_CODE;
	}

	public static String getAreaByParentIdUrl() {
		return getBaseUrl() + AREA_BY_PARENT;
	}

	public static String getQuickRegistUrl() {
		return getBaseUrl() + QUICK_REGIST;
	}

	public static String getSchoolByAreaUrl() {
		return getBaseUrl() + SCHOOL_BY_AREA;
	}

	public static String getAuthCodeInfoUrl() {
		return getBaseUrl() + AUTH_CODE_INFO;
	}

	public static String getCheckAuthCodeUrl() {
		return getBaseUrl() + CHECK_AUTH_CODE;
	}

	/**
	 * UPLOAD_FILES has no trailing '?', so this URL ends at the .do path; the same holds for the
	 * update-info, upload-video, subject-list, init-subject and reship getters below.
	 */
	public static String getUploadFilesUrl() {
		return getBaseUrl() + UPLOAD_FILES;
	}

	public static String getFamousBasicInfoUrl() {
		return getBaseUrl() + FAMOUS_BASIC_INFO;
	}

	public static String getFamousAuthStatusUrl() {
		return getBaseUrl() + FAMOUS_AUTH_STATUS;
	}

	public static String getPersonInfoAndSuccessUrl() {
		return getBaseUrl() + PERSON_INFO_AND_SUCCESS;
	}

	public static String getFamousStudentsUrl() {
		return getBaseUrl() + FAMOUS_STUDENTS;
	}

	public static String getUpdateFamousInfoUrl() {
		return getBaseUrl() + UPDATE_FAMOUS_INFO;
	}

	public static String getTeacherResourcesUrl() {
		return getBaseUrl() + TEACHER_RESOURCES;
	}

	public static String getUploadVideoUrl() {
		return getBaseUrl() + UPLOAD_VIDEO;
	}

	public static String getFamousSpecialListUrl() {
		return getBaseUrl() + FAMOUS_SPECIAL_LIST;
	}

	public static String getInitDicSpecialUrl() {
		return getBaseUrl() + INIT_DIC_SPECIAL;
	}

	public static String getReshipPublicVideoUrl() {
		return getBaseUrl() + RESHIP_PUBLIC_VIDEO;
	}

	public static String getReshipPackageUrl() {
		return getBaseUrl() + RESHIP_PACKAGE;
	}

	public static String getActiveCodeListUrl() {
		return getBaseUrl() + ACTIVE_CODE_LIST;
	}

	public static String getTrainingClassUrl() {
		return getBaseUrl() + TRAINING_CLASS;
	}

	public static String getTrainingClassByIdUrl() {
		return getBaseUrl() + TRAINING_CLASS_BY_ID;
	}

	public static String getAddTrainingClassUrl() {
		return getBaseUrl() + ADD_TRAINING_CLASS;
	}

	public static String getDelTrainingClassUrl() {
		return getBaseUrl() + DEL_TRAINING_CLASS;
	}

	public static String getModifyTrainingClassUrl() {
		return getBaseUrl() + MODIFY_TRAINING_CLASS;
	}

	public static String getTrainingClassStudentsUrl() {
		return getBaseUrl() + TRAINING_CLASS_STUDENTS;
	}

	public static String getDelTrainingClassStudentUrl() {
		return getBaseUrl() + DEL_TRAINING_CLASS_STUDENT;
	}

	public static String getNoteTrainingClassStudentUrl() {
		return getBaseUrl() + NOTE_TRAINING_CLASS_STUDENT;
	}

	public static String getHasChooseSchoolBookUrl() {
		return getBaseUrl() + HAS_CHOOSE_SCHOOL_BOOK;
	}

	public static String getChooseSchoolBookUrl() {
		return getBaseUrl() + CHOOSE_SCHOOL_BOOK;
	}

	/**
	 * Returns the same URL as getTrainingClassStudentsUrl, because both constants hold the same
	 * path.
	 */
	public static String getTrainingClassStudentListUrl() {
		return getBaseUrl() + TRAINING_CLASS_STUDENT_LIST;
	}

	/**
	 * Returns the same URL as getNoteTrainingClassStudentUrl, because both constants hold the same
	 * path.
	 */
	public static String getNoteTrainingClassStudentListUrl() {
		return getBaseUrl() + NOTE_TRAINING_CLASS_STUDENT_LIST;
	}

	public static String getAddStudyTaskUrl() {
		return getBaseUrl() + ADD_STUDY_TASK;
	}

	public static String getStudyTaskListUrl() {
		return getBaseUrl() + STUDY_TASK_LIST;
	}

	public static String getStudyMessagesUrl() {
		return getBaseUrl() + STUDY_MESSAGES;
	}

	public static String getTrainingClassAndStudentListUrl() {
		return getBaseUrl() + TRAINING_CLASS_AND_STUDENT_LIST;
	}

	public static String getStudyTaskByStatusUrl() {
		return getBaseUrl() + STUDY_TASK_BY_STATUS;
	}

	public static String getAddStudyMessageUrl() {
		return getBaseUrl() + ADD_STUDY_MESSAGE;
	}

	public static String getEvaStudentUrl() {
		return getBaseUrl() + EVA_STUDENT;
	}

	/**
	 * With a stored domain D ending in '/', this resolves to D, then service/teacher-client/, then
	 * v2/teacher/app/homepage/index.do?.
	 */
	public static String getHomepageIndexUrl() {
		return getBaseUrl() + HOMEPAGE_INDEX;
	}

	public static String getPublicVideoBySpecialUrl() {
		return getBaseUrl() + PUBLIC_VIDEO_BY_SPECIAL;
	}

	public static String getPackageVideoListUrl() {
		return getBaseUrl() + PACKAGE_VIDEO_LIST;
	}

	public static String getFamousVideoByThirdSpecialUrl() {
		return getBaseUrl() + FAMOUS_VIDEO_BY_THIRD_SPECIAL;
	}

	public static String getPublicVideoExcludingUrl() {
		return getBaseUrl() + PUBLIC_VIDEO_EXCLUDING;
	}

	public static String getTeacherColumnVideosUrl() {
		return getBaseUrl() + TEACHER_COLUMN_VIDEOS;
	}

	public static String getVideoPackageListUrl() {
		return getBaseUrl() + VIDEO_PACKAGE_LIST;
	}

	public static String getPublicVideoSpecialListUrl() {
		return getBaseUrl() + PUBLIC_VIDEO_SPECIAL_LIST;
	}

	public static String getTeacherColumnsUrl() {
		return getBaseUrl() + TEACHER_COLUMNS;
	}

	/**
	 * Returns the absolute cm-host URL as is; it is the only getter in this final run that does
	 * not prefix getBaseUrl, so a stored domain does not move it.
	 */
	public static String getVideoPlayRecordUrl() {
		return VIDEO_PLAY_RECORD;
	}

	public static String getMessagesByStudentUrl() {
		return getBaseUrl() + MESSAGES_BY_STUDENT;
	}

	public static String getHotSearchUrl() {
		return getBaseUrl() + HOT_SEARCH;
	}

	public static String getSearchUrl() {
		return getBaseUrl() + SEARCH;
	}

	public static String getFamousVideoByFmidUrl() {
		return getBaseUrl() + FAMOUS_VIDEO_BY_FMID;
	}

	public static String getFamousPersonalInfoUrl() {
		return getBaseUrl() + FAMOUS_PERSONAL_INFO;
	}

	/**
	 * Like the other finder-page paths, SEARCH_HIT_RECORD sits under v2/ but still resolves below
	 * getBaseUrl, so it follows the stored domain.
	 */
	public static String getSearchHitRecordUrl() {
		return getBaseUrl() + SEARCH_HIT_RECORD;
	}

}
