/*
 * Shows the splash screen. Two independent tasks start here: initData sends a GET request that
 * checks whether a forced update is needed, and scheduleNavigation moves on to the next screen
 * after one second. On a successful response with error code 3001, the string "force_update" is
 * stored under "isForceUpdate". Navigation never waits for that response, so the flag may be
 * written after this activity has already finished. The next screen is GuideActivity, MainActivity
 * or LoginActivity, chosen from a stored preference and the user session.
 */
package com.velvalin.teacherplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.base.SimpleActivity;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.UserSession;
import com.velvalin.teacherplatform.statusbar.StatusBarUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.message.UmengRegistrar;

import org.json.JSONException;

/**
 * 启动界面
 */
public class SplashActivity extends SimpleActivity {

    @Override
    protected void scheduleNavigation() {
        super.scheduleNavigation();
        // Posting to the decor view runs the runnable on the UI thread after 1000 ms.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user is read when the delay ends, not when it is scheduled.
                User user = UserSession.getInstance(SplashActivity.this).getUser();
                Intent intent;
                // The guide is shown until "user_action_show_guide" is true. After that,
                // MainActivity needs both a mid other than -1 and hasValidSession(), as in
                // GuideActivity; otherwise LoginActivity opens.
                if (!PreferenceUtils.getBoolean("user_action_show_guide", false)) {
                    intent = new Intent(SplashActivity.this, GuideActivity.class);
                } else {
                    if (user.getMid() != -1 && userSession.hasValidSession()) {
                        intent = new Intent(SplashActivity.this, MainActivity.class);
                    } else {
                        intent = new Intent(SplashActivity.this, LoginActivity.class);
                    }
                }
                startActivity(intent);
                // Finishing the splash keeps Back from returning to it.
                finish();
            }
        }, 1000);
    }

    @Override
    protected void handleMessage(Message msg) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView(View view) {
        // Only the status bar colour is set here; the layout supplies the rest of the splash
        // content.
        StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);
    }

    @Override
    protected void initData() {
        checkForceUpdate();
    }

    /**
     * 判断是否需要强制升级
     */
    private void checkForceUpdate() {
        // The force-update endpoint is wrapped by UrlBuilder, which adds the shared common
        // parameters.
        String url = UrlBuilder.appendCommonParams(UrlBuilder.appendParam(new String[]{ApiUrls.getForceUpdateUrl()}),
                AppContext.getAppContext());
        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        BaseJsonInfo baseJsonInfo = null;
                        try {
                            // Parse errors and the two custom exceptions are printed and ignored,
                            // and onFailure is empty, so any failed check leaves the stored flag
                            // unchanged.
                            baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result.toString(), AppContext.getAppContext());
                            // Only code 3001 writes the flag; nothing in this class clears it.
                            if (baseJsonInfo.getErrorCode() == 3001) {
                                putStringPreference(getApplicationContext(), "isForceUpdate", "force_update");
                            }
                            // The debug log records the returned code together with the Umeng
                            // registration id.
                            com.lidroid.xutils.util.LogUtils.d("xyz=强制升级信息，服务器接收到的返回码=" + baseJsonInfo.getErrorCode() + "," + UmengRegistrar.getRegistrationId(getApplicationContext()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NotLoginException e) {
                            e.printStackTrace();
                        } catch (JsonNotstatusException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    /**
     * Writes one string into a private SharedPreferences file with commit(), which writes
     * synchronously and returns whether it succeeded; the caller ignores that result.
     */
    public boolean putStringPreference(Context context, String key, String value) {
        SharedPreferences settings;
        settings = context.getSharedPreferences("", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        return editor.commit();

    }
}
