/*
 * Collects a phone number for password recovery and asks the server to send a verification code to
 * it. The number field's text and focus listeners drive the send button's enabled state, the
 * delete button, the hint and a floating tip, and a layout listener on the window's decor view
 * scrolls the form when the soft-input container changes height. initData starts and binds the
 * countdown service, and stops any running countdown once connected. sendVerifyCode passes the
 * number to that service before the request, and the server's error code decides whether
 * VerifyCodeActivity opens. onDestroy unbinds the service.
 */
package com.velvalin.teacherplatform.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.base.DefaultToolBarActivity;
import com.velvalin.teacherplatform.callback.TaskCallback;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.services.TimeCountService;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import org.json.JSONException;

public class ForgetPwdActivity extends DefaultToolBarActivity {
    private EditText phoneInput;
    private Button loginButton;
    private LinearLayout deleteNameButton;
    private TextView userNameTip;
    private ScrollView scrollContainer;
    private LinearLayout softInputContainer;
    private ServiceConnection serviceConnection;
    private PopupWindow waitingDialog;
    /**
     * Null until onServiceConnected runs, so code using it must check for null.
     */
    private TaskCallback timeCountBinder;
    private View decorView;

	@Override
	public int getLayoutId() {
		return R.layout.activity_forget_pwd;
	}

