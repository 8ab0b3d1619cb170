/*
 * Runs the app's four-tab main screen, built on a FragmentTabHost, and starts several network
 * requests as it opens. Their results are saved to preferences or the data cache, or shown as a
 * badge on the last tab. Event-bus callbacks switch tabs, show or hide that badge, and close the
 * screen on logout. The back key first returns to the home tab and then needs a second press
 * within two seconds to exit. The screen also keeps an estimate of the tab bar height, measured on
 * resume and corrected as the content frame's bottom edge moves. Requests share the inherited
 * httpUtils client, which loadActivityCenterStatus assigns before the other loaders in loadData
 * use it.
 */
package com.velvalin.teacherplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.TeacherPlatformApplication;
import com.velvalin.teacherplatform.base.SimpleActivity;
import com.velvalin.teacherplatform.cache.CacheKeyProvider;
import com.velvalin.teacherplatform.cache.CacheKeyProviderImpl;
import com.velvalin.teacherplatform.event.CountEvent;
import com.velvalin.teacherplatform.event.MessageStatusEvent;
import com.velvalin.teacherplatform.event.NameEvent;
import com.velvalin.teacherplatform.event.TextEvent;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.fragment.MainFragment;
import com.velvalin.teacherplatform.fragment.MeFragment;
import com.velvalin.teacherplatform.fragment.SearchFragment;
import com.velvalin.teacherplatform.fragment.TaskFragment;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.MessageStatus;
import com.velvalin.teacherplatform.model.MicroCourseDirBean;
import com.velvalin.teacherplatform.model.SchoolBookBean;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.net.JsonParser;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.push.AppUpdateChecker;
import com.velvalin.teacherplatform.update.UpdateDwonLoad;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.AppInfoUtil;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.DataCache;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.ToastUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.UserSession;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The unread badge state is split across four members: messageStatus holds the last polled result,
 * latestMessageStatus the last pushed one, and activityCenterClicked and redDotVisible decide
 * whether a push may change the badge.
 */
public class MainActivity extends SimpleActivity implements View.OnClickListener {

    /**
     * Created in initView and used by the back key, the tab-switch event, selectTab and onResume,
     * so those paths expect initView to have run.
     */
    private FragmentTabHost tabHost;
    /**
     * Tab bar height in pixels, first measured in onResume and then moved by the layout listener
     * in initListeners; zero means not measured yet, and the listener leaves it alone while it is
     * zero.
     */
    private int tabHostHeight;
    private FrameLayout frameLayout;
    private LayoutInflater layoutInflater;
    /**
     * Turns the course directory request URL into the key under which the response is cached.
     */
    private CacheKeyProvider cacheStrategy = new CacheKeyProviderImpl();
    /**
     * Keyed by the fragment's simple class name, so two tabs with the same simple name would share
     * one entry.
     */
    private HashMap<String, Boolean> tabVisibilityMap = new HashMap<String, Boolean>();

    private static final int TAB_HOME = 0;

    /**
     * These three arrays are parallel: index i gives the fragment class, the icon and the tag and
     * title of tab i, so they must keep the same length and order.
     */
    private Class[] tabFragmentClasses = {MainFragment.class, SearchFragment.class, TaskFragment.class, MeFragment.class};
    private int[] tabIcons = {R.drawable.rb_general_drawable, R.drawable.rb_course_drawable, R.drawable.rb_earnings_drawable, R.drawable.rb_me_drawable};
    private String[] tabTitles = {"课工场", "发现", "任务", "我的"};

    public HashMap<String, Object> extraData = new HashMap<String, Object>();
    /**
     * Status from the last successful poll in loadMessageStatus, returned by getMessageStatus; it
     * stays null until a poll succeeds.
     */
    private MessageStatus messageStatus;
    /**
     * Status from the most recent MessageStatusEvent, kept so that a later activity-center click
     * can apply it even if the event itself did not change the badge.
     */
    private MessageStatus latestMessageStatus;

    /**
     * Badge view of the last tab, set by createTabView when index equals tabIcons.length - 1; it
     * stays null until initView has built the tabs.
     */
    private TextView messageTipView = null;
    private boolean autoUpdate;

