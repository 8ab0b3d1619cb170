/*
 * Drives the app's own Activities under Robolectric through first launch, sign-in and sign-out,
 * creating an account, and resetting a password, waiting on server replies with runUntil. open
 * takes the Intent a screen started, checks its class, builds that screen from it and records it,
 * so @After destroys it. SMS codes are read from an HTTP inbox, and pick runs a picker Activity
 * and feeds its result back to the form. @Before binds one TimeCountService instance for the
 * countdown screens, and @After stops it.
 */
package com.velvalin.teacherplatform;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvalin.teacherplatform.activity.ForgetPwdActivity;
import com.velvalin.teacherplatform.activity.GuideActivity;
import com.velvalin.teacherplatform.activity.LoginActivity;
import com.velvalin.teacherplatform.activity.MainActivity;
import com.velvalin.teacherplatform.activity.RegisterAccountActivity;
import com.velvalin.teacherplatform.activity.RegisterDistrictActivity;
import com.velvalin.teacherplatform.activity.RegisterInfomationFirstActivity;
import com.velvalin.teacherplatform.activity.RegisterInfomationSecondActivity;
import com.velvalin.teacherplatform.activity.RegisterInfomationThirdActivity;
import com.velvalin.teacherplatform.activity.ResetPwdActivity;
import com.velvalin.teacherplatform.activity.SettingActivity;
import com.velvalin.teacherplatform.activity.SplashActivity;
import com.velvalin.teacherplatform.activity.VerifyCodeActivity;
import com.velvalin.teacherplatform.callback.TaskCallback;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.server.StandInServer;
import com.velvalin.teacherplatform.services.TimeCountService;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.UserSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs from their start: open the app, sign out, create an account, reset a forgotten password. */
public class AccountJobsTest extends ServerTestBase {

    /**
     * The registration test signs up this mobile and then expects it as the session user's login
     * name.
     */
    private static final String NEW_MOBILE = "13912345678";
    /** seed-account.json's teacher who forgot the password "forgot123". */
    private static final String FORGETFUL = "13612345678";

    private final Application app = RuntimeEnvironment.getApplication();
    private IBinder countdown;
    /** The screens that open and start built: destroyed as the test ends, as once the user has left them. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /**
     * Lets pick's lambdas throw checked exceptions such as tapRow's InterruptedException, which
     * java.util.function types would not allow.
     */
    interface Step {
        void on(Activity screen) throws Exception;
    }

    /** The device binds ForgetPwd's and VerifyCode's countdown service to one running TimeCountService. */
    @Before
    public void countdownService() {
        countdown = Robolectric.setupService(TimeCountService.class).onBind(null);
        // Registered on the application's shadow, so a bindService for this component hands
        // countdown to the screen's connection.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TimeCountService.class), countdown);
    }

