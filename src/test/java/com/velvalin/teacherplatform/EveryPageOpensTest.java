/*
 * Lists every activity the package manager reports for the app and builds each one through setup
 * with an empty Intent, then runs the main looper. A page is recorded as broken only when the
 * cause chain of its failure holds a missing resource, a failed inflation or a wrong view cast;
 * any other exception, for example a page that rejects the empty Intent, is ignored. Comparing the
 * joined list with "" makes a failure print every broken page at once.
 */
package com.velvalin.teacherplatform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.InflateException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Every page of the manifest opens by its Intent without a missing layout, view or resource. */
public class EveryPageOpensTest extends ServerTestBase {

    @Test
    public void everyDeclaredPageInflatesItsViews() throws Exception {
        List<String> faults = new ArrayList<>();
        ActivityInfo[] pages = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo page : pages) {
            try {
                Class<? extends Activity> type = Class.forName(page.name).asSubclass(Activity.class);
                Robolectric.buildActivity(type, new Intent()).setup();
                ShadowLooper.idleMainLooper();
            } catch (Throwable e) {
                // Walks the cause chain and records the first matching cause, then stops, so each
                // page adds one line at most.
                for (Throwable t = e; t != null; t = t.getCause()) {
                    if (t instanceof Resources.NotFoundException || t instanceof InflateException
                            || t instanceof ClassCastException) {
                        faults.add(page.name + ": " + t);
                        break;
                    }
                }
            }
        }
        assertEquals("", String.join("\n", faults));
    }
}