    private boolean forceUpdate;

    /**
     * Marks every tab fragment class as visible; initData calls this so that later lookups find an
     * entry for each of the four classes.
     */
    public void initTabVisibility() {
        for (Class clazz : tabFragmentClasses) {
            String classKey = clazz.getSimpleName();
            tabVisibilityMap.put(classKey, true);
        }
    }

    public void setFragmentVisible(Fragment fragment, boolean isVisible) {
        String classKey = fragment.getClass().getSimpleName();
        tabVisibilityMap.put(classKey, isVisible);
    }

    /**
     * Reads the flag stored for the fragment's simple class name, which initTabVisibility or
     * setFragmentVisible must have put there first.
     */
    public boolean isFragmentVisible(Fragment fragment) {
        String classKey = fragment.getClass().getSimpleName();
        return tabVisibilityMap.get(classKey);
    }

    /**
     * Returns the height measured in onResume as adjusted by the layout listener; for example 150
     * before the keyboard opens and 550 after the frame bottom moves up by 400.
     */
    public int getTabHostHeight() {
        return tabHostHeight;
    }

    /**
     * While true, pushed message statuses leave the badge alone unless the activity center was
     * clicked; the "activityCenterRedDotInVisible" text event sets it to false.
     */
    private boolean redDotVisible = true;

    /**
     * The event carries a tab index, for example 2 selects the third tab, TaskFragment.
     */
    public void onEvent(CountEvent event) {
        if (event != null) {
            if (tabHost != null) {
                tabHost.setCurrentTab(event.getValue());
            }
        }
    }

    /**
     * Set once the "activityCenterClicked" text event arrives and never reset, so every later
     * MessageStatusEvent updates the badge.
     */
    private boolean activityCenterClicked = false;

