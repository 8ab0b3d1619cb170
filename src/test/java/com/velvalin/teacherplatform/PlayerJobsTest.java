/*
 * Opens the two full-screen players the way a user reaches them and checks that playback starts.
 * The first test goes from the task tab of MainActivity to a task's details and taps its video
 * cover; the second builds the micro-course list for special 504 and taps a course. In both,
 * decoderReads from ServerTestBase is called with the video URL and 60000 before the player
 * activity is built, and playing then works on the built player. The helpers find a list row by
 * text found anywhere inside it.
 */
package com.velvalin.teacherplatform;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvalin.teacherplatform.activity.BaseFullScreenVDActivity;
import com.velvalin.teacherplatform.activity.MainActivity;
import com.velvalin.teacherplatform.activity.MicroCourseListActivity;
import com.velvalin.teacherplatform.activity.TaskDetailsActivity;
import com.velvalin.teacherplatform.activity.VideoViewPlayingActivity;
import com.velvalin.videoplayer.VDVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The full-screen players: from a task's video cover, and a course from the micro-course list. */
@Config(qualifiers = "h1600dp") // a tall screen, so that the task list lays out the seed task below the ones other tests publish
public class PlayerJobsTest extends ServerTestBase {

    @Test
    public void taskVideoCoverPlaysFullScreenAndClosesOnItsButton() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(2);
        ShadowLooper.idleMainLooper();
        // The task fragment is found through the current tab's tag, and its task RecyclerView
        // through the fragment's own view.
        RecyclerView tasks = main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()).getView().findViewById(R.id.rv_task);
        // Each check runs 100 ms of looper time first; the row only counts once the list has laid
        // it out as a child, which is why the tall screen of @Config matters.
        runUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the page's delayed first load
            return rowOf(tasks, "看完视频") != null;
        });
        // The tap goes to ll_task_item inside the row, the view that opens the details page.
        rowOf(tasks, "看完视频").findViewById(R.id.ll_task_item).performClick();
        TaskDetailsActivity details = open(shadowOf(main).getNextStartedActivity(), TaskDetailsActivity.class);
        assertEquals("认识正数和负数", ((TextView) details.findViewById(R.id.tv_vedio_title)).getText().toString());

        details.findViewById(R.id.ll_vedio_detail).performClick();
        decoderReads("http://cm.teachsite.example/upload/9001.mp4", 60000);
        // The cover tap started the player; it is built only after decoderReads, so the video URL
        // has been passed on before playback begins.
        BaseFullScreenVDActivity player = open(shadowOf(details).getNextStartedActivity(), BaseFullScreenVDActivity.class);
        VDVideoView video = playing(player);

        // Closing through the player's own button must finish the activity and leave the video
        // stopped.
        tapCloseButton(video);
        runUntil(player::isFinishing);
        assertFalse(video.getIsPlaying());
    }

    @Test
    public void microCourseOfTheListPlaysFullScreen() throws Exception {
        signIn();
        Intent special = new Intent().putExtra(MicroCourseListActivity.EXTRA_SPECIAL_ID, 504);
        MicroCourseListActivity list = Robolectric.buildActivity(MicroCourseListActivity.class, special).setup().get();
        ListView courses = list.findViewById(R.id.lv_micro_course_list);
        // The adapter is set and grows asynchronously; the wait ends when it has more than one
        // course.
        runUntil(() -> courses.getAdapter() != null && courses.getAdapter().getCount() > 1);
        rowOf(courses, "用正负数表示温度").performClick();
        decoderReads("http://cm.teachsite.example/upload/9501.mp4", 60000);
        playing(open(shadowOf(list).getNextStartedActivity(), VideoViewPlayingActivity.class));
    }

    private static <T extends Activity> T open(Intent next, Class<T> type) {
        // Checks that the Intent targets the expected class, so a wrong page fails here and not at
        // a later cast.
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The row (a direct child of the list) that shows the text somewhere in it. */
    private static View rowOf(ViewGroup list, String shown) {
        // Looks only at direct children, so a row the list has not laid out is not found and null
        // is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(shown)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View view) {
        // Appends the text of every TextView below the view, depth first and with no separator, so
        // a search string may also match across two neighbouring views.
        StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
