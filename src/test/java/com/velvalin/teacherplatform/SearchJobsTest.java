/*
 * Drives the app's search, recent-history, activity-centre, course-package and micro-course
 * screens through Robolectric, against the server that ServerTestBase starts. Each test builds a
 * screen, fills in or taps its views, then follows the Intent that screen started into the next
 * screen, built from that same Intent. The server answers on background threads, so each check of
 * loaded data first waits in runUntil, which idles the main looper until an adapter, a count or a
 * text appears. Shared helpers bind a single list row through its adapter, find a pager page's
 * RecyclerView and open MainActivity on a given tab. Videos that a test plays are first registered
 * with decoderReads so that MediaPlayer knows their length.
 */
package com.velvalin.teacherplatform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvalin.teacherplatform.activity.ActivityCenterActivity;
import com.velvalin.teacherplatform.activity.ActivityDetailActivity;
import com.velvalin.teacherplatform.activity.AllSearchTeacherActivity;
import com.velvalin.teacherplatform.activity.MainActivity;
import com.velvalin.teacherplatform.activity.MicroClassVDActivity;
import com.velvalin.teacherplatform.activity.MicroCourseListActivity;
import com.velvalin.teacherplatform.activity.MicroCourseRankListActivity;
import com.velvalin.teacherplatform.activity.MyCoursePackageListActivity;
import com.velvalin.teacherplatform.activity.OpenCoursePackageActivity;
import com.velvalin.teacherplatform.activity.ScanHistoryActivity;
import com.velvalin.teacherplatform.activity.SearchActivity;
import com.velvalin.teacherplatform.activity.SearchTeacherClassVDActivity;
import com.velvalin.teacherplatform.activity.SearchTeacherDetailActivity;
import com.velvalin.teacherplatform.activity.VideoViewPlayingActivity;
import com.velvalin.teacherplatform.fragment.ContentFragment;
import com.velvalin.teacherplatform.fragment.PublicCoursePackageFragment;
import com.velvalin.teacherplatform.fragment.PublicCoursePackageFragment4;
import com.velvalin.teacherplatform.model.BaseVDBean;
import com.velvalin.teacherplatform.model.MainPageMicroVideoInfo;
import com.velvalin.teacherplatform.model.VideoEntity;
import com.velvalin.teacherplatform.server.StandInServer;
import com.velvalin.teacherplatform.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10-14: search, recent history, the activity centre, the course factory's lists and the micro-course lists. */
public class SearchJobsTest extends ServerTestBase {

    /**
     * Base of the served video files; tests append an id and an extension, as in "6502" + ".flv",
     * and register each one with decoderReads before a player opens it.
     */
    private static final String VIDEOS = "http://cm.teachsite.example/upload/";

    /** The screen that from started last, opened from its Intent. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next started Intent recorded for from; if none was started it is null, and
        // getComponent then fails with a NullPointerException rather than an assertion message.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building the target from that same Intent hands its extras to onCreate, and setup runs
        // it through create, start and resume until it is visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A list row as the adapter binds it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder is created and bound instead of reading a child of list, so a row can be
        // checked even before layout or when it is off screen; the returned view is not attached
        // to list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a new row rather than reuse one.
        return list.getAdapter().getView(position, null, list);
    }

    /** The list of a pager's page. */
    private static RecyclerView pageList(FragmentActivity activity, Class<?> page) {
        // Matches the exact class, so a subclass of page does not count, and the first matching
        // fragment wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == page) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        // An AssertionError makes a missing page show up as a test failure, not as an error.
        throw new AssertionError(page + " not shown");
    }

