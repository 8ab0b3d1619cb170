/*
 * Drives each content job through the app's own activities under Robolectric. A test signs in,
 * builds the screen the job starts on, and taps views as a user would. It then builds the activity
 * that the tap launched and checks what that screen shows or hands back. Loads that finish later
 * are awaited with runUntil conditions, which often idle the main looper themselves so posted work
 * gets to run. The helpers keep no state of their own; open first checks that a launched intent
 * targets the expected class, and item lays a list out so its rows exist.
 */
package com.velvalin.teacherplatform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velvalin.teacherplatform.activity.ClassFactoryActivity;
import com.velvalin.teacherplatform.activity.ClassFactoryPublicClassActivity;
import com.velvalin.teacherplatform.activity.ClassPackdgeVDActivity;
import com.velvalin.teacherplatform.activity.MainActivity;
import com.velvalin.teacherplatform.activity.MicroClassVDActivity;
import com.velvalin.teacherplatform.activity.MyCourseDirActivity;
import com.velvalin.teacherplatform.activity.MyPackageActivity;
import com.velvalin.teacherplatform.activity.PublicClassVDActivity;
import com.velvalin.teacherplatform.activity.ReshipActivity;
import com.velvalin.teacherplatform.activity.TaskPublishActivity;
import com.velvalin.teacherplatform.activity.TeacherClassVDActivity;
import com.velvalin.teacherplatform.fragment.MainFragment;
import com.velvalin.teacherplatform.model.BaseVDBean;
import com.velvalin.teacherplatform.model.TaskDetailsBean;
import com.velvalin.teacherplatform.util.HistoryDao;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.UserSession;
import com.velvalin.teacherplatform.view.cptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The content jobs, each from the screen the user starts it on, against the stand-in server. */
public class ContentJobsTest extends ServerTestBase {

