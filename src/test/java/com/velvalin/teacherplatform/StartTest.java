/*
 * Robolectric tests of the app's first screen. Each test builds SplashActivity from the launcher
 * intent, advances the main looper clock one second, and checks which screen the splash started.
 * The guide preference decides between the guide and login.
 */
package com.velvalin.teacherplatform;

import android.content.Intent;

import com.velvalin.teacherplatform.activity.GuideActivity;
import com.velvalin.teacherplatform.activity.LoginActivity;
import com.velvalin.teacherplatform.activity.SplashActivity;
import com.velvalin.teacherplatform.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The start job: the launcher intent opens SplashActivity, which moves on after its delay. */
public class StartTest extends ServerTestBase {

    /**
     * Returns the class name of the activity the splash started. A null intent, if nothing was
     * started within the second, throws here.
     */
    private String openAppAndWait() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // One second of looper time runs the splash's delayed step; real time does not pass.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunShowsTheGuide() {
        assertEquals(GuideActivity.class.getName(), openAppAndWait());
    }

    @Test
    public void afterTheGuideNobodySignedInOpensLogin() {
        // Marks the guide as seen, so the splash goes on to login when there is no session.
        PreferenceUtils.putBoolean("user_action_show_guide", true);
        assertEquals(LoginActivity.class.getName(), openAppAndWait());
    }
}
