/*
 * Runs the login screen: it gathers a user name and password, sends them to the login endpoint,
 * and then either opens the main screen or shows a tip or a dialog that depends on the returned
 * error code. Text watchers enable the login button only while both fields hold text, and they
 * strip Han characters typed into the user name. Focus listeners swap each field's hint for a
 * floating tip. A layout listener on the window's root view compares the height of the soft-input
 * container between passes, then adjusts scrolling and the register area. initListeners uses views
 * that initView looks up, so it needs those fields filled first.
 */
package com.velvalin.teacherplatform.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.base.SimpleActivity;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.CryptoUtils;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.UserSession;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import org.json.JSONException;
import org.json.JSONObject;

//登录
public class LoginActivity extends SimpleActivity {
	/**
	 * The login button starts disabled at 0.4 alpha and becomes enabled at full alpha only when
	 * both edit texts are non-empty.
	 */
	private Button loginButton, registerButton;
	private ScrollView scrollContainer;
	private LinearLayout registerContainer;
	private View decorView;
	/**
	 * The height of this container is compared across layout passes to detect size changes caused
	 * by the keyboard.
	 */
	private LinearLayout softInputContainer;
	private LinearLayout deletePwdButton;
	private LinearLayout deleteUserNameButton;
	private EditText userNameEdit;
	private EditText pwdEdit;
	private TextView userNameTip;
	private TextView pwdTip;
	private TextView forgetPwdText;
	private TextView testEntranceText;
	/**
	 * Shown just before the request is sent, and dismissed in both the success and the failure
	 * callback.
	 */
	private PopupWindow loadingPopup;


