/*
 * Fills in the name and password fields of a LoginActivity, taps the login button and checks the
 * outcome. A good account must finish the page, start MainActivity and store the user. A wrong
 * password must leave a toast with the server's message and start nothing. An empty name must be
 * refused on the device without a request.
 */
package com.velvalin.teacherplatform;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velvalin.teacherplatform.activity.LoginActivity;
import com.velvalin.teacherplatform.activity.MainActivity;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.server.StandInServer;
import com.velvalin.teacherplatform.util.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in as a user does it: type the name and the password, tap the button; the stand-in server answers. */
public class LoginActivityTest extends ServerTestBase {

    /**
     * Built as a field, so JUnit's new instance for each test method gives each test a fresh
     * sign-in page.
     */
    private final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

    private void type(String name, String password) {
        ((EditText) activity.findViewById(R.id.et_user_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(password);
    }

    @Test
    public void seedAccountOpensMainAndKeepsTheUser() throws Exception {
        type("13800138000", "teach123");
        activity.findViewById(R.id.bt_login).performClick();
        // A successful sign-in finishes the page, so the wait ends there and the started Intent
        // and session can be read.
        runUntil(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        User user = UserSession.getInstance(activity).getUser();
        assertEquals(1001, user.getMid());
        assertEquals("王晓梅", user.getName());
        assertEquals("13800138000", user.getLoginName());
        // The stored author key is the token that later calls send; ProfileJobsTest.get appends it
        // as token.
        assertFalse(user.getAuthorkey().isEmpty());
    }

    @Test
    public void wrongPasswordStaysAndSaysSo() throws Exception {
        type("13800138000", "wrong-password");
        activity.findViewById(R.id.bt_login).performClick();
        // The wrong-password answer comes back asynchronously, so the wait ends when a toast
        // exists.
        runUntil(() -> ShadowToast.getLatestToast() != null);

        Toast toast = ShadowToast.getLatestToast();
        // The toast uses a custom view, so its text is read from tv_tip rather than with
        // getTextOfLatestToast.
        assertEquals("密码错误", ((TextView) toast.getView().findViewById(R.id.tv_tip)).getText().toString());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyNameSaysSoWithoutAskingTheServer() {
        type("13800138000", "teach123");
        // The clear button empties the name field, which disables the login button. The click
        // below is still made, and it must end in the toast with an unchanged request count.
        activity.findViewById(R.id.ll_delete_user_name_bt).performClick();
        assertFalse(activity.findViewById(R.id.bt_login).isEnabled());
        int requests = StandInServer.requests();
        activity.findViewById(R.id.bt_login).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("用户名为空", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, StandInServer.requests());
        assertFalse(activity.isFinishing());
    }
}
