/*
 * Robolectric tests of the account-area screens, each run end to end: a test builds an activity,
 * clicks its views and follows the intents it starts, while the server behind ServerTestBase
 * answers the app's requests. The open helper takes the next started intent, checks its target and
 * builds that screen. The other helpers sign in through the login form, read a TextView and read
 * the tip toast. All tests share one Robolectric application, its cache directory and its
 * preferences. Screens that need a session are built only after the base class's signIn(). Results
 * that arrive after a server answer are awaited with runUntil or by idling the main looper.
 */
package com.velvalin.teacherplatform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.velvalin.teacherplatform.activity.AboutUsActivity;
import com.velvalin.teacherplatform.activity.ActivityDetailActivity;
import com.velvalin.teacherplatform.activity.CreateClassAccountActivity;
import com.velvalin.teacherplatform.activity.FeedBackActivity;
import com.velvalin.teacherplatform.activity.LoginActivity;
import com.velvalin.teacherplatform.activity.MainActivity;
import com.velvalin.teacherplatform.activity.MessageCenterActivity;
import com.velvalin.teacherplatform.activity.MyClassesActivity;
import com.velvalin.teacherplatform.activity.MyCourseDirActivity;
import com.velvalin.teacherplatform.activity.SelectVersionActivity;
import com.velvalin.teacherplatform.activity.SettingActivity;
import com.velvalin.teacherplatform.activity.TestEntranceActivity;
import com.velvalin.teacherplatform.model.ClassBean;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.server.StandInServer;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.UserSession;
import com.velvalin.teacherplatform.view.MultiStateView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12-17 of the account area (feedback, settings, server switch, textbook version, update, push) and the share. */
public class SettingsJobsTest extends ServerTestBase {

    /**
     * The application every activity here runs in; tests read its cache directory, resources and
     * preferences directly to check what the screens wrote.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls until `from` has started some activity, then takes that intent off the shadow's queue,
     * so a later call sees the next one. The target class must match `type`. The activity is then
     * built through its full lifecycle with that same intent, so its extras reach the new screen.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type) throws InterruptedException {
        runUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // If the screen started something other than `type`, the test fails here instead of
        // building the wrong activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Types the name and password into the login form and returns the MainActivity the login
     * screen starts; open's assertion fails if it starts a different screen first.
     */
    private static MainActivity signIn(LoginActivity login, String name, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.et_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        // The returned MainActivity is built from the login screen's own intent, so any extras
        // that login puts there are kept.
        return open(login, MainActivity.class);
    }

