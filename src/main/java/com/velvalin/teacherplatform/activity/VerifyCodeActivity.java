/*
 * Drives a screen where the user types a six-digit code sent to a phone number, checks it with the
 * server and, on success, opens ResetPwdActivity with the returned key. A hidden MyPwdEditText
 * holds the typed text, and a TextWatcher copies each character into one of six TextViews; once
 * all six slots are filled, the code goes to the check endpoint. initData reads the phone and the
 * normal flag from the Intent, then starts and binds TimeCountService and hands it timerHandler,
 * whose messages drive the countdown text and the resend button. The normal flag and the bound
 * TaskCallback are shared by initData, the service connection, resendVerifyCode and
 * refreshResendState.
 */
package com.velvalin.teacherplatform.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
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
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.view.MyPwdEditText;
import com.velvalin.teacherplatform.view.SingleButtonDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码界面
 */
public class VerifyCodeActivity extends DefaultToolBarActivity {
    private TextView resendTimeTip;
    /**
     * Intent extra keys read in initData; a missing boolean under EXTRA_IS_NORMAL defaults to
     * false, and the value under EXTRA_PHONE becomes the phone field.
     */
    public static final String EXTRA_IS_NORMAL = "is_mormal";
    public static final String EXTRA_PHONE = "phone";
    private TextView resendButton;
    private TextView hintView;
    /**
     * Number from EXTRA_PHONE; it is sent with the typed code to the check endpoint and forwarded
     * to ResetPwdActivity, while resendVerifyCode takes its number from the bound service instead.
     */
    private String phone;
    private Handler timerHandler;
    private ServiceConnection serviceConnection;
    /**
     * Binder of TimeCountService, null until onServiceConnected runs; refreshResendState and
     * onDestroy check for null before using it.
     */
    private TaskCallback timeCountBinder;
    /**
     * When true, the resend button stays hidden and the countdown runs; when false, a dialog is
     * shown, the resend button is visible and the countdown is stopped. Set from the Intent, then
     * by the resend response codes.
     */
    private boolean normal;
    private TextView phoneTip;
    /**
     * Six display cells where index i shows the i-th typed digit; their count must match the
     * six-slot array in the TextWatcher and the completion length of six.
     */
    private TextView[] digitViews;
    private MyPwdEditText pwdEditText;
    //软键盘顶起输入框的容器
    private LinearLayout softInputContainer;
    private ScrollView scrollContainer;
    // 加载界面
    private PopupWindow loadingPopup;
    //UI层布局容器
    private View decorView;
    public VerifyCodeActivity() {
    }

