/*
 * Builds a PushConfig with a custom notification builder and a click handler, then passes it to
 * PushManager.init. Notifications with builder_id 1 use a custom RemoteViews layout. Clicks that
 * carry a custom action read JSON from msg.extra and open a screen chosen by actionPushCode.
 * Several codes exit the app first and restart MainActivity in a new task. Codes 000005 and 000006
 * open MainActivity without exiting and post CountEvent(2).
 */
package com.velvalin.teacherplatform.push;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.TeacherPlatformApplication;
import com.velvalin.teacherplatform.activity.ActivityDetailActivity;
import com.velvalin.teacherplatform.activity.MainActivity;
import com.velvalin.teacherplatform.activity.MessageCenterActivity;
import com.velvalin.teacherplatform.activity.MyClassesActivity;
import com.velvalin.teacherplatform.config.AppFlags;
import com.velvalin.teacherplatform.event.CountEvent;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class PushMessageHandler {

    /**
     * Used when the payload has no actionPushCode; this code exits the app and reopens
     * MainActivity.
     */
    private static final String DEFAULT_ACTION_CODE = "000001";
    private Context context;
   
    public PushMessageHandler(Context context) {
        this.context = context;
    }

    /**
     * Configures and initializes push; no notification is posted here. Debug mode follows
     * AppFlags.enabled.
     */
    public void showPushNotification() {
        PushConfig config = new PushConfig(this.context);
        config.setDebugMode(AppFlags.enabled);
        config.setMessageHandler(new UmengMessageHandler() {
            @Override            
            public void dealWithCustomMessage(Context context, final UMessage msg) {
                // 接收自定义消息
            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                // 接收通知
                LogUtils.d("dealWithNotificationMessage");
                super.dealWithNotificationMessage(context, uMessage);
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                LogUtils.d("getNotification");
                LogUtils.d("msg.builder_id--->" + msg.builder_id);
                LogUtils.d("msg.display_type--->" + msg.display_type);
                Notification notification;
                // Only builder_id 1 gets the custom layout; every other id falls back to the
                // library's default notification.
                switch (msg.builder_id) {
                    case 1://如果服务器端返回的builder_id是1,自定义通知样式就生效
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
                        myNotificationView.setImageViewResource(R.id.notification_small_icon, R.mipmap.ic_launcher);
                        builder.setContent(myNotificationView);// 设置通知栏的样式,自定义通知
                        builder.setSmallIcon(R.mipmap.ic_launcher);
                        // With auto-cancel, tapping the notification also removes it from the
                        // status bar.
                        builder.setAutoCancel(true);
                        notification = builder.build();
                        notification.contentView = myNotificationView;
                        break;
                    default:
                        // 其他builder_id使用默认样式
                        notification = super.getNotification(context, msg);
                        break;
                }

                return notification;
            }
        });
        config.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // The default handling runs first, then the payload is routed.
                super.dealWithCustomAction(context, msg);
                LogUtils.d("dealWithCustomAction");
                handleActionMessage(context, msg);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                LogUtils.d("openActivity");
                super.openActivity(context, msg);
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                LogUtils.d("openUrl");
                super.openUrl(context, msg);
            }

            @Override
            public void launchApp(Context context, UMessage msg) {
                LogUtils.d("launchApp");
                super.launchApp(context, msg);
            }

        });
        PushManager.getInstance().init(config);
    }

    //　　000001	打开首页
    //　　000002	跳转到消息中心
    //　　000003	调转到指定URL
    //　　000004	升级
    //　　000007	调转班级管理
    private void handleActionMessage(Context context, UMessage msg) {
        LogUtils.d("友盟消息推送：" + msg.extra);
        if (msg.extra == null)
            return;

        // Missing keys fall back to their defaults: code 000001, isForceUpdate false, and an empty
        // url and expireTime.
        JSONObject obj = new JSONObject(msg.extra);
        String actionPushCode = obj.optString("actionPushCode", DEFAULT_ACTION_CODE);
        boolean isForceUpdate = obj.optBoolean("isForceUpdate", false);
        String url = obj.optString("url", "");
        String expireTime = obj.optString("expireTime", "");

        // expire is 1 only when expireTime parses and is not earlier than now. An empty or
        // unparsable value gives 0, so code 000003 then reopens MainActivity instead of loading
        // the url.
        int expire = TextUtils.isEmpty(expireTime) ? 0 : checkNotExpired(expireTime);

        // Codes 000001, 000003 with an expired url, and any unknown code all exit and reopen
        // MainActivity. Codes 000005 and 000006 open it without exiting.
        if (DEFAULT_ACTION_CODE.equals(actionPushCode)) {
            exitAndOpenMain();
        } else if ("000002".equals(actionPushCode)) {
            Intent intent = new Intent(this.context, MessageCenterActivity.class);
            intent.putExtra("currentTab", 1);
            // Starting an activity from a non-Activity context, such as the Application a
            // notification click supplies, throws unless FLAG_ACTIVITY_NEW_TASK is set.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 这句话必须加上
            this.context.startActivity(intent);
        } else if ("000003".equals(actionPushCode)) {
            if (expire == 1) { // url地址没有过期
                Intent intent = new Intent();
                intent.setClass(this.context, ActivityDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", url);
                this.context.startActivity(intent);
            } else {
                exitAndOpenMain();
            }
        } else if ("000004".equals(actionPushCode)) {
            // The app is exited first, then MainActivity is started with automatic update checking
            // off and the pushed force flag.
            TeacherPlatformApplication.exit();
            Intent intent = new Intent();
            intent.setClass(this.context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("autoUpdate", false);
            intent.putExtra("isForceUpdate", isForceUpdate);
            this.context.startActivity(intent);
            // Finishes the context only when it is an Activity; an Application context has nothing
            // to finish.
            if (this.context instanceof Activity) {
                ((Activity) this.context).finish();
            }
        } else if ("000005".equals(actionPushCode)) {
            openMainActivity();
        } else if ("000006".equals(actionPushCode)) {
            openMainActivity();
        } else if ("000007".equals(actionPushCode)) {
            Intent intent = new Intent(this.context, MyClassesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        } else {
            exitAndOpenMain();
        }
    }

    /**
     * Unlike exitAndOpenMain, the running app is kept. CountEvent(2) is posted after the start
     * request, so subscribers that are already registered receive it.
     */
    private void openMainActivity() {
        Intent intent = new Intent(this.context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 这句话必须加上
        this.context.startActivity(intent);
        EventBus.getDefault().post(new CountEvent(2));
    }

    /**
     * Exits the app, restarts MainActivity in a new task, then finishes the context when it is an
     * Activity (a notification's context is the Application).
     */
    private void exitAndOpenMain() {
        TeacherPlatformApplication.exit();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(this.context, MainActivity.class);
        this.context.startActivity(intent);
        if (this.context instanceof Activity) {
            ((Activity) this.context).finish();
        }
    }

    /**
     * Both instants are parsed with the same pattern, so now is truncated to whole seconds before
     * the comparison. It returns 1 when expireTime is equal to or later than now, and 0 when it is
     * earlier or cannot be parsed. For example, an expireTime in the current second keeps 1.
     */
    private int checkNotExpired(String expireTime) {
        int isNotExpire = 1; // url 有效
        String ret = "";
        // The pattern uses the device's default locale and time zone, so expireTime is read as
        // local time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ret = format.format(new Date());
        try {
            Date date1 = format.parse(expireTime);
            Date date2 = format.parse(ret);
            if (date1.getTime() <= date2.getTime()) {
                if (date1.getTime() < date2.getTime()) { // url过期
                    isNotExpire = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isNotExpire = 0;
        }

        return isNotExpire;
    }
}
