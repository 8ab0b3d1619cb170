/*
 * Lets the user set a new password after an earlier verification step: one field takes the new
 * password, the other its repeat, and the button submits them. initData reads the phone and the
 * check-code key from the launching intent. initView finds the views and adds layout listeners
 * that resize the register area and scroll the form. initListeners wires the clear buttons, text
 * watchers and focus handlers that toggle the button, hints and tip labels. On click,
 * resetPassword validates both entries, encrypts the repeat, sends a GET request, and on success
 * opens LoginActivity and finishes.
 */
package com.velvalin.teacherplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.base.DefaultToolBarActivity;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.CryptoUtils;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.view.SingleButtonDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import org.json.JSONException;

/**
 * 重置密码界面
 */
public class ResetPwdActivity extends DefaultToolBarActivity {

    /**
     * Used both as the intent extra name read in initData and as the query parameter name in the
     * request, so it must match the caller that puts the extra and the server's parameter name.
     */
    public static final String CHK_CODE_SUCCESS_KEY = "chkCodeScucessKey";
    private ScrollView scContainer;
    private TextView tvUserNameTip;
    private Button btLogin;
    private LinearLayout llSoftInputContainer;
    private LinearLayout llDeletePwdBt;
    private LinearLayout llDeleteUserNameBt;
    private PopupWindow loadingPopup;
    private EditText etUserName;
    private EditText etPwd;
    private TextView tvPwdTip;
    /**
     * Filled in initData from the intent and sent unchanged with the request; it is null when the
     * extra is absent.
     */
    private String checkCodeSuccessKey;
    private LinearLayout llRegisterBt;
    private LinearLayout llRegisterContainer;
    private View decorView;
    private String phone;