    private static String text(Activity screen, int id) {
        // The view with this id must be a TextView, or the cast throws.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of UiUtils' tip toast. */
    private static String tip() {
        // Reads tv_tip inside the latest toast's custom view; a toast without that custom view
        // makes this throw instead of returning text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_tip)).getText().toString();
    }

    @Test
    public void feedbackFromSignInIsSentAndABlankOneIsRefused() throws Exception {
        // Signing in is not needed here: feedback is reached from the login screen's own link.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_bt_feed_back).performClick();
        FeedBackActivity feedback = open(login, FeedBackActivity.class);
        EditText box = feedback.findViewById(R.id.et_feed_back);
        // the toolbar lies below the status-bar band that the page tints
        int[] toolbar = new int[2];
        // getLocationInWindow fills [x, y], so toolbar[1] is the toolbar's top edge in the window.
        feedback.findViewById(R.id.tv_bt_feed_back).getLocationInWindow(toolbar);
        // The platform's status_bar_height dimension is looked up by name in the android package
        // and compared with that top edge, so the toolbar starts exactly where the tinted band
        // ends.
        assertEquals(app.getResources().getDimensionPixelSize(app.getResources().getIdentifier("status_bar_height", "dimen", "android")), toolbar[1]);

        // Whitespace only: the screen must treat this as empty, not as content.
        box.setText("   ");
        // The request count is taken before the click so the next assertion can prove that the
        // blank text never reached the server.
        int requests = StandInServer.requests();
        feedback.findViewById(R.id.tv_bt_feed_back).performClick();
        assertEquals(app.getString(R.string.feedback_empty), tip());
        assertEquals(requests, StandInServer.requests());
        assertFalse(feedback.isFinishing());

        box.setText("视频有时加载很慢");
        feedback.findViewById(R.id.tv_bt_feed_back).performClick();
        // The successful send finishes the page only after the server answers, so the test polls
        // rather than asserting at once.
        runUntil(feedback::isFinishing);
        assertEquals(app.getString(R.string.feedback_success), tip());
    }

    @Test
    public void settingsClearTheCacheSwitchPushRateTheAppAndShowAboutUs() throws Exception {
        // 4096 zero bytes give the cache a nonzero size, so the label cannot read "0M" before
        // clearing.
        Files.write(new File(app.getCacheDir(), "page.json").toPath(), new byte[4096]);
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // Idling lets the tab's fragment attach its view; without it the setting row below is not
        // yet in main's hierarchy.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.ll_app_setting).performClick();
        SettingActivity settings = open(main, SettingActivity.class);

        assertNotEquals("0M", text(settings, R.id.tv_cache));
        settings.findViewById(R.id.ll_clear_cache).performClick();
        assertFalse(new File(app.getCacheDir(), "page.json").exists());
        // The label is updated in the same click as the deletion, so it is checked with no
        // waiting.
        assertEquals("0M", text(settings, R.id.tv_cache));
        assertEquals(app.getString(R.string.text_clear_cache_success), tip());

        // push was set up by the Application, so the switch starts on
        settings.findViewById(R.id.switch_push).performClick();
        // The preference file named by the empty string, read with default true: only a stored
        // false can pass.
        assertFalse(app.getSharedPreferences("", Context.MODE_PRIVATE).getBoolean("isPush", true));
        settings.findViewById(R.id.switch_push).performClick();
        // The default is now false, so only a stored true from the second click passes: the switch
        // toggles both ways.
        assertTrue(app.getSharedPreferences("", Context.MODE_PRIVATE).getBoolean("isPush", false));

        settings.findViewById(R.id.ll_praise_app).performClick();
        // Starting the market view happens inside the click, so the intent is read straight away
        // without polling.
        Intent market = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.velvalin.teacherplatform", market.getDataString());

        settings.findViewById(R.id.ll_about_us).performClick();
        AboutUsActivity about = open(settings, AboutUsActivity.class);
        assertEquals("v 1.0", text(about, R.id.tv_version));
        about.findViewById(R.id.tv_phone_number).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void switchingTheServerSignsOutAndTheNextSignInGoesToTheChosenDomain() throws Exception {
        signIn();
        // A session exists from signIn(), so the settings screen is built directly instead of
        // being reached through MainActivity.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_test_entrance).performClick();
        TestEntranceActivity entrance = open(settings, TestEntranceActivity.class);
        entrance.findViewById(R.id.btn_switch_environment).performClick();
        // item 0 is the fixed test IP, which no run calls
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        // The choice is stored under key_domain_name, which later URL building reads.
        assertEquals("http://api.server.example/", PreferenceUtils.getString("key_domain_name", ""));
        assertTrue(entrance.isFinishing());
        // Switching servers drops the current session, which is why the entrance finishes and
        // hands over to login.
        assertFalse(UserSession.getInstance(app).hasValidSession());
        LoginActivity login = open(entrance, LoginActivity.class);
        signIn(login, "13800138000", "teach123");
        // The login URL is built from the stored domain, so after the switch it starts with the
        // chosen server's address.
        assertTrue(ApiUrls.getLoginUrl().startsWith("http://api.server.example/service/teacher-client/"));
        // Signing in again against the new domain restores a valid session.
        assertTrue(UserSession.getInstance(app).hasValidSession());
    }

    @Test
    public void aTeacherWithoutATextbookChoosesOneWhenMainOpens() throws Exception {
        // This test signs in through the form with another account, and MainActivity then opens
        // the textbook choice because no textbook is set.
        MainActivity main = signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13700137017", "teach123");
        SelectVersionActivity select = open(main, SelectVersionActivity.class);
        select.findViewById(R.id.submit).performClick();
        // Submitting with nothing ticked gives a plain toast and keeps the screen open.
        assertEquals("请选择教材版本", ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());

        // Idling lays out the grid, so getChildAt(0) below finds a child view instead of null.
        ShadowLooper.idleMainLooper();
        ((GridView) select.findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.cb_item_search).performClick();
        select.findViewById(R.id.submit).performClick();
        runUntil(select::isFinishing);
        // The submit stores both the flag and the chosen book's name in preferences.
        assertTrue(PreferenceUtils.getBoolean("haveSchoolObject", false));
        assertEquals("人教版 七年级数学上册", PreferenceUtils.getString("key_choosen_school_book_name", ""));

        // the server remembers it: the next check finds the textbook chosen
        PreferenceUtils.remove("haveSchoolObject");
        // The flag was removed just above, so only a fresh MainActivity's own check with the
        // server can set it back to true.
        Robolectric.buildActivity(MainActivity.class).setup();
        runUntil(() -> PreferenceUtils.getBoolean("haveSchoolObject", false));

        // the directory generated for it is what the directory screen shows when opened again
        MyCourseDirActivity dir = Robolectric.buildActivity(MyCourseDirActivity.class).setup().get();
        // The empty-state button appears when no directory exists yet; clicking it asks the server
        // to generate one.
        runUntil(() -> dir.findViewById(R.id.tv_empty_go).isShown());
        dir.findViewById(R.id.tv_empty_go).performClick();
        runUntil(() -> "目录生成成功".equals(ShadowToast.getTextOfLatestToast()));
        // A new directory screen loads again from the server, and its CONTENT state proves that
        // the generated directory was kept.
        MultiStateView again = Robolectric.buildActivity(MyCourseDirActivity.class).setup().get().findViewById(R.id.msv_container);
        assertEquals(MultiStateView.ViewState.CONTENT, again.getViewState());
    }

    @Test
    public void anOlderInstalledVersionMustUpgradeAndTheDownloadedApkGoesToTheInstaller() throws Exception {
        // A versionCode of 0 makes the installed app older than any version the server reports,
        // which brings up the forced-upgrade dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog appears only after MainActivity's version check returns, so the test polls
        // for it.
        runUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertEquals("强制升级", ((TextView) upgrade.findViewById(R.id.tv_dialog_sure)).getText().toString());
        // A forced upgrade cannot be dismissed with back or an outside tap.
        assertFalse(shadowOf(upgrade).isCancelable());
        upgrade.findViewById(R.id.tv_dialog_sure).performClick();
        // Idling runs the work posted by the confirm click, which queues the apk request with
        // DownloadManager.
        ShadowLooper.idleMainLooper();

        // the device's download service: fetch the queued apk (through the proxy, from the stand-in) and report it done
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // An empty Query matches every download; the first row is the request the app just queued.
        Cursor all = downloads.query(new DownloadManager.Query());
        assertTrue(all.moveToFirst());
        // The row's COLUMN_ID gives the shadow request, which holds the URI and destination the
        // app asked for.
        ShadowDownloadManager.ShadowRequest queued =
                shadowOf(shadowOf(downloads).getRequest(all.getLong(all.getColumnIndex(DownloadManager.COLUMN_ID))));
        File apk = new File(queued.getDestination().getPath());
        // The destination's parent directory may not exist in the test file system, so it is
        // created before the copy.
        apk.getParentFile().mkdirs();
        // The shadow DownloadManager fetches nothing, so the test reads the URI itself and writes
        // the bytes where the app expects them.
        try (InputStream in = new URL(queued.getUri().toString()).openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        assertTrue(apk.length() > 0);
        // The status is set before the broadcast so that the app's receiver, when it queries,
        // finds the download finished.
        queued.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Idling delivers the broadcast and lets the receiver show its install prompt.
        ShadowLooper.idleMainLooper();

        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("天天象上应用已经下载完成,是否安装?", shadowOf(done).getTitle().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The installer intent is started from main, the activity that queued the download.
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer is given the downloaded file by a path under a Download directory, ending
        // in the same file name as the copy written above.
        assertTrue(install.getData().getPath().endsWith("/Download/" + apk.getName()));
    }

    @Test
    public void aPushNotificationOpensTheScreenOfItsActionCode() {
        // Now plus 86400000 ms (24 hours), in the format the push extra uses, so the activity link
        // has not yet expired.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 86400000L));
        assertEquals(MainActivity.class.getName(), clickNotification("000001").getComponent().getClassName());
        Intent messages = clickNotification("000002");
        assertEquals(MessageCenterActivity.class.getName(), messages.getComponent().getClassName());
        // The message centre is told to open on tab 1.
        assertEquals(1, messages.getIntExtra("currentTab", 0));
        // The url and expireTime extras go in as key/value pairs after the code.
        Intent detail = clickNotification("000003", "url", "http://www.teachsite.example/activity/301.html", "expireTime", tomorrow);
        assertEquals(ActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://www.teachsite.example/activity/301.html", detail.getStringExtra("url"));
        assertEquals(MyClassesActivity.class.getName(), clickNotification("000007").getComponent().getClassName());
    }

    /** A tap on a notification with these extras, as the push service hands it to the app's handler. */
    private Intent clickNotification(String code, String... extras) {
        // Builds a message whose extras hold the action code plus `extras` read as key/value
        // pairs; ("url", u, "expireTime", t) gives two more entries. An odd count throws on the
        // last key.
        UMessage message = new UMessage();
        message.extra = new HashMap<>();
        message.extra.put("actionPushCode", code);
        for (int i = 0; i < extras.length; i += 2) {
            message.extra.put(extras[i], extras[i + 1]);
        }
        // Calls the click handler registered with the push agent directly, as the push service
        // would. It starts its activity from the application context, which is why the intent is
        // read from the application's shadow.
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, message);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theClassInviteIsSharedAndTheScreenSaysItFailed() throws Exception {
        signIn();
        // The class is passed as a serializable extra, so the account screen shows it without
        // loading a list.
        ClassBean c = new ClassBean();
        c.setClassId(61);
        c.setName("七年级(1)班");
        CreateClassAccountActivity account = Robolectric.buildActivity(CreateClassAccountActivity.class,
                new Intent(app, CreateClassAccountActivity.class).putExtra("classBean", c)).setup().get();
        // On this screen the id tv_bt_feed_back is the share button.
        account.findViewById(R.id.tv_bt_feed_back).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // Idling lays out the share dialog's grid before its items are read.
        ShadowLooper.idleMainLooper();
        ((GridView) share.findViewById(R.id.gv_share_item)).getChildAt(2).performClick();
        // The third share target reports a failure toast and also closes the dialog.
        assertEquals(app.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(share.isShowing());
    }
}