	@Override
	protected void initView(View view) {
		setToolbarTitle("忘记密码");
        loginButton = (Button) findViewById(R.id.bt_login);
        phoneInput = (EditText) findViewById(R.id.et_user_name);
        userNameTip = (TextView) findViewById(R.id.tv_user_name_tip);
        scrollContainer = (ScrollView) findViewById(R.id.sc_container);
        softInputContainer = (LinearLayout) findViewById(R.id.ll_soft_input_container);
        deleteNameButton = (LinearLayout) findViewById(R.id.ll_delete_user_name_bt);
        decorView = getWindow().getDecorView();
        // Watches every layout pass of the whole window, which is how changes in the soft-input
        // container's height are noticed.
        decorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            // Baseline height of the soft-input container, carried between layout passes.
            private int softInputHeight = 0;
            private boolean isFirst = true;

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The first pass with a non-zero container height sets the baseline. While the
                // container still measures 0, each pass tries again.
                if (softInputHeight == 0) {
                    softInputHeight = softInputContainer.getHeight();
                }
                LogUtils.log("wll", "mSoft_input_container_height = " + softInputHeight
                        + ", mLl_soft_input_container.getHeight() = " + softInputContainer.getHeight() + "isFirst = " + isFirst);

                // Growth of any size scrolls back to the top and adopts the new height as the
                // baseline. postDelayed with 0 delay runs the scroll after the current layout pass
                // finishes.
                if (softInputHeight < softInputContainer.getHeight()) {
                    //容器变高时滚回顶部
                    scrollContainer.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            scrollContainer.scrollTo(0, 0);

                        }
                    }, 0);

                    scrollContainer.setEnabled(false);

                    int ret = softInputContainer.getHeight() - softInputHeight;
                    if (softInputContainer.getHeight() - softInputHeight < 100 && isFirst) {
                        isFirst = false;
                    }
                    softInputHeight = softInputContainer.getHeight();

                } else if (softInputHeight > softInputContainer.getHeight() + 200) {
                    isFirst = true;

                    //容器明显变矮时按高度差滚动
                    scrollContainer.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            int offset = softInputHeight - softInputContainer.getHeight();
                            scrollContainer.scrollTo(0, offset);
                        }
                    }, 0);
                    scrollContainer.setEnabled(false);

                } else if (softInputHeight > softInputContainer.getHeight()) {
                    int ret = softInputHeight - softInputContainer.getHeight();
                    if (isFirst) {
                        isFirst = false;
                    }
                    softInputHeight = softInputContainer.getHeight();
                } else {
                    isFirst = true;
                    LogUtils.log("wll", "--相等--");
                }
            }
        });

        UiUtils.expandTouchArea(deleteNameButton, 40, 40, 40, 40);
        // The button starts dimmed and disabled to match the empty field. The text watcher below
        // keeps these in step with the text.
        loginButton.setAlpha(0.4f);
        loginButton.setEnabled(false);
        // Focus goes to the button rather than the number field, so the field opens unfocused,
        // showing its hint and no tip.
        loginButton.requestFocus();
	}
	
	@Override
	protected void initData() {
        Intent serviceIntent = new Intent(this, TimeCountService.class);
        // The service is started as well as bound, so it keeps running after unbindService in
        // onDestroy.
        startService(serviceIntent);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast needs the service's binder to implement TaskCallback, or it throws
                // ClassCastException.
                timeCountBinder = (TaskCallback) service;
                timeCountBinder.stop();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // BIND_AUTO_CREATE creates the service if it is not running. The connection object is kept
        // so onDestroy can unbind it.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	protected void handleMessage(Message msg) {
		
	}
	
	@Override
	protected void initListeners() {
		super.initListeners();		
		// Clearing the text fires afterTextChanged, which disables the button and hides this
		// delete button. The hint and tip are reset here only when the field is unfocused, because
		// the focus listener handles the focused case.
		deleteNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.setText("");
                if (!phoneInput.hasFocus()) {
                    phoneInput.setCursorVisible(false);
                    phoneInput.setHint(R.string.phone_number_tip);
                    userNameTip.setVisibility(View.INVISIBLE);
                }
            }
        });
		
		phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, even one space, enables the send button. Format checks wait
                // until sendVerifyCode.
                if (s.toString().length() > 0) {
                    deleteNameButton.setVisibility(View.VISIBLE);
                    loginButton.setAlpha(1.0f);
                    loginButton.setEnabled(true);

                } else {
                    deleteNameButton.setVisibility(View.GONE);
                    loginButton.setAlpha(0.4f);
                    loginButton.setEnabled(false);
                }
            }
        });
		
		phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				LogUtils.log("wll", "mEt_user_name  = " + hasFocus);
                // On focus with an empty field, the hint is swapped for the animated tip. With
                // text present, the delete button shows instead.
                if (hasFocus) {
                    if (TextUtils.isEmpty(phoneInput.getText())) {
                        phoneInput.setCursorVisible(true);
                        phoneInput.setHint("");
                        userNameTip.setVisibility(View.VISIBLE);
                        playTipAnimation(userNameTip);

                    } else {
                        deleteNameButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Losing focus always hides the delete button. The hint comes back only if the
                    // field is empty.
                    if (TextUtils.isEmpty(phoneInput.getText())) {
                        phoneInput.setCursorVisible(false);
                        phoneInput.setHint(R.string.phone_number_tip);
                        userNameTip.setVisibility(View.INVISIBLE);
                    }
                    deleteNameButton.setVisibility(View.GONE);
                }
			}
		});
		
		// Clicks go to onClick below, which maps bt_login to sendVerifyCode.
		loginButton.setOnClickListener(this);
	}
	
	@Override
	protected void onViewClick(View view) {
		super.onViewClick(view);
		switch (view.getId()) {
		case R.id.tv_back_button:
			UiUtils.hideKeyboard(phoneInput);
			break;

		default:
			break;
		}
	}
	
	@Override
    protected void onDestroy() {
        // The field is null if initData never ran, and unbinding a connection that was never bound
        // would throw.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }
	
	private void playTipAnimation(final View tipView) {
        // Over 150 ms, the first alpha keyframe pair keeps the view transparent for the first half
        // and then fades it in. translationY moves it from 5 to -5, so it rises 10 px in total.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(tipView,
                PropertyValuesHolder.ofFloat("alpha", 0f, 0f, 1f),
                PropertyValuesHolder.ofFloat("translationY", 5f, 0f, -5f));
        animator.setInterpolator(new DecelerateInterpolator(1.0f));
        animator.setDuration(150).start();
    }
	
	@Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_login:
                sendVerifyCode();
                break;
            default:
                break;
        }
    }

    private void hideSoftInput() {
        // peekDecorView returns null if the decor has not been created yet, in which case there is
        // no window token and nothing to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }
    
    /**
     * Checks the number format and then connectivity; either failure shows a toast and returns
     * before any request. The number is handed to the countdown service before the request is
     * sent; VerifyCodeActivity starts the countdown and resends to that number.
     */
    private void sendVerifyCode() {
    	final String phone = phoneInput.getText().toString();
        if (!UiUtils.isMobileNumber(phone)) {
            UiUtils.showTipWithIcon(R.string.wrong_phone_number_tip, R.mipmap.wrong_tip);
            return;
        }
        
        if (!NetworkUtils.isNetworkAvailable(this)) {
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return;
        }
        
        // If the service has not connected yet, the number is not recorded with it, but the
        // request is still sent.
        if (timeCountBinder != null) {
            timeCountBinder.setSource(phone);
        }
        
        // Builds the check-code URL with the phone parameter, then appends the app-wide common
        // parameters.
        String url = UrlBuilder.appendParam(ApiUrls.getChkCodeUrl(), "phone=", phone);
        url = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());
        LogUtils.log("wll", "---" + url);
        // Any toast and the keyboard are cleared before the loading popup opens, so neither covers
        // it.
        UiUtils.cancelToast();
        hideSoftInput();

        // The popup is kept in a field so both callbacks can dismiss it.
        waitingDialog = UiUtils.showLoadingPopup(this, true, 0);
        
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
                    BaseJsonInfo response = ResponseParser.parseBaseJsonInfo(responseInfo.result, ForgetPwdActivity.this);
                    // 3000 opens verification with is_mormal true, and 3112 and 3113 open it with
                    // false. 3101 and 3111 show toasts. Any other code only closes the dialog. The
                    // phone extra is the number that was validated and sent.
                    switch (response.getErrorCode()) {
                        case 3000: {
                        	Intent intent = new Intent(ForgetPwdActivity.this, VerifyCodeActivity.class);
                            intent.putExtra("is_mormal", true);
                            intent.putExtra("phone", phone);
                            startActivity(intent);
                            break;
                        }
                        case 3101:
                            UiUtils.showTipWithIcon(R.string.no_user_name, R.mipmap.wrong_tip);
                            break;
                        case 3111:
                            UiUtils.showTipWithIcon(R.string.verify_code_send_fail, R.mipmap.wrong_tip);
                            break;
                        case 3112:
                        case 3113: {
                            Intent intent = new Intent(ForgetPwdActivity.this, VerifyCodeActivity.class);
                            intent.putExtra("is_mormal", false);
                            intent.putExtra("phone", phone);
                            startActivity(intent);
                            break;
                        }
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (JsonNotstatusException e) {
                    e.printStackTrace();
                } catch (NotLoginException e) {
                    e.printStackTrace();
                } finally {
                	// The finally block dismisses the popup whether parsing succeeds or throws one
                	// of the caught exceptions.
                	UiUtils.dismissPopup(waitingDialog, ForgetPwdActivity.this);
                }
				LogUtils.log("wll", "---" + responseInfo.result.toString());
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure closes the popup and shows the same send-failure tip that
				// error code 3111 shows.
				UiUtils.dismissPopup(waitingDialog, ForgetPwdActivity.this);
				UiUtils.showTipWithIcon(R.string.verify_code_send_fail, R.mipmap.wrong_tip);
			}
		});
    }
}
