/*
 * Runs the settings screen. It shows the combined size of two cache directories and lets the user
 * clear both, turn push notifications on or off through the PushManager singleton, and open
 * feedback, about, test-entrance or app-market pages. It also logs out after a confirmation
 * dialog. The views are looked up in initView and used by the other callbacks. showCacheSize stops
 * arrowAnimation, which initView sets, so initData and the clear-cache click both rely on initView
 * having run first.
 */
package com.velvalin.teacherplatform.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.TeacherPlatformApplication;
import com.velvalin.teacherplatform.base.DefaultToolBarActivity;
import com.velvalin.teacherplatform.event.NameEvent;
import com.velvalin.teacherplatform.push.PushManager;
import com.velvalin.teacherplatform.util.FileUtils;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.StorageUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UserDataCleaner;
import com.velvalin.teacherplatform.util.UserSession;
import com.velvalin.teacherplatform.view.SlideSwitch;
import com.velvalin.teacherplatform.view.TwoButtonDialog;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 设置页面
 */
public class SettingActivity extends DefaultToolBarActivity {
    /**
     * Mirrors PushManager's enabled flag; initPushSwitch sets its starting state and the listener
     * that writes changes back.
     */
    private SlideSwitch pushSwitch;
    private LinearLayout clearCacheLayout; //清除缓存
    private TextView cacheSizeView; //显示当前缓存大小
    private TextView arrowView;//如果在删除缓存中，显示加载图片
    private LinearLayout feedBackLayout; //意见反馈
    private LinearLayout aboutUsLayout; /* 关于我们 */
    private LinearLayout praiseAppLayout; //激励一下
    private LinearLayout logoutLayout; //退出登录
    private LinearLayout testEntranceLayout; //测试入口

    /**
     * Taken from arrowView's background in initView, so that background must be an
     * AnimationDrawable or the cast throws; clearing starts it and showCacheSize stops it.
     */
    private AnimationDrawable arrowAnimation;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(View view) {
        setToolbarTitle("设置");//标题

        pushSwitch = (SlideSwitch) findViewById(R.id.switch_push);
        feedBackLayout = (LinearLayout) findViewById(R.id.ll_feedBack);
        aboutUsLayout = (LinearLayout) findViewById(R.id.ll_about_us);
        praiseAppLayout = (LinearLayout) findViewById(R.id.ll_praise_app);
        logoutLayout = (LinearLayout) findViewById(R.id.ll_logout);
        clearCacheLayout = (LinearLayout) findViewById(R.id.ll_clear_cache);
        testEntranceLayout = (LinearLayout) findViewById(R.id.ll_test_entrance);
        cacheSizeView = (TextView) findViewById(R.id.tv_cache);
        arrowView = (TextView) findViewById(R.id.tv_right_arrow);
        arrowView = (TextView) findViewById(R.id.tv_right_arrow);

        //判断是否显示退出登录按钮
        if (userSession.getUser().getMid() == -1) {
            // A mid of -1 hides the logout row; INVISIBLE rather than GONE keeps the row's space
            // in the layout.
            logoutLayout.setVisibility(View.INVISIBLE);
        } else {
            logoutLayout.setVisibility(View.VISIBLE);
        }

        //获取到清楚缓存背景图片的动画
        arrowAnimation = (AnimationDrawable) arrowView.getBackground();
    }

    @Override
    protected void initData() {
        //显示当前缓存大小
        File cacheDir = getCacheDir();
        // The shown figure adds this internal cache directory to the StorageUtils cache directory,
        // the same two paths the clear-cache click deletes.
        showCacheSize(cacheSizeView, cacheDir);

        //初始化推送按钮
        initPushSwitch();
    }

    public void initPushSwitch() {
        // The switch starts from the value PushManager reports, so reopening the screen shows the
        // current setting.
        pushSwitch.setState(PushManager.getInstance().isPushEnabled());
        pushSwitch.setOnStateChangedListener(new SlideSwitch.OnStateChangedListener() {

            @Override
            public void toggleToOn(View view) {
                LogUtils.d("toggleToOn");
                // Each toggle callback sets the visual state itself, makes the switch clickable
                // again, then applies the change to PushManager.
                pushSwitch.setState(true);
                pushSwitch.setClickable(true);
                PushManager.getInstance().enablePush();
            }

            @Override
            public void toggleToOff(View view) {
                LogUtils.d("toggleToOff");
                pushSwitch.setState(false);
                pushSwitch.setClickable(true);
                PushManager.getInstance().disablePush();
            }
        });
    }


