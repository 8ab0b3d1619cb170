/*
 * Drives the account-registration screen: the user enters a phone number, requests an SMS code,
 * enters it with a password, and submits. The code button runs checkMobileRegistered, which calls
 * requestValidateCode only when the server does not answer "1". A "SUCCESS" answer there starts a
 * background Timer whose ticks reach countdownHandler, which relabels the code button. Submitting
 * runs submitRegistration, which checks the fields locally, encrypts the password and calls
 * verifyValidateCode; only a "SUCCESS" answer reaches goToNextStep, which saves the number and
 * encrypted password to preferences and opens the next registration screen. Three text watchers
 * enable the register button only when all three fields hold text.
 */
package com.velvalin.teacherplatform.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.TeacherPlatformApplication;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.util.CryptoUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.UserDataCleaner;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class RegisterAccountActivity extends CommonToolBarActivity {

	/* 请求验证码的laybel */
	public static final int MSG_COUNTDOWN = 1;
	/* 等待两分钟再次获取验证码 */
	public static final int COUNTDOWN_SECONDS = 120;
	private TextView deleteView;
	private TextView protocolLink;
	private ImageView showPwdView;
	private Button registerButton;
	private Button validateCodeButton;
	private EditText phoneEdit;
	private EditText validateCodeEdit;
	private EditText passwordEdit;

	private String mobileHint;
	private String validateCodeHint;
	private String passwordHint;
	/**
	 * Set from the phone field only after local validation passes (on focus loss, on the code
	 * button, or on submit); every server request puts it in the URL.
	 */
	private String mobileNumber;

	/* 密码经过加密后的加密值 */
	private String encryptedPassword;
	/**
	 * Copied from the code field in submitRegistration just before verifyValidateCode sends it.
	 */
	private String validCode;
	/* 手机号是否检验过 */
	private boolean mobileVerified = false;
	/* 验证码是否检验过 */
	private boolean codeVerified = false;
	/**
	 * Created on a worker thread in startCountdown and cancelled either from the timer's own
	 * thread or from onDestroy; null whenever no countdown runs.
	 */
	private Timer countdownTimer = null;
	/**
	 * Seconds elapsed in the current countdown, not seconds left; it is written from the timer
	 * thread and reset to zero by stopCountdown.
	 */
	private int countdownSeconds = 0;
	/**
	 * True while the password field masks its text; it flips on each click of the eye icon.
	 */
	private boolean pwdHidden = true;
	/**
	 * Kept so the dialog's own buttons can dismiss it; it is null until showExitDialog first runs,
	 * which dismissDialog tolerates.
	 */
	private AlertDialog exitDialog;

	@Override
	protected void initView(View contentView) {
		// Registered here and removed in onDestroy, so the application-wide activity manager
		// tracks this screen only while it exists.
		TeacherPlatformApplication.activityManager.addActivity(this);
		setToolbarTitle("注册账号");

		deleteView = (TextView)contentView.findViewById(R.id.tv_delete);
		protocolLink = (TextView) contentView.findViewById(R.id.tv_register_user_protocol);
		showPwdView = (ImageView)contentView.findViewById(R.id.iv_show_pwd);
		registerButton = (Button)contentView.findViewById(R.id.bt_register_complete);
		validateCodeButton = (Button)contentView.findViewById(R.id.btn_register_validate_code);
		validateCodeButton.setBackgroundResource(R.drawable.bg_button_register);
		phoneEdit = (EditText)contentView.findViewById(R.id.et_register_phone_number);
		validateCodeEdit = (EditText)contentView.findViewById(R.id.et_register_validate_code);
		passwordEdit = (EditText)contentView.findViewById(R.id.et_register_password);

		// The string resource is parsed as HTML before it is shown in the link view.
		String protocol=getResources().getString(R.string.activity_register_user_protocol);
		protocolLink.setText(Html.fromHtml(protocol));
		// Hints are read once so the validation toasts below can reuse them.
		mobileHint = getResources().getString(R.string.activity_register_mobile_hint);
		validateCodeHint = getResources().getString(R.string.activity_register_mobile_validate_code_hint);
		passwordHint = getResources().getString(R.string.activity_register_password_hint);

		/* 初始时注册按钮不可点击 */
		registerButton.setAlpha(0.4f);
		registerButton.setEnabled(false);
		// Listeners are attached after every view lookup above, because each handler reads several
		// of these fields.
		setListeners();
	}

	/** 给控件添加监听 */
	public void setListeners() {
		/* 点击删除按钮 文字清空 */
		deleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneEdit.setText("");
				// Clearing the text fires the phone watcher, which makes this view visible again,
				// so hiding it must come after setText.
				deleteView.setVisibility(View.GONE);
			}
		});
		/* 注册页面显示密码 */
		showPwdView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// pwdHidden starts true, so the first click reveals the password with
				// HideReturnsTransformationMethod and the next click masks it again.
				if(pwdHidden) {
					showPwdView.setBackgroundResource(R.mipmap.bg_pwd_show);
					passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					showPwdView.setBackgroundResource(R.mipmap.bg_pwd_unshow);
					passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				pwdHidden = !pwdHidden;
				passwordEdit.postInvalidate();
				// Swapping the transformation method can move the cursor, so it is put back at the
				// end of the text.
				CharSequence etable = passwordEdit.getText();
				if (etable instanceof Spannable) {
					Selection.setSelection((Spannable) etable, etable.length());
				}
			}
		});
		/* 点击完成注册 */
		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitRegistration();
			}
		});
		/*阅读用户协议*/
		protocolLink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openServiceProtocol();
			}
			
		});
		/* 获取验证码按钮 */
		validateCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A locally valid number is stored and then checked with the server before any
				// code is sent; an empty or malformed number only shows a toast.
				String mobile = phoneEdit.getText().toString();
				if (StringUtils.isEmptyOrNull(mobile)) {
					Toast.makeText(RegisterAccountActivity.this, mobileHint, Toast.LENGTH_SHORT).show();
				} else if (!UiUtils.isMobileNumber(mobile)) {
					Toast.makeText(RegisterAccountActivity.this, "手机号码不正确", Toast.LENGTH_SHORT).show();
				} else {
					mobileNumber = mobile;
					checkMobileRegistered();
				}
			}
		});

		/* 手机号失去焦点时校验 */
		phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Validation runs only when the field loses focus; a valid number is remembered,
				// while an invalid one just warns and stays in the field.
				if (!hasFocus) {
					String mobile = phoneEdit.getText().toString();
					if (StringUtils.isEmptyOrNull(mobile)) {
						Toast.makeText(RegisterAccountActivity.this, mobileHint, Toast.LENGTH_SHORT).show();
					} else if (!UiUtils.isMobileNumber(mobile)) {
						Toast.makeText(RegisterAccountActivity.this, "手机号码不正确", Toast.LENGTH_SHORT).show();
					} else {
						mobileNumber = mobile;
					}
				}
			}
		});
		/* 验证码输入变化的处理 */
		validateCodeEdit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				// 判断手机号和密码是否都输入，取消输入完成后注册按钮恢复正常
				if (s.toString().length() > 0) {
					if (phoneEdit.getText().toString().length() > 0
							&& passwordEdit.getText().toString().length() > 0) {
						registerButton.setAlpha(1.0f);
						registerButton.setEnabled(true);
					}
				} else {
					registerButton.setAlpha(0.4f);
					registerButton.setEnabled(false);
				}
			}
		});
		/* 手机号输入变化的处理 */
		phoneEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 显示清空按钮
				deleteView.setVisibility(View.VISIBLE);
				// 判断验证码和密码是否都输入，取消输入完成后注册按钮恢复正常
				if (s.toString().length() > 0) {
					if (validateCodeEdit.getText().toString().length() > 0
							&& passwordEdit.getText().toString().length() > 0) {
						registerButton.setAlpha(1.0f);
						registerButton.setEnabled(true);
					}
				} else {
					registerButton.setAlpha(0.4f);
					registerButton.setEnabled(false);
				}

			}
		});
		/* 密码输入变化的处理 */
		passwordEdit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 判断验证码和手机号是否都输入，取消输入完成后注册按钮恢复正常
				if (s.toString().length() > 0) {
					if (validateCodeEdit.getText().toString().length() > 0
							&& phoneEdit.getText().toString().length() > 0) {
						registerButton.setAlpha(1.0f);
						registerButton.setEnabled(true);
					}
				} else {
					registerButton.setAlpha(0.4f);
					registerButton.setEnabled(false);
				}
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_register2;
	}
	
	@Override
	protected void onViewClick(View view) {
		// Only the toolbar back button is handled; other ids do nothing and do not reach the base
		// class.
		switch (view.getId()) {
		case R.id.tv_back_button:
			String mobile = phoneEdit.getText().toString();
			String validCode = validateCodeEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			// Any non-empty field means input would be lost, so the confirmation dialog is shown
			// instead of leaving.
			if (!StringUtils.isEmptyOrNull(mobile) || !StringUtils.isEmptyOrNull(validCode)
					|| !StringUtils.isEmptyOrNull(password)) {
				showExitDialog();
			} else {
				super.onViewClick(view);
			}
			break;
		default:
			break;
		}
	}
	
	/** 退出界面提示框 */
	public void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您还未注册成功，现在退出您填写的资料将不会保存！");
		builder.setPositiveButton("继续注册", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dismissDialog(exitDialog);
			}
		});
		builder.setNegativeButton("确认退出", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stored user info is cleared before the dialog closes and the activity finishes
				// directly.
				UserDataCleaner.clearUserInfo();
				dismissDialog(exitDialog);
				finish();
			}
		});

		exitDialog = builder.create();
		exitDialog.show();
	}

	/** 关闭对话框 */
	public void dismissDialog(Dialog dialog) {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key follows the same rule as the toolbar back button; returning true
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String mobile = phoneEdit.getText().toString();
			String validCode = validateCodeEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			if (!StringUtils.isEmptyOrNull(mobile) || !StringUtils.isEmptyOrNull(validCode)
					|| !StringUtils.isEmptyOrNull(password)) {
				showExitDialog();
				// 由提示框决定是否退出
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/* 点击获取验证码倒计时 */
	public void startCountdown() {
		// The Timer runs its ticks on its own background thread; this extra Thread only creates
		// and schedules it.
		Runnable countdownTask = new Runnable() {
			@Override
			public void run() {
				// A running countdown is cancelled and its count reset, so a second successful
				// code request restarts from the full 120 seconds.
				if (countdownTimer != null) {
					countdownTimer.cancel();
					countdownSeconds = 0;
				}
				countdownTimer = new Timer();
				countdownTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Worked numbers: the count starts at 0 and rises by 1 each second. The
						// first tick sends 119 and the 120th tick sends 0. The next tick finds
						// 120 >= 120 and stops the timer.
						if (countdownSeconds >= COUNTDOWN_SECONDS) {
							// Reaching the limit cancels this timer from inside its own task, so
							// no message follows the final 0.
							stopCountdown();
						} else {
							countdownSeconds++;
							// The tick runs off the UI thread, so the remaining seconds travel in
							// arg1 of a message to countdownHandler instead of touching the button
							// directly.
							Message msg = countdownHandler.obtainMessage();
							msg.what = MSG_COUNTDOWN;
							msg.arg1 = COUNTDOWN_SECONDS - countdownSeconds;
							countdownHandler.sendMessage(msg);
						}
					}
				}, 0, 1000);
			}
		};
		new Thread(countdownTask).start();
	}

	/* 停止获取验证码的倒计时 */
	public void stopCountdown() {
		// Called from the timer thread when a countdown ends and from onDestroy; resetting the
		// count lets the next startCountdown begin at zero.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		countdownSeconds = 0;
	}

	/* 获取验证码Handler */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_COUNTDOWN:
				// The final 0 lands here, so the button is re-enabled.
				if (msg.arg1 <= 0) {
					validateCodeButton.setEnabled(true);
					validateCodeButton.setText("获取验证码");
				} else {
					validateCodeButton.setEnabled(false);
					// While seconds remain, the button is disabled and shows them; for example
					// arg1 = 87 gives "87秒后重新发送".
					validateCodeButton.setText(msg.arg1 + "秒后重新发送");
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TeacherPlatformApplication.activityManager.removeActivity(this);
		// Stopping the timer here keeps ticks from posting button updates after the screen is
		// destroyed.
		stopCountdown();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void handleMessage(Message msg) {

	}

	/*在注册界面，查看服务协议*/
	public void openServiceProtocol() {
		/* 打开H5网页所以须传入Url和标题 */
		Intent intent = new Intent(RegisterAccountActivity.this, ActivityDetailActivity.class);
		// The protocol page is a local asset file; the detail activity receives it and its title
		// through these two extras.
		intent.putExtra("url", "file:///android_asset/service.html");
		intent.putExtra("protocol_title", "服务协议");
		startActivity(intent);
	}

	public void goToNextStep() {
		// Only the phone number and the encrypted password are stored; the next screen opens on
		// top without finishing this one.
		PreferenceUtils.putString("mobile_number", mobileNumber);
		PreferenceUtils.putString("user_password", encryptedPassword);
		Intent infoIntent = new Intent(RegisterAccountActivity.this, RegisterInfomationFirstActivity.class);
		startActivity(infoIntent);
	}

	/* 点击完成注册，判断各个栏目内类容是否合法 */
	public void submitRegistration() {
		String mobile = phoneEdit.getText().toString();
		String validCode = validateCodeEdit.getText().toString();
		String password = passwordEdit.getText().toString();

		// Checks run in order and stop at the first failure: empty phone, phone pattern, empty
		// code, empty password, password pattern. Only input that passes them all leads to
		// encryption and the server check.
		if (StringUtils.isEmptyOrNull(mobile)) {
			Toast.makeText(RegisterAccountActivity.this, mobileHint, Toast.LENGTH_SHORT).show();
			phoneEdit.requestFocus();
		} else if (!mobile.matches("^[1][345678][0-9]{9}$")) {
			Toast.makeText(RegisterAccountActivity.this, "手机号码不正确", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmptyOrNull(validCode)) {
			Toast.makeText(RegisterAccountActivity.this, validateCodeHint, Toast.LENGTH_SHORT).show();
			validateCodeEdit.requestFocus();
		} else {
			// The number and code are stored before the password checks, so they are kept even
			// when the password is rejected.
			mobileNumber = mobile;
			this.validCode = validCode;
			if (StringUtils.isEmptyOrNull(password)) {
				Toast.makeText(RegisterAccountActivity.this, passwordHint, Toast.LENGTH_SHORT).show();
				passwordEdit.requestFocus();
			} else if (!password.matches("^[^\\s\\u4e00-\\u9fa5]{6,16}$")) {
				Toast.makeText(RegisterAccountActivity.this, "请输入6-16位，且不含空格和汉字的密码", Toast.LENGTH_SHORT)
						.show();
			} else {
				byte[] newpassword = new byte[0];
				try {
					newpassword = CryptoUtils.encrypt(password);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// The encrypted bytes become a string here and are kept in encryptedPassword for
				// goToNextStep.
				encryptedPassword = CryptoUtils.encode(newpassword);
				// The server check of the code is the last step; navigation happens only from its
				// success callback.
				verifyValidateCode();
			}
		}
	}

	/**
	 * 发送获取验证码请求之前先检测该手机号是否被注册
	 */
	public void checkMobileRegistered() {
		// With no network a tip is shown and no request is made, so no state changes.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
		} else {
			String url = UrlBuilder.appendParam(ApiUrls.getValidateMobileUrl(), "mobile=", mobileNumber);
			LogUtils.d("qtm==" + url);
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseJsonInfo baseJsonInfo = null;
					try {
						baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result, RegisterAccountActivity.this);
						LogUtils.d("qtm==loadValidateMobile==" + baseJsonInfo.getJsonData());
						String jsonData = baseJsonInfo.getJsonData();
						// A payload of "1" means the number is taken; any other payload, empty
						// included, is treated as free and moves on to requesting the code.
						if (!StringUtils.isEmptyOrNull(jsonData) && "1".equals(jsonData)) {
							Toast.makeText(RegisterAccountActivity.this, "该手机号已被注册", Toast.LENGTH_SHORT).show();
						} else {
							requestValidateCode();
							// The flag records that the server did not report the number as
							// registered.
							mobileVerified = true;
						}
					} catch (JSONException e) {
						// Every parse exception and the HTTP failure callback show the same
						// code-request failure toast.
						e.printStackTrace();
						Toast.makeText(RegisterAccountActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
					} catch (NotLoginException e) {
						e.printStackTrace();
						Toast.makeText(RegisterAccountActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
					} catch (JsonNotstatusException e) {
						e.printStackTrace();
						Toast.makeText(RegisterAccountActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(RegisterAccountActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();

				}
			});
		}
	}

	/**
	 * 请求获取验证码
	 */
	public void requestValidateCode() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
		} else {
			String url = UrlBuilder.appendParam(ApiUrls.getValidateCodeUrl(), "mobile=", mobileNumber);
			LogUtils.d("qtm==" + url);
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseJsonInfo baseJsonInfo = null;
					try {
						baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result, RegisterAccountActivity.this);
						LogUtils.d("qtm==loadValidateMobileCode==" + baseJsonInfo.getJsonData());
						String jsonData = baseJsonInfo.getJsonData();
						// Only a "SUCCESS" payload starts the countdown; anything else is reported
						// as requesting too often and leaves the button usable.
						if (!StringUtils.isEmptyOrNull(jsonData) && "SUCCESS".equals(jsonData)) {
							Toast.makeText(RegisterAccountActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
							startCountdown();
						} else {
							Toast.makeText(RegisterAccountActivity.this, "操作频繁，请稍后再试！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(RegisterAccountActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
					} catch (NotLoginException e) {
						e.printStackTrace();
						Toast.makeText(RegisterAccountActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
					} catch (JsonNotstatusException e) {
						e.printStackTrace();
						Toast.makeText(RegisterAccountActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(RegisterAccountActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 请求验证该验证码是否正确
	 */
	public void verifyValidateCode() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
		} else {
			// Both the number and the code taken in submitRegistration are sent as query
			// parameters.
			String url = UrlBuilder.appendParam(ApiUrls.getCheckValidateCodeUrl(), "mobile=", mobileNumber, "&validCode=",
					validCode);
			LogUtils.d("qtm==" + url);
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseJsonInfo baseJsonInfo = null;
					try {
						baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result, RegisterAccountActivity.this);
						LogUtils.d("qtm==loadValidateCode==" + baseJsonInfo.getJsonData());
						String jsonData = baseJsonInfo.getJsonData();
						// A "SUCCESS" payload marks the code verified and continues; every other
						// outcome, including parse errors and HTTP failure, reports a wrong code
						// and clears codeVerified.
						if (!StringUtils.isEmptyOrNull(jsonData) && "SUCCESS".equals(jsonData)) {
							codeVerified = true;
							goToNextStep();
						} else {
							Toast.makeText(RegisterAccountActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
							codeVerified = false;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(RegisterAccountActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
						codeVerified = false;
					} catch (NotLoginException e) {
						e.printStackTrace();
						Toast.makeText(RegisterAccountActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
						codeVerified = false;
					} catch (JsonNotstatusException e) {
						e.printStackTrace();
						Toast.makeText(RegisterAccountActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
						codeVerified = false;
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(RegisterAccountActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
					codeVerified = false;
				}
			});
		}
	}
}