    private static MainActivity mainOnTab(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        // Idling lets the tab's fragment transaction and its posted work run before the caller
        // looks up views.
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void searchFromTheFindTabToATeachersPageAndDetail() throws Exception {
        signIn();
        MainActivity main = mainOnTab(1);
        RecyclerView hotTeachers = main.findViewById(R.id.teacher_recycler_view);
        // The adapter is only set once the hot teachers' answer arrives, so the count can be read
        // only after this wait.
        runUntil(() -> hotTeachers.getAdapter() != null);
        assertEquals(4, hotTeachers.getAdapter().getItemCount());
        // A child with a width greater than zero shows that the list has also been laid out, not
        // only filled.
        runUntil(() -> hotTeachers.getChildCount() > 0);
        assertTrue(hotTeachers.getChildAt(0).findViewById(R.id.textView_teacherName).getWidth() > 0);
        main.findViewById(R.id.search_layout).performClick();

        SearchActivity search = next(main, SearchActivity.class);
        EditText keyword = search.findViewById(R.id.search_edit);
        keyword.setText("数学");
        // Sends the keyboard's search action, the same path a user takes to start the query.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView teacherNum = search.findViewById(R.id.teacher_num);
        // Waits for the opening bracket rather than a fixed number, since the count is written
        // into the heading only when the answer arrives.
        runUntil(() -> teacherNum.getText().toString().contains("("));
        // The heading reports 5 teachers while the preview list holds 4; the screen opened by the
        // more button then lists all 5.
        assertEquals("相关老师 (5)", teacherNum.getText().toString());
        assertEquals("相关课程 (3)", ((TextView) search.findViewById(R.id.class_layout).findViewById(R.id.class_number)).getText().toString());
        assertEquals(4, ((RecyclerView) search.findViewById(R.id.teacher_recycler_view)).getAdapter().getItemCount());
        // The keyword is also kept as JSON under PREF_KEY_HISTORY, which the empty-keyword test
        // expects to stay unset.
        assertEquals("{\"keywords\":[\"数学\"]}", PreferenceUtils.getString(search, SearchActivity.PREF_KEY_HISTORY, ""));
        search.findViewById(R.id.more).performClick();

        AllSearchTeacherActivity all = next(search, AllSearchTeacherActivity.class);
        RecyclerView teachers = all.findViewById(R.id.teacher_recycler_view);
        runUntil(() -> teachers.getAdapter().getItemCount() == 5);
        // Tapping the first teacher opens that teacher's page, whose heading names the teacher and
        // lists two courses.
        row(teachers, 0).performClick();

        SearchTeacherClassVDActivity teacherPage = next(all, SearchTeacherClassVDActivity.class);
        RecyclerView videos = teacherPage.findViewById(R.id.recycler_view);
        runUntil(() -> videos.getAdapter() != null);
        assertEquals(2, videos.getAdapter().getItemCount());
        assertEquals("陈立平老师的全部课程", ((TextView) teacherPage.findViewById(R.id.teacher_allclass_text)).getText().toString());
        teacherPage.findViewById(R.id.rl_teacher_info).performClick();

        SearchTeacherDetailActivity detail = next(teacherPage, SearchTeacherDetailActivity.class);
        TextView introduce = detail.findViewById(R.id.introduce);
        // The introduction is filled in only after the detail answer arrives; trim below drops
        // whitespace around the text.
        runUntil(() -> introduce.length() > 0);
        assertEquals("从教二十年，擅长几何教学。", introduce.getText().toString().trim());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.video_layout).getVisibility());
    }

    @Test
    public void anEmptyKeywordAsksNothing() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Counts requests before the action, so equal counts afterwards show that an empty keyword
        // sends no request.
        int requests = StandInServer.requests();
        ((EditText) search.findViewById(R.id.search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        assertEquals(requests, StandInServer.requests());
        assertEquals("", PreferenceUtils.getString(search, SearchActivity.PREF_KEY_HISTORY, ""));
    }

    @Test
    public void aWatchedVideoIsListedInTheRecentHistoryAndOpensAgain() throws Exception {
        signIn();
        // MicroClassVDActivity reads two extras, the video info under "data" and the player bean
        // under "vddata"; both describe the same video 9001.
        MainPageMicroVideoInfo video = new MainPageMicroVideoInfo();
        video.id = "9001";
        video.title = "认识正数和负数";
        video.videoUrl = VIDEOS + "9001.mp4";
        video.specialId = 503;
        BaseVDBean vd = new BaseVDBean();
        vd.setTitile(video.title);
        vd.setVideoUrl(video.videoUrl);
        vd.setVdtype(2);
        vd.setVideoId(video.id);
        // Registers 60000 ms for the file, so the player knows its length when it opens it.
        decoderReads(video.videoUrl, 60000);
        // Reports an active, connected Wi-Fi network, so any connectivity check in the app sees it
        // as online.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be looked up on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContentFragment()).commitNow();
        // With no recorded history, the "more" link is hidden.
        assertEquals(View.GONE, host.findViewById(R.id.tv_more).getVisibility());

        // the content tab, already open, hears of the new record
        Intent watch = new Intent().putExtra("data", video).putExtra("vddata", vd);
        // Only opening the player records the video; the fragment, already on screen, shows the
        // new record without being rebuilt.
        Robolectric.buildActivity(MicroClassVDActivity.class, watch).setup();
        RecyclerView recent = host.findViewById(R.id.rv_scan_history);
        assertEquals(1, recent.getAdapter().getItemCount());
        host.findViewById(R.id.tv_more).performClick();

        ScanHistoryActivity history = next(host, ScanHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.rv_scan_history);
        View first = row(list, 0);
        assertEquals("认识正数和负数", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        first.findViewById(R.id.ll_container).performClick();
        Intent again = shadowOf(history).getNextStartedActivity();
        assertEquals(MicroClassVDActivity.class.getName(), again.getComponent().getClassName());
        // A video reopened from the history carries isLocal set to true.
        assertTrue(again.getBooleanExtra("isLocal", false));
    }

    @Test
    public void theActivityCentreListsTheActivitiesAndOpensOnesPage() throws Exception {
        signIn();
        MainActivity main = mainOnTab(3);
        main.findViewById(R.id.rl_activity_center).performClick();

        ActivityCenterActivity centre = next(main, ActivityCenterActivity.class);
        ListView list = centre.findViewById(R.id.lv_activity_list);
        // Waits for more than one row, since the list can hold a single row before the answer
        // arrives.
        runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // Two activities plus one further row, three in all.
        assertEquals(2 + 1, list.getAdapter().getCount());
        View newest = row(list, 0);
        // The newest activity is flagged with " NEW ", spaces included.
        assertEquals(" NEW ", ((TextView) newest.findViewById(R.id.tv_activity_flag_status)).getText().toString());
        newest.performClick();

        ActivityDetailActivity page = next(centre, ActivityDetailActivity.class);
        WebView web = page.findViewById(R.id.webview);
        // The detail page loads the activity's own page into its WebView.
        assertEquals("http://www.teachsite.example/activity/301.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void publicCoursesAndFamousPackagesNewestOrHottest() throws Exception {
        // Registers both videos this test plays, the newest public course and the package's video.
        for (String id : new String[]{"6502", "6011"}) {
            decoderReads(VIDEOS + id + ".flv", 60000);
        }
        signIn();
        OpenCoursePackageActivity factory = Robolectric.buildActivity(OpenCoursePackageActivity.class).setup().get();
        // The default -2 keeps a missing key from matching; the test waits until the app has
        // stored 1.
        runUntil(() -> PreferenceUtils.getInt(factory, "key_authorize", -2) == 1);
        // PublicCoursePackageFragment4 holds the newest public courses, whose first row opens a
        // player.
        RecyclerView newest = pageList(factory, PublicCoursePackageFragment4.class);
        runUntil(() -> newest.getAdapter() != null);
        View latest = row(newest, 0);
        assertEquals("数轴与相反数", ((TextView) latest.findViewById(R.id.tv_video_title)).getText().toString());
        latest.findViewById(R.id.ll_public_course_container).performClick();
        playing(next(factory, VideoViewPlayingActivity.class));

        View segments = factory.findViewById(R.id.segment_control);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at three quarters of the control's width, 1 pixel down, lands on its
        // right-hand segment.
        segments.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, segments.getWidth() * 0.75f, 1, 0));
        factory.findViewById(R.id.tv_hot_course_package).performClick();
        assertEquals(View.VISIBLE, factory.findViewById(R.id.ll_container_course_package).getVisibility());
        // Runs what was posted to the main looper within the next 100 ms, so the hot package page
        // can attach.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView hottest = pageList(factory, PublicCoursePackageFragment.class);
        runUntil(() -> hottest.getAdapter() != null);
        View top = row(hottest, 0);
        assertEquals("中考数学冲刺课包", ((TextView) top.findViewById(R.id.tv_my_course_pkg_title)).getText().toString());
        top.findViewById(R.id.rl_course_package_container).performClick();

        MyCoursePackageListActivity courses = next(factory, MyCoursePackageListActivity.class);
        RecyclerView list = courses.findViewById(R.id.recycler_view);
        runUntil(() -> list.getAdapter() != null);
        // One extra row besides the package's two videos; row 1 is tapped and must carry video
        // 6011.
        assertEquals(1 + 2, list.getAdapter().getItemCount());
        row(list, 1).findViewById(R.id.rl_course_pkg_video).performClick();
        VideoViewPlayingActivity player = next(courses, VideoViewPlayingActivity.class);
        assertEquals("6011", ((VideoEntity) player.getIntent().getSerializableExtra("videoinfo")).getId());
        playing(player);
    }

    @Test
    public void myMicroCoursesOfASpecialAndTheirRanking() throws Exception {
        signIn();
        // Opens the micro-course list of special 504, with the title passed as an extra.
        Intent special = new Intent().putExtra(MicroCourseListActivity.EXTRA_SPECIAL_ID, 504).putExtra(MicroCourseListActivity.EXTRA_TITLE, "用正负数表示相反意义的量");
        MicroCourseListActivity mine = Robolectric.buildActivity(MicroCourseListActivity.class, special).setup().get();
        ListView list = mine.findViewById(R.id.lv_micro_course_list);
        runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertEquals(2 + 1, list.getAdapter().getCount());
        row(list, 0).performClick();
        // Reads the started Intent without building the player; the first row carries video 9501.
        assertEquals("9501", ((VideoEntity) shadowOf(mine).getNextStartedActivity().getSerializableExtra("videoinfo")).getId());

        MicroCourseRankListActivity rank = Robolectric.buildActivity(MicroCourseRankListActivity.class).setup().get();
        ListView ranked = rank.findViewById(R.id.lv_micro_course_list);
        runUntil(() -> ranked.getAdapter() != null && ranked.getAdapter().getCount() > 1);
        // Before sorting, the ranking starts with "海拔高度与正负数".
        assertEquals("海拔高度与正负数", ((TextView) row(ranked, 0).findViewById(R.id.tv_title)).getText().toString());
        // Sorting by play count reorders the list; row binds afresh on each call, so the wait
        // below reads the new order.
        rank.findViewById(R.id.ll_play_count).performClick();
        runUntil(() -> "用正负数表示温度".contentEquals(((TextView) row(ranked, 0).findViewById(R.id.tv_title)).getText()));
        row(ranked, 0).performClick();
        VideoViewPlayingActivity player = next(rank, VideoViewPlayingActivity.class);
        // The top video after sorting is the same 9501 that the special's list opened.
        assertEquals("9501", ((VideoEntity) player.getIntent().getSerializableExtra("videoinfo")).getId());
    }
}