	/**
	 * The alpha keyframes 0, 0, 1 keep the tip invisible for the first half of the 150 ms run
	 * while it slides from 5 to 0. It fades in during the second half while rising to -5.
	 */
	private void playTipAnimation(View target) {
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, PropertyValuesHolder.ofFloat("alpha", 0f, 0f, 1f), PropertyValuesHolder
				.ofFloat("translationY", 5, 0, -5));
		animator.setInterpolator(new DecelerateInterpolator(1));
		animator.setDuration(150).start();
	}

	/**
	 * Handles only the views registered with this activity as their listener: login, forget
	 * password and register. Any other id falls through.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.bt_login:
			attemptLogin();
			break;
			case R.id.tv_forget_pwd:
				Intent intent=new Intent(LoginActivity.this,ForgetPwdActivity.class);
				startActivity(intent);
				break;
			case R.id.bt_register:
				openRegister();
				break;
		default:
			break;
		}

	}

	// 进入注册页面
	private void openRegister() {
		startActivity(new Intent(this,RegisterAccountActivity.class));
	}

	// 隐藏软键盘
	private void hideSoftInput() {
		// peekDecorView returns null until the decor view exists, so the keyboard is hidden only
		// when there is a window token to pass.
		View currentFocus = this.getWindow().peekDecorView();
		if (currentFocus != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(
					currentFocus.getWindowToken(), 0);
		}
	}

	// 弹出软键盘
	private void showSoftInput(EditText editText) {
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(editText, 0);
	}

	// 登录请求
	private void attemptLogin() {
		String userName = userNameEdit.getText().toString();

		String pwd = pwdEdit.getText().toString();
		// Starts as an empty array, so the encode call below still gets an array when encryption
		// throws.
		byte[] pwdAES = new byte[0];
		try {
			pwdAES = CryptoUtils.encrypt(pwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String pwdAESStr = CryptoUtils.encode(pwdAES);
		// The user name is checked before the password. Each failure shows a toast, focuses the
		// offending field and opens the keyboard for it, and sends no request.
		if (StringUtils.isEmptyOrNull(userName)) {
			Toast.makeText(this, "用户名为空", Toast.LENGTH_SHORT)
					.show();
			userNameEdit.requestFocus();
			showSoftInput(userNameEdit);
		} else if (StringUtils.isEmptyOrNull(pwd)) {
			Toast.makeText(this, "密码为空", Toast.LENGTH_SHORT)
					.show();
			pwdEdit.requestFocus();
			showSoftInput(pwdEdit);
		} else {
			// The key fragments carry their own "=" and "&" separators. The common parameters are
			// appended after the login parameters, using the application context.
			String authUrl = UrlBuilder.appendCommonParams(UrlBuilder.appendParam(
					ApiUrls.getLoginUrl(), "loginName=", userName, "&password=",
					pwdAESStr), AppContext.getAppContext());
			// Returns before the loading popup is created, so neither callback runs and nothing
			// needs dismissing.
			if (!NetworkUtils.isNetworkAvailable(this)) {
				UiUtils.showTipWithIcon(R.string.tip_no_network,
						R.mipmap.no_net_tip);
				return;
			} else {
                // Clears any pending toast and hides the keyboard before the modal loading popup
                // appears.
                UiUtils.cancelToast();
                hideSoftInput();
                loadingPopup = UiUtils.showLoadingPopup(this,
                        true, 0);
            }
			// Sends the request with the inherited httpUtils instance. The callback handles both
			// the parsed-response branches and transport failure.
			httpUtils.send(HttpRequest.HttpMethod.GET, authUrl, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> reqInfo) {
							// Dismisses the popup first, so it closes whichever branch below is
							// taken, including an exception.
							if (loadingPopup.isShowing()) {
								loadingPopup.dismiss();
							}


							try {
								// A null result and any unlisted error code show the same generic
								// tip. The three caught exceptions only print a stack trace, so
								// the screen stays as it is.
								BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(reqInfo.result, LoginActivity.this);

								if (baseJsonInfo == null) {
									UiUtils.showCustomToastRes(LoginActivity.this, R.string.net_no_reason);
								} else if(baseJsonInfo.getErrorCode() == 3000) {
                                            String resultString = baseJsonInfo.getJsonData();
                                            JSONObject subObject = new JSONObject(resultString);
                                    int fmid = subObject.getInt("fmid");
                                    String name = subObject.getString("name");
                                    String school = subObject.getString("school");
                                    String token = subObject.getString("token");
                                    String photoPath = subObject.getString("photoPic");

                                    LogUtils.log("wll", "fmid = " + fmid);
                                    // Updates the session's shared User object in place and then
                                    // saves it. The login name is read from the edit text again
                                    // when the response arrives.
                                    UserSession userSession = UserSession.getInstance(AppContext.getAppContext());
                                    User user = userSession.getUser();
                                    user.setMid(fmid);
                                    user.setName(name);
                                    user.setLoginName(userNameEdit.getText().toString());
                                    user.setSchool(school);
                                    user.setAuthorkey(token);
                                    user.setPhotoPath(photoPath);
                                    userSession.saveUser(AppContext.getAppContext());
                                    Intent intent = new Intent(LoginActivity.this,
                                            MainActivity.class);
                                    startActivity(intent);
                                    // Finishing removes the login screen, so going back from
                                    // MainActivity does not return here.
                                    finish();
                                } else  if(baseJsonInfo.getErrorCode() == 3102){
									// Error code 3102 shows the password-error tip with its icon.
									// The fields are left as typed.
									UiUtils.showTipWithIcon(R.string.password_error, R.mipmap.pwd_error);
                                } else if (baseJsonInfo.getErrorCode() == 3101){
									// Error code 3101 builds a centred dialog from register_dialog
									// that can lead to the register screen.
									final Dialog dialog = new Dialog(LoginActivity.this);
									dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
									WindowManager.LayoutParams lp = dialog.getWindow()
											.getAttributes();
									lp.gravity = Gravity.CENTER;
									lp.horizontalMargin = 0;  //设置窗口水平间距
									lp.verticalMargin = 0;
									lp.alpha = 1.0f; // 设置透明度
									// requestFeature has to run before setContentView, which is
									// the Android rule for window features. Moving it after the
									// content is set would throw.
									dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
									dialog.getWindow().setAttributes(lp);

									dialog.setCanceledOnTouchOutside(false);
									// The transparent background and zero padding leave only the
									// dialog layout's own drawing visible.
									dialog.getWindow().getDecorView().setBackgroundColor(0);
									dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
									dialog.setContentView(R.layout.register_dialog);
									Button cancelButton = (Button) dialog.findViewById(R.id.bt_cancel);
									Button confirmButton = (Button) dialog.findViewById(R.id.bt_confirm);
									// A single listener serves both buttons: cancel only
									// dismisses, and any other id dismisses and then opens
									// registration.
									View.OnClickListener dialogClickListener = new View.OnClickListener() {
										@Override
										public void onClick(View view) {

											if(view.getId() == R.id.bt_cancel){
												dialog.dismiss();
											}else {
												dialog.dismiss();
												openRegister();
											}
										}
									};
									cancelButton.setOnClickListener(dialogClickListener);
									confirmButton.setOnClickListener(dialogClickListener);
									dialog.show();
								} else {
									UiUtils.showCustomToastRes(LoginActivity.this, R.string.net_no_reason);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (JsonNotstatusException e) {
								e.printStackTrace();
							} catch (NotLoginException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Logs the exception, dismisses the popup through UiUtils and shows
							// the generic network tip.
							AppContext.logException(error);
                            UiUtils.dismissPopup(loadingPopup, LoginActivity.this);
							UiUtils.showTip(R.string.net_no_reason);
						}
					});

		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	public void onEvent(Object eventTag) {
		// Reacts only to the tag "update_domain_name" and ignores every other event.
		if (eventTag.equals("update_domain_name")) {
			updateDomainTip();
		}
	}

	/**
	 * Compares the current domain with two fixed values and writes the matching environment label
	 * followed by the domain. For any other domain the text is left unchanged.
	 */
	public void updateDomainTip() {
		String domain = ApiUrls.getDomainUrl();
		if (domain.equals("http://172.16.32.22:8080//")) {

			testEntranceText.setText("(点击进入测试通道)" + "\n当前环境(测试环境)"
					+ "\n" + domain);
		} else if (domain.equals("http://api.server.example/")) {
			testEntranceText
					.setText("(点击进入测试通道)" + "\n当前环境(线上环境)" + "\n" + domain);
		}
	}

	@Override
	protected void initView(View titleView) {
		// The test-entrance label opens TestEntranceActivity with the application context, and the
		// feedback label opens FeedBackActivity.
		testEntranceText = (TextView) findViewById(R.id.tv_test_entrance);
		testEntranceText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(),
						TestEntranceActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.tv_bt_feed_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoginActivity.this,
						FeedBackActivity.class);
				startActivity(intent);
			}
		});

		loginButton = (Button) findViewById(R.id.bt_login);
		userNameEdit = (EditText) findViewById(R.id.et_user_name);
		pwdEdit = (EditText) findViewById(R.id.et_pwd);
		userNameTip = (TextView) findViewById(R.id.tv_user_name_tip);
		pwdTip = (TextView) findViewById(R.id.tv_pwd_tip);
		scrollContainer = (ScrollView) findViewById(R.id.sc_container);
		registerContainer = (LinearLayout) findViewById(R.id.ll_register_container);
		softInputContainer = (LinearLayout) findViewById(R.id.ll_soft_input_container);
		deletePwdButton = (LinearLayout) findViewById(R.id.ll_delete_pwd_bt);
		deleteUserNameButton = (LinearLayout) findViewById(R.id.ll_delete_user_name_bt);
		forgetPwdText = (TextView) findViewById(R.id.tv_forget_pwd);
		registerButton = (Button) findViewById(R.id.bt_register);
		// Listens on the root view because its layout changes each time the window is resized for
		// the keyboard.
		decorView = this.getWindow().getDecorView();
		// 根据软键盘弹出/收起调整滚动位置和注册区域高度
		decorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			// The last recorded container height. Zero means it has not been measured yet, and it
			// is filled lazily on the first callback.
			private int mSoft_input_container_height = 0;
			// Allows one register-area height change per transition. It is set back to true after
			// a large shrink or when the height stays unchanged.
			private boolean mIsFirst = true;

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				if (mSoft_input_container_height == 0) {
					mSoft_input_container_height = softInputContainer
							.getHeight();
				}
				LogUtils.log("wll", "mSoft_input_container_height = "
						+ mSoft_input_container_height
						+ ", mLl_soft_input_container.getHeight() = "
						+ softInputContainer.getHeight() + "isFirst = "
						+ mIsFirst);
				// The container grew: scroll to the top, and if the growth is under 100, add it
				// once to the register area. For example, growing from 800 to 860 adds 60 to the
				// register height, and the baseline becomes 860.
				if (mSoft_input_container_height < softInputContainer
						.getHeight()) {
					// Posted with zero delay, so the scroll runs after the current layout pass
					// rather than inside it.
					scrollContainer.postDelayed(new Runnable() {
						@Override
						public void run() {
							scrollContainer.scrollTo(0, 0);
						}
					}, 0);
					scrollContainer.setEnabled(false);

					int changeDistance = softInputContainer.getHeight()
							- mSoft_input_container_height;
					if (softInputContainer.getHeight()
							- mSoft_input_container_height < 100) {
						if (mIsFirst) {
							if (registerContainer != null) {
								ViewGroup.LayoutParams lp = registerContainer
										.getLayoutParams();
								lp.height = changeDistance
										+ registerContainer.getHeight();
								registerContainer.setLayoutParams(lp);
							}
							mIsFirst = false;
						}
					}
					mSoft_input_container_height = softInputContainer
							.getHeight();
				} else if (mSoft_input_container_height > softInputContainer
						.getHeight() + 200) {
					mIsFirst = true;
					scrollContainer.postDelayed(new Runnable() {
						@Override
						public void run() {
							int per;
							per = mSoft_input_container_height
									- softInputContainer.getHeight();
							scrollContainer.scrollTo(0, per);
						}
					}, 0);
					scrollContainer.setEnabled(false);
				} else if (mSoft_input_container_height > softInputContainer
						.getHeight()) {
					int changeDistance = mSoft_input_container_height
							- softInputContainer.getHeight();
					if (mIsFirst) {
						if (registerContainer != null) {
							ViewGroup.LayoutParams lp = registerContainer
									.getLayoutParams();
							lp.height = registerContainer.getHeight()
									- changeDistance;
							registerContainer.setLayoutParams(lp);
						}
						mIsFirst = false;
					}
					mSoft_input_container_height = softInputContainer
							.getHeight();
				} else {
					mIsFirst = true;
				}
			}
		});
		// Enlarges the hit area around both small delete buttons by 40 on every side.
		UiUtils.expandTouchArea(deletePwdButton, 40, 40, 40, 40);
		UiUtils.expandTouchArea(deleteUserNameButton, 40, 40, 40, 40);
		// The button stays disabled until the text watchers see text in both fields, and it takes
		// focus so neither edit text starts focused.
		loginButton.setAlpha(0.4f);
		loginButton.setEnabled(false);
		loginButton.requestFocus();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListeners() {
		super.initListeners();
		registerButton.setOnClickListener(this);
		forgetPwdText.setOnClickListener(this);
		// Clearing the text runs the password watcher, which hides this button and disables login.
		// When the field is unfocused, the hint also returns, as the focus listener would do.
		deletePwdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pwdEdit.setText("");
				if (!pwdEdit.hasFocus()) {
					pwdEdit.setCursorVisible(false);
					pwdEdit.setHint(R.string.pwd_tip);
					pwdTip.setVisibility(View.INVISIBLE);
				}

			}
		});

		deleteUserNameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userNameEdit.setText("");
				if (!userNameEdit.hasFocus()) {
					userNameEdit.setCursorVisible(false);
					userNameEdit.setHint(R.string.user_name_tip);
					userNameTip.setVisibility(View.INVISIBLE);
				}
			}
		});

		// onTextChanged records where the latest insertion started and how long it was, so
		// afterTextChanged can remove exactly that range.
		userNameEdit.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int mSelectionStart;
			private int mSelectionEnd;
			private int mInsertStart;
			private int mInsertCount;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
				mInsertStart = start;
				mInsertCount = count;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mSelectionStart = userNameEdit.getSelectionStart();
				mSelectionEnd = userNameEdit.getSelectionEnd();
				if (s.toString().length() > 0) {
					// Matches any character in the range U+4E00 to U+9FA5, anywhere in the text.
					if (s.toString().matches("^.*[\\u4e00-\\u9fa5].*$")) {
						Toast.makeText(LoginActivity.this, "用户名不支持输入汉字！",
								Toast.LENGTH_SHORT).show();
						// Removes only the inserted range and moves the caret to the end. For
						// example, pasting two Han characters at index 2 of "ab" deletes 2 to 4
						// and leaves "ab". These edits run the watcher again on the shortened
						// text.
						s.delete(mInsertStart, mInsertStart + mInsertCount);
						userNameEdit.setText(s);
						CharSequence text = userNameEdit.getText();
						if (text instanceof Spannable) {
							Spannable spanText = (Spannable) text;
							Selection.setSelection(spanText, text.length());
						}
					} else {
						// The login button is enabled only when the password also holds text,
						// which mirrors the password watcher.
						deleteUserNameButton.setVisibility(View.VISIBLE);
						if (pwdEdit.getText().toString().length() > 0) {
							loginButton.setAlpha(1f);
							loginButton.setEnabled(true);
						}
					}
				} else {
					deleteUserNameButton.setVisibility(View.GONE);
					loginButton.setAlpha(0.4f);
					loginButton.setEnabled(false);
				}
			}
		});

		// Mirrors the user-name watcher for the password, without the character filter.
		pwdEdit.addTextChangedListener(new TextWatcher() {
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
				if (s.toString().length() > 0) {
					deletePwdButton.setVisibility(View.VISIBLE);
					if (userNameEdit.getText().toString().length() > 0) {
						loginButton.setAlpha(1f);
						loginButton.setEnabled(true);
					}
				} else {
					deletePwdButton.setVisibility(View.GONE);
					loginButton.setAlpha(0.4f);
					loginButton.setEnabled(false);
				}
			}
		});
		// On gaining focus, an empty field hides its hint and plays the floating tip, while a
		// filled field shows its delete button. On losing focus, the hint returns if the field is
		// empty, and the delete button is always hidden.
		userNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				LogUtils.log("wll", "mEt_user_name  = " + hasFocus);
				if (hasFocus) {
					if (TextUtils.isEmpty(userNameEdit.getText())) {
						userNameEdit.setCursorVisible(true);
						userNameEdit.setHint("");
						userNameTip.setVisibility(View.VISIBLE);
						playTipAnimation(userNameTip);
					} else {
						deleteUserNameButton.setVisibility(View.VISIBLE);
					}
				} else {
					if (TextUtils.isEmpty(userNameEdit.getText())) {
						userNameEdit.setCursorVisible(false);
						userNameEdit.setHint(R.string.user_name_tip);
						userNameTip.setVisibility(View.INVISIBLE);
					}
					deleteUserNameButton.setVisibility(View.GONE);
				}
			}
		});

		pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				LogUtils.log("wll", "mEt_pwd = " + hasFocus);
				if (hasFocus) {
					if (TextUtils.isEmpty(pwdEdit.getText())) {
						pwdEdit.setCursorVisible(true);
						pwdEdit.setHint("");
						pwdTip.setVisibility(View.VISIBLE);
						playTipAnimation(pwdTip);
					} else {
						deletePwdButton.setVisibility(View.VISIBLE);
					}
				} else {
					if (TextUtils.isEmpty(pwdEdit.getText())) {
						pwdEdit.setCursorVisible(false);
						pwdEdit.setHint(R.string.pwd_tip);
						pwdTip.setVisibility(View.INVISIBLE);
					}
					deletePwdButton.setVisibility(View.GONE);
				}
			}
		});
		loginButton.setOnClickListener(this);
		// Runs last, so the watchers and focus listeners are already attached and react to the
		// restored name.
		fillLoginName();
	}

	/**
	 * Focuses the user-name field before filling it. The focus listener sees empty text and plays
	 * the tip, and then setText runs the watcher, which shows the delete button. The caret ends
	 * after the restored name.
	 */
	private void fillLoginName() {
		User user = userSession.getUser();
		String loginName = user.getLoginName();
		if (!StringUtils.isEmptyOrNull(loginName)) {
			userNameEdit.requestFocus();
			userNameEdit.setText(loginName);
			userNameEdit.setCursorVisible(true);
			userNameEdit.setSelection(userNameEdit.length());
		}
	}

	@Override
	protected void handleMessage(Message msg) {

	}
}
