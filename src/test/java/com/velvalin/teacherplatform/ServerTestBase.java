package com.velvalin.teacherplatform;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.velvalin.teacherplatform.activity.LoginActivity;
import com.velvalin.teacherplatform.server.StandInServer;
import com.velvalin.teacherplatform.util.UserSession;
import com.velvalin.videoplayer.VDVideoView;
import com.velvalin.videoplayer.VDVideoViewLayer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;

/**
 * Base of the tests that reach the backend: starts the stand-in server (stubs/server) once per JVM and
 * points the JVM's HTTP proxy at it, so every request of the app, whatever its host, is answered there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    @BeforeClass
    public static void startServer() throws IOException {
        String port = String.valueOf(StandInServer.start());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    /**
     * A new process of the app, as at each start of a test: the UserSession singleton, which outlives
     * Robolectric's fresh Application, is read again from what was stored.
     */
    @Before
    public void newProcess() throws ReflectiveOperationException {
        Field instance = UserSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Lets the answers and images still on their way reach the app within this test: a callback that the
     * background pools of xUtils (stubs/java) post after the test has ended would run in the next test's
     * set-up, on views of a gone page. Waits until both pools have finished every task handed to them and
     * the main looper, idled, hands them no new one.
     */
    @After
    public void letTheAppSettle() throws Exception {
        ThreadPoolExecutor http = pool(HttpUtils.class), images = pool(BitmapUtils.class);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            long handed = http.getTaskCount() + images.getTaskCount();
            if (handed == http.getCompletedTaskCount() + images.getCompletedTaskCount()) {
                ShadowLooper.idleMainLooper();
                if (handed == http.getTaskCount() + images.getTaskCount()) {
                    return;
                }
            }
            Thread.sleep(10);
        }
    }

    private static ThreadPoolExecutor pool(Class<?> owner) throws ReflectiveOperationException {
        Field executor = owner.getDeclaredField("EXECUTOR");
        executor.setAccessible(true);
        return (ThreadPoolExecutor) executor.get(null);
    }

    /** Runs the main looper until done holds: the server answers on a background thread, the app's callbacks come on the main looper. */
    protected static void runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * Stands in for the device's decoder: a file that the server serves at url (fetched here) is known to
     * MediaPlayer as lasting millis; one that it does not serve stays unknown, and plays as an error.
     */
    protected static void decoderReads(String url, int millis) throws IOException {
        HttpURLConnection file = (HttpURLConnection) new URL(url).openConnection();
        if (file.getResponseCode() == 200) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(millis, 0));
        }
        file.disconnect();
    }

    /** Whether the view shows a picture of that width, as the server served it. */
    protected static boolean shows(ImageView view, int width) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width;
    }

    /** Waits until the screen's player plays and its start callback has put the video in front of the notice. */
    protected static VDVideoView playing(Activity player) throws InterruptedException {
        VDVideoView video = player.findViewById(R.id.vd_video_view);
        View notice = player.findViewById(R.id.play_notice_view);
        runUntil(() -> video.getIsPlaying() && notice.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, video.getVisibility());
        return video;
    }

    /** Taps the close button of the player's full-screen layer, the layer shown while in full screen. */
    protected static void tapCloseButton(VDVideoView video) {
        for (int i = 0; i < video.getChildCount(); i++) {
            if (video.getChildAt(i) instanceof VDVideoViewLayer && video.getChildAt(i).getVisibility() == View.VISIBLE) {
                ((ViewGroup) video.getChildAt(i)).getChildAt(0).performClick();
            }
        }
    }

    /** Signs in the seed teacher (seed.json) through LoginActivity, as a user does. */
    protected static void signIn() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("teach123");
        login.findViewById(R.id.bt_login).performClick();
        runUntil(login::isFinishing);
    }
}
