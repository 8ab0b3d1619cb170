/*
 * Shows a teacher's profile summary and sends the whole profile to the server for certification
 * review. The stored auth status is read from preferences on each use and decides what happens. It
 * sets the submit button's look, chooses which sub-screen a tap opens, and picks where the intro
 * and achievement come from. onStart enables submission only when all required material is
 * present. submitAuthInfo builds the request from preferences, falling back to the session User
 * field by field, and guards against double submission with isUploading. On server code 3000 it
 * clears local teacher data, refreshes the auth status and pulls the base info back into the
 * session.
 */
package com.velvalin.teacherplatform.activity;

import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.event.TitleEvent;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.StudentBean;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.net.JsonParser;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.api.RequestParams;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.DbOperations;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.SubjectCodeUtils;
import com.velvalin.teacherplatform.util.ToastUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.UserDataCleaner;
import com.velvalin.teacherplatform.util.UserSession;
import com.velvalin.teacherplatform.view.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名师资料
 */
public class RegisterMyInfomationActivity extends CommonToolBarActivity {
	/**
	 * All of these views are bound once in initView, and every clickable one routes to onClick
	 * because this activity is registered as their listener.
	 */
	private RelativeLayout baseInfoLayout; // 名师基本资料界面
	private CircleImageView photoView; // 头像
	private TextView nameView; // 姓名
	private RelativeLayout identificationLayout; // 名师认证界面
	private TextView resumeView; // 个人简介
	private TextView individualResumeView; // 介绍
	private TextView achievementView; // 名师成就
	private TextView favouriteStudentView; // 得意门生名单
	private TextView presenceView; // 名师出镜
	private Button submitButton; // 提交按钮

	/**
	 * Holds the loading popup shown last. loadBaseInfo and submitAuthInfo each replace it.
	 * reloadBaseInfo shows none, so its callbacks dismiss whatever popup is stored here at that
	 * moment.
	 */
	private PopupWindow loadingDialog;
	/**
	 * Set true only after submitAuthInfo's checks pass. It is reset in the submit callback's
	 * finally, in its onFailure, or when the second network check fails; onClick refuses a new
	 * submit while it is true.
	 */
	private boolean isUploading = false; // 是否正在上传资料

	/**
	 * Reacts to two TitleEvent values. "fresh_user_info" redraws name and photo, but only while
	 * the session is valid. "individual_resume_changed" re-reads the intro that an edit screen
	 * saved to preferences.
	 */
	public void onEvent(TitleEvent event) {
		if (event != null) {
			// Calling equals on the literal keeps this first test false when the event value is
			// null.
			if ("fresh_user_info".equals(event.getValue()) && UserSession.getInstance(RegisterMyInfomationActivity.this).hasValidSession()) {
				// 刷新用户信息
				refreshUserInfo();
			}
			if (event.getValue().equals("individual_resume_changed")) {
				// 修改个人简介
				String value = PreferenceUtils.getString("key_teacher_introduction", "");
				// An empty or null stored intro shows the placeholder text instead of a blank
				// line.
				resumeView.setText(StringUtils.isEmptyOrNull(value) ? "暂无简介" : value);
			}
		}
	}

