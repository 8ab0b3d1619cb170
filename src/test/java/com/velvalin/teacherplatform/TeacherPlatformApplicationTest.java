/*
 * Checks that Robolectric builds the manifest's application class and registers it as AppContext,
 * and that the application's static activity registry adds, looks up, finishes and removes pages.
 * It runs without ServerTestBase, so no server is involved.
 */
package com.velvalin.teacherplatform;

import android.app.Activity;

import com.velvalin.teacherplatform.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TeacherPlatformApplicationTest {

    @Test
    public void applicationStartsFromTheManifest() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TeacherPlatformApplication);
        assertSame(RuntimeEnvironment.getApplication(), AppContext.getAppContext());
    }

    @Test
    public void registryIsKeyedBySimpleNameAndExitFinishesEveryPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The registry keys activities by simple class name, so a plain Activity is found under
        // "Activity".
        TeacherPlatformApplication.addActivity(activity);
        assertSame(activity, TeacherPlatformApplication.getActivity("Activity"));

        // exit finishes each registered page but, as the next lines show, leaves it registered.
        TeacherPlatformApplication.exit();
        assertTrue(activity.isFinishing());

        // Only an explicit remove takes it out, after which lookup gives null.
        TeacherPlatformApplication.removeActivity(activity);
        assertNull(TeacherPlatformApplication.getActivity("Activity"));
    }
}