    public void onEventMainThread(TextEvent textEvent) {
        if (textEvent != null) {
            // The value is compared with equals on the event's value, so a text event whose value
            // is null throws here instead of being ignored.
            if (textEvent.getValue().equals("activityCenterClicked")) {
                LogUtils.log("dev==接收到活动中心被点击");
                activityCenterClicked = true;
                if (latestMessageStatus != null) {
                    PreferenceUtils.getInt("key_activity_center_msg_status", 2);

                    // The two checks below cover 0/0 (hide) and any flag equal to 1 (show); other
                    // values, such as 2, leave the badge as it is.
                    if (latestMessageStatus.getHasNewOrderMsg() == 0 && latestMessageStatus.getHasNewComment() == 0) {
                        if (messageTipView != null) {
                            messageTipView.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (latestMessageStatus.getHasNewOrderMsg() == 1 || latestMessageStatus.getHasNewComment() == 1) {
                        if (messageTipView != null) {
                            messageTipView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            if (textEvent.getValue().equals("activityCenterRedDotInVisible")) {
                redDotVisible = false;
            }
        }
    }

    /**
     * 退出登录（设置页）后关闭主页，返回键不再回到主页
     */
    public void onEventMainThread(NameEvent nameEvent) {
        // The constant comes first so that a null value simply does not match.
        if ("logout".equals(nameEvent.getValue())) {
            finish();
        }
    }

    public void onEventMainThread(MessageStatusEvent messageStatusEvent) {
        if (messageStatusEvent != null) {
            MessageStatus value = messageStatusEvent.getValue();
            // The status is stored even when the badge is not updated, so the next activity-center
            // click can show it.
            latestMessageStatus = value;
            // The badge follows pushed events only after the activity center was clicked, or after
            // the red dot was switched off by its text event.
            if (activityCenterClicked) {
                updateMessageTip(value);
            } else {
                if (!redDotVisible) {
                    updateMessageTip(value);
                }
            }
        }
    }

    /**
     * 作用:设置已读或未读
     */
    public void updateMessageTip(MessageStatus value) {
        // Both flags 0 hides the badge and either flag equal to 1 shows it; a null status or
        // values outside 0 and 1 change nothing.
        if (value != null) {
            if (value.getHasNewOrderMsg() == 0 && value.getHasNewComment() == 0) {
                if (messageTipView != null) {
                    messageTipView.setVisibility(View.INVISIBLE);
                }
            }
            if (value.getHasNewOrderMsg() == 1 || value.getHasNewComment() == 1) {
                if (messageTipView != null) {
                    messageTipView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Polls the unread comment and order-message flags for the logged-in user's mid and sets the
     * last tab's badge from the reply; it does nothing without a network connection.
     */
    private void loadMessageStatus() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            User caCheuser = UserSession.getInstance(getApplicationContext()).getUser();
            // The user id goes into the query as fmid before the common signing parameters are
            // appended, so the signature covers it.
            String url = UrlBuilder.appendParam(ApiUrls.getMessageStatusUrl(), "fmid=", String.valueOf(caCheuser.getMid()));
            String signAtionUrl = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());
            BitmapHelper.createHttpConfig().send(HttpRequest.HttpMethod.GET, signAtionUrl, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        String jsonData = ResponseParser.parseBaseJsonInfo(responseInfo.result.toString(), AppContext.getAppContext()).getJsonData();
                        // Both a Java null and the literal text "null" count as no data, and in
                        // that case the badge is left unchanged.
                        if (jsonData != null && !jsonData.equals("null")) {
                            JSONObject rootJson = new JSONObject(jsonData);
                            MessageStatus messageStatus = new MessageStatus();
                            // optInt returns 0 for a missing key, so a reply without these fields
                            // reads as nothing new and hides the badge.
                            messageStatus.setHasNewComment(rootJson.optInt("hasNewComment"));
                            messageStatus.setHasNewOrderMsg(rootJson.optInt("hasNewOrderMsg"));
                            MainActivity.this.messageStatus = messageStatus;

                            com.lidroid.xutils.util.LogUtils.d("dev==主界面接受到了新消息,评论" + messageStatus.getHasNewComment() + ",订阅：" + messageStatus.getHasNewOrderMsg());
                            // 首先判断评论和订阅 是否有红点
                            if (messageStatus.getHasNewOrderMsg() == 0 && messageStatus.getHasNewComment() == 0) {
                                // With no new messages, the activity-center status saved by
                                // loadActivityCenterStatus decides the badge: 1 keeps it visible,
                                // and any other value, including the default 2 when nothing is
                                // saved, hides it. Both requests run asynchronously, so the saved
                                // value may come from an earlier response.
                                int activityCenterStatus = PreferenceUtils.getInt("key_activity_center_msg_status", 2);
                                if (activityCenterStatus == 1) {
                                    if (messageTipView.getVisibility() == View.INVISIBLE
                                            || messageTipView.getVisibility() == View.GONE) {
                                        messageTipView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (messageTipView != null) {
                                        messageTipView.setVisibility(View.INVISIBLE);
                                    }
                                }

                            }
                            if (messageStatus.getHasNewOrderMsg() == 1 || messageStatus.getHasNewComment() == 1) {
                                if (messageTipView != null) {
                                    messageTipView.setVisibility(View.VISIBLE);
                                }
                            }

                        }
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
    }

    /**
     * Asks whether the activity center has something new for this user and saves the answer under
     * key_activity_center_msg_status, which loadMessageStatus reads later. It also assigns the
     * shared httpUtils client that the other loaders in loadData send through.
     */
    private void loadActivityCenterStatus() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            httpUtils = BitmapHelper.createHttpConfig();
            User caCheuser = UserSession.getInstance(this).getUser();
            String url = UrlBuilder.appendParam(ApiUrls.getActivityStatusUrl(), "fmid=", String.valueOf(caCheuser.getMid()));
            String signAtionUrl = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());
            httpUtils.send(HttpRequest.HttpMethod.GET, signAtionUrl, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                    try {
                        String jsonData = ResponseParser.parseBaseJsonInfo(objectResponseInfo.result, MainActivity.this).getJsonData();
                        LogUtils.log("dev", "是否有活动 = " + jsonData);
                        if (jsonData != null && !jsonData.equals("null")) {
                            JSONObject root = new JSONObject(jsonData);
                            // Server codes 1 and 2 are stored as they are and any other value,
                            // including a missing field (optInt gives 0), is stored as 0.
                            int statusCode = root.optInt("statusCode");
                            if (statusCode == 1) {
                                PreferenceUtils.putInt("key_activity_center_msg_status", 1);
                            } else if (statusCode == 2) {
                                PreferenceUtils.putInt("key_activity_center_msg_status", 2);
                            } else {
                                PreferenceUtils.putInt("key_activity_center_msg_status", 0);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppContext.logException(e);
                    } catch (NotLoginException e) {
                        e.printStackTrace();
                        AppContext.logException(e);
                    } catch (JsonNotstatusException e) {
                        e.printStackTrace();
                        AppContext.logException(e);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                }
            });
        }
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Requests are started before the visibility flags are set; all replies arrive later
        // through callbacks.
        loadData();
        initTabVisibility();
    }

    /**
     * Runs only until the server has once reported that a textbook was chosen, because the saved
     * haveSchoolObject flag then stops every later request.
     */
    public void checkSchoolBookSelection() {
        //true代表所选好了教材,
        boolean haveSchoolObject = PreferenceUtils.getBoolean("haveSchoolObject", false);
        if (!haveSchoolObject) {
            String urlStr = UrlBuilder.appendCommonParams(UrlBuilder.appendParam(new String[]{ApiUrls.
                    getHasChooseSchoolBookUrl()}), AppContext.getAppContext());
            com.lidroid.xutils.util.LogUtils.d("MainActivity haveSchoolObject urlStr ==  " + urlStr);
            httpUtils.send(HttpRequest.HttpMethod.GET, urlStr, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result, MainActivity.this);
                        if (!StringUtils.isEmptyOrNull(baseJsonInfo.getJsonData())) {
                            Gson gson = new Gson();
                            SchoolBookBean bean = gson.fromJson(baseJsonInfo.getJsonData(), SchoolBookBean.class);
                            if (bean != null) {
                                // 未选 所选教材
                                if (!bean.hasChoose) {
                                    Intent intent = new Intent(MainActivity.this, SelectVersionActivity.class);
                                    intent.putExtra("SchoolBooks", bean.schoolbooks);
                                    startActivity(intent);
                                } else {
                                    // 已选 所选教材
                                    PreferenceUtils.putBoolean("haveSchoolObject", true);
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast("获取教材版本信息失败");
                    } catch (NotLoginException e) {
                        e.printStackTrace();
                    } catch (JsonNotstatusException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtils.log("获取教材版本", error.toString());
                    ToastUtils.showToast("获取教材版本信息失败");
                }
            });
        }
    }

    /**
     * 初始化布局
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_main_tab;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing 0 for both measure specs means UNSPECIFIED, so the tab bar is measured at its
        // natural height whatever the parent's size.
        tabHost.measure(0, 0);
        // This overwrites any change the layout listener made, so each resume starts again from
        // the measured height.
        tabHostHeight = tabHost.getMeasuredHeight();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private String updateFlag = "";

    /**
     * 初始化控件数据
     */
    @Override
    protected void initView(View rootView) {

        // A value of "force_update" makes checkUpdate force the update; any other value, or the
        // default empty string, does not.
        updateFlag = getSharedString(getApplicationContext(), "isForceUpdate", "");

        // The version check is sent before the tabs are built, so its dialog can appear over a
        // screen that is still being set up.
        checkAppVersion();
        MobclickAgent.setDebugMode(false);

        frameLayout = (FrameLayout) findViewById(R.id.fl_main_framework);

        layoutInflater = LayoutInflater.from(this);
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // The fragments are placed into R.id.realtabcontent, while fl_main_framework is the frame
        // that the layout listener watches and setMaskVisible covers.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        // 添加fragment碎片
        for (int i = 0; i < tabFragmentClasses.length; i++) {
            // The tab title doubles as the tag of the tab spec, so titles must stay unique for the
            // tabs to be told apart.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTitles[i]).setIndicator(createTabView(i));
            tabHost.addTab(tabSpec, tabFragmentClasses[i], null);

            //设置分隔符的显示
            tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        }
    }


    /**
     * loadActivityCenterStatus must stay first: it assigns httpUtils, which loadAuthStatus,
     * checkSchoolBookSelection and loadCourseDirectory send through.
     */
    protected void loadData() {
        loadActivityCenterStatus();
        loadMessageStatus();

        loadAuthStatus();

        checkSchoolBookSelection();

        //获取课工场大的目录
        loadCourseDirectory();
    }

    // 取得保存数据
    public String getSharedString(Context context, String key, String defStr) {

        SharedPreferences sp = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String value = sp.getString(key, defStr);

        return value;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity is never finished by the default
        // back handling; exit only happens through confirmExit.
        boolean flag = true;
        int tabIndex = tabHost.getCurrentTab();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // From any tab other than the home tab, back switches to tab 0; only on the home tab
            // does it count toward exiting.
            if (tabIndex != TAB_HOME) {
                tabHost.setCurrentTab(0);
            } else if (tabIndex == TAB_HOME) {
                confirmExit();
            }
        } else {
            // Keys other than back keep their default handling.
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * 选择Tab
     */
    public void selectTab(int index) {
        if (tabHost != null) {
            tabHost.setCurrentTab(index);
        }
    }

    private boolean exitPending = false;

    // 退出程序前的提示
    private void confirmExit() {
        // The first press arms exitPending for 2000 ms; a second press inside that window closes
        // the application, and after it the next press starts over with a new toast.
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            final Timer exitTimer = new Timer();
            // The TimerTask runs on the Timer's own background thread, which clears the flag and
            // then cancels itself so the thread ends.
            exitTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                    exitTimer.cancel();
                }
            }, 2000);
        } else {
            // The application's exit routine runs first, and System.exit then ends the whole
            // process, not just this activity.
            TeacherPlatformApplication.exit();
            System.exit(0);
        }
    }

    /**
     * 初始化监听器
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        // The frame's bottom moves, for example, when a soft keyboard opens or closes; the
        // difference is moved into or out of tabHostHeight.
        frameLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                LogUtils.log("ui", "before -- mTabHostHeight = " + tabHostHeight + " abs = " + Math.abs(bottom - oldBottom) + ",bottom = " + bottom + ",oldBottom = " + oldBottom);
                // oldBottom of 0 means the first layout pass with no earlier position, so it is
                // skipped.
                if (bottom > oldBottom && oldBottom != 0) {
                    if (tabHostHeight != 0) {
                        // Example: the height is 550 while the bottom sits at 600; when the bottom
                        // returns to 1000 it drops back by 400 to 150.
                        tabHostHeight -= Math.abs(bottom - oldBottom);
                    }
                } else if (bottom < oldBottom && oldBottom != 0) {
                    // 布局底部上移时,把高度差累加到tabHost高度上
                    if (tabHostHeight != 0) {
                        // Example: a height of 150 with the bottom moving from 1000 to 600 becomes
                        // 150 + 400 = 550.
                        tabHostHeight += Math.abs(bottom - oldBottom);
                    }
                }
                LogUtils.log("ui", "after -- mTabHostHeight = " + tabHostHeight);
            }
        });
    }

    /**
     * 初始化消息处理回调
     */
    @Override
    protected void handleMessage(Message msg) {

    }

    /**
     * 蒙板显示
     */
    public void setMaskVisible(boolean visible) {
        // The mask is drawn as the frame's foreground, so it covers the tab content without
        // changing the layout; null removes it.
        if (visible) {
            frameLayout.setForeground(new ColorDrawable(getResources().getColor(R.color.seventy_alpha_black)));
        } else {
            frameLayout.setForeground(null);
        }
    }

    /**
     * 创建tabhost的tab视图
     */
    private View createTabView(final int index) {
        // Inflated with a null parent, since the tab host attaches the view as the indicator
        // itself.
        View view = layoutInflater.inflate(R.layout.tab_item_view, null);
        TextView ivDrawable = (TextView) view.findViewById(R.id.tv_tab_drawable);
        TextView tvInfoTip = (TextView) view.findViewById(R.id.tv_info_tip);
        // Only the last tab (index 3, "我的") keeps its badge view; the other tabs' badges are never
        // referenced.
        if (index == tabIcons.length - 1) {
            messageTipView = tvInfoTip;
        }
        ivDrawable.setBackgroundResource(tabIcons[index]);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_tab_text);
        tvTitle.setText(tabTitles[index]);
        return view;
    }

    /**
     * 控件点击回调
     */
    @Override
    public void onClick(View v) {

    }

    private void checkUpdate() {
        parseIntent(getIntent());     //检测是否自动更新
        AppUpdateChecker appUpdateChecker = new AppUpdateChecker(this);

        //如果当前更新是强制更新,设置
        if (!StringUtils.isEmptyOrNull(updateFlag) && updateFlag.equals("force_update")) {
            appUpdateChecker.setForceUpdate(true);
        }
        appUpdateChecker.setOptionalUpdate(false);
        appUpdateChecker.checkUpdate();
    }

    private void parseIntent(Intent intent) {
        if (intent == null) {
            autoUpdate = true;
            forceUpdate = false;
        } else {
            autoUpdate = intent.getBooleanExtra("autoUpdate", true);
            forceUpdate = intent.getBooleanExtra("isForceUpdate", false);
        }
    }

    public MessageStatus getMessageStatus() {
        return messageStatus;
    }

    public static boolean getSharedBoolean(Context context, String key, boolean defBoolean) {

        SharedPreferences sp = context.getSharedPreferences("", Context.MODE_PRIVATE);
        boolean value = sp.getBoolean(key, defBoolean);

        return value;
    }

    int newVersionCode = 0;

    /**
     * 校验版本升级
     */
    private void checkAppVersion() {
        // Asks the update service about the installed version code and acts only when errorCode is
        // 3000 and the returned versionCode is higher.
        String url = "http://apk.example/app/upgrade/getApkVersion.do?apkType=1&"
                + "versionCode=" + AppInfoUtil.getVersionCode(this);
        httpUtils.send(HttpRequest.HttpMethod.GET, UrlBuilder.appendCommonParams(url, AppContext.getAppContext()), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                try {
                    BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(objectResponseInfo.result.toString(), AppContext.getAppContext());
                    if (baseJsonInfo.getErrorCode() == 3000) {
                        JSONObject rootObj = new JSONObject(baseJsonInfo.getJsonData());
                        // Kept in a field because the download started from the dialog's upgrade
                        // button needs it later.
                        newVersionCode = rootObj.optInt("versionCode");
                        final String appUrl = rootObj.optString("apkUrl");
                        int upgradeType = rootObj.optInt("upgradeType");
                        // Example: with 12 installed, a reply of 13 with upgradeType 2 opens the
                        // forced dialog; with upgradeType 0 or an unknown type nothing is shown,
                        // and a reply of 12 or less is ignored.
                        if (newVersionCode > AppInfoUtil.getVersionCode(MainActivity.this)) {
                            String desc = rootObj.optString("desc");
                            switch (upgradeType) {
                                case 0:
                                    break;
                                case 1:
                                    showUpgradeDialog(false, appUrl, desc);
                                    break;
                                case 2:
                                    showUpgradeDialog(true, appUrl, desc);
                                    break;
                                default:
                                    break;
                            }
                        }

                    }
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


    AlertDialog upgradeDialog = null;

    /**
     * 获取教师认证的状态
     */
    private void loadAuthStatus() {

        // Fetches the teacher verification status and stores its statusCode under
        // key_type_auth_status, only when errorCode is 3000 and there is data; a missing field
        // stores 0.
        String requestUrl = ApiUrls.getFamousAuthStatusUrl();

        String urlStr = UrlBuilder.appendCommonParams(UrlBuilder.appendParam(new String[]{requestUrl}), AppContext.getAppContext());
        httpUtils.send(HttpRequest.HttpMethod.GET, urlStr, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    BaseJsonInfo baseJsonInfo =
                            ResponseParser.parseBaseJsonInfo(responseInfo.result.toString(), AppContext.getAppContext());
                    if (baseJsonInfo.getErrorCode() == 3000) {
                        LogUtils.log("dev=教师认证状态initAuthStatus==" + baseJsonInfo.getJsonData());
                        if (!StringUtils.isEmptyOrNull(baseJsonInfo.getJsonData())) {
                            JSONObject rootObj = new JSONObject(baseJsonInfo.getJsonData());
                            int statusCode = rootObj.optInt("statusCode");
                            PreferenceUtils.putInt("key_type_auth_status", statusCode);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NotLoginException e) {
                    e.printStackTrace();
                } catch (JsonNotstatusException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }


    /**
     * Builds a two-button dialog from the shared auth-status dialog layout, with its single OK
     * button hidden. When forced is true, cancelling finishes this activity and the dialog cannot
     * be dismissed by back or by an outside touch.
     */
    public void showUpgradeDialog(final boolean forced, final String apkUrl, String desc) {
        View view = View.inflate(this, R.layout.dialog_user_auth_status, null);

        LinearLayout llCommonButton = (LinearLayout) view.findViewById(R.id.ll_common_button);
        TextView tvDialogTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView tvDialogContent = (TextView) view.findViewById(R.id.tv_dialog_content);
        TextView ivOk = (TextView) view.findViewById(R.id.tv_dialog_ok);
        TextView tvSure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        TextView tvCancle = (TextView) view.findViewById(R.id.tv_dialog_cancle);

        ivOk.setVisibility(View.GONE);

        // The description is treated as HTML so that formatting sent by the server is shown.
        tvDialogContent.setText(Html.fromHtml(desc));
        tvSure.setText("升级");
        tvDialogTitle.setText("升级提示");
        llCommonButton.setVisibility(View.VISIBLE);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissUpgradeDialog();
                // The download is handed the version code saved by checkAppVersion, so this dialog
                // expects that method's reply to have set it.
                new UpdateDwonLoad(MainActivity.this, "", newVersionCode).startDownload(apkUrl);
            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissUpgradeDialog();
                // In forced mode, refusing the upgrade closes the main screen.
                if (forced) {
                    finish();
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);

        // Kept in a field so the button handlers can dismiss this dialog through
        // dismissUpgradeDialog.
        upgradeDialog = builder.create();
        if (forced) {
            tvSure.setText("强制升级");
            upgradeDialog.setCanceledOnTouchOutside(false);
            upgradeDialog.setCancelable(false);
        }
        upgradeDialog.show();
    }

    public void dismissUpgradeDialog() {
        // Safe to call at any time: it does nothing if no dialog was created or it is already
        // hidden.
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
        }
    }

    /**
     * 获取首页课程目录并缓存
     */
    private void loadCourseDirectory() {
        // Loads the top-level course directory for the user's mid. The raw JSON is cached for
        // later reads, and the chosen textbook name is saved to preferences.
        User caCheuser = UserSession.getInstance(this).getUser();
        // The parameter is appended with a leading "?", unlike the "fmid=" used by the other
        // loaders.
        String url = UrlBuilder.appendCommonParams(UrlBuilder.appendParam(ApiUrls.getFamousSpecialListUrl(), "?fmid=", String.valueOf(caCheuser.getMid())), this);
        LogUtils.log("dev==课程列表 = " + url);
        // The key is computed from the exact request URL, including its common parameters, so
        // whoever reads the cache must build the same URL to find the entry.
        final String cacheKey = cacheStrategy.getCacheKey(url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                try {
                    BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result.toString(), MainActivity.this);
                    LogUtils.log("dev==首页课程目录" + baseJsonInfo.getJsonData());
                    if (!StringUtils.isEmptyOrNull(baseJsonInfo.getJsonData())) {
                        // The raw JSON is cached before parsing, so it is stored even if parsing
                        // then fails.
                        DataCache.put(MainActivity.this, cacheKey, baseJsonInfo.getJsonData());
                        MicroCourseDirBean bean = JsonParser.parseMicroCourseDir(baseJsonInfo.getJsonData());
                        LogUtils.log("dev==-----" + bean.getSchoolBookName());
                        // An empty or missing textbook name leaves any previously saved name in
                        // place.
                        if (bean != null && !StringUtils.isEmptyOrNull(bean.getSchoolBookName())) {
                            PreferenceUtils.putString("key_choosen_school_book_name", bean.getSchoolBookName());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NotLoginException e) {
                    e.printStackTrace();
                } catch (JsonNotstatusException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

}