	/**
	 * Runs before initData, so the button starts disabled and dimmed to 0.4 alpha, and later code
	 * only raises it from there.
	 */
	@Override
	protected void initView(View parentView) {
		setToolbarTitle("我的资料");
		baseInfoLayout = (RelativeLayout) parentView.findViewById(R.id.rl_base_info);
		identificationLayout = (RelativeLayout) parentView.findViewById(R.id.rl_identification_info);
		submitButton = (Button) parentView.findViewById(R.id.btn_submit);
		photoView = (CircleImageView) parentView.findViewById(R.id.iv_stu_photo);
		resumeView = (TextView) parentView.findViewById(R.id.tv_resume);
		individualResumeView = (TextView) parentView.findViewById(R.id.tv_individual_resume);
		achievementView = (TextView) parentView.findViewById(R.id.tv_teacher_achievement);
		favouriteStudentView = (TextView) parentView.findViewById(R.id.tv_favourite_student);
		presenceView = (TextView) parentView.findViewById(R.id.tv_teacher_presence);
		nameView = (TextView) parentView.findViewById(R.id.tv_stu_name);

		// initData enables it for status 10 and any status other than 2 and 3, while onStart
		// brings the alpha to 1.0 once the material is complete.
		submitButton.setEnabled(false);
		submitButton.setAlpha(0.4f);
		baseInfoLayout.setOnClickListener(this);
		identificationLayout.setOnClickListener(this);
		individualResumeView.setOnClickListener(this);
		achievementView.setOnClickListener(this);
		favouriteStudentView.setOnClickListener(this);
		presenceView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	/**
	 * The auth status is read on every click with default 1 when none is stored. Statuses 2 and 3
	 * (under review and approved, per the comment below) open view-only screens, and the rest open
	 * editing screens.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int authStatus = PreferenceUtils.getInt("key_type_auth_status", 1);
		switch (v.getId()) {
		case R.id.tv_individual_resume:
			// 介绍
			startActivity(new Intent(this, RegisterIndividualResumeActivity.class));
			break;
		case R.id.tv_teacher_achievement:
			// 名师成就
			startActivity(new Intent(this, RegisterTeacherAchievementActivity.class));
			break;
		case R.id.tv_favourite_student:
			// 得意门生名单
			if (authStatus == 3 || authStatus == 2) {
				startActivity(new Intent(this, RegisterNetFavouriteStudentListActivity.class));
			} else if (authStatus == 10) {
				startActivity(new Intent(this, RegisterUpdateFavouriteStudentListActivity.class));
			} else {
				startActivity(new Intent(this, RegisterLocalFavouriteStudentListActivity.class));
			}
			break;
		case R.id.tv_teacher_presence:
			// 名师出镜
			if (!NetworkUtils.isNetworkAvailable(this)) {
				UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
				return;
			}
			if (authStatus == 3 || authStatus == 2) {
				startActivity(new Intent(this, RegisterShowTeacherPreferenceActivity.class));
			} else {
				startActivity(new Intent(this, RegisterUpdateTeacherPreferenceActivity.class));
			}
			break;
		case R.id.rl_identification_info:
			// 我要认证
			startActivity(new Intent(this, RegisterIdentificationInfomaitonActivity.class));
			break;
		case R.id.rl_base_info:
			// 基本资料
			if (authStatus == 3 || authStatus == 2) {
				// 审核通过和正在审核的用户都跳转到查看基本资料页面
				startActivity(new Intent(this, RegisterShowBaseInformationActivity.class));
			} else {
				startActivity(new Intent(this, RegisterUpdateBaseInformationActivity.class));
			}
			break;
		case R.id.btn_submit:
			// 提交审核
			if (authStatus == 2) {
				ToastUtils.showToast("您的资料正在审核中，请等待");
			} else if (authStatus == 3) {
				ToastUtils.showToast("您的资料已经审核通过！");
			} else if (authStatus == 10) {
				if (isUploading) {
					ToastUtils.showToast("正在处理中...");
					return;
				}
				submitAuthInfo();
			} else {
				if (isUploading) {
					ToastUtils.showToast("正在处理中...");
					return;
				}
				submitAuthInfo();
			}
			break;
		}
	}

	/**
	 * Styles the submit button by auth status and starts the server fetch of intro and achievement
	 * for statuses 2, 3 and 10. It then redraws name and photo and fetches base info unless the
	 * loaded flag is already set.
	 */
	@Override
	protected void initData() {
		int authStatus = PreferenceUtils.getInt("key_type_auth_status", 1);
		String introduction = PreferenceUtils.getString("key_teacher_introduction", "");

		// The button keeps its disabled state from initView, so only the label, red background and
		// full alpha change here.
		if (authStatus == 2) {
			submitButton.setText("审核中...");
			submitButton.setBackgroundResource(R.drawable.bg_red_circle);
			submitButton.setTextColor(getResources().getColor(R.color.white));
			submitButton.setAlpha(1.0f);
			// 加载名师个人简历和成就
			loadPersonalInfo();
		} else if (authStatus == 3) {
			// Approved teachers get no submit button at all.
			submitButton.setVisibility(View.GONE);
			// 加载名师个人简历和成就
			loadPersonalInfo();
		} else if (authStatus == 10) {
			// 加载名师个人简历和成就
			loadPersonalInfo();

			// loadPersonalInfo has only started an asynchronous request, so the locally stored
			// intro set just below shows first. A successful response may then replace it with the
			// server's personInfo.
			submitButton.setText("提交审核");
			submitButton.setEnabled(true);
			resumeView.setText(StringUtils.isEmptyOrNull(introduction) ? "暂无简介" : introduction);
		} else {
			submitButton.setText("提交审核");
			// The button becomes clickable here but stays at 0.4 alpha until onStart finds the
			// material complete.
			submitButton.setEnabled(true);
			resumeView.setText(StringUtils.isEmptyOrNull(introduction) ? "暂无简介" : introduction);
		}

		// 设置用户信息
		refreshUserInfo();

		// The submit success path removes this flag, so the next initData fetches base info again
		// into preferences.
		boolean isLoaded = PreferenceUtils.getBoolean("is_loaded_base_info", false);
		if (!isLoaded) {
			loadBaseInfo();
		}
	}

	/**
	 * Does nothing without a session user. The real name that saveUserPrefs stored wins over the
	 * session user's name, and the photo path is made absolute before display, with the default
	 * teacher image configured for the view.
	 */
	private void refreshUserInfo() {
		User user = userSession.getUser();
		if (user != null) {
			String name = user.getName();
			String realName = PreferenceUtils.getString("user_real_name", "");
			// 姓名
			nameView.setText(StringUtils.isEmptyOrNull(realName) ? name : realName);

			// 头像
			bitmapUtils.display(photoView, StringUtils.toAbsoluteUrl(user.getPhotoPath()),
					BitmapHelper.createBitmapUtils(this, R.mipmap.bg_circle_teacher_default));
		}
	}

	@Override
	protected void handleMessage(Message msg) {
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_my_infomation;
	}

	/**
	 * Also dismisses the loading popup, so a caller can bail out with one call even when a popup
	 * is showing.
	 */
	private boolean checkNetwork() {
		if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
			UiUtils.dismissPopup(loadingDialog, this);
			UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
			return false;
		}
		return true;
	}