    @Override
    protected void initListeners() {
        // Every row uses this activity as its listener, so all clicks arrive in onClick and are
        // told apart by view id.
        super.initListeners();
        /* 意见反馈 */
        feedBackLayout.setOnClickListener(this);
        /* 关于我们 */
        aboutUsLayout.setOnClickListener(this);
        /* 激励一下 */
        praiseAppLayout.setOnClickListener(this);
        /* 退出登录 */
        logoutLayout.setOnClickListener(this);
        //清除缓存
        clearCacheLayout.setOnClickListener(this);
        //测试环境入口
        testEntranceLayout.setOnClickListener(this);
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {
        // The base class sees every click before the id switch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_clear_cache: //清除缓存
                // Swaps the size text for the animated arrow; showCacheSize at the end of this
                // case swaps them back.
                arrowAnimation.start();
                arrowView.setVisibility(View.VISIBLE);
                cacheSizeView.setVisibility(View.INVISIBLE);

                //清空缓存目录
                File cacheDir = getCacheDir();
                // The deletion runs on the UI thread before the next step, so the size recount
                // later sees the result.
                FileUtils.deleteFolder(cacheDir.getAbsolutePath());

                //通知MainActivity更新状态
                com.velvalin.teacherplatform.util.LogUtils.log("abc", "clear 清楚缓存");
                // The application looks MainActivity up by its simple class name; it is null when
                // MainActivity is not registered, hence the check before refreshing its tabs.
                MainActivity mainActivity = (MainActivity) TeacherPlatformApplication.getActivity(MainActivity.class.getSimpleName());
                if (mainActivity != null) {
                    mainActivity.initTabVisibility();
                    com.velvalin.teacherplatform.util.LogUtils.log("abc", "clear 清楚缓存，修改自动刷新状态");
                }

                // 清空存储缓存目录
                FileUtils.deleteFolder(StorageUtils.getCacheDirectory(getApplicationContext())
                        .getAbsolutePath());

                // The success tip is shown without checking the deletion result.
                UiUtils.showTipWithIcon(R.string.text_clear_cache_success,
                        R.mipmap.right_tip);

                // The same cacheDir path is measured again, so the text now reflects whatever is
                // left in both directories.
                showCacheSize(cacheSizeView, cacheDir);

                break;
            case R.id.ll_feedBack://意见反馈
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.ll_about_us://关于我们
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.ll_praise_app://激励一下
                try {
                    // Builds a market URI from this app's own package name; with no app able to
                    // handle it, starting the intent throws ActivityNotFoundException, which
                    // becomes a toast.
                    Uri uri = Uri.parse("market://details?id="
                            + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    UiUtils.startActivityWithSlide(this, intent);
                } catch (ActivityNotFoundException e) {
                    UiUtils.showCustomToastRes(this, R.string.no_market_hite);
                }
                break;
            case R.id.ll_test_entrance://测试环境入口
                startActivity(new Intent(this, TestEntranceActivity.class));
                break;
            case R.id.ll_logout:   //退出登录
                // Declared final so the anonymous listener can dismiss this same dialog.
                final TwoButtonDialog twoButtonDialog = new TwoButtonDialog(this);
                twoButtonDialog.setListener(new TwoButtonDialog.OnButtonClickListener() {
                    @Override
                    public void onConfirm() {
                        twoButtonDialog.dismiss();
                        //清除用户登录及缓存数据
                        UserDataCleaner.clearAllUserData(SettingActivity.this);

                        // This key is removed on its own after the general user-data clean-up.
                        PreferenceUtils.remove("haveSchoolObject");

                        UserSession userSession = UserSession.getInstance(SettingActivity.this);
                        userSession.clearUser(SettingActivity.this);
                        // Posts a NameEvent with text "logout" on the default EventBus so
                        // registered subscribers can react to the logout.
                        EventBus.getDefault().post(new NameEvent("logout"));

                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                        startActivity(intent);
                        // Finishing after starting LoginActivity keeps Back from returning to
                        // settings of a logged-out user.
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        twoButtonDialog.dismiss();
                    }
                });

                // The texts and listener are all set before show(), so the dialog appears
                // complete.
                twoButtonDialog.setTitleText("确定要退出？");
                twoButtonDialog.setConfirmText("确定");
                twoButtonDialog.setCancelText("取消");
                twoButtonDialog.show();
                break;
        }
    }

    private void showCacheSize(TextView textView, File cacheDir) {

        // Both directories are measured with the same second argument 1 and the two results are
        // added together.
        double size = FileUtils.getFolderSize(StorageUtils.getCacheDirectory(getApplicationContext()).getAbsolutePath(), 1);
        double size2 = FileUtils.getFolderSize(cacheDir.getAbsolutePath(), 1);

        // The cast to long drops any fractional part before formatting.
        String allSize = FileUtils.formatFileSize((long) (size + size2));
        //结束动画
        arrowAnimation.stop();
        arrowView.setVisibility(View.INVISIBLE);
        textView.setVisibility(View.VISIBLE);
        // Any formatted size whose text begins with "0" is shown as the fixed string "0M".
        if (!allSize.startsWith("0")) {
            textView.setText(allSize);
        } else {
            textView.setText("0M");
        }
    }
}
