/*
 * Lets a teacher name and create a class, then opens the account setup screen for it. A click on
 * the create button checks the typed name locally and posts it to the add-class endpoint. The
 * reply's "success" value is read either as an error code or as the new class id. On an id, it
 * records in preferences that this user has a class, posts a TitleEvent and fetches that class by
 * id. Only when that second request succeeds is a ClassBean built and handed to
 * CreateClassAccountActivity, and this screen finished.
 */
package com.velvalin.teacherplatform.activity;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.event.TitleEvent;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.ClassBean;
import com.velvalin.teacherplatform.api.RequestParams;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.EventBusUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.ToastUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.UserSession;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建班级界面
 */
public class CreateClassesActivity extends CommonToolBarActivity {
	private TextView clearButton; // 清空EditText的按钮
	private EditText classNameInput;
	private Button createButton;
	/**
	 * Shared by both requests: createClass's callbacks dismiss their popup before fetchClassInfo
	 * stores a new one in this field.
	 */
	private PopupWindow loadingPopup;
	private ClassBean classBean;
	/**
	 * Both codes are compared against the "success" value of the add-class reply; any other value
	 * is treated as the new class id.
	 */
	private static final int ERROR_COUNT_INVALID = -1; // 错误码---创建的班级个数为1-10
	private static final int ERROR_NAME_EXISTS = -2; // 错误码---班级名称已经存在

