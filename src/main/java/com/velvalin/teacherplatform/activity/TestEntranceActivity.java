/*
 * Shows build and device diagnostics: version name and code, the current server domain, the
 * channel, and two device IDs. It also lets the user copy either ID to the clipboard, flip the
 * shared static monkey-mode flag, and pick a server domain from a single-choice dialog. onCreate
 * inflates the layout, then looks up the views, attaches listeners and fills the text in that
 * order. Picking a domain writes it to preferences, may end the current session, posts an
 * "update_domain_name" event on the default EventBus and closes the screen.
 */
package com.velvalin.teacherplatform.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.util.AppConstants;
import com.velvalin.teacherplatform.util.AppInfoUtil;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.UserSession;
import com.umeng.analytics.AnalyticsConfig;

import de.greenrobot.event.EventBus;

/**
 * 测试环境搭建入口
 *
 */
public class TestEntranceActivity extends Activity implements View.OnClickListener {
    private TextView backButton;        //返回键
    private TextView versionNameText;   //版本名显示
    private TextView versionCodeText;   //版本号显示
    private TextView serverEnvText;     //服务器环境显示
    private TextView channelText;       //渠道号显示
    private LinearLayout deviceIdLayout; //设备号布局
    private TextView deviceIdText;      //设备号显示
    private Button copyDeviceIdButton;  //复制设备号
    private LinearLayout umengDeviceIdLayout;   //友盟设备号布局
    private TextView  umengDeviceIdText;   //友盟设备号显示
    private Button copyUmengDeviceIdButton;     //复制友盟设备号
    private LinearLayout switchEnvLayout;  //切换环境布局
    private TextView domainText;       //域名
    private Button   switchEnvButton;   //切换环境按钮
    private LinearLayout monkeyLayout;  //monkey模式布局
    private TextView  monkeyModeText;   //monkey模式显示文本
    private Button    monkeyButton;     //开启或关闭monkey模式