    /** Ends the countdowns: TimeCountService's, and RegisterAccountActivity's Timer, which its onDestroy cancels. */
    @After
    public void stopCountdown() {
        ((TaskCallback) countdown).stop();
        // Only screens built through start or open are in the list; those built directly, like
        // LoginActivity, are not destroyed here.
        for (ActivityController<? extends Activity> screen : screens) {
            screen.destroy();
        }
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits for the screen from to start the next one, and opens it from that Intent. */
    private <T extends Activity> T open(Activity from, Class<T> type) throws InterruptedException {
        // The next screen starts after a server reply, so the test waits; peek leaves the Intent
        // in place for the get below.
        runUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from that very Intent, so its extras reach the new screen.
        return start(Robolectric.buildActivity(type, intent));
    }

    private <T extends Activity> T start(ActivityController<T> screen) {
        // Added before setup, so @After destroys it even if setup throws.
        screens.add(screen);
        return screen.setup().get();
    }

    /** Taps a row of the form, lets the picker it opens choose, and hands the picker's result back. */
    @SuppressWarnings("unchecked")
    private static void pick(Activity form, int row, Step choose) throws Exception {
        // The click has to start the picker synchronously, because its Intent is read at once
        // without waiting.
        form.findViewById(row).performClick();
        Intent intent = shadowOf(form).getNextStartedActivity();
        // The picker's class is loaded from the Intent by name, so one helper serves any row,
        // whichever screen it opens.
        Activity picker = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        choose.on(picker);
        // Hands the picker's result code and Intent to the form, as returning from
        // startActivityForResult would.
        shadowOf(form).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps the row showing text in the picker's list, once the server's list is there. */
    private static void tapRow(Activity picker, String text) throws InterruptedException {
        ListView list = (ListView) picker.findViewById(R.id.lv_sort);
        // The adapter appears only once the server's list has loaded.
        runUntil(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            // A fresh row view is built for each position; findViewsWithText matches contained
            // text without regard to case, so the first row containing text wins.
            list.getAdapter().getView(i, null, list).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                // No row view is passed, and the position doubles as the id.
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail("no row " + text);
    }

    /** Taps the cell showing text in RegisterCategoryActivity's grid. */
    @SuppressWarnings("unchecked")
    private static void tapCell(Activity picker, String text) {
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.recycler_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> cells = grid.getAdapter();
        for (int i = 0; i < cells.getItemCount(); i++) {
            // A new holder is created and bound for each position, so the grid need not be laid
            // out; view type 0 is assumed for every cell.
            RecyclerView.ViewHolder cell = cells.createViewHolder(grid, 0);
            cells.bindViewHolder(cell, i);
            // Unlike tapRow, the text has to match exactly.
            if (((TextView) cell.itemView.findViewById(R.id.tv_category)).getText().toString().equals(text)) {
                cell.itemView.findViewById(R.id.rl_category).performClick();
                return;
            }
        }
        fail("no cell " + text);
    }

    /** The SMS the stand-in sent to the mobile, as the phone shows it. */
    private static String smsTo(String mobile) throws Exception {
        // The beginning-of-input delimiter makes next() read the whole body at once; the message
        // is its data field.
        try (Scanner in = new Scanner(new URL("http://sms.example/inbox?mobile=" + mobile).openStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next()).getString("data");
        }
    }

    private static String tip() {
        // The toast carries its own layout, so its text is read from tv_tip.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_tip)).getText().toString();
    }

    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString();
    }

    private static void signIn(String name, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_user_name, name);
        type(login, R.id.et_pwd, password);
        login.findViewById(R.id.bt_login).performClick();
        // LoginActivity finishes after the server accepts; only then is the started Intent
        // checked.
        runUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Starts the app again in a new process, as the launcher does, and gives the screen Splash moves on to. */
    private String relaunch() throws ReflectiveOperationException {
        newProcess();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper by one second, so whatever Splash posted within that delay has
        // run before the started Intent is read.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void guideEndsOnTheTapOfItsLastPageAndIsNotShownAgain() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.viewpager);
        // false jumps to the last page without a smooth scroll, and the idle lets the pager lay
        // out its pages.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        ShadowLooper.idleMainLooper();
        // Clicks any pager child that has a click listener instead of finding the tap target by
        // id.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }

        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // A new process still goes to login, so the guide does not come back.
        assertEquals(LoginActivity.class.getName(), relaunch());
    }

    @Test
    public void signedInLaunchOpensMainUntilSignOutInSettings() throws Exception {
        PreferenceUtils.putBoolean("user_action_show_guide", true);
        signIn("13800138000", "teach123");
        assertEquals(MainActivity.class.getName(), relaunch());
        // Kept to check below that signing out also finishes the main screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_logout).performClick();
        assertEquals("确定要退出？", dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), relaunch());
    }

    @Test
    public void newTeacherCreatesAnAccountAndIsSignedIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.bt_register).performClick();
        RegisterAccountActivity account = open(login, RegisterAccountActivity.class);
        type(account, R.id.et_register_phone_number, NEW_MOBILE);
        account.findViewById(R.id.btn_register_validate_code).performClick();
        // The toast confirms the code was sent before the inbox is read.
        runUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(account, R.id.et_register_validate_code, smsTo(NEW_MOBILE));
        type(account, R.id.et_register_password, "newpass1");
        account.findViewById(R.id.bt_register_complete).performClick();

        RegisterInfomationFirstActivity first = open(account, RegisterInfomationFirstActivity.class);
        type(first, R.id.et_register_real_name, "李华");
        first.findViewById(R.id.ll_gender_female).performClick();
        type(first, R.id.et_register_qq, "12345678");
        first.findViewById(R.id.bt_register_next).performClick();

        RegisterInfomationSecondActivity second = open(first, RegisterInfomationSecondActivity.class);
        second.findViewById(R.id.rl_location).performClick();
        // Each district level is a new RegisterDistrictActivity started by the one before, so from
        // moves along the chain.
        Activity from = second;
        for (String area : new String[] {"广东省", "广州市", "天河区"}) {
            from = open(from, RegisterDistrictActivity.class);
            tapRow(from, area);
        }
        assertEquals("广东省广州市天河区", text(second, R.id.tv_location));
        assertTrue(from.isFinishing());
        pick(second, R.id.rl_grade, grade -> tapCell(grade, "初中"));
        pick(second, R.id.rl_school, school -> tapRow(school, "实验中学"));
        pick(second, R.id.rl_subject, subject -> tapCell(subject, "数学"));
        pick(second, R.id.rl_academic, academic -> tapCell(academic, "本科"));
        pick(second, R.id.rl_begin_work_time, date -> {
            ((DatePicker) date.findViewById(R.id.dp_timer)).updateDate(2010, 8, 1);
            date.findViewById(R.id.tv_sure).performClick();
        });
        pick(second, R.id.rl_professional_title, title -> tapCell(title, "高级"));
        assertEquals("实验中学", text(second, R.id.tv_school));
        assertEquals("2010-9-1", text(second, R.id.tv_work_time));
        second.findViewById(R.id.bt_register_complete).performClick();

