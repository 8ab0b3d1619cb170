/*
 * Final registration step: reads the profile values that earlier registration screens saved in
 * preferences, lets the user fetch an authorization code for their school, and takes the code they
 * type. Tapping complete runs a chain of three requests: checkValidateCode sends the code, a 3000
 * error code leads to submitRegistration posting the whole profile, and another 3000 leads to
 * autoLogin with the same mobile and password. After a successful login the returned user is
 * stored in UserSession, MainActivity is opened, every registration screen is finished and the
 * cached registration preferences are removed. The code id for both the check and the registration
 * comes from authInfo when a code was fetched in this session, otherwise from authCodeId restored
 * from preferences. A typed code is saved when leaving with back, so reopening the screen restores
 * it.
 */
package com.velvalin.teacherplatform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.TeacherPlatformApplication;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.AuthInfoBean;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.net.JsonParser;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.SubjectCodeUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.UserSession;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第三步，填写授权码并提交注册信息
 */
public class RegisterInfomationThirdActivity extends CommonToolBarActivity {

    /**
     * Shared by all three requests: each request overwrites this reference with a new loading
     * popup, and its callbacks dismiss whatever popup the field holds at that moment.
     */
    private PopupWindow progressPopup;
    /**
     * The profile fields below are filled by loadRegisterInfo from preference keys written by
     * earlier screens, and default to an empty string when a key is absent.
     */
    private String mobile;
    private String password;
    private String realName;
    private String gender;
    private String qq;
    private String location;
    private String school;
    private String grade;
    private String subject;
    private String academic;
    private String workTime;
    private String professional;
    private Button completeButton;
    private EditText validateCodeEdit;
    private TextView validateCodeText;
    /**
     * The ids default to -1 when absent and are sent to the server as they are, so a missing
     * school gives schoolId=-1 in the request.
     */
    private int schoolId;
    private int gradeId;
    private int professionalId;
    private int academicId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_infomation_third;
    }

    @Override
    protected void initView(View view) {
        // Registering with the application's activity manager lets finishRegisterActivities find
        // and close this screen, and onDestroy removes it again.
        TeacherPlatformApplication.activityManager.addActivity(this);
        setToolbarTitle("资料填写");
        completeButton = (Button) view.findViewById(R.id.bt_register_complete);
        validateCodeEdit = (EditText) view.findViewById(R.id.et_mooc_validate_code);
        validateCodeText = (TextView) view.findViewById(R.id.tv_validate_code);
        // The complete button starts dimmed and disabled and is only enabled by the text watcher
        // once something is typed.
        completeButton.setAlpha(0.4f);
        completeButton.setEnabled(false);
        bindListeners();
        focusValidateCodeIfEmpty();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TeacherPlatformApplication.activityManager.removeActivity(this);
    }

    /**
     * 关闭所有的注册页面
     */
    public void finishRegisterActivities() {
        // Finishes every registered activity that is one of the four registration screens, this
        // one included, and leaves every other activity running; a null or empty list does
        // nothing.
        List<Activity> activities = TeacherPlatformApplication.activityManager.getActivities();
        if (activities != null && activities.size() > 0) {
            for (Activity activity : activities) {
                if (activity != null) {
                    if (activity instanceof RegisterAccountActivity) {
                        activity.finish();
                    }
                    if (activity instanceof RegisterInfomationFirstActivity) {
                        activity.finish();
                    }
                    if (activity instanceof RegisterInfomationSecondActivity) {
                        activity.finish();
                    }
                    if (activity instanceof RegisterInfomationThirdActivity) {
                        activity.finish();
                    }
                }
            }
        }
    }

    public void bindListeners() {
        completeButton.setOnClickListener(this);
        validateCodeText.setOnClickListener(this);
        validateCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only enables the button and never disables it again, so after clearing the field
                // the button stays active and onClick catches the empty input with a toast.
                if (s.toString().length() > 0) {
                    completeButton.setAlpha(1.0f);
                    completeButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
    }
    
    /**
     * Code id saved by an earlier successful fetch, or -1 when none exists; used whenever authInfo
     * is still null.
     */
    private int authCodeId = -1;

    @Override
    protected void initData() {
        // key_auth_code is the code fetched earlier, while key_user_saved_auth_code is whatever
        // the user typed before leaving with back.
        String authCode = PreferenceUtils.getString("key_auth_code", "");
        String savedCode = PreferenceUtils.getString("key_user_saved_auth_code", "");
        int savedCodeSchoolId = PreferenceUtils.getInt("key_user_saved_auth_school_id", -1);
        authCodeId = PreferenceUtils.getInt("key_user_saved_auth_code_id", -1);
        // Must run before requestValidateCode, because schoolId goes into the request URL, and
        // before submitRegistration and autoLogin, which read the other fields.
        loadRegisterInfo();
        // A previously fetched code is shown and the label is disabled so it cannot be requested
        // again; otherwise the label becomes the tap target that calls requestValidateCode.
        if (!StringUtils.isEmptyOrNull(authCode)) {
            validateCodeText.setText("授权码为："+authCode+"(中国慕课学院)");
            validateCodeText.setEnabled(false);
        } else {
            validateCodeText.setText("点击获取授权码");
            validateCodeText.setEnabled(true);
        }
        if (!StringUtils.isEmptyOrNull(savedCode)) {
            validateCodeEdit.setText(savedCode);
        }
    }

    /**
     * 获取注册信息
     */
    public void loadRegisterInfo() {
        mobile = PreferenceUtils.getString("mobile_number", "");
        password = PreferenceUtils.getString("user_password", "");
        realName = PreferenceUtils.getString("user_real_name", "");
        gender = PreferenceUtils.getString("user_gender", "");
        qq = PreferenceUtils.getString("user_qq", "");
        location = PreferenceUtils.getString("user_location", "");
        school = PreferenceUtils.getString("user_school", "");
        grade = PreferenceUtils.getString("user_grade", "");
        subject = PreferenceUtils.getString("user_subject", "");
        academic = PreferenceUtils.getString("user_academic", "");
        workTime = PreferenceUtils.getString("user_work_time", "");
        professional = PreferenceUtils.getString("user_professional", "");

        schoolId = PreferenceUtils.getInt("schoolId", -1);
        gradeId = PreferenceUtils.getInt("gradeId", -1);
        professionalId = PreferenceUtils.getInt("professionalId", -1);
        academicId = PreferenceUtils.getInt("academicId", -1);
    }

    @Override
    public void onClick(View v) {
        // Read once for every click, because both the complete button and the back button need the
        // current input.
        String validCode = validateCodeEdit.getText().toString();
        switch (v.getId()) {

        case R.id.bt_register_complete:
            // The check request is sent when the field is non-empty and one of three things holds:
            // a typed code was saved earlier, a code was fetched in this session, or a stored code
            // id exists. For example, on a fresh launch with nothing fetched and authCodeId -1,
            // typing any text still ends at the "not obtained" toast.
            if (StringUtils.isEmptyOrNull(validCode)) {
                Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
            } else {
                String savedCode = PreferenceUtils.getString("key_user_saved_auth_code", "");
                // On this path authInfo may still be null, and the id in the request then comes
                // from authCodeId.
                if (!StringUtils.isEmptyOrNull(savedCode)) {
                    checkValidateCode();
                } else {
                    if (authInfo != null) {
                        checkValidateCode();
                    } else {
                        // Once initData has run, the label always holds one of its two texts, so
                        // in practice authCodeId decides this branch.
                        String key = validateCodeText.getText().toString();
                        String value = validateCodeEdit.getText().toString();
                        if (authCodeId == -1 || StringUtils.isEmptyOrNull(key) || StringUtils.isEmptyOrNull(value)) {
                            Toast.makeText(this, "未获取到授权码！", Toast.LENGTH_SHORT).show();
                        } else {
                            checkValidateCode();
                        }
                    }
                }
            }
            break;
        case R.id.tv_validate_code:
            requestValidateCode();
            break;
        // Toolbar back keeps a non-empty typed code in preferences so initData can put it back on
        // the next visit.
        case R.id.tv_back_button:
            if (!StringUtils.isEmptyOrNull(validCode)) {
                PreferenceUtils.putString("key_user_saved_auth_code", validCode);
            }
            finish();
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key saves the typed code the same way as the toolbar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String validCode = validateCodeEdit.getText().toString();
            if (!StringUtils.isEmptyOrNull(validCode)) {
                PreferenceUtils.putString("key_user_saved_auth_code", validCode);
            }
            finish();
        }
        // The key event is still passed to the superclass after finish has been requested.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 如果验证码为空，则让输入框获取焦点
     */
    public void focusValidateCodeIfEmpty() {
        String validateCode = validateCodeEdit.getText().toString();
        if (StringUtils.isEmptyOrNull(validateCode)) {
            validateCodeEdit.requestFocus();
        }
    }

    private AuthInfoBean authInfo;

    /**
     * 获取慕课网注册校验码
     */
    public void requestValidateCode() {
        // With no network, only a tip is shown and no popup or request is created.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return;
        }
        progressPopup = UiUtils.showLoadingPopup(RegisterInfomationThirdActivity.this, true, 0);
        // Asks the server for the authorization code that belongs to the school chosen earlier,
        // identified by schoolId.
        String url = UrlBuilder.appendParam(ApiUrls.getAuthCodeInfoUrl(), "schoolId=", "" + schoolId);
        com.lidroid.xutils.util.LogUtils.d("zwc=loadMoocValidateCode=" + url);

        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result, RegisterInfomationThirdActivity.this);
                    com.lidroid.xutils.util.LogUtils.d("zwc==loadMoocValidateCode==" + baseJsonInfo.getJsonData());
                    String jsonData = baseJsonInfo.getJsonData();
                    // An empty payload counts as a failed fetch and shows the error toast.
                    if (StringUtils.isEmptyOrNull(jsonData)) {
                        showValidateCodeError();
                    } else {
                        authInfo = JsonParser.parseAuthInfo(jsonData);
                        // The code, its id and its school id are persisted so a later visit shows
                        // the code in initData and onClick can accept authCodeId. If authInfo
                        // parses but its code is empty, nothing is shown and no toast appears, yet
                        // authInfo stays non-null, so onClick will still go on to
                        // checkValidateCode.
                        if (authInfo != null && !StringUtils.isEmptyOrNull(authInfo.getAuthCode())) {
                            PreferenceUtils.putString("key_auth_code", authInfo.getAuthCode());
                            PreferenceUtils.putInt("key_user_saved_auth_code_id", authInfo.getAuthId());
                            PreferenceUtils.putInt("key_user_saved_auth_school_id", authInfo.getSchoolId());
                            validateCodeText.setTextColor(getResources().getColor(R.color.color_333333));
                            validateCodeText.setText("授权码为："+authInfo.getAuthCode()+"(中国慕课学院)");
                            validateCodeText.setEnabled(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showValidateCodeError();
                } catch (NotLoginException e) {
                    e.printStackTrace();
                    showValidateCodeError();
                } catch (JsonNotstatusException e) {
                    e.printStackTrace();
                    showValidateCodeError();
                } finally {
                    // The finally block closes the popup whether parsing succeeded or threw one of
                    // the caught exceptions.
                    UiUtils.dismissPopup(progressPopup, RegisterInfomationThirdActivity.this);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UiUtils.dismissPopup(progressPopup, RegisterInfomationThirdActivity.this);
                showValidateCodeError();
            }
        });

    }

    /**
     * 获取慕课网授权码失败时提示用户
     */
    public void showValidateCodeError() {
        Toast.makeText(this, "授权码获取失败！", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 校验慕课网验证码是否通过
     */
    public void checkValidateCode() {
        // Sends the typed code to the server for checking; only a 3000 error code in the reply
        // continues to registration.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return;
        }
        progressPopup = UiUtils.showLoadingPopup(RegisterInfomationThirdActivity.this, true, 0);
        // Uses the id from this session's authInfo if present, else authCodeId; with id 12 and
        // typed text ab34 the pairs read authCodeId=12&authCode=ab34, and the typed text is not
        // URL-encoded.
        String url = UrlBuilder.appendParam(ApiUrls.getCheckAuthCodeUrl()
                    ,"authCodeId=",authInfo!=null?(authInfo.getAuthId()+""):(authCodeId+"")
                    ,"&authCode=", "" + validateCodeEdit.getText().toString());
        com.lidroid.xutils.util.LogUtils.d("zwc=checkMoocValidateCode=" + url);

        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result, RegisterInfomationThirdActivity.this);
                    com.lidroid.xutils.util.LogUtils.d("zwc==checkMoocValidateCode==" + baseJsonInfo.getJsonData());
                    int code = baseJsonInfo.getErrorCode();
                    // 3000 is the only error code treated as accepted; any other value keeps the
                    // user on this screen with an "incorrect code" toast.
                    if (code == 3000) {
                        Toast.makeText(RegisterInfomationThirdActivity.this, "授权码验证成功！", Toast.LENGTH_SHORT).show();
                        submitRegistration();
                    } else {
                        Toast.makeText(RegisterInfomationThirdActivity.this, "授权码不正确！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(RegisterInfomationThirdActivity.this, "授权码验证失败！", Toast.LENGTH_SHORT).show();
                } catch (NotLoginException e) {
                    e.printStackTrace();
                    Toast.makeText(RegisterInfomationThirdActivity.this, "授权码验证失败！", Toast.LENGTH_SHORT).show();
                } catch (JsonNotstatusException e) {
                    e.printStackTrace();
                    Toast.makeText(RegisterInfomationThirdActivity.this, "授权码验证失败！", Toast.LENGTH_SHORT).show();
                } finally {
                    UiUtils.dismissPopup(progressPopup, RegisterInfomationThirdActivity.this);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UiUtils.dismissPopup(progressPopup, RegisterInfomationThirdActivity.this);
                Toast.makeText(RegisterInfomationThirdActivity.this, "授权码验证失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 提交注册信息到服务器
     */
    public void submitRegistration() {
        // Builds the registration request from the cached profile fields plus the code id and the
        // typed code, and sends it as a POST.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return;
        }
        progressPopup = UiUtils.showLoadingPopup(RegisterInfomationThirdActivity.this, true, 0);
        String url = "";
        // gender "M" maps to 1; "F" and any other value, including an empty one, leave sex at 0.
        int sex = 0;
        if (gender.equals("M")) {
            sex = 1;
        } else if (gender.equals("F")) {
            sex = 0;
        }

        // realName and school are URL-encoded as UTF-8 because they can hold non-ASCII text; the
        // other values are appended unencoded. UTF-8 is a charset every Java runtime must support,
        // so the catch branch does not run in practice, and url would otherwise stay empty.
        try {
            // Server names differ from the local ones: education takes gradeId, highEducation
            // takes academicId and teachNicalId takes professionalId, while the subject name is
            // converted to a code by SubjectCodeUtils.
            url = UrlBuilder.appendParam(ApiUrls.getQuickRegistUrl()
                    , "realName=", "" + URLEncoder.encode(realName, "UTF-8")
                    , "&mobile=", "" + mobile
                    , "&pwd=", "" + password
                    , "&qq=", "" + qq
                    , "&sex=", "" + sex
                    , "&school=", "" + URLEncoder.encode(school, "UTF-8")
                    , "&schoolId=", "" + schoolId
                    , "&subject=", ""+SubjectCodeUtils.subjectNameToCode(subject)
                    , "&education=", "" + gradeId
                    , "&highEducation=", "" + academicId
                    , "&teachTime=", "" + workTime
                    , "&teachNicalId=", "" + professionalId
                    , "&authCodeId=", authInfo!=null?(authInfo.getAuthId()+""):(authCodeId+"")
                    , "&authCode=", "" + validateCodeEdit.getText().toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }             

        // 请求地址中含有密码，不写入日志
        com.lidroid.xutils.util.LogUtils.d("zwc=register,注册为post请求");

        // The parameters travel in the URL even though the request method is POST.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result, RegisterInfomationThirdActivity.this);
                    com.lidroid.xutils.util.LogUtils.d("zwc==register==" + baseJsonInfo.getJsonData());
                    int code = baseJsonInfo.getErrorCode();
                    // 3000 means the account was created, and the user is then logged in straight
                    // away with the credentials they just registered.
                    if (code == 3000) {
                        Toast.makeText(RegisterInfomationThirdActivity.this, "恭喜您注册成功，赶紧进入APP看看吧！", Toast.LENGTH_SHORT).show();
                        autoLogin();
                    } else {
                        showRegisterError();
                        UiUtils.dismissPopup(progressPopup, RegisterInfomationThirdActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showRegisterError();
                } catch (NotLoginException e) {
                    e.printStackTrace();
                    showRegisterError();
                } catch (JsonNotstatusException e) {
                    e.printStackTrace();
                    showRegisterError();
                } finally {
                    UiUtils.dismissPopup(progressPopup, RegisterInfomationThirdActivity.this);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UiUtils.dismissPopup(progressPopup, RegisterInfomationThirdActivity.this);
                showRegisterError();
            }
        });
    }

    /**
     * 注册失败提示用户
     */
    public void showRegisterError() {
        Toast.makeText(this, "注册失败！请重试！", Toast.LENGTH_SHORT).show();
    }

    public void autoLogin() {
        // Logs in with the mobile and password cached by loadRegisterInfo; appendCommonParams adds
        // the app-wide parameters, and no loading popup is shown for this request.
        String loginUrl = UrlBuilder.appendParam(ApiUrls.getLoginUrl(), "loginName=", mobile, "&password=", password);
        String newUrl = UrlBuilder.appendCommonParams(loginUrl, AppContext.getAppContext());
        httpUtils.send(HttpRequest.HttpMethod.GET, newUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result, RegisterInfomationThirdActivity.this);
                    // A null parse result shows the generic network message and stops before any
                    // user data is touched.
                    if (baseJsonInfo == null) {
                        UiUtils.showCustomToastRes(RegisterInfomationThirdActivity.this, R.string.net_no_reason);
                        return;
                    }
                    int code = baseJsonInfo.getErrorCode();
                    if (code == 3000) {
                        String jsonData = baseJsonInfo.getJsonData();
                        // 返回数据中含有token，不写入日志
                        LogUtils.log("zwc", "新注册用户登录成功");
                        JSONObject jsonObject;
                        // The reply must contain fmid, name, school, token and photoPic; if any of
                        // them is missing, a JSONException leads to the generic toast, nothing is
                        // saved and the user stays on this screen.
                        jsonObject = new JSONObject(jsonData);
                        int mid = jsonObject.getInt("fmid");
                        String name = jsonObject.getString("name");
                        String school = jsonObject.getString("school");
                        String token = jsonObject.getString("token");
                        String photoPath = jsonObject.getString("photoPic");
                        // Updates the session's existing User in place, sets its login name to the
                        // registration mobile and stores the token as the authorization key, then
                        // persists it.
                        UserSession userSession = UserSession.getInstance(AppContext.getAppContext());
                        User user = userSession.getUser();

                        // 将用户信息存入User
                        user.setMid(mid);
                        user.setName(name);
                        user.setLoginName(mobile);
                        user.setSchool(school);
                        user.setAuthorkey(token);
                        user.setPhotoPath(photoPath);
                        // 将user存入本地
                        userSession.saveUser(AppContext.getAppContext());

                        // MainActivity is started before the registration screens are finished,
                        // and the cache is cleared last; clearing only happens on this path, so
                        // any failure earlier leaves the saved profile and code for another
                        // attempt.
                        Intent intent = new Intent(RegisterInfomationThirdActivity.this, MainActivity.class);                             
                        startActivity(intent);
                        finishRegisterActivities();
                        clearRegisterCache();

                    } else {
                        // A non-3000 login reply shows a logged "unknown error" toast and changes
                        // nothing else.
                        UiUtils.showCustomToastLogged(RegisterInfomationThirdActivity.this, "未知错误");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UiUtils.showCustomToastRes(RegisterInfomationThirdActivity.this, R.string.net_no_reason);
                } catch (JsonNotstatusException e) {
                    e.printStackTrace();
                    UiUtils.showCustomToastRes(RegisterInfomationThirdActivity.this, R.string.net_no_reason);
                } catch (NotLoginException e) {
                    e.printStackTrace();
                    UiUtils.showCustomToastRes(RegisterInfomationThirdActivity.this, R.string.net_no_reason);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // 网络错误或者其他错误
                UiUtils.showCustomToastRes(RegisterInfomationThirdActivity.this, R.string.net_no_reason);
            }
        });
    }

    /**
     * Removes every profile key this flow cached, including locationDistrictId, which this screen
     * never reads, plus the four authorization code keys.
     */
    public void clearRegisterCache() {
        com.lidroid.xutils.util.LogUtils.d("zwc===删除注册信息===");

        // Each value is read first so a key is removed only when it holds something other than its
        // default, the empty string or -1.
        String savedMobile = PreferenceUtils.getString("mobile_number", "");
        String savedPassword = PreferenceUtils.getString("user_password", "");
        String savedRealName = PreferenceUtils.getString("user_real_name", "");
        String savedGender = PreferenceUtils.getString("user_gender", "");
        String savedQQ = PreferenceUtils.getString("user_qq", "");
        String savedLocation = PreferenceUtils.getString("user_location", "");
        String savedSchool = PreferenceUtils.getString("user_school", "");
        String savedGrade = PreferenceUtils.getString("user_grade", "");
        String savedSubject = PreferenceUtils.getString("user_subject", "");
        String savedAcademic = PreferenceUtils.getString("user_academic", "");
        String savedWorkTime = PreferenceUtils.getString("user_work_time", "");
        String savedProfessional = PreferenceUtils.getString("user_professional", "");

        int savedSchoolId = PreferenceUtils.getInt("schoolId", -1);
        int savedGradeId = PreferenceUtils.getInt("gradeId", -1);
        int savedProfessionalId = PreferenceUtils.getInt("professionalId", -1);
        int savedAcademicId = PreferenceUtils.getInt("academicId", -1);
        int savedlocationDistrictId = PreferenceUtils.getInt("locationDistrictId", -1);

        if (!StringUtils.isEmptyOrNull(savedMobile)) {
            PreferenceUtils.remove("mobile_number");
        }
        if (!StringUtils.isEmptyOrNull(savedPassword)) {
            PreferenceUtils.remove("user_password");
        }
        if (!StringUtils.isEmptyOrNull(savedRealName)) {
            PreferenceUtils.remove("user_real_name");
        }
        if (!StringUtils.isEmptyOrNull(savedGender)) {
            PreferenceUtils.remove("user_gender");
        }
        if (!StringUtils.isEmptyOrNull(savedQQ)) {
            PreferenceUtils.remove("user_qq");
        }
        if (!StringUtils.isEmptyOrNull(savedLocation)) {
            PreferenceUtils.remove("user_location");
        }
        if (!StringUtils.isEmptyOrNull(savedSchool)) {
            PreferenceUtils.remove("user_school");
        }
        if (!StringUtils.isEmptyOrNull(savedGrade)) {
            PreferenceUtils.remove("user_grade");
        }
        if (!StringUtils.isEmptyOrNull(savedSubject)) {
            PreferenceUtils.remove("user_subject");
        }
        if (!StringUtils.isEmptyOrNull(savedAcademic)) {
            PreferenceUtils.remove("user_academic");
        }
        if (!StringUtils.isEmptyOrNull(savedWorkTime)) {
            PreferenceUtils.remove("user_work_time");
        }
        if (!StringUtils.isEmptyOrNull(savedProfessional)) {
            PreferenceUtils.remove("user_professional");
        }
        if (savedSchoolId != -1) {
            PreferenceUtils.remove("schoolId");
        }
        if (savedGradeId != -1) {
            PreferenceUtils.remove("gradeId");
        }
        if (savedProfessionalId != -1) {
            PreferenceUtils.remove("professionalId");
        }
        if (savedAcademicId != -1) {
            PreferenceUtils.remove("academicId");
        }
        if (savedlocationDistrictId != -1) {
            PreferenceUtils.remove("locationDistrictId");
        }
        // The authorization code keys are removed without a check, so the next registration starts
        // with no fetched or typed code.
        PreferenceUtils.remove("key_auth_code");
        PreferenceUtils.remove("key_user_saved_auth_code");
        PreferenceUtils.remove("key_user_saved_auth_code_id");
        PreferenceUtils.remove("key_user_saved_auth_school_id");
    }
}
