/*
 * Shows the signed-in teacher's avatar, name and school, two red-dot badges and a set of rows that
 * each open another screen. onCreate registers the fragment on the default EventBus and onDestroy
 * unregisters it. In between, onCreateView casts the host to MainActivity, binds views and runs
 * initData, which fills the header from UserSession, takes the message status from MainActivity
 * and asks the server whether the activity-center dot should show. Later, posted events refresh
 * the header, redirect the message-center extra to the subscribed status, or replace that status
 * and redraw its dot, while onStart redraws name and school on each start.
 */
package com.velvalin.teacherplatform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.activity.ActivityCenterActivity;
import com.velvalin.teacherplatform.activity.MainActivity;
import com.velvalin.teacherplatform.activity.MessageCenterActivity;
import com.velvalin.teacherplatform.activity.MyClassesActivity;
import com.velvalin.teacherplatform.activity.MyCourseDirActivity;
import com.velvalin.teacherplatform.activity.MyEarningsActivity;
import com.velvalin.teacherplatform.activity.MyPackageActivity;
import com.velvalin.teacherplatform.activity.RegisterMyInfomationActivity;
import com.velvalin.teacherplatform.activity.RegisterShowBaseInformationActivity;
import com.velvalin.teacherplatform.activity.SettingActivity;
import com.velvalin.teacherplatform.event.KeyEvent2;
import com.velvalin.teacherplatform.event.MessageStatusEvent;
import com.velvalin.teacherplatform.event.TextEvent;
import com.velvalin.teacherplatform.event.TitleEvent;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.MessageStatus;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.UserSession;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 「我的」fragment
 * 
 */
public class MeFragment extends Fragment implements View.OnClickListener {
	/**
	 * Host activity, cast in onCreateView; initData reads its message status and every Intent in
	 * onClick uses it as context.
	 */
	private MainActivity activity = null;
	private com.lidroid.xutils.BitmapUtils bitmapUtils;
	private User user;
	private UserSession userManager;
	private ImageView headImage;
	private TextView nameText, schoolText;
	private RelativeLayout infoCenterLayout, activityCenterLayout, individualInfoLayout, myInfoLayout, settingLayout, myClassesLayout, myCourseDirLayout, myEarningsLayout, myCoursePackageLayout;
	/**
	 * Message status read from MainActivity in initData; it sets the first red-dot state and is
	 * the default extra for the message center.
	 */
	private MessageStatus messageStatus;
	/**
	 * Latest status delivered by a MessageStatusEvent; null until one arrives.
	 */
	private MessageStatus subscribeMsgStatus;
	/**
	 * Set to true once a KeyEvent2 with value subscribeMsgClicked arrives and never reset in this
	 * class; from then on the message center receives subscribeMsgStatus instead of messageStatus.
	 */
	private boolean subscribeMsgClicked = false;
	private View redDot;
	private View activityRedDot;
	/**
	 * Tab index passed to the message center when only order messages are new.
	 */
	private int defaultTab = 1;
	private com.lidroid.xutils.HttpUtils httpUtils;
	/**
	 * Dialog most recently created by showAuthStatusDialog; its OK listener dismisses it through
	 * this field.
	 */
	private android.support.v7.app.AlertDialog authDialog;

	/**
	 * Reloads the header when a TitleEvent carrying fresh_user_info arrives and the session is
	 * valid. Under greenrobot EventBus naming, onEvent is delivered on the posting thread, unlike
	 * the onEventMainThread handlers below.
	 */
	public void onEvent(TitleEvent event){
		if(event != null && event.getValue().equals("fresh_user_info")){
			if (UserSession.getInstance(getActivity()).hasValidSession()) {
				loadUserInfo();
			}
		}
	}

	/**
	 * Prefers the stored real name over the session name and the stored school over the session
	 * school; e.g. an empty user_real_name with a session name set shows the session name. A null
	 * session user leaves the views untouched. The local user shadows the field of the same name.
	 */
	private void loadUserInfo() {
		User user = userManager.getUser();
		if (user != null) {
			String userName = user.getName();
			String imageUrl = StringUtils.toAbsoluteUrl(user.getPhotoPath());
			// The third argument is built from the default teacher head mipmap on every call.
			bitmapUtils.display(headImage, imageUrl, BitmapHelper.createBitmapUtils(getActivity(), R.mipmap.teacher_head_default));
			String userSchool = PreferenceUtils.getString("user_school", "");
			String truename = PreferenceUtils.getString("user_real_name", "");
			nameText.setText(!StringUtils.isEmptyOrNull(truename) ? truename : userName);
			schoolText.setText(StringUtils.isEmptyOrNull(userSchool) ? user.getSchool() : userSchool);
		}
	}