	@Override
	protected void initView(View view) {
		setToolbarTitle("创建班级");
		clearButton = (TextView) view.findViewById(R.id.tv_delete);
		classNameInput = (EditText) view.findViewById(R.id.et_class_name);
		createButton = (Button) view.findViewById(R.id.btn_create_classes);

		setupListeners();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_create_classes_layout;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void handleMessage(Message msg) {

	}

	/**
	 * 初始化监听
	 */
	private void setupListeners() {
		clearButton.setOnClickListener(this);
		createButton.setOnClickListener(this);

		// 监听输入框变化
		classNameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is shown while there is text and hidden when the input is empty.
				if (s.toString().length() > 0) {
					clearButton.setVisibility(View.VISIBLE); // 显示清空按钮
				} else {
					clearButton.setVisibility(View.GONE);
				}

			}
		});
	}

	/**
	 * Calls the base handler first, then dispatches on view id; only the delete and create buttons
	 * are handled here.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_delete: // 清空输入框和清空按钮
			clearInput();
			break;
		case R.id.btn_create_classes: // 创建班级
			String className = classNameInput.getText().toString(); // 班级名称
			// Three checks run in order, and each stops at the first failure with its own toast:
			// empty, then weighted length, then allowed characters. No request is sent unless all
			// three pass.
			if (StringUtils.isEmptyOrNull(className)) {
				ToastUtils.showToast("班级名称不能为空！");
				return;
			}
			// The limit adds StringUtils.countChineseChars to the length. For example, a
			// 13-character name for which that count is 8 gives 21 and is rejected, although 13
			// alone would pass.
			if (className.length()
					+ StringUtils.countChineseChars(className) > 20) {
				ToastUtils.showToast("班级名称长度为1-20个字");
				return;
			}
			// The pattern admits 1 to 20 characters from ASCII letters, digits, the 一 to 龥 range
			// and the listed hyphen and parentheses. Its 20 is a plain character count, so the
			// weighted check above can reject names this one accepts.
			if (!className.matches("^[a-zA-Z0-9一-龥-()（）]{1,20}$")) {
				ToastUtils.showToast("班级名称长度为1-20个字，特殊字符只能为-和()");
				return;
			}

			// 创建班级---然后跳转到教师账号 填写教师信息界面
			createClass();
			break;

		default:
			break;
		}

	}

	/**
	 * 清空输入框
	 */
	private void clearInput() {
		classNameInput.setText("");
		clearButton.setVisibility(View.GONE);
	}

	/**
	 * 跳转到设置账号
	 */
	private void navigateToAccount() {
		// Passes only the typed name, under extra_key_class_name, whereas fetchClassInfo passes a
		// full ClassBean under classBean.
		String classNames = classNameInput.getText().toString();// 获取班级名称
		Intent intent = new Intent(this, CreateClassAccountActivity.class);
		intent.putExtra("extra_key_class_name", classNames);
		startActivity(intent);
	}

	public void createClass() {
		// Without a network the method returns before any popup is shown, so there is nothing to
		// dismiss.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
			return;
		}
		loadingPopup = UiUtils.showLoadingPopup(CreateClassesActivity.this,
				true, 0);

		String classNames = classNameInput.getText().toString();// 获取班级名称

		// The name is read again from the input and sent as the POST field "name".
		final RequestParams params = new RequestParams(this);
		params.put("name", classNames);
		LogUtils.log("dbg==" + params.toString());
		httpUtils.send(HttpRequest.HttpMethod.POST, ApiUrls.getAddTrainingClassUrl(), params.getHttpParams(),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// The popup is dismissed before parsing, so every outcome below,
								// including the caught exceptions, leaves no spinner behind.
								UiUtils.dismissPopup(loadingPopup,
										CreateClassesActivity.this);
								try {
									BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(
											responseInfo.result,
											CreateClassesActivity.this);
									com.lidroid.xutils.util.LogUtils.d("dbg==创建班级=="
											+ baseJsonInfo.getJsonData());
									// 3000 is the only error code treated as success; with that
									// code but empty data, no toast is shown and the screen stays
									// as it is.
									if (baseJsonInfo.getErrorCode() == 3000) { // 请求成功
										if (!StringUtils
												.isEmptyOrNull(baseJsonInfo
														.getJsonData())) { // 获取返回结果成功
											JSONObject jsonObject = new JSONObject(
													baseJsonInfo.getJsonData());
											// optInt reads the field as an int and returns 0 when
											// it is missing or not a number.
											int classId = jsonObject
													.optInt("success"); // success返回班级的唯一标识classId或错误码
											// 班级个数错误码
											if (classId == ERROR_COUNT_INVALID) { // 返回值-1表示班级个数错误码-班级添加的个数为1-10，
												ToastUtils.showToast("创建的班级个数为1-10个");
											} else if (classId == ERROR_NAME_EXISTS) { // 返回值-2表示班级存在的错误码，  班级不能有重名
												ToastUtils.showToast("班级名称已经存在，请重新命名");
											} else { // 正确返回状态班级ID
												ToastUtils.showToast("班级创建成功");
												// 将设置是否有班级的指定信息放入缓存中
												PreferenceUtils.putBoolean("TeacherHasClass" + UserSession.getInstance(CreateClassesActivity.this).getUser().getMid(),true);
												// 发送事件通知
												EventBusUtils.postEvent(new TitleEvent("user_action_create_class_success"));
												 // The preference and the event are set before the
												 // detail fetch starts, so both stay in effect even
												 // if that fetch fails.
												 fetchClassInfo(classId); // 刚才创建的班级id
											}
										}
									} else { // 请求失败
										// A non-3000 reply and each of the three caught exceptions
										// all end in this same failure toast.
										ToastUtils.showToast("班级创建失败");
									}
								} catch (JSONException e) {
									// Parse and login errors are printed and reported to the user.
									e.printStackTrace();
									ToastUtils.showToast("班级创建失败");
								} catch (NotLoginException e) {
									e.printStackTrace();
									ToastUtils.showToast("班级创建失败");
								} catch (JsonNotstatusException e) {
									e.printStackTrace();
									ToastUtils.showToast("班级创建失败");
								}
							}

							@Override
							public void onFailure(HttpException e,
									String s) {
								UiUtils.dismissPopup(loadingPopup,
										CreateClassesActivity.this);
								ToastUtils.showToast("班级创建失败");
							}
						});
	}

	/**
	 * 创建成功后的跳转功能
	 * @param classId 班级ID
	 */
	public void fetchClassInfo(final int classId) {
		// This runs only after the server has created the class, so an early return here leaves
		// the class created while the user stays on this screen.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
			return;
		}
		loadingPopup = UiUtils.showLoadingPopup(CreateClassesActivity.this,
				true, 0);
		// 获取查询班级信息的完整url
		String fullUrlTemp = UrlBuilder.appendCommonParams(UrlBuilder.appendParam(ApiUrls.getTrainingClassByIdUrl(), "tcId=", String.valueOf(classId)),
				AppContext.getAppContext());

		// The logged URL carries tcId with the class id, plus the common parameters added by
		// UrlBuilder.
		LogUtils.log("dbg==获取单个班级信息=" + fullUrlTemp);
		httpUtils.send(HttpRequest.HttpMethod.GET, fullUrlTemp,
						new RequestCallBack<String>() {
		
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								UiUtils.dismissPopup(loadingPopup,CreateClassesActivity.this);
								try {
									BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(
											responseInfo.result,
											CreateClassesActivity.this);
									com.lidroid.xutils.util.LogUtils.d("dbg==获取单个班级信息=="
											+ baseJsonInfo.getJsonData());
									if (baseJsonInfo.getErrorCode() == 3000) { // 请求成功
										if (!StringUtils
												.isEmptyOrNull(baseJsonInfo
														.getJsonData())) { // 获取返回结果成功
											JSONObject jsonObject = new JSONObject(
													baseJsonInfo.getJsonData());
											// The bean is filled from tcName, url, tcId and
											// tcCode; optString and optInt fall back to defaults
											// for missing keys, so a partial reply still produces
											// a bean.
											ClassBean classBean = new ClassBean();
											classBean.setName(jsonObject
															.optString("tcName"));
											classBean.setQrCodeUrl(jsonObject
															.optString("url"));
											classBean.setClassId(jsonObject.optInt("tcId"));
											classBean.setTcCode(jsonObject
															.optString("tcCode")); // 获取班级编码tcCode
											// 跳转到设置登陆账号界面
											Intent intent = new Intent(
													CreateClassesActivity.this,
													CreateClassAccountActivity.class);
											intent.putExtra("classBean", classBean); // 保存当前班级信息
											startActivity(intent);
											// finish removes this screen, so going back from the
											// account setup does not return to the create form.
											finish();
										}
									} else { // 请求失败
										ToastUtils.showToast("获取当前已创建班级信息失败");
									}
								} catch (JSONException e) {
									// Unlike in createClass, these exceptions are only printed: no
									// toast is shown and the user stays on this screen.
									e.printStackTrace();
								} catch (NotLoginException e) {
									e.printStackTrace();
								} catch (JsonNotstatusException e) {
									e.printStackTrace();
								}
							}
		
							@Override
							public void onFailure(HttpException e,
									String s) {
								UiUtils.dismissPopup(loadingPopup,
										CreateClassesActivity.this);
								ToastUtils.showToast("获取当前已创建班级信息失败");
							}
						});
	}

}