        RegisterInfomationThirdActivity third = open(second, RegisterInfomationThirdActivity.class);
        third.findViewById(R.id.tv_validate_code).performClick();
        // Tapping fetches a code that the screen shows in this same view; the test waits for it
        // there and types it back.
        runUntil(() -> text(third, R.id.tv_validate_code).contains("MK6X2Q"));
        type(third, R.id.et_mooc_validate_code, "MK6X2Q");
        third.findViewById(R.id.bt_register_complete).performClick();
        runUntil(() -> shadowOf(third).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
        // Registration finishes all four of its screens once the main screen is started.
        assertTrue(account.isFinishing() && first.isFinishing() && second.isFinishing() && third.isFinishing());
        User user = UserSession.getInstance(app).getUser();
        assertEquals(NEW_MOBILE, user.getLoginName());
        assertEquals("李华", user.getName());
        assertEquals("实验中学", user.getSchool());
        assertFalse(user.getAuthorkey().isEmpty());
        // The empty default cannot tell an unset preference from an empty one, so either passes.
        assertEquals("", PreferenceUtils.getString("mobile_number", ""));
    }

    @Test
    public void accountStepRefusesEmptyOrTakenMobileShortPasswordAndWrongCode() throws Exception {
        RegisterAccountActivity account = start(Robolectric.buildActivity(RegisterAccountActivity.class));
        View getCode = account.findViewById(R.id.btn_register_validate_code);
        // An empty mobile is refused locally, so the toast is there at once without waiting.
        getCode.performClick();
        assertEquals(account.getString(R.string.activity_register_mobile_hint), ShadowToast.getTextOfLatestToast());
        type(account, R.id.et_register_phone_number, "13800138000");
        getCode.performClick();
        // signIn's mobile is already registered, and the server refuses it.
        runUntil(() -> "该手机号已被注册".equals(ShadowToast.getTextOfLatestToast()));

        type(account, R.id.et_register_phone_number, "13712345678");
        getCode.performClick();
        runUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Picks a code sure to differ from the one sent: 111111 if the SMS says 000000, otherwise
        // 000000.
        type(account, R.id.et_register_validate_code, smsTo("13712345678").equals("000000") ? "111111" : "000000");
        type(account, R.id.et_register_password, "12345");
        account.findViewById(R.id.bt_register_complete).performClick();
        // A 5-character password is refused locally before the code goes to the server.
        assertEquals("请输入6-16位，且不含空格和汉字的密码", ShadowToast.getTextOfLatestToast());
        type(account, R.id.et_register_password, "newpass1");
        account.findViewById(R.id.bt_register_complete).performClick();
        // With a valid password the server is asked, and it rejects the code.
        runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(account).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        ForgetPwdActivity forget = open(login, ForgetPwdActivity.class);
        type(forget, R.id.et_user_name, FORGETFUL);
        // This screen's send button reuses the bt_login id.
        forget.findViewById(R.id.bt_login).performClick();

        VerifyCodeActivity verify = open(forget, VerifyCodeActivity.class);
        runUntil(() -> text(verify, R.id.tv_resend_time_tip).matches("重新发送验证码需要\\d+秒"));
        // Entering the code alone moves on: no button is tapped before ResetPwdActivity is opened.
        type(verify, R.id.et_password, smsTo(FORGETFUL));

        ResetPwdActivity reset = open(verify, ResetPwdActivity.class);
        // On this screen et_user_name and et_pwd hold the new password and its repeat.
        type(reset, R.id.et_user_name, "newpass88");
        type(reset, R.id.et_pwd, "newpass88");
        reset.findViewById(R.id.bt_login).performClick();
        runUntil(reset::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());

        signIn(FORGETFUL, "newpass88");
        assertEquals(1020, UserSession.getInstance(app).getUser().getMid());
    }

    @Test
    public void resetRefusesWrongCodeAndShortOrDifferentPasswords() throws Exception {
        Intent toVerify = new Intent(app, VerifyCodeActivity.class).putExtra("is_mormal", true).putExtra("phone", "13800138000");
        VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class, toVerify).setup().get();
        EditText code = (EditText) verify.findViewById(R.id.et_password);
        code.setText("000000");
        // The screen clears the field after the code is rejected, and the tip is read only then.
        runUntil(() -> code.length() == 0);
        assertEquals(verify.getString(R.string.verify_code_wrong), tip());
        assertNull(shadowOf(verify).getNextStartedActivity());

        Intent toReset = new Intent(app, ResetPwdActivity.class).putExtra("phone", "13800138000")
                .putExtra("chkCodeScucessKey", "none");
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, toReset).setup().get();
        // Request count taken before the attempts, because both wrong entries have to be refused
        // without a request.
        int requests = StandInServer.requests();
        // Five characters, which is too short.
        type(reset, R.id.et_user_name, "12345");
        type(reset, R.id.et_pwd, "12345");
        reset.findViewById(R.id.bt_login).performClick();
        assertEquals(reset.getString(R.string.pwd_length_illegal), dialogTitle());
        // Long enough, but the two differ.
        type(reset, R.id.et_user_name, "abcdef1");
        type(reset, R.id.et_pwd, "abcdef2");
        reset.findViewById(R.id.bt_login).performClick();
        assertEquals(reset.getString(R.string.pwd_twice_no_same), dialogTitle());
        assertEquals(requests, StandInServer.requests());
    }
}