	public static final String PAGE_NAME = "MeFragment";

	/**
	 * Page tracking starts under PAGE_NAME here and ends in onPause(); both calls must use the same name
	 * to pair up.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PAGE_NAME);
	}

	/**
	 * On every start, auth status 2 shows the session name and school first and falls back to the
	 * stored real name and school; other statuses go through loadUserInfo, whose preference order
	 * is the reverse.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// An unset status reads as 1 and so takes the loadUserInfo branch.
		int authStatus = PreferenceUtils.getInt("key_type_auth_status", 1);
		if (authStatus == 2) {
			User user = userManager.getUser();
			if (user != null) {
				String userName = user.getName();
				String school = user.getSchool();
				String userSchool = PreferenceUtils.getString("user_school", "");
				String truename = PreferenceUtils.getString("user_real_name", "");
				nameText.setText(!StringUtils.isEmptyOrNull(userName) ? userName : truename);
				schoolText.setText(StringUtils.isEmptyOrNull(school) ? userSchool : school);
			}
		} else {
			loadUserInfo();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PAGE_NAME);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MobclickAgent.onEvent(activity, "my_click");
		// activity must be set before initData, which reads MainActivity's message status and
		// passes activity to the response parser.
		activity = (MainActivity) getActivity();
		bitmapUtils = BitmapHelper.createBitmapConfig(AppContext.getAppContext());
		userManager = UserSession.getInstance(AppContext.getAppContext());
		// Inflated with a null parent, so the root's layout_* attributes are not resolved against
		// the container.
		View view = inflater.inflate(R.layout.fragment_me, null);
		bindViews(view);
		// Listeners are attached after bindViews because each row field is null until then.
		setClickListeners();
		initData();
		return view;
	}

	/**
	 * Each id must exist in fragment_me, and the row ids must be RelativeLayouts for these casts
	 * to succeed.
	 */
	private void bindViews(View view) {
		headImage = (ImageView) view.findViewById(R.id.iv_head);
		nameText = (TextView) view.findViewById(R.id.tv_name);
		schoolText = (TextView) view.findViewById(R.id.tv_school);
		redDot = view.findViewById(R.id.dot_red);
		activityRedDot = view.findViewById(R.id.dot_red_activity_center);
		individualInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_individual_info);
		myInfoLayout = (RelativeLayout) view.findViewById(R.id.ll_my_info);
		infoCenterLayout = (RelativeLayout) view.findViewById(R.id.ll_info_center);
		settingLayout = (RelativeLayout) view.findViewById(R.id.ll_app_setting);
		activityCenterLayout = (RelativeLayout) view.findViewById(R.id.rl_activity_center);
		// 我的班级
		myClassesLayout = (RelativeLayout) view.findViewById(R.id.ll_my_classes);
		// 我的课程库
		myCourseDirLayout = (RelativeLayout) view.findViewById(R.id.ll_my_course_dir);
		// 我的收益
		myEarningsLayout = (RelativeLayout) view.findViewById(R.id.ll_my_earnings);
		// 我的课程包
		myCoursePackageLayout = (RelativeLayout) view.findViewById(R.id.ll_my_course_package);
	}

	private void setClickListeners() {
		// All rows share this fragment as listener; onClick tells them apart by view id.
		infoCenterLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		activityCenterLayout.setOnClickListener(this);
		myInfoLayout.setOnClickListener(this);
		individualInfoLayout.setOnClickListener(this);
		myClassesLayout.setOnClickListener(this);
		myCourseDirLayout.setOnClickListener(this);
		myEarningsLayout.setOnClickListener(this);
		myCoursePackageLayout.setOnClickListener(this);
	}

	/**
	 * Unlike loadUserInfo, the header lines below call getUser() with no null check, so a session
	 * user must exist here.
	 */
	private void initData() {
		httpUtils = BitmapHelper.createHttpConfig();
		// The field user set here supplies the mid for the activity-dot URL, so it must be
		// assigned before requestActivityRedDot runs.
		user = UserSession.getInstance(activity).getUser();
		messageStatus = activity.getMessageStatus();
		updateRedDot(messageStatus);
		bitmapUtils.display(headImage, StringUtils.toAbsoluteUrl(userManager.getUser().getPhotoPath()), BitmapHelper.createBitmapUtils(getActivity(), R.mipmap.teacher_head_default));
		schoolText.setText(userManager.getUser().getSchool());
		nameText.setText(userManager.getUser().getName());
		requestActivityRedDot();
	}

	/**
	 * 判断当前用户是否有新活动
	 */
	private void requestActivityRedDot() {
		// Without network nothing is requested and the dot keeps its layout state.
		if (hasNetwork()) {
			String url = buildActivityRedDotRequestUrl();
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

				@Override
				public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
					try {
						// The literal text null is treated like a missing payload, so neither
						// branch below runs.
						String jsonData = ResponseParser.parseBaseJsonInfo(responseInfo.result, activity).getJsonData();
						LogUtils.log("xyz", "jsonData = " + jsonData);
						if (jsonData != null && !jsonData.equals("null")) {
							JSONObject jobData = new JSONObject(jsonData);
							// optInt returns 0 when statusCode is absent, which takes the else
							// branch.
							int statusCode = jobData.optInt("statusCode");
							// statusCode 1 shows the dot; any other value leaves this dot
							// unchanged and posts activityCenterRedDotInVisible for other
							// subscribers.
							if (statusCode == 1) {
								activityRedDot.setVisibility(View.VISIBLE);
							} else {
								de.greenrobot.event.EventBus.getDefault().post(new TextEvent("activityCenterRedDotInVisible"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						AppContext.logException(e);
					} catch (NotLoginException e) {
						e.printStackTrace();
						AppContext.logException(e);
					} catch (JsonNotstatusException e) {
						e.printStackTrace();
						AppContext.logException(e);
					}
				}

				// Request failures are ignored, leaving the dot as it was.
				@Override
				public void onFailure(HttpException error, String msg) {

				}
			});
		}
	}

	private boolean hasNetwork() {
		return NetworkUtils.isNetworkAvailable(AppContext.getAppContext());
	}

	/**
	 * Adds fmid= with the user's mid to the activity status URL, then the app's common parameters;
	 * e.g. mid 42 contributes the pair fmid= and 42 before those parameters.
	 */
	private String buildActivityRedDotRequestUrl() {
		return UrlBuilder.appendCommonParams(
				UrlBuilder.appendParam(ApiUrls.getActivityStatusUrl(), "fmid=", String.valueOf(user.getMid())),
				AppContext.getAppContext());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the header row and the my-info row open the same profile screen.
		case R.id.rl_individual_info:
		case R.id.ll_my_info:
			Intent profileIntent = new Intent(activity, RegisterShowBaseInformationActivity.class);
			startActivity(profileIntent);
			break;
		case R.id.ll_my_classes:
			// 我的班级
			Intent classIntent = new Intent(activity, MyClassesActivity.class);
			startActivity(classIntent);
			break;
		case R.id.ll_my_course_dir:
			// 我的课程库
			Intent courseIntent = new Intent(activity, MyCourseDirActivity.class);
			startActivity(courseIntent);
			break;
		case R.id.ll_my_course_package:
			// 我的课程包
			Intent coursePackageIntent = new Intent(activity, MyPackageActivity.class);
			startActivity(coursePackageIntent);
			break;
		case R.id.ll_my_earnings:
			// 我的收益
			Intent earningIntent = new Intent(activity, MyEarningsActivity.class);
			startActivity(earningIntent);
			break;
		case R.id.ll_info_center:
			MobclickAgent.onEvent(activity, "my_news_click");
			Intent msgCenterIntent = new Intent(activity, MessageCenterActivity.class);
			// Once the subscribe flag is set, the latest event status is sent and no tab is
			// forced. Otherwise MainActivity's status is sent and, when it shows new order
			// messages but no new comments (hasNewComment 0, hasNewOrderMsg 1), the message center
			// opens on tab defaultTab.
			if (subscribeMsgClicked) {
				msgCenterIntent.putExtra("msgStatus", subscribeMsgStatus);
			} else {
				msgCenterIntent.putExtra("msgStatus", messageStatus);
				if (messageStatus != null && messageStatus.getHasNewComment() == 0 && messageStatus.getHasNewOrderMsg() == 1) {
					msgCenterIntent.putExtra("currentTab", defaultTab);
				}
			}

			startActivity(msgCenterIntent);
			break;
		case R.id.rl_activity_center:
			// 活动中心
			MobclickAgent.onEvent(activity, "my_activity_click");
			// Clears the local dot at once and posts activityCenterClicked so other subscribers
			// can clear theirs.
			if (activityRedDot.getVisibility() == View.VISIBLE) {
				activityRedDot.setVisibility(View.INVISIBLE);
			}
			de.greenrobot.event.EventBus.getDefault().post(new TextEvent("activityCenterClicked"));
			Intent activityCenterIntent = new Intent(activity, ActivityCenterActivity.class);
			startActivity(activityCenterIntent);
			break;
		case R.id.ll_app_setting:
			MobclickAgent.onEvent(activity, "my_setting_click");
			Intent settingIntent = new Intent(activity, SettingActivity.class);
			startActivity(settingIntent);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister(this) in onDestroy(); both calls must use this same object.
		de.greenrobot.event.EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}

	/**
	 * Runs on the main thread; any value other than subscribeMsgClicked is ignored.
	 */
	public void onEventMainThread(KeyEvent2 event) {
		if (event != null) {
			if (event.getValue().equals("subscribeMsgClicked")) {
				subscribeMsgClicked = true;
			}
		}
	}

	/**
	 * Replaces subscribeMsgStatus and redraws the message dot from it.
	 */
	public void onEventMainThread(MessageStatusEvent event) {
		if (event != null) {
			subscribeMsgStatus = event.getValue();
			updateRedDot(subscribeMsgStatus);
		}
	}

	/**
	 * Hides the dot only when both flags are 0 and shows it when either is 1; other combinations,
	 * such as order 2 with comment 0, leave it unchanged, as does a null status.
	 */
	public void updateRedDot(MessageStatus messageStatus) {
		if (messageStatus != null) {
			if (messageStatus.getHasNewOrderMsg() == 0 && messageStatus.getHasNewComment() == 0) {
				redDot.setVisibility(View.INVISIBLE);
			}
			if (messageStatus.getHasNewOrderMsg() == 1 || messageStatus.getHasNewComment() == 1) {
				redDot.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Builds a dialog from dialog_user_auth_status whose text and OK action depend on the stored
	 * completion flag and auth status. Completion false with status 1, or status 10, shows the
	 * incomplete text and OK opens RegisterMyInfomationActivity; status 2 shows the checking text
	 * and OK just closes; any other combination keeps the layout's own text and OK does nothing.
	 */
	public void showAuthStatusDialog() {
		boolean completed = PreferenceUtils.getBoolean("key_user_info_completion", false);
		View inflate = View.inflate(getActivity(), R.layout.dialog_user_auth_status, null);
		TextView tv_dialog_title = (TextView) inflate.findViewById(R.id.tv_dialog_title);
		TextView tv_dialog_content = (TextView) inflate.findViewById(R.id.tv_dialog_content);
		TextView tv_dialog_ok = (TextView) inflate.findViewById(R.id.tv_dialog_ok);
		int authStatus = PreferenceUtils.getInt("key_type_auth_status", 1);
		if ((completed == false && authStatus == 1) || authStatus == 10) {
			tv_dialog_content.setText(getResources().getString(R.string.activity_register_auth_uncomplete));
			tv_dialog_ok.setText("去完善");
		}
		if (authStatus == 2) {
			tv_dialog_content.setText(getResources().getString(R.string.activity_register_auth_checking));
			tv_dialog_ok.setText("知道了");
		}

		// The listener uses completed and authStatus as captured when the dialog was built, not
		// the current preferences.
		tv_dialog_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (authStatus == 2) {
					dismissDialog(authDialog);
				}
				if ((completed == false && authStatus == 1) || authStatus == 10) {
					dismissDialog(authDialog);
					Intent intent = new Intent(getActivity(), RegisterMyInfomationActivity.class);
					startActivity(intent);
				}
			}
		});
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
		builder.setView(inflate);
		// The new dialog replaces the field, so the OK listener dismisses this one.
		authDialog = builder.create();
		authDialog.show();
	}

	/**
	 * A null or already hidden dialog is ignored, so repeated calls have no effect.
	 */
	public void dismissDialog(android.support.v7.app.AlertDialog alertDialog) {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}
}