    //渐显并上下微动的动画
    private void shakeView(View view) {
        // Alpha keyframes 0, 0, 1 keep the view invisible for the first half before it fades in,
        // while translationY moves from 5 through 0 to -5 pixels, all in 150 ms on a decelerating
        // curve.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 0, 0, 1),
                PropertyValuesHolder.ofFloat("translationY", 5, 0, -5));
        animator.setInterpolator(new DecelerateInterpolator(1));
        animator.setDuration(150).start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the resend button is handled here; initListeners registers this activity as its
        // click listener.
        switch (v.getId()) {
            case R.id.tv_resend_bt:
                resendVerifyCode();
                break;
        }
    }

    //重发验证码请求
    private void resendVerifyCode() {
        LogUtils.log("wll", "getVerifyCode 执行了 ");
        if (!NetworkUtils.isNetworkAvailable(this)) {
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return;
        }
        // The phone parameter is read from the bound TaskCallback via getStatus rather than from
        // the phone field, so this call needs the service to be connected already.
        String phone = timeCountBinder.getStatus();
        String url = UrlBuilder.appendParam(ApiUrls.getChkCodeUrl(), "phone=", phone);
        url = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());
        LogUtils.log("wll", "---" + url);
        UiUtils.cancelToast();
        // The popup is dismissed in finally on success and in onFailure, so it closes on every
        // outcome of the request.
        loadingPopup = UiUtils.showLoadingPopup(this,true,0);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                try {
                    BaseJsonInfo jsonInfo = ResponseParser.parseBaseJsonInfo(response.result, VerifyCodeActivity.this);
                    // Codes 3000, 3112 and 3113 change the resend state through
                    // refreshResendState; 3101 and 3111 only show a tip; any other code leaves the
                    // screen unchanged apart from closing the popup.
                    switch (jsonInfo.getErrorCode()) {
                        // normal becomes true, so the resend button hides and the bound countdown
                        // starts again.
                        case 3000:
                            normal = true;
                            refreshResendState();
                            break;
                        case 3101:
                            UiUtils.showTipWithIcon(R.string.no_user_name,R.mipmap.wrong_tip);
                            break;
                        case 3111:
                            UiUtils.showTipWithIcon(R.string.verify_code_send_fail, R.mipmap.wrong_tip);
                            break;
                        // normal becomes false, so the limit dialog appears, the resend button is
                        // shown and the countdown stops.
                        case 3112:
                        case 3113:
                            normal = false;
                            refreshResendState();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (JsonNotstatusException e) {
                    e.printStackTrace();
                } catch (NotLoginException e) {
                    e.printStackTrace();
                }finally {
                    UiUtils.dismissPopup(loadingPopup, VerifyCodeActivity.this);
                }
                LogUtils.log("wll", "---" + response.result.toString());
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network or HTTP failure closes the popup and shows the send-failed tip; normal
                // and the countdown stay as they were.
                UiUtils.dismissPopup(loadingPopup, VerifyCodeActivity.this);
                UiUtils.showTipWithIcon(R.string.verify_code_send_fail, R.mipmap.wrong_tip);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop the countdown before unbinding; TimeCountService was also started with
        // startService, and unbinding alone does not stop a started service.
        if (timeCountBinder != null) {
            timeCountBinder.stop();
        }
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
    }

    // 这个方法只在这个activity处于task栈顶时执行
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.log("wll", " onNewIntent ");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_verify_code;
    }


    // 这个activity已经不在task栈顶了，但并没有被系统杀掉
    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.log("wll", "onRestart 执行了");
    }

    @Override
    protected void initView(View view) {
        LogUtils.log("wll", "findViews 执行了 ");
        setToolbarTitle("验证");
        resendTimeTip = (TextView) view.findViewById(R.id.tv_resend_time_tip);
        resendButton = (TextView) view.findViewById(R.id.tv_resend_bt);

        scrollContainer = (ScrollView) findViewById(R.id.sc_container);
        softInputContainer = (LinearLayout) findViewById(R.id.ll_soft_input_container);
        decorView = getWindow().getDecorView();
        // Runs on every layout pass of the window and compares the soft-input container's height
        // with lastHeight to tell whether the keyboard opened or closed, scrolling scrollContainer
        // so the input stays in view.
        decorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            // Baseline height; zero means not yet measured, so the first callback adopts the
            // current height before comparing.
            private int lastHeight = 0;
            private boolean isFirst = true;

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (lastHeight == 0) {
                    lastHeight = softInputContainer.getHeight();
                }
                LogUtils.log("wll", "mSoft_input_container_height = " + lastHeight + ", mLl_soft_input_container.getHeight() = " + softInputContainer.getHeight() + "isFirst = " + isFirst);

                // Container grew: scroll back to the top and take the new height as the baseline.
                if (lastHeight < softInputContainer.getHeight()) {
                    // 容器变高，滚回顶部
                    scrollContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollContainer.scrollTo(0, 0);
                        }
                    }, 0);
                    scrollContainer.setEnabled(false);
                    int scrollY = softInputContainer.getHeight() - lastHeight;
                    if (softInputContainer.getHeight() - lastHeight < 100 && isFirst) {
                        isFirst = false;
                    }
                    lastHeight = softInputContainer.getHeight();

                } else if (lastHeight > softInputContainer.getHeight() + 200) {
                    // 容器高度明显变小，说明有键盘弹出
                    isFirst = true;
                    // Shrink of more than 200 px: scroll down by the lost height. For example, a
                    // baseline of 1200 and a current height of 700 give scrollTo(0, 500).
                    // lastHeight is not updated here, so the baseline stays the taller,
                    // keyboard-free height.
                    scrollContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int scrollY = lastHeight - softInputContainer.getHeight();
                            scrollContainer.scrollTo(0, scrollY);
                        }
                    }, 0);
                    scrollContainer.setEnabled(false);
                } else if (lastHeight > softInputContainer.getHeight()) {
                    // Shrink of 200 px or less: nothing scrolls, and the smaller height just
                    // becomes the new baseline.
                    if (isFirst) {
                        isFirst = false;
                    }
                    lastHeight = softInputContainer.getHeight();
                } else {
                    isFirst = true;
                    LogUtils.log("wll", "--相等--");
                    // 两个高度相等，说明界面处于初始状态
                }
            }
        });

        phoneTip = (TextView) findViewById(R.id.tv_phone_tip);

        // All six cells are cleared before any typing, so text from the layout does not show.
        digitViews = new TextView[6];
        digitViews[0] = (TextView) findViewById(R.id.tv_one);
        digitViews[1] = (TextView) findViewById(R.id.tv_two);
        digitViews[2] = (TextView) findViewById(R.id.tv_three);
        digitViews[3] = (TextView) findViewById(R.id.tv_four);
        digitViews[4] = (TextView) findViewById(R.id.tv_five);
        digitViews[5] = (TextView) findViewById(R.id.tv_six);
        for (int i = 0; i < digitViews.length; i++) {
            digitViews[i].setText("");
        }

        pwdEditText = (MyPwdEditText) findViewById(R.id.et_password);
        // Long press is disabled, and the callback below returns false from onCreateActionMode,
        // which cancels the selection action mode; together they keep the copy and paste menu off
        // the hidden field.
        pwdEditText.setLongClickable(false);
        pwdEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                Log.d("wll", "--------onCreateActionMode");
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                Log.d("wll", "--------onPrepareActionMode");
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                Log.d("wll", "--------onActionItemClicked");
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                Log.d("wll", "--------onDestroyActionMode");
            }
        });

        pwdEditText.addTextChangedListener(new TextWatcher() {
            // Per-position digits copied from the edit text; a null or empty entry means that slot
            // is blank.
            private String[] digits = new String[6];

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("wll", "onTextChanged start = " + start + ",before = " + before + " ,count = " + count);
                // before > 0 means before characters were removed at start. For example, backspace
                // on the fourth digit gives start 3 and before 1, which clears digits[3].
                if (before > 0) {
                    // 删除数字
                    for (int i = start; i < start + before; i++) {
                        digits[i] = null;
                    }
                } else {
                    // 添加数字
                    CharSequence digit = s.subSequence(start, start + count);
                    // Insertion: each new character goes into the slot at its index. For example,
                    // typing 7 as the third digit gives start 2 and count 1, so digits[2] becomes
                    // "7"; a paste of several digits fills consecutive slots.
                    for (int i = 0; i < digit.length(); i++) {
                        digits[i + start] = digit.charAt(i) + "";
                    }
                }
                refreshDigits();
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("wll", "afterTextChanged length = " + s.length());
            }

            // Redraws all six cells from digits and moves the cursor to the end so the next key
            // always appends. Once all six slots are filled, it hides the keyboard and starts the
            // check.
            private void refreshDigits() {
                for (int i = 0; i < digits.length; i++) {
                    if (TextUtils.isEmpty(digits[i])) {
                        digitViews[i].setText("");
                    } else {
                        digitViews[i].setText(digits[i]);
                    }
                }
                pwdEditText.setSelection(pwdEditText.length());

                Log.d("wll", "getPwd().length() = " + getPwd().length());
                // getPwd counts only non-empty slots, so this fires exactly when all six are
                // filled.
                if (getPwd().length() >= 6) {
                    // 输入完成，开始验证
                    UiUtils.hideKeyboard(pwdEditText);
                    checkVerifyCode(getPwd());
                }
            }

            // Joins the non-empty slots in order; blanks are skipped, so the result length equals
            // the number of filled slots.
            private String getPwd() {
                StringBuilder pwds = new StringBuilder();
                for (int i = 0; i < digits.length; i++) {
                    if (!TextUtils.isEmpty(digits[i])) {
                        pwds.append(digits[i]);
                    }
                }
                return pwds.toString();
            }

        });
        //请求焦点，并启动软键盘
        UiUtils.requestFocusAndShowKeyboard(pwdEditText);
    }

    /**
     * 验证验证码是否对的
     */
    private void checkVerifyCode(String code) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return;
        }
        // Sends the phone field and the six typed digits; unlike resendVerifyCode, it does not
        // touch the bound service.
        String url = UrlBuilder.appendParam(ApiUrls.getCheckChkCodeUrl(), "phone=", phone, "&chkCode=", code);
        url = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());
        LogUtils.log("wll", "--- check verify code request");
        UiUtils.cancelToast();
        UiUtils.hideKeyboard(this);
        loadingPopup = UiUtils.showLoadingPopup(this,true,0);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                try {
                    BaseJsonInfo jsonInfo = ResponseParser.parseBaseJsonInfo(
                            response.result, VerifyCodeActivity.this);
                    switch (jsonInfo.getErrorCode()) {
                        case 3000:
                            // 验证成功，带上key跳转到重置密码页面
                            Intent intent = new Intent(VerifyCodeActivity.this, ResetPwdActivity.class);
                            // The data part must hold chkCodeScucessKey; optString yields an empty
                            // string when the key is absent, and that is still passed on with the
                            // phone.
                            String data = jsonInfo.getJsonData();
                            // new JSONObject throws JSONException on malformed data; that lands in
                            // the catch below, and the next screen is not started.
                            JSONObject objData = new JSONObject(data);

                            String key = objData.optString("chkCodeScucessKey");
                            intent.putExtra("chkCodeScucessKey", key);
                            intent.putExtra("phone", phone);
                            startActivity(intent);

                            break;
                        case 3105:
                            // Wrong code: clearing the text fires onTextChanged with start 0 and
                            // before 6, which blanks every slot; focus and keyboard then return
                            // for a new attempt.
                            UiUtils.showTipWithIcon(R.string.verify_code_wrong, R.mipmap.wrong_tip);
                            pwdEditText.setText("");
                            UiUtils.requestFocusAndShowKeyboard(pwdEditText);
                            break;
                    }
                    LogUtils.log("wll", "jsonInfo errorCode = " + jsonInfo.getErrorCode());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (JsonNotstatusException e) {
                    e.printStackTrace();
                } catch (NotLoginException e) {
                    e.printStackTrace();
                }finally {
                    UiUtils.dismissPopup(loadingPopup, VerifyCodeActivity.this);
                }
                LogUtils.log("wll", "--- check verify code response received");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Failure only closes the popup; the six digits stay, so the user must edit them
                // to trigger another check.
                UiUtils.dismissPopup(loadingPopup,VerifyCodeActivity.this);
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            // Toolbar back button: hide the hidden field's keyboard after super.onViewClick has
            // run.
            case R.id.tv_back_button:
                UiUtils.hideKeyboard(pwdEditText);
                break;
        }
    }

    /**
     * Applies normal to the UI and the countdown after a resend response. It matches the start of
     * initData but also starts or stops the bound countdown, which is skipped while the service is
     * not yet connected.
     */
    private void refreshResendState() {
        if (normal) {
            // 能够发送
            resendButton.setVisibility(View.GONE);
        } else {
            new SingleButtonDialog(VerifyCodeActivity.this) {
                @Override
                public String getTitleText() {
                    return UiUtils.getString2(R.string.verify_code_more);
                }
            }.show();
            resendButton.setVisibility(View.VISIBLE);
        }
        // The countdown text is hidden in both cases; the next what = 1 message from the service
        // shows it again.
        resendTimeTip.setVisibility(View.GONE);
        if (timeCountBinder != null) {
            if (normal) {
                timeCountBinder.start();
            } else {
                timeCountBinder.stop();
            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // When the extra is missing, normal defaults to false, which shows the limit dialog and
        // the resend button.
        normal = intent.getBooleanExtra(EXTRA_IS_NORMAL, false);
        phone = intent.getStringExtra(EXTRA_PHONE);
        phoneTip.setText("验证码已经发送至" + phone);
        if (normal) {
            // 能够发送
            resendButton.setVisibility(View.GONE);
        } else {
            new SingleButtonDialog(VerifyCodeActivity.this) {
                @Override
                public String getTitleText() {
                    return UiUtils.getString2(R.string.verify_code_more);
                }
            }.show();
            resendButton.setVisibility(View.VISIBLE);
        }
        resendTimeTip.setVisibility(View.GONE);

        // 开启一个关于倒计时的后台任务
        Intent timeCountServiceIntent = new Intent(this, TimeCountService.class);
        // The service is started as well as bound; bindService below gives access to its
        // TaskCallback.
        startService(timeCountServiceIntent);

        // 创建一个Handler
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (resendTimeTip.getVisibility() == View.GONE) {
                            resendTimeTip.setVisibility(View.VISIBLE);
                        }
                        if (msg.arg1 <= 0) {
                            // 可以重新发送
                            resendTimeTip.setVisibility(View.GONE);
                            resendButton.setVisibility(View.VISIBLE);

                        } else {

                            resendTimeTip.setText("重新发送验证码需要" + msg.arg1 + "秒");
                        }
                        break;
                }
            }
        };
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The IBinder is cast to TaskCallback, so the service must return a binder of that
                // type. The handler is bound first, then the countdown is started or stopped from
                // normal, and the phone is stored for later resends.
                timeCountBinder = (TaskCallback) service;
                if (timerHandler != null) {
                    // 绑定handler
                    timeCountBinder.bindHandler(timerHandler);
                }

                if (normal) {
                    timeCountBinder.start();
                } else {
                    timeCountBinder.stop();
                }
                // 携带上手机号码，重发验证码的时候方便调用接口
                if (!StringUtils.isEmptyOrNull(phone)) {
                    timeCountBinder.setSource(phone);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // 绑定服务
        bindService(timeCountServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Registers this activity as the click listener, which routes taps on the resend button to
        // onClick above.
        resendButton.setOnClickListener(this);
    }
}