    /**
     * 为提示按钮实现动画效果,从下方飞出效果
     */
    private void playTipAnimation(View view) {
        // Alpha stays 0 for the first half and then rises to 1, while translationY moves from 5
        // through 0 to -5, so the tip fades in while rising 10 px over 150 ms.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 0f, 0f, 1.0f),
                PropertyValuesHolder.ofFloat("translationY", 5, 0, -5f)
        );
        animator.setInterpolator(new DecelerateInterpolator(1));
        animator.setDuration(150).start();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; only the two ids below are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_login:
                resetPassword();
                break;
            case R.id.ll_register_bt:
                startRegisterActivity();
                break;

        }

    }

    private void startRegisterActivity() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    /**
     * 隐藏输入法
     */
    private void hideSoftInput() {
        // peekDecorView returns null before the window's decor exists, so the keyboard is only
        // hidden once there is a window token.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 显示输入法
     */
    private void showSoftInput(View mEt_user_name) {
        InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        input.showSoftInput(mEt_user_name, 0);
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        LogUtils.log("wll", "reset 执行了 ");
        // etUserName holds the new password and etPwd its repeat, matching the new_pwd_tip and
        // confirm_new_pwd_tip hints set in the listeners; encryptNewPwd is still plain text here.
        String newPwd = etUserName.getText().toString();
        String encryptNewPwd = etPwd.getText().toString();
        byte[] encrypted = new byte[0];
        try {
            // Encryption runs before any validation; if it throws, the exception is only printed
            // and encrypted keeps its zero-length array, which is then encoded.
            encrypted = CryptoUtils.encrypt(encryptNewPwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String pwdAES = CryptoUtils.encode(encrypted);
        /**
         * 首先密码不能小于6位，不能大于16位，不能空格，不能中文，两次密码都要符合规则
         */
        if (newPwd.length() < 6 || newPwd.length() > 16) {
            new SingleButtonDialog(ResetPwdActivity.this) {
                @Override
                public void onConfirm() {
                    UiUtils.requestFocusAndShowKeyboard(etUserName);
                }

                @Override
                public String getTitleText() {
                    return UiUtils.getString2(R.string.pwd_length_illegal);
                }

            }.show();
            return;
        }
        if (encryptNewPwd.length() < 6 || encryptNewPwd.length() > 16) {
            new SingleButtonDialog(ResetPwdActivity.this) {
                @Override
                public void onConfirm() {
                    UiUtils.requestFocusAndShowKeyboard(etPwd);
                }

                @Override
                public String getTitleText() {
                    return UiUtils.getString2(R.string.pwd_length_illegal);
                }

            }.show();
            return;
        }
        // A trimmed empty string catches all-whitespace input, contains(" ") rejects any space,
        // and containsChinese rejects Chinese characters; each field is checked on its own.
        if (TextUtils.isEmpty(newPwd.trim()) || newPwd.contains(" ")
                || StringUtils.containsChinese(newPwd)) {
            new SingleButtonDialog(ResetPwdActivity.this) {
                @Override
                public void onConfirm() {
                    UiUtils.requestFocusAndShowKeyboard(etUserName);
                }

                @Override
                public String getTitleText() {
                    return UiUtils.getString2(R.string.pwd_illegal_word);
                }

            }.show();
            return;
        }
        if (TextUtils.isEmpty(encryptNewPwd.trim()) || encryptNewPwd.contains(" ")
                || StringUtils.containsChinese(encryptNewPwd)) {
            new SingleButtonDialog(ResetPwdActivity.this) {
                @Override
                public void onConfirm() {
                    UiUtils.requestFocusAndShowKeyboard(etPwd);
                }

                @Override
                public String getTitleText() {
                    return UiUtils.getString2(R.string.pwd_illegal_word);
                }

            }.show();
            return;
        }
        // Only reached when both entries pass every rule, so a mismatch always reports on the
        // first field.
        if (!newPwd.equals(encryptNewPwd)) {
            new SingleButtonDialog(ResetPwdActivity.this) {
                @Override
                public void onConfirm() {
                    UiUtils.requestFocusAndShowKeyboard(etUserName);
                }

                @Override
                public String getTitleText() {
                    return UiUtils.getString2(R.string.pwd_twice_no_same);
                }

            }.show();
            return;
        }
        // 检查网络
        if (!NetworkUtils.isNetworkAvailable(this)) {
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return;
        }
        String urlWithoutParams = ApiUrls.getUpdatePassWordByPhoneUrl();
        // appendParam takes name/value pairs where each later name carries its own leading "&",
        // giving phone, newpw and the check-code key in that order.
        String url = UrlBuilder.appendParam(urlWithoutParams,
                "phone=", phone,
                "&newpw=", pwdAES,
                "&" + CHK_CODE_SUCCESS_KEY + "=", checkCodeSuccessKey);
        url = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());
        LogUtils.log("wll","---"+urlWithoutParams);
        // The toast is cleared, the keyboard hidden and the loading popup shown before sending;
        // both callbacks dismiss the popup if it is still showing.
        UiUtils.cancelToast();
        hideSoftInput();
        loadingPopup = UiUtils.showLoadingPopup(this, true, 0);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (loadingPopup.isShowing()) {
                    loadingPopup.dismiss();
                }
                try {
                    BaseJsonInfo info = ResponseParser.parseBaseJsonInfo(responseInfo.result, ResetPwdActivity.this);
                    // A null result shows the generic network message, error code 3000 is treated
                    // as success, and any other code shows the failure tip.
                    if (info == null) {
                        UiUtils.showCustomToastRes(ResetPwdActivity.this, R.string.net_no_reason);
                        return;
                    } else if(info.getErrorCode() == 3000){
                        UiUtils.showTipWithIcon(R.string.pwd_reset_success, R.mipmap.right_tip);
                        Intent intent = new Intent(ResetPwdActivity.this, LoginActivity.class);
                        startActivity(intent);
                        // Finishing removes this screen, so going back from LoginActivity does not
                        // return to the reset form.
                        finish();
                    }else {
                        UiUtils.showTipWithIcon(R.string.pwd_reset_fail, R.mipmap.cry_wrong);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Each parse exception shows the same failure tip as a non-success code.
                    UiUtils.showTipWithIcon(R.string.pwd_reset_fail, R.mipmap.cry_wrong);
                } catch (JsonNotstatusException e) {
                    e.printStackTrace();
                    UiUtils.showTipWithIcon(R.string.pwd_reset_fail, R.mipmap.cry_wrong);
                } catch (NotLoginException e) {
                    e.printStackTrace();
                    UiUtils.showTipWithIcon(R.string.pwd_reset_fail, R.mipmap.cry_wrong);
                }
                // Runs after the success, failure-code and exception paths, but not after the
                // null-info branch, which returns early.
                LogUtils.log("wll","---"+responseInfo.result.toString());
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (loadingPopup.isShowing()) {
                    loadingPopup.dismiss();
                }
                UiUtils.showTipWithIcon(R.string.pwd_reset_fail, R.mipmap.cry_wrong);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    protected void initView(View view) {
        setToolbarTitle("重置密码");
        btLogin = (Button) findViewById(R.id.bt_login);
        etUserName = (EditText) findViewById(R.id.et_user_name);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        tvUserNameTip = (TextView) findViewById(R.id.tv_user_name_tip);
        tvPwdTip = (TextView) findViewById(R.id.tv_pwd_tip);
        scContainer = (ScrollView) findViewById(R.id.sc_container);
        llRegisterContainer=(LinearLayout) findViewById(R.id.ll_register_container);
        llSoftInputContainer = (LinearLayout) findViewById(R.id.ll_soft_input_container);
        llDeletePwdBt = (LinearLayout) findViewById(R.id.ll_delete_pwd_bt);
        llDeleteUserNameBt = (LinearLayout) findViewById(R.id.ll_delete_user_name_bt);
        llRegisterBt = (LinearLayout) findViewById(R.id.ll_register_bt);

        decorView = getWindow().getDecorView();
        // One-shot listener, removed on its first call, that pins llRegisterContainer's layout
        // height to its measured pixel height so later changes in onLayoutChange adjust a fixed
        // number.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                decorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ViewGroup.LayoutParams params = llRegisterContainer.getLayoutParams();
                params.height = llRegisterContainer.getHeight();
                llRegisterContainer.setLayoutParams(params);
                LogUtils.log("wll","onGlobalLayout");
            }
        });
        decorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            // Zero means no baseline yet; the first layout change stores the container's current
            // height. isFirst allows one register-area resize per growing or shrinking run and is
            // reset when the height stops changing or drops sharply.
            private int lastHeight = 0;
            private boolean isFirst=true;
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (lastHeight ==0){
                    lastHeight = llSoftInputContainer.getHeight();
                }
                LogUtils.log("wll","mSoft_input_container_height = "+ lastHeight+
                        ", mLl_soft_input_container.getHeight() = "+llSoftInputContainer.getHeight()+"isFirst = "+isFirst);
                // The container grew: the form is scrolled back to the top on the next frame, and
                // the baseline is moved to the new height.
                if (lastHeight <llSoftInputContainer.getHeight() ){
                    scContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scContainer.scrollTo(0, 0);
                        }
                    }, 0);
                    scContainer.setEnabled(false);
                    int value = llSoftInputContainer.getHeight() - lastHeight;
                    // Only growth under 100 px, once per run, is added to the register area; e.g.
                    // baseline 900 and new height 960 make the register container 60 px taller.
                    if ((llSoftInputContainer.getHeight() - lastHeight) < 100 && isFirst) {
                        ViewGroup.LayoutParams params = llRegisterContainer.getLayoutParams();
                        params.height = value + llRegisterContainer.getHeight();
                        llRegisterContainer.setLayoutParams(params);
                        isFirst = false;
                    }
                    lastHeight = llSoftInputContainer.getHeight();
                }else  if (lastHeight > llSoftInputContainer.getHeight()+200){
                    isFirst = true;
                    scContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The difference is computed when the runnable runs, using the heights
                            // at that moment rather than at posting time.
                            int value = lastHeight -llSoftInputContainer.getHeight();
                            scContainer.scrollTo(0, value);
                        }
                    }, 0);
                    scContainer.setEnabled(false);
                }else  if (lastHeight >llSoftInputContainer.getHeight()){
                    int value = lastHeight - llSoftInputContainer.getHeight();
                    if (isFirst) {
                        ViewGroup.LayoutParams params = llRegisterContainer.getLayoutParams();
                        params.height = llRegisterContainer.getHeight() -value;
                        llRegisterContainer.setLayoutParams(params);
                        isFirst = false;
                    }
                    lastHeight = llSoftInputContainer.getHeight();
                }else {
                    // Equal heights end a run, so the next change may resize the register area
                    // again.
                    isFirst = true;
                    LogUtils.log("wll","--相等--");
                }
            }
        });
        // Enlarges the clear buttons' touch areas by 40 on each side, since the visible buttons
        // are small.
        UiUtils.expandTouchArea(llDeletePwdBt, 40, 40, 40, 40);
        UiUtils.expandTouchArea(llDeleteUserNameBt, 40, 40, 40, 40);
        // The button starts dimmed and disabled until both fields have text. Giving it focus keeps
        // either field from taking focus at start, so both show their hints.
        btLogin.setAlpha(0.4f);
        btLogin.setEnabled(false);
        btLogin.requestFocus();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        checkCodeSuccessKey = intent.getStringExtra(CHK_CODE_SUCCESS_KEY);
        phone=intent.getStringExtra("phone");
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        llDeletePwdBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPwd.setText("");
                // If the cleared field is not focused it goes back to its idle look: hint shown,
                // cursor hidden, tip label hidden. A focused field keeps the tip its focus
                // listener showed.
                if (!etPwd.hasFocus()) {
                    etPwd.setCursorVisible(false);
                    etPwd.setHint(R.string.confirm_new_pwd_tip);
                    tvPwdTip.setVisibility(View.INVISIBLE);
                }
            }
        });

        llDeleteUserNameBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etUserName.setText("");
                if (!etUserName.hasFocus()) {
                    etUserName.setCursorVisible(false);
                    etUserName.setHint(R.string.new_pwd_tip);
                    tvUserNameTip.setVisibility(View.INVISIBLE);
                }
            }
        });
        etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only when both fields are non-empty; emptying either field
                // dims and disables it again.
                if (s.toString().length() > 0) {
                    llDeleteUserNameBt.setVisibility(View.VISIBLE);
                    if (etPwd.getText().toString().length() > 0) {
                        btLogin.setAlpha(1.0f);
                        btLogin.setEnabled(true);
                    }
                } else {
                    llDeleteUserNameBt.setVisibility(View.GONE);
                    btLogin.setAlpha(0.4f);
                    btLogin.setEnabled(false);
                }
            }
        });
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    llDeletePwdBt.setVisibility(View.VISIBLE);
                    if (etUserName.getText().toString().length() > 0) {
                        btLogin.setAlpha(1.0f);
                        btLogin.setEnabled(true);
                    }
                } else {
                    llDeletePwdBt.setVisibility(View.GONE);
                    btLogin.setAlpha(0.4f);
                    btLogin.setEnabled(false);
                }
            }
        });

        etUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.log("wll", "mEt_user_name  = " + hasFocus);
                // Focusing an empty field swaps the hint for the animated tip label; focusing a
                // filled field shows its clear button instead.
                if (hasFocus) {
                    if (TextUtils.isEmpty(etUserName.getText())) {
                        etUserName.setCursorVisible(true);
                        etUserName.setHint("");
                        tvUserNameTip.setVisibility(View.VISIBLE);
                        playTipAnimation(tvUserNameTip);
                    } else {
                        llDeleteUserNameBt.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On blur an empty field returns to its hint and the tip hides; the clear
                    // button is hidden on every blur, whether or not there is text.
                    if (TextUtils.isEmpty(etUserName.getText())) {
                        etUserName.setCursorVisible(false);
                        etUserName.setHint(R.string.new_pwd_tip);
                        tvUserNameTip.setVisibility(View.INVISIBLE);
                    }
                    llDeleteUserNameBt.setVisibility(View.GONE);
                }
            }
        });

        etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.log("wll", "mEt_pwd = " + hasFocus);
                if (hasFocus) {
                    if (TextUtils.isEmpty(etPwd.getText())) {
                        etPwd.setCursorVisible(true);
                        etPwd.setHint("");
                        tvPwdTip.setVisibility(View.VISIBLE);
                        playTipAnimation(tvPwdTip);
                    } else {
                        llDeletePwdBt.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (TextUtils.isEmpty(etPwd.getText())) {
                        etPwd.setCursorVisible(false);
                        etPwd.setHint(R.string.confirm_new_pwd_tip);
                        tvPwdTip.setVisibility(View.INVISIBLE);
                    }
                    llDeletePwdBt.setVisibility(View.GONE);
                }
            }
        });

    // 注册按钮添加点击事件
        llRegisterBt.setOnClickListener(this);
        // Both buttons route to this activity's onClick, which dispatches on the view id.
        btLogin.setOnClickListener(this);
    }

    /**
     * This screen acts on no messages; the override is empty.
     */
    @Override
    protected void handleMessage(Message message) {

    }
}