	/**
	 * Runs each time the screen becomes visible, so returning from an edit screen re-checks
	 * completeness. It can only enable the button and never disables it.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		refreshUserInfo();
		int authStatus = PreferenceUtils.getInt("key_type_auth_status", 1);
		// For status 10 the intro and achievement are taken from the session User, which
		// loadPersonalInfo fills from the server. Every other status uses the preference values
		// instead.
		if (authStatus == 10) {
			User user = UserSession.getInstance(this).getUser();
			// Without a session user the button is left as it was.
			if (user == null) {
				return;
			}

			List<StudentBean> students = DbOperations.getAllStudents(this, false);

			String teacherWorkPhoto1 = PreferenceUtils.getString("key_teacher_work_photo_1", "");
			String teacherWorkPhoto2 = PreferenceUtils.getString("key_teacher_work_photo_2", "");
			String teacherWorkPhoto3 = PreferenceUtils.getString("key_teacher_work_photo_3", "");
			String vcr = PreferenceUtils.getString("key_teacher_vcr", "");

			String identificationPhoto1 = PreferenceUtils.getString("key_teacher_identificaton_photo_1", "");
			String identificationPhoto2 = PreferenceUtils.getString("key_teacher_identificaton_photo_2", "");
			String identificationPhoto3 = PreferenceUtils.getString("key_teacher_identificaton_photo_3", "");
			String identificationPhoto4 = PreferenceUtils.getString("key_teacher_identificaton_photo_4", "");
			String identificationPhoto5 = PreferenceUtils.getString("key_teacher_identificaton_photo_5", "");
			String identificationPhoto6 = PreferenceUtils.getString("key_teacher_identificaton_photo_6", "");

			// All of these are needed: intro, achievement, at least one student, work photos 1 to
			// 3, a VCR and any one of six identification photos. Example: everything present but
			// only identification photo 4 set enables the button, while an empty work photo 3
			// leaves it unchanged.
			if (!StringUtils.isEmptyOrNull(user.getIndividualResume())
					&& !StringUtils.isEmptyOrNull(user.getTeacherAchievement()) && students != null && students.size() > 0
					&& !StringUtils.isEmptyOrNull(teacherWorkPhoto1) && !StringUtils.isEmptyOrNull(teacherWorkPhoto2)
					&& !StringUtils.isEmptyOrNull(teacherWorkPhoto3) && !StringUtils.isEmptyOrNull(vcr)
					&& (!StringUtils.isEmptyOrNull(identificationPhoto1) || !StringUtils.isEmptyOrNull(identificationPhoto2)
							|| !StringUtils.isEmptyOrNull(identificationPhoto3)
							|| !StringUtils.isEmptyOrNull(identificationPhoto4)
							|| !StringUtils.isEmptyOrNull(identificationPhoto5) || !StringUtils
								.isEmptyOrNull(identificationPhoto6))) {
				submitButton.setEnabled(true);
				submitButton.setAlpha(1.0f);
			}
		} else {
			// Same rule as the branch above, except that intro and achievement come from
			// preferences.
			List<StudentBean> students = DbOperations.getAllStudents(this, false);

			String teacherInfo = PreferenceUtils.getString("key_teacher_introduction", "");
			String teacherAchievement = PreferenceUtils.getString("key_teacher_achievement", "");
			String teacherWorkPhoto1 = PreferenceUtils.getString("key_teacher_work_photo_1", "");
			String teacherWorkPhoto2 = PreferenceUtils.getString("key_teacher_work_photo_2", "");
			String teacherWorkPhoto3 = PreferenceUtils.getString("key_teacher_work_photo_3", "");
			String vcr = PreferenceUtils.getString("key_teacher_vcr", "");

			String identificationPhoto1 = PreferenceUtils.getString("key_teacher_identificaton_photo_1", "");
			String identificationPhoto2 = PreferenceUtils.getString("key_teacher_identificaton_photo_2", "");
			String identificationPhoto3 = PreferenceUtils.getString("key_teacher_identificaton_photo_3", "");
			String identificationPhoto4 = PreferenceUtils.getString("key_teacher_identificaton_photo_4", "");
			String identificationPhoto5 = PreferenceUtils.getString("key_teacher_identificaton_photo_5", "");
			String identificationPhoto6 = PreferenceUtils.getString("key_teacher_identificaton_photo_6", "");

			if (!StringUtils.isEmptyOrNull(teacherInfo) && !StringUtils.isEmptyOrNull(teacherAchievement)
					&& students != null && students.size() > 0 && !StringUtils.isEmptyOrNull(teacherWorkPhoto1)
					&& !StringUtils.isEmptyOrNull(teacherWorkPhoto2)
					&& !StringUtils.isEmptyOrNull(teacherWorkPhoto3)
					&& !StringUtils.isEmptyOrNull(vcr)
					&& (!StringUtils.isEmptyOrNull(identificationPhoto1) || !StringUtils.isEmptyOrNull(identificationPhoto2)
							|| !StringUtils.isEmptyOrNull(identificationPhoto3)
							|| !StringUtils.isEmptyOrNull(identificationPhoto4)
							|| !StringUtils.isEmptyOrNull(identificationPhoto5) || !StringUtils
								.isEmptyOrNull(identificationPhoto6))) {
				// Nothing resets the button here when the check fails, so an earlier enabled state
				// survives.
				submitButton.setEnabled(true);
				submitButton.setAlpha(1.0f);
			}
		}
	}

	/**
	 * 加载个人简历和成就信息
	 */
	public void loadPersonalInfo() {
		// With no connection only the tip is shown, and the resume text keeps whatever initData
		// set.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
			return;
		}
		// Expects a session user. Its mid becomes the fmid query value, and the common parameters
		// are appended after it.
		String uid = userSession.getUser().getMid() + "";
		String baseUrl = ApiUrls.getPersonInfoAndSuccessUrl();
		String url = UrlBuilder.appendParam(baseUrl, "fmid=", uid);
		url = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());

		com.lidroid.xutils.util.LogUtils.d("kmt==" + url);
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result,
							RegisterMyInfomationActivity.this);
					com.lidroid.xutils.util.LogUtils.d("kmt==个人简介loadUserInfo==" + baseJsonInfo.getJsonData());
					if (!StringUtils.isEmptyOrNull(baseJsonInfo.getJsonData())) {
						JSONObject jsonObject = new JSONObject(baseJsonInfo.getJsonData());
						// optString yields "" for a missing key, so an absent personInfo ends up
						// as the placeholder text below.
						String achievement = jsonObject.optString("personSuccess");
						String individualResume = jsonObject.optString("personInfo");

						// This local session shadows the inherited field. The fetched texts are
						// written into the cached User and saved, which is where onStart and
						// submitAuthInfo read them for status 10.
						UserSession userSession = UserSession.getInstance(AppContext.getAppContext());
						User user = userSession.getUser();
						user.setTeacherAchievement(achievement);
						user.setIndividualResume(individualResume);
						userSession.saveUser(AppContext.getAppContext());

						// 设置个人简介
						resumeView.setText(StringUtils.isEmptyOrNull(individualResume) ? "暂无简介" : Html
								.fromHtml(individualResume));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NotLoginException e) {
					e.printStackTrace();
				} catch (JsonNotstatusException e) {
					e.printStackTrace();
				}
			}

			// A network failure is ignored, with no retry and no message.
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * 加载用户的基本信息
	 */
	public void loadBaseInfo() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
			return;
		}
		// Stored in the field so checkNetwork and the callbacks below can dismiss it.
		loadingDialog = UiUtils.showLoadingPopup(RegisterMyInfomationActivity.this, true, 0);

		String uid = userSession.getUser().getMid() + "";
		String baseUrl = ApiUrls.getFamousBasicInfoUrl();
		String url = UrlBuilder.appendParam(baseUrl, "fmid=", uid);
		url = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());

		com.lidroid.xutils.util.LogUtils.d("kmt=loadUserBaseInfo=" + url);
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result,
							RegisterMyInfomationActivity.this);
					com.lidroid.xutils.util.LogUtils.d("kmt= =loadUserBaseInfo==" + baseJsonInfo.getJsonData());
					User mUser = JsonParser.parseUser(baseJsonInfo.getJsonData());
					saveUserPrefs(mUser);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NotLoginException e) {
					e.printStackTrace();
				} catch (JsonNotstatusException e) {
					e.printStackTrace();
				} finally {
					// Dismissal sits in finally, so the popup closes even when parsing throws.
					UiUtils.dismissPopup(loadingDialog, RegisterMyInfomationActivity.this);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				UiUtils.dismissPopup(loadingDialog, RegisterMyInfomationActivity.this);
			}
		});
	}

	/**
	 * 重新加载用户的基本信息
	 */
	public void reloadBaseInfo() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
			return;
		}

		String uid = userSession.getUser().getMid() + "";
		String baseUrl = ApiUrls.getFamousBasicInfoUrl();
		String url = UrlBuilder.appendParam(baseUrl, "fmid=", uid);
		url = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());

		com.lidroid.xutils.util.LogUtils.d("kmt=loadUserBaseInfo=" + url);
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result,
							RegisterMyInfomationActivity.this);
					com.lidroid.xutils.util.LogUtils.d("kmt= =loadUserBaseInfo==" + baseJsonInfo.getJsonData());
					User mUser = JsonParser.parseUser(baseJsonInfo.getJsonData());
					applyUserInfo(mUser);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NotLoginException e) {
					e.printStackTrace();
				} catch (JsonNotstatusException e) {
					e.printStackTrace();
				} finally {
					// Dismisses whatever popup the field holds at that moment, which after a
					// submit is the submit popup.
					UiUtils.dismissPopup(loadingDialog, RegisterMyInfomationActivity.this);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				UiUtils.dismissPopup(loadingDialog, RegisterMyInfomationActivity.this);
			}
		});
	}

	/**
	 * Copies the fetched profile fields onto the cached session User and saves it, fetching the
	 * session first when the field is still null. Without a cached user nothing is copied, but the
	 * name view is still updated.
	 */
	public void applyUserInfo(User user) {
		if (userSession == null) {
			userSession = UserSession.getInstance(this);
		}

		User mUser = userSession.getUser();
		if (mUser != null) {
			mUser.setMid(user.getMid());
			mUser.setName(user.getName());
			mUser.setProfessionalTitle(user.getProfessionalTitle());
			mUser.setProfessionalId(user.getProfessionalId());
			mUser.setSubject(user.getSubject());
			mUser.setSchool(user.getSchool());
			// Work time keeps at most its first 11 characters. For example, a 15-character value
			// is cut to 11, while an 11-character one is stored unchanged.
			mUser.setWorkTime(user.getWorkTime().length() > 11 ? user.getWorkTime().substring(0, 11) : user
					.getWorkTime());
			mUser.setQq(user.getQq());
			mUser.setProvinceName(user.getProvinceName());
			mUser.setDistrictName(user.getDistrictName());
			mUser.setCityName(user.getCityName());
			mUser.setGrade(user.getGrade());
			mUser.setEducationName(user.getEducationName());
			mUser.setSex(user.getSex());
			mUser.setAcademic(user.getAcademic());
			mUser.setAcademicId(user.getAcademicId());
			mUser.setProvince(user.getProvince());
			mUser.setDistrict(user.getDistrict());
			mUser.setCity(user.getCity());
			mUser.setSchoolId(user.getSchoolId());
			mUser.setGradeId(user.getGradeId());
			userSession.saveUser(this);
		}
		if (user != null) {
			String name = user.getName();
			// Shows the fetched name directly, not the stored real name that refreshUserInfo
			// prefers.
			nameView.setText(name);
		}
	}

	/**
	 * Writes profile fields to separate preference keys that submitAuthInfo later reads. Each
	 * field is written only when it is non-empty, so an earlier stored value survives an empty one
	 * from the server. Gender is the exception and is always written.
	 */
	public void saveUserPrefs(User user) {
		if (user != null) {
			String region = "";
			String district = StringUtils.isEmptyOrNull(user.getDistrictName()) ? "" : user.getDistrictName();
			String city = StringUtils.isEmptyOrNull(user.getCityName()) ? "" : user.getCityName();
			// Parts are joined with no separator, and when district equals city the city is left
			// out. Example: province "A", district "B", city "B" gives "AB", while city "C" gives
			// "ABC". Two empty parts are also equal, so only the province remains.
			if (district.equals(city)) {
				region += (StringUtils.isEmptyOrNull(user.getProvinceName()) ? "" : user.getProvinceName());
				region += (StringUtils.isEmptyOrNull(user.getDistrictName()) ? "" : user.getDistrictName());
			} else {
				region += (StringUtils.isEmptyOrNull(user.getProvinceName()) ? "" : user.getProvinceName());
				region += (StringUtils.isEmptyOrNull(user.getDistrictName()) ? "" : user.getDistrictName());
				region += (StringUtils.isEmptyOrNull(user.getCityName()) ? "" : user.getCityName());
			}
			if (!StringUtils.isEmptyOrNull(user.getName())) {
				PreferenceUtils.putString("user_real_name", user.getName());
			}
			if (!StringUtils.isEmptyOrNull(user.getQq())) {
				PreferenceUtils.putString("user_qq", user.getQq());
			}
			// Sex 1 becomes "M" and any other number "F". submitAuthInfo maps "M" back to 1 and
			// everything else to 0.
			PreferenceUtils.putString("user_gender", user.getSex() == 1 ? "M" : "F");
			if (!StringUtils.isEmptyOrNull(region)) {
				PreferenceUtils.putString("user_location", region);
				// The district id is stored only together with a non-empty region string.
				PreferenceUtils.putInt("locationDistrictId", user.getDistrict());
			}
			if (!StringUtils.isEmptyOrNull(user.getGrade())) {
				PreferenceUtils.putString("user_grade", user.getGrade());
				PreferenceUtils.putInt("gradeId", user.getGradeId());
			}
			if (!StringUtils.isEmptyOrNull(user.getSchool())) {
				PreferenceUtils.putString("user_school", user.getSchool());
				PreferenceUtils.putInt("schoolId", user.getSchoolId());
			}
			if (!StringUtils.isEmptyOrNull(user.getSubject())) {
				PreferenceUtils.putString("user_subject", user.getSubject());
			}
			if (!StringUtils.isEmptyOrNull(user.getAcademic())) {
				PreferenceUtils.putString("user_academic", user.getAcademic());
				PreferenceUtils.putInt("academicId", user.getAcademicId());
			}
			if (!StringUtils.isEmptyOrNull(user.getWorkTime())) {
				// Same 11-character cut as applyUserInfo applies to the session User.
				PreferenceUtils.putString("user_work_time",
						user.getWorkTime().length() > 11 ? user.getWorkTime().substring(0, 11) : user.getWorkTime());
			}
			if (!StringUtils.isEmptyOrNull(user.getProfessionalTitle())) {
				PreferenceUtils.putString("user_professional", user.getProfessionalTitle());
				PreferenceUtils.putInt("professionalId", user.getProfessionalId());
			}
		}
	}

	public void showToast(String message) {
		// Duration 0 is the value of Toast.LENGTH_SHORT.
		Toast.makeText(this, message, 0).show();
	}

	/**
	 * 提交身份认证资料
	 */
	public void submitAuthInfo() {
		// Runs before any popup exists, so the dismissal inside checkNetwork has nothing to close
		// on this path.
		if (!checkNetwork()) {
			return;
		}

		List<StudentBean> students = DbOperations.getAllStudents(this, false);

		String teacherInfo = PreferenceUtils.getString("key_teacher_introduction", "");
		String teacherAchievement = PreferenceUtils.getString("key_teacher_achievement", "");
		String teacherWorkPhoto1 = PreferenceUtils.getString("key_teacher_work_photo_1", "");
		String teacherWorkPhoto2 = PreferenceUtils.getString("key_teacher_work_photo_2", "");
		String teacherWorkPhoto3 = PreferenceUtils.getString("key_teacher_work_photo_3", "");
		String vcr = PreferenceUtils.getString("key_teacher_vcr", "");

		String identificationPhoto1 = PreferenceUtils.getString("key_teacher_identificaton_photo_1", "");
		String identificationPhoto2 = PreferenceUtils.getString("key_teacher_identificaton_photo_2", "");
		String identificationPhoto3 = PreferenceUtils.getString("key_teacher_identificaton_photo_3", "");
		String identificationPhoto4 = PreferenceUtils.getString("key_teacher_identificaton_photo_4", "");
		String identificationPhoto5 = PreferenceUtils.getString("key_teacher_identificaton_photo_5", "");
		String identificationPhoto6 = PreferenceUtils.getString("key_teacher_identificaton_photo_6", "");

		String realName = PreferenceUtils.getString("user_real_name", "");
		String gender = PreferenceUtils.getString("user_gender", "");
		String qq = PreferenceUtils.getString("user_qq", "");
		String school = PreferenceUtils.getString("user_school", "");
		String subject = PreferenceUtils.getString("user_subject", "");
		String workTime = PreferenceUtils.getString("user_work_time", "");

		int schoolId = PreferenceUtils.getInt("schoolId", -1);
		int gradeId = PreferenceUtils.getInt("gradeId", -1);
		int professionalId = PreferenceUtils.getInt("professionalId", -1);
		int academicId = PreferenceUtils.getInt("academicId", -1);

		// Expects a session user, since status 10 validation and the parameter fallbacks read it
		// without a null check.
		User mUser = UserSession.getInstance(this).getUser();

		int authStatus = PreferenceUtils.getInt("key_type_auth_status", 1);
		if (authStatus == 10) {
			// For status 10 the preference value wins, and the session User fills in when it is
			// empty. Example: an empty preference intro with an individualResume of "X" passes,
			// and "X" is sent.
			if (StringUtils.isEmptyOrNull(teacherInfo) && StringUtils.isEmptyOrNull(mUser.getIndividualResume())) {
				showToast("您的资料不完整，请填写个人简介！");
				return;
			}
			if (StringUtils.isEmptyOrNull(teacherAchievement) && StringUtils.isEmptyOrNull(mUser.getTeacherAchievement())) {
				showToast("您的资料不完整，请填写名师成就！");
				return;
			}
			if (StringUtils.isEmptyOrNull(teacherInfo)) {
				teacherInfo = mUser.getIndividualResume();
			}
			if (StringUtils.isEmptyOrNull(teacherAchievement)) {
				teacherAchievement = mUser.getTeacherAchievement();
			}
		} else {
			if (StringUtils.isEmptyOrNull(teacherInfo)) {
				showToast("您的资料不完整，请填写个人简介！");
				return;
			}
			if (StringUtils.isEmptyOrNull(teacherAchievement)) {
				showToast("您的资料不完整，请填写名师成就！");
				return;
			}
		}

		// The students come from the local database query at the top, not from preferences.
		if (students == null || students.size() <= 0) {
			showToast("您的资料不完整，请至少添加一个得意门生！");
			return;
		}

		// All three work photos are required, not just one.
		if (StringUtils.isEmptyOrNull(teacherWorkPhoto1) || StringUtils.isEmptyOrNull(teacherWorkPhoto2)
				|| StringUtils.isEmptyOrNull(teacherWorkPhoto3)) {
			showToast("您的资料不完整，必须上传三张工作照！");
			return;
		}

		if (StringUtils.isEmptyOrNull(vcr)) {
			showToast("您的资料不完整，必须上传VCR！");
			return;
		}

		if (StringUtils.isEmptyOrNull(identificationPhoto1) && StringUtils.isEmptyOrNull(identificationPhoto2)
				&& StringUtils.isEmptyOrNull(identificationPhoto3) && StringUtils.isEmptyOrNull(identificationPhoto4)
				&& StringUtils.isEmptyOrNull(identificationPhoto5) && StringUtils.isEmptyOrNull(identificationPhoto6)) {
			showToast("您的资料不完整，请至少上传一张资质证明材料照！");
			return;
		}

		// Set only after every check passed, so a failed check leaves the flag false and a later
		// tap can try again.
		isUploading = true;
		StringBuilder teacherPhotoPaths = new StringBuilder();
		// Entries 1 to 5 are each followed by a comma and entry 6 is not. Example: only photos 2
		// and 6 set gives "p2,p6".
		if (!StringUtils.isEmptyOrNull(identificationPhoto1)) {
			teacherPhotoPaths.append(identificationPhoto1).append(",");
		}
		if (!StringUtils.isEmptyOrNull(identificationPhoto2)) {
			teacherPhotoPaths.append(identificationPhoto2).append(",");
		}
		if (!StringUtils.isEmptyOrNull(identificationPhoto3)) {
			teacherPhotoPaths.append(identificationPhoto3).append(",");
		}
		if (!StringUtils.isEmptyOrNull(identificationPhoto4)) {
			teacherPhotoPaths.append(identificationPhoto4).append(",");
		}
		if (!StringUtils.isEmptyOrNull(identificationPhoto5)) {
			teacherPhotoPaths.append(identificationPhoto5).append(",");
		}
		if (!StringUtils.isEmptyOrNull(identificationPhoto6)) {
			teacherPhotoPaths.append(identificationPhoto6);
		}

		// Restyled to blue before the request goes out, and the success path turns it red with the
		// in-review label.
		submitButton.setBackgroundResource(R.drawable.bg_blue_circle);
		submitButton.setTextColor(getResources().getColor(R.color.white));
		submitButton.setAlpha(1.0f);

		// Hand-built JSON array for "studentJsonStr", with one object per non-null student. Name,
		// school and description are quoted and escaped, and a null one becomes "". picPath maps
		// empty or null to "". Two students give
		// [{...},{...}].
		StringBuilder studentsInfo = new StringBuilder("");
		studentsInfo.append("[");
		if (students != null && students.size() > 0) {
			for (int i = 0; i < students.size(); i++) {
				StudentBean bean = students.get(i);
				if (bean != null) {
					studentsInfo.append("{");
					studentsInfo.append("\"studentName\"").append(":").append(JSONObject.quote(bean.getName())).append(",");
					studentsInfo.append("\"schoolName\"").append(":").append(JSONObject.quote(bean.getSchool())).append(",");
					studentsInfo.append("\"content\"").append(":").append(JSONObject.quote(bean.getDescription())).append(",");
					studentsInfo.append("\"picPath\"").append(":").append("\"")
							.append(StringUtils.isEmptyOrNull(bean.getPicPath()) ? "" : bean.getPicPath()).append("\"");
					studentsInfo.append("}");
					// The separator depends on the index compared with the list size. Three
					// students get commas after indexes 0 and 1.
					if (i != students.size() - 1) {
						studentsInfo.append(",");
					}
				}
			}
		}
		studentsInfo.append("]");
		com.lidroid.xutils.util.LogUtils.d("kmt=学生列表=" + studentsInfo.toString());

		// isUploading was already set true above, so this second check must clear it before
		// returning, or every later submit would be refused.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
			isUploading = false;
			return;
		}

		RequestParams params = new RequestParams(this);
		params.put("personalInfo", teacherInfo);
		params.put("personalSuccess", teacherAchievement);
		params.put("studentJsonStr", studentsInfo.toString());
		// Always exactly three paths, in the order 1, 2, 3.
		params.put("famouslifePhotos", teacherWorkPhoto1 + "," + teacherWorkPhoto2 + "," + teacherWorkPhoto3);
		params.put("vcrVideo", vcr);
		params.put("famousTeachPhotos", teacherPhotoPaths.toString());

		// The preference value comes first and the session User second. When both are empty the
		// key is left out entirely, and school, qq, subject and teachTime follow the same rule.
		if (!StringUtils.isEmptyOrNull(realName)) {
			params.put("realName", realName);
		} else if (!StringUtils.isEmptyOrNull(mUser.getName())) {
			params.put("realName", mUser.getName());
		}

		if (!StringUtils.isEmptyOrNull(school)) {
			params.put("school", school);
		} else if (!StringUtils.isEmptyOrNull(mUser.getSchool())) {
			params.put("school", mUser.getSchool());
		}

		if (!StringUtils.isEmptyOrNull(qq)) {
			params.put("qq", qq);
		} else if (!StringUtils.isEmptyOrNull(mUser.getQq())) {
			params.put("qq", mUser.getQq());
		}

		if (!StringUtils.isEmptyOrNull(gender)) {
			// M-男
			params.put("sex", (gender.equals("M") ? 1 : 0) + "");
		} else {
			params.put("sex", mUser.getSex() == 0 ? String.valueOf(0) : String.valueOf(1));
		}

		if (!StringUtils.isEmptyOrNull(subject)) {
			// Both sources hold a subject name, and either one is converted to a code before
			// sending.
			params.put("subject", SubjectCodeUtils.subjectNameToCode(subject));
		} else if (!StringUtils.isEmptyOrNull(mUser.getSubject())) {
			params.put("subject", SubjectCodeUtils.subjectNameToCode(mUser.getSubject()));
		}

		if (!StringUtils.isEmptyOrNull(workTime)) {
			params.put("teachTime", workTime);
		} else if (!StringUtils.isEmptyOrNull(mUser.getWorkTime())) {
			params.put("teachTime", mUser.getWorkTime());
		}

		// Getting -1 means the id was never stored. schoolId and education treat only -1 as
		// missing, while highEducation and teachNicalId also treat 0 as missing. Example: a stored
		// academicId of 0 with a user value of 5 sends "5". These four keys are always sent.
		if (schoolId != -1) {
			params.put("schoolId", "" + schoolId);
		} else {
			params.put("schoolId", "" + mUser.getSchoolId());
		}

		if (academicId != -1 && academicId != 0) {
			params.put("highEducation", "" + academicId);
		} else {
			params.put("highEducation", "" + mUser.getAcademicId());
		}

		if (professionalId != -1 && professionalId != 0) {
			params.put("teachNicalId", "" + professionalId);
		} else {
			params.put("teachNicalId", "" + mUser.getProfessionalId());
		}

		if (gradeId != -1) {
			params.put("education", "" + gradeId);
		} else {
			params.put("education", "" + mUser.getGradeId());
		}
		com.lidroid.xutils.util.LogUtils.d("kmt==请求参数==" + params.toString());

		// Shown after the last early return, so no validation exit can leave a popup on screen.
		loadingDialog = UiUtils.showLoadingPopup(RegisterMyInfomationActivity.this, true, 0);

		httpUtils.send(HttpMethod.POST, ApiUrls.getUpdateFamousInfoUrl(), params.getHttpParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result,
							RegisterMyInfomationActivity.this);
					com.lidroid.xutils.util.LogUtils.d("kmt==uploadFile==" + baseJsonInfo.getErrorCode() + "==" + baseJsonInfo.getJsonData());

					// Only error code 3000 counts as success. Local teacher and profile data are
					// cleared and the loaded flag removed, so the next initData refetches. The
					// status is then refreshed from the server and base info pulled back into the
					// session.
					if (baseJsonInfo.getErrorCode() == 3000) {
						// 提交认证资料成功
						Toast.makeText(RegisterMyInfomationActivity.this, "提交认证成功！", Toast.LENGTH_SHORT).show();

						// 清除名师资料信息
						UserDataCleaner.clearTeacherInfo(RegisterMyInfomationActivity.this);
						// 销毁个人基本资料
						UserDataCleaner.clearUserInfo();
						PreferenceUtils.remove("is_loaded_base_info");

						// 设置按钮状态为审核中
						submitButton.setText("审核中...");
						submitButton.setBackgroundResource(R.drawable.bg_red_circle);
						submitButton.setTextColor(getResources().getColor(R.color.white));

						// 刷新用户认证的状态
						loadAuthStatus();

						// 设置已经提交的标志
						UserDataCleaner.setSubmitIdentification(true);

						// 重新拉取基本信息
						reloadBaseInfo();
					} else {
						Toast.makeText(RegisterMyInfomationActivity.this, "提交认证失败,请重新提交", Toast.LENGTH_SHORT).show();
						// Any other code marks the identification as not submitted and leaves
						// local data intact for a retry.
						UserDataCleaner.setSubmitIdentification(false);
					}
				} catch (JSONException e) {
					// Each parse or login failure also marks the identification as not submitted.
					UserDataCleaner.setSubmitIdentification(false);
					e.printStackTrace();
				} catch (NotLoginException e) {
					UserDataCleaner.setSubmitIdentification(false);
					e.printStackTrace();
				} catch (JsonNotstatusException e) {
					UserDataCleaner.setSubmitIdentification(false);
					e.printStackTrace();
				} finally {
					// Runs whatever onSuccess did, so a new submit is possible and the popup
					// closes.
					isUploading = false;
					UiUtils.dismissPopup(loadingDialog, RegisterMyInfomationActivity.this);
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				com.lidroid.xutils.util.LogUtils.d("kmt==total==" + total + "=current=" + current + "=isUploading=" + isUploading);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Mirrors the finally block for transport errors, with a failure toast added.
				UiUtils.dismissPopup(loadingDialog, RegisterMyInfomationActivity.this);
				Toast.makeText(RegisterMyInfomationActivity.this, "提交认证失败", Toast.LENGTH_SHORT).show();
				UserDataCleaner.setSubmitIdentification(false);
				isUploading = false;
			}
		});
	}

	/**
	 * 加载用户的认证信息
	 */
	private void loadAuthStatus() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
			return;
		}

		// A one-element fragment array holding only the status endpoint, before the common
		// parameters are added.
		String[] fragments = new String[] { ApiUrls.getFamousAuthStatusUrl() };
		String url = UrlBuilder.appendParam(fragments);
		url = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result.toString(),
							AppContext.getAppContext());
					if (baseJsonInfo.getErrorCode() == 3000) {
						LogUtils.log("kmt=教师认证状态initAuthStatus==" + baseJsonInfo.getJsonData());
						if (!StringUtils.isEmptyOrNull(baseJsonInfo.getJsonData())) {
							JSONObject jsonObject = new JSONObject(baseJsonInfo.getJsonData());
							// optInt returns 0 when statusCode is missing or not numeric, and that
							// 0 is stored as is.
							int statusCode = jsonObject.optInt("statusCode");
							UserDataCleaner.setAuthStatus(statusCode);
						}
					} else {
						UserDataCleaner.setSubmitIdentification(false);
						UserDataCleaner.setAuthStatus(1);
					}
					// Runs after either branch of a parsed response, but an exception skips it, so
					// both flags stay when parsing fails.
					PreferenceUtils.remove("is_loaded_favourite_student");
					PreferenceUtils.remove("is_shown_auth_result_key");
				} catch (JSONException e) {
					UserDataCleaner.setAuthStatus(1);
					e.printStackTrace();
				} catch (NotLoginException e) {
					UserDataCleaner.setAuthStatus(1);
					e.printStackTrace();
				} catch (JsonNotstatusException e) {
					UserDataCleaner.setAuthStatus(1);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				UserDataCleaner.setAuthStatus(1);
			}
		});
	}
}