    /**
     * Passed as the initially checked item of the environment dialog; nothing in this class
     * changes it, so the dialog always opens with entry 0 checked.
     */
    private int selectedEnvIndex = 0;   //选取环境索引
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_entrance);
        // initViews must run first, because bindListeners and fillInfo dereference the view fields
        // it assigns and would throw a NullPointerException on null fields.
        initViews();
        bindListeners();
        fillInfo();
    }

    protected void initViews(){
        backButton = (TextView) findViewById(R.id.tv_back_button);
        // The back control gets its own anonymous listener rather than this activity, so onClick
        // below has no case for it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        versionNameText = (TextView) findViewById(R.id.tv_version_name);
        versionCodeText = (TextView) findViewById(R.id.tv_version_code);
        serverEnvText = (TextView) findViewById(R.id.tv_server_environment);
        channelText = (TextView) findViewById(R.id.tv_channel);
        deviceIdLayout = (LinearLayout) findViewById(R.id.ll_device_id);
        deviceIdText = (TextView) findViewById(R.id.tv_device_id);
        copyDeviceIdButton = (Button) findViewById(R.id.btn_copy_device_id);
        umengDeviceIdLayout = (LinearLayout) findViewById(R.id.ll_umeng_device_id);
        umengDeviceIdText = (TextView) findViewById(R.id.tv_umeng_device_id);
        copyUmengDeviceIdButton = (Button) findViewById(R.id.btn_copy_umeng_device_id);
        switchEnvLayout = (LinearLayout) findViewById(R.id.ll_switch_environment);
        domainText = (TextView) findViewById(R.id.tv_domain);
        switchEnvButton = (Button) findViewById(R.id.btn_switch_environment);
        monkeyLayout = (LinearLayout) findViewById(R.id.ll_open_monkey);
        monkeyModeText = (TextView) findViewById(R.id.tv_monkey_mode);
        monkeyButton = (Button) findViewById(R.id.btn_open_monkey);
    }

    protected void fillInfo(){
        // The domain comes from ApiUrls, so after a switch it reflects the saved preference only
        // if ApiUrls reads that preference.
        String domain = ApiUrls.getDomainUrl();
        versionNameText.setText("VersionName:" + AppInfoUtil.getVersionName(getApplicationContext()));
        versionCodeText.setText("VersionCode:" + String.valueOf(AppInfoUtil.getVersionCode(getApplicationContext())));
        serverEnvText.setText("当前服务器域名：\n"+domain);
        channelText.setText("渠道号:" + AnalyticsConfig.getChannel(getApplicationContext()));
        deviceIdText.setText(UrlBuilder.getDeviceId(getApplicationContext()));
        umengDeviceIdText.setText(UrlBuilder.getUmDeviceId(getApplicationContext()));
        // monkeyMode is a static field, so these labels show the value left by any earlier toggle
        // in the same process; the button text names the action a tap would take, not the current
        // state.
        monkeyButton.setText(AppConstants.monkeyMode ? "关闭" : "开启");
        monkeyModeText.setText(AppConstants.monkeyMode ? "关闭猴子模式" : "开启猴子模式");
    }

    protected void bindListeners(){
        copyDeviceIdButton.setOnClickListener(this);
        copyUmengDeviceIdButton.setOnClickListener(this);
        monkeyButton.setOnClickListener(this);
        switchEnvButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Ids that match no case, including any view wired to this listener elsewhere, fall
        // through and do nothing.
        switch (v.getId()) {
            case R.id.btn_copy_device_id:
                copyDeviceId();
                break;
            case R.id.btn_copy_umeng_device_id:
                copyUmengDeviceId();
                break;
            case R.id.btn_switch_environment:
                showSwitchEnvDialog();
                break;
            case R.id.btn_open_monkey:
                toggleMonkeyMode();
                break;
        }
    }

    private void redirectToLoginIfNeeded() {
        // Acts only when a valid session exists: it starts LoginActivity and then logs out through
        // the same session singleton. With no valid session, neither happens.
        if (UserSession.getInstance(getApplicationContext()).hasValidSession()) {
            final Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            UserSession.getInstance(getApplicationContext()).logout(getApplicationContext());
        }
    }

    /**
     * 切换环境
     */
    public void showSwitchEnvDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("环境切换");
        // The array position of each entry is the `which` value the click listener receives, so
        // entry order must match the cases below.
        final String[] strings = new String[2];
        strings[0] = "测试环境:(172.16.32.22)\nhttp://172.16.32.22:8080//";
        strings[1] = "线上环境：\nhttp://api.server.example/";
        // There is no confirm button, so tapping either entry applies it at once, even the entry
        // that is already checked.
        builder.setSingleChoiceItems(strings, selectedEnvIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtils.log("env======" + which);
                switch (which) {
                    case 0:
                        // The domain is saved before the session check and the event post, so
                        // anything reacting to "update_domain_name" can already read the new
                        // value.
                        PreferenceUtils.putString("key_domain_name", "http://172.16.32.22:8080//");
                       /*
                        重新登陆
                         */
                        redirectToLoginIfNeeded();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // The event is a bare string, so subscribers must match it exactly;
                        // finish() then closes this screen, leaving LoginActivity on top if one
                        // was started.
                        EventBus.getDefault().post("update_domain_name");
                        finish();
                        break;
                    case 1:
                        // Same sequence as case 0, but with the second domain.
                        PreferenceUtils.putString("key_domain_name", "http://api.server.example/");
                        redirectToLoginIfNeeded();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        EventBus.getDefault().post("update_domain_name");
                        finish();
                        break;
                }

            }
        });
        builder.create();
        builder.show();
    }

    private void toggleMonkeyMode() {
        // Flips the shared static flag and refreshes both labels and a toast from the new value,
        // so the UI always matches the flag after a tap.
        AppConstants.monkeyMode = !AppConstants.monkeyMode;
        monkeyButton.setText(AppConstants.monkeyMode ? "关闭" : "开启");
        monkeyModeText.setText(AppConstants.monkeyMode ? "关闭monkey模式" : "开启monkey模式");
        String info = AppConstants.monkeyMode ? "已开启monkey模式" : "已关闭monkey模式";
        Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
    }

    private void copyUmengDeviceId(){
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Reads the ID again from UrlBuilder instead of taking the TextView text, so the clipboard
        // gets whatever that call returns now.
        cmb.setText(UrlBuilder.getUmDeviceId(getApplicationContext()));
        Toast.makeText(getApplicationContext(), "已复制友盟设备号到系统剪贴板", Toast.LENGTH_SHORT).show();
    }

    private void copyDeviceId(){
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Same pattern as copyUmengDeviceId, using the plain device ID.
        cmb.setText(UrlBuilder.getDeviceId(getApplicationContext()));
        Toast.makeText(getApplicationContext(), "已复制设备号到系统剪贴板", Toast.LENGTH_SHORT).show();
    }
}