    /** The seed videos the jobs play, as the device's decoder reads them from the server, on Wi-Fi. */
    private static void videos(String... ids) throws IOException {
        // Sets the shadowed ConnectivityManager to report a connected Wi-Fi network before any
        // decoder reads are registered.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (String id : ids) {
            // Each id is turned into an upload URL with an .mp4 suffix; for example "public/9102"
            // becomes the same path that taskVideoIsSwappedForAPublicOne expects as the chosen
            // video's path.
            decoderReads("http://cm.teachsite.example/upload/" + id + ".mp4", 60000);
        }
    }

    private static <T extends Activity> T open(Intent next, Class<T> type) {
        // Fails at once if the tap launched some other screen, so the wrong activity is never
        // built; an intent without an explicit component makes this line throw a
        // NullPointerException.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views are in place when it is returned.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String text(Activity screen, int id) {
        // Searching from the decor view also finds ids inside fragments and included layouts.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // The cast requires the id to name a TextView or a subclass of it; an id that is not found
        // gives a NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row at position of a list, laid out as on a phone's screen. */
    private static View item(RecyclerView list, int position) {
        // Measuring and laying out at 1080 px wide and at most 4000 px tall makes the RecyclerView
        // bind holders for the rows that fit; a position beyond that has no holder, and the next
        // line throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapItem(RecyclerView list, int position) {
        item(list, position).performClick();
    }

    /** The list of the class factory's page holding a list with count items, once it has them. */
    private static RecyclerView listIn(ClassFactoryActivity factory, int count) {
        ViewPager pager = factory.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.recycler_view);
            // Pages are told apart by the number of items they hold, not by their position; the
            // method returns null until some page's adapter holds exactly count items, so a caller
            // can wait on it.
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count) {
                return list;
            }
        }
        return null;
    }

    /** Taps the row that shows text: the nearest view up from the text that takes clicks. */
    private static boolean tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any text that contains the search text, ignoring case, and
        // only the first match is used.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Returns false when nothing matched, so while the tree is still loading a call can serve
        // as a wait condition.
        for (View v = found.isEmpty() ? null : found.get(0); v != null; v = (View) v.getParent()) {
            if (v.hasOnClickListeners()) {
                // Gives back performClick's result, which is true when a listener ran.
                return v.performClick();
            }
        }
        return false;
    }

    private MainActivity home() throws InterruptedException {
        signIn();
        // Built without an intent; the home screen's cards come from loads that the screen itself
        // starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup cards = main.findViewById(R.id.fragment_general_list_layout);
        // Each check first idles 200 ms of main looper time so that delayed callbacks can run, and
        // the wait ends once at least one card has been added.
        runUntil(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return cards.getChildCount() > 0;
        });
        return main;
    }

    @Test
    public void homePageShowsTheCardsInTheServersOrder() throws Exception {
        MainActivity main = home();
        ViewGroup cards = main.findViewById(R.id.fragment_general_list_layout);
        // micro videos 1, famous columns 2, packages 3, a divider after the first two
        assertEquals(5, cards.getChildCount());
        assertEquals("精品微课赏析", text(cards.getChildAt(0), R.id.title));
        assertEquals("名师推荐", text(cards.getChildAt(2), R.id.title));
        assertEquals("特色课程包赏析", text(cards.getChildAt(4), R.id.title));
        // The first card's list holds two items and the card at index 2 holds one; the count of
        // the last card is not checked here.
        assertEquals(2, ((RecyclerView) cards.getChildAt(0).findViewById(R.id.item_list)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) cards.getChildAt(2).findViewById(R.id.item_list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.have_classroom_layout).getVisibility());
    }

    @Test
    public void startUpChecksStoreTheirAnswers() throws Exception {
        MainActivity main = home();
        // The defaults passed here differ from the expected values (0 against 3, false against
        // true), so a check that never stored its answer makes the test fail.
        assertEquals(3, PreferenceUtils.getInt("key_type_auth_status", 0));
        assertTrue(PreferenceUtils.getBoolean("haveSchoolObject", false));
        // The book name is stored later than the cards appear, so it needs its own wait until the
        // value is not empty.
        runUntil(() -> !PreferenceUtils.getString("key_choosen_school_book_name", "").isEmpty());
        assertEquals("人教版 七年级数学上册", PreferenceUtils.getString("key_choosen_school_book_name", ""));
        // an unseen comment of the seed, kept for the red dot of the "我的" tab
        runUntil(() -> main.getMessageStatus() != null);
        assertEquals(1, main.getMessageStatus().getHasNewComment());
    }

    @Test
    public void microVideoPlaysWithItsRelatedOnesAndIsCounted() throws Exception {
        videos("public/9101", "public/9102", "public/9103");
        MainActivity main = home();
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentByTag("课工场");
        // The play count is stored as a string; it is read before the tap so the refreshed value
        // can be compared with it plus one.
        int plays = Integer.parseInt(home.microVideos.get(0).playCount);
        tapItem((RecyclerView) ((ViewGroup) main.findViewById(R.id.fragment_general_list_layout)).getChildAt(0).findViewById(R.id.item_list), 0);
        MicroClassVDActivity video = open(shadowOf(main).getNextStartedActivity(), MicroClassVDActivity.class);
        RecyclerView related = video.findViewById(R.id.recycler_view);
        runUntil(() -> related.getAdapter() != null);
        // the video itself, then the other online ones of its special
        assertEquals(3, related.getAdapter().getItemCount());
        assertEquals("数轴上的有理数", text(video, R.id.title));
        // the play record reached the server: the refreshed home page counts it
        PtrFrameLayout refresh = main.findViewById(R.id.material_style_ptr_frame);
        // Each round idles 1.1 s of main looper time and starts a pull-to-refresh, until the first
        // micro video's count has gone up by exactly one, for example from 12 to 13.
        runUntil(() -> {
            ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
            refresh.autoRefresh(true);
            return Integer.parseInt(home.microVideos.get(0).playCount) == plays + 1;
        });
    }

    @Test
    public void microVideoIsReshipedIntoASectionOfMyDirectoryOnce() throws Exception {
        MainActivity main = home();
        // Position 1 of the micro-video card is the video that the reship intent must carry as
        // 9104.
        tapItem((RecyclerView) ((ViewGroup) main.findViewById(R.id.fragment_general_list_layout)).getChildAt(0).findViewById(R.id.item_list), 1);
        MicroClassVDActivity video = open(shadowOf(main).getNextStartedActivity(), MicroClassVDActivity.class);
        video.findViewById(R.id.reprint).performClick();
        Intent reship = shadowOf(video).getNextStartedActivity();
        assertEquals("9104", reship.getStringExtra("publicVideoId"));
        // The same reship intent is opened twice: the first attempt must succeed and finish the
        // tree screen, and the second must be refused as a duplicate name while the screen stays
        // open.
        for (String answer : new String[]{"转载成功", "目录下有重名微课，请更换目录"}) {
            ReshipActivity tree = open(reship, ReshipActivity.class);
            View dirs = tree.findViewById(R.id.container);
            // The chapter node is tapped again and again until the tree has loaded; the section
            // node and the lesson node are then tapped at once, without waiting.
            runUntil(() -> tap(dirs, "第一章 有理数"));
            assertTrue(tap(dirs, "1.1 正数和负数") && tap(dirs, "用正负数表示相反意义的量"));
            runUntil(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(answer.equals("转载成功"), tree.isFinishing());
        }
    }

    @Test
    public void publishingAVideoOpensTheTaskScreenForATeacherWithClasses() throws Exception {
        MainActivity main = home();
        tapItem((RecyclerView) ((ViewGroup) main.findViewById(R.id.fragment_general_list_layout)).getChildAt(0).findViewById(R.id.item_list), 0);
        MicroClassVDActivity video = open(shadowOf(main).getNextStartedActivity(), MicroClassVDActivity.class);
        // Only the intent is checked and the task screen is never built; the video reaches it as a
        // serializable TaskDetailsBean under "data".
        video.findViewById(R.id.send).performClick();
        Intent next = shadowOf(video).getNextStartedActivity();
        assertEquals(TaskPublishActivity.class.getName(), next.getComponent().getClassName());
        TaskDetailsBean task = (TaskDetailsBean) next.getSerializableExtra("data");
        assertEquals("9101", task.getVedioId());
        assertEquals("数轴上的有理数", task.getVedioTitle());
    }

    @Test
    public void taskVideoIsSwappedForAPublicOne() throws Exception {
        signIn();
        // Built directly, with no intent and no home screen in front of it.
        ClassFactoryPublicClassActivity choose = Robolectric.buildActivity(ClassFactoryPublicClassActivity.class).setup().get();
        RecyclerView videos = choose.findViewById(R.id.recycler_view);
        runUntil(() -> videos.getAdapter() != null);
        assertEquals(6, videos.getAdapter().getItemCount());
        // Laying the grid out first gives the picture and the title real widths to compare.
        View cell = item(videos, 1);
        // a cell of the two-column grid: the title spans it under the picture
        assertEquals(cell.findViewById(R.id.iv_video_pic).getWidth(), cell.findViewById(R.id.tv_video_title).getWidth());
        cell.findViewById(R.id.tv_video_public_add).performClick();
        assertTrue(choose.isFinishing());
        // Choosing a video finishes the chooser with result code 1 and puts the chosen video in
        // "data", with its path being the upload URL built from its id.
        assertEquals(1, shadowOf(choose).getResultCode());
        TaskDetailsBean task = (TaskDetailsBean) shadowOf(choose).getResultIntent().getSerializableExtra("data");
        assertEquals("9102", task.getVedioId());
        assertEquals("http://cm.teachsite.example/upload/public/9102.mp4", task.getVedioPath());
    }

    @Test
    public void teacherColumnShowsTheTeachersVideos() throws Exception {
        MainActivity main = home();
        ViewGroup cards = main.findViewById(R.id.fragment_general_list_layout);
        tapItem((RecyclerView) cards.getChildAt(2).findViewById(R.id.item_list), 0);
        // The controller is kept, not only the activity, so that a configuration change can be
        // pushed to this screen later.
        ActivityController<TeacherClassVDActivity> screen = Robolectric.buildActivity(TeacherClassVDActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        TeacherClassVDActivity column = screen.get();
        RecyclerView videos = column.findViewById(R.id.recycler_view);
        runUntil(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() > 0);
        assertEquals(2, videos.getAdapter().getItemCount());
        assertEquals("赵明", text(column, R.id.teacher_name));

        // turned to full screen, the player's close button closes the screen
        Configuration land = new Configuration(column.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric either calls onConfigurationChanged or recreates the activity, depending on
        // the configChanges the activity declares; the steps that follow keep using the instance
        // held in column.
        screen.configurationChange(land);
        tapCloseButton(column.findViewById(R.id.vd_video_view));
        runUntil(column::isFinishing);
    }

    @Test
    public void packageIsRecommendedAndListedAmongMine() throws Exception {
        MainActivity main = home();
        ViewGroup cards = main.findViewById(R.id.fragment_general_list_layout);
        // The "more" link of the last card, at index 4, opens the class factory.
        cards.getChildAt(4).findViewById(R.id.more).performClick();
        ClassFactoryActivity classFactory = open(shadowOf(main).getNextStartedActivity(), ClassFactoryActivity.class);
        // Waits for the pager page whose list holds three packages, then opens the second of them.
        runUntil(() -> listIn(classFactory, 3) != null);
        tapItem(listIn(classFactory, 3), 1);
        ClassPackdgeVDActivity pack = open(shadowOf(classFactory).getNextStartedActivity(), ClassPackdgeVDActivity.class);
        RecyclerView videos = pack.findViewById(R.id.recycler_view);
        runUntil(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() > 0);
        assertEquals(2, videos.getAdapter().getItemCount());
        Button recommend = pack.findViewById(R.id.recommend_class_button);
        recommend.performClick();
        // Success is reported with the same toast text as a reship, and the button label then
        // changes to show the recommendation was made.
        runUntil(() -> "转载成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您已推荐此课程", recommend.getText().toString());

        // A fresh screen of the teacher's own packages is built after the recommendation.
        MyPackageActivity mine = Robolectric.buildActivity(MyPackageActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        runUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void myCourseDirectoryOpensASectionsVideosAndKeepsTheHistory() throws Exception {
        videos("9001", "9002");
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index 3 holds the course-directory entry; idling once lets that tab's view be
        // attached before it is clicked.
        main.selectTab(3);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.ll_my_course_dir).performClick();
        MyCourseDirActivity dir = open(shadowOf(main).getNextStartedActivity(), MyCourseDirActivity.class);
        View tree = dir.findViewById(R.id.container);
        runUntil(() -> tap(tree, "第一章 有理数"));
        assertTrue(tap(tree, "1.1 正数和负数") && tap(tree, "正数和负数的概念"));
        PublicClassVDActivity section = open(shadowOf(dir).getNextStartedActivity(), PublicClassVDActivity.class);
        RecyclerView videos = section.findViewById(R.id.recycler_view);
        runUntil(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() > 0);
        assertTrue(videos.getAdapter().getItemCount() >= 2);
        // The first of up to 10 history rows for the signed-in user must have vdtype 3.
        List<BaseVDBean> history = HistoryDao.queryHistory(section, 10, UserSession.getInstance(section).getUser());
        assertEquals(3, history.get(0).getVdtype());
    }
}
