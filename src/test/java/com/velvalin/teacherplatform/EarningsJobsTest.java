/*
 * Drives the income pages through Robolectric against StandInServer and compares what they show
 * with the seed sums in the class comment. Each test signs in, reaches a page by the tap a user
 * makes or by an Intent it builds, runs the main looper until the asynchronous answer has filled a
 * view, and reads the text views. Shared helpers open the next started page with its extras passed
 * through a Parcel, pick a year from the toolbar popup, and check the five fee views at once.
 * StandInServer.requests() is read before and after a step to show that the step made no request.
 */
package com.velvalin.teacherplatform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvalin.teacherplatform.activity.MainActivity;
import com.velvalin.teacherplatform.activity.MonthEarningDetailsActivity;
import com.velvalin.teacherplatform.activity.MyEarningsActivity;
import com.velvalin.teacherplatform.activity.RegisterMyInfomationActivity;
import com.velvalin.teacherplatform.activity.SubscribeNumberActivity;
import com.velvalin.teacherplatform.activity.SubscribeRankActivity;
import com.velvalin.teacherplatform.activity.TotalEarningDetailsActivity;
import com.velvalin.teacherplatform.activity.UVNumberActivity;
import com.velvalin.teacherplatform.activity.YearFeeDetailsActivity;
import com.velvalin.teacherplatform.model.SubscribeNumAYearBean;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.server.StandInServer;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.DateUtils2;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.view.MultiStateView;

import org.json.JSONArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The income jobs against the stand-in server. Seed (seed-earnings.json), teacher 1001: this
 * month dyFee 30.5 + 20 and hdFee 15; in 2016 dyFee 25.25 and stFee 12.5 (September), factoryFee 8
 * (November). Student views: 2 students this month, 3 in 2016. Subscriptions (dyFee orders): 2 this
 * month, 1 in 2016; teacher 3001 has 4 (1 this month).
 */
public class EarningsJobsTest extends ServerTestBase {

    /**
     * The current year as four digits, fixed once when the class loads. Titles are checked against
     * it, and pickYear uses it to turn a year into a list position.
     */
    static final String YEAR = DateUtils2.formatCurrentDate("yyyy");

    /**
     * Casts without checking, so an id that names a view other than a TextView throws
     * ClassCastException.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** 我的 → 我的收益: the page opens the income call itself and shows the summed totals. */
    private static MyEarningsActivity openMyEarnings() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The earnings page shows figures only for auth status 3 (the mask test below sets 1 and
        // sees the mask), so the main page is run until it has stored that status for this
        // account.
        runUntil(() -> PreferenceUtils.getInt("key_type_auth_status", 1) == 3);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.ll_my_earnings).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        MyEarningsActivity page = Robolectric.buildActivity(MyEarningsActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The page starts its income call itself, so the wait ends once the current-month figure
        // has left its initial "0". A seed month summing to 0 would never meet this condition.
        runUntil(() -> !text(page, R.id.tv_curr_month_fee).equals("0"));
        return page;
    }

    @Test
    public void myEarningsShowTheSeedSumsAndKeepThemForTheNextVisit() throws Exception {
        MyEarningsActivity page = openMyEarnings();
        // 111.25 is every seed fee added up: this month 30.5 + 20 + 15 = 65.5, and 2016 25.25 +
        // 12.5 + 8 = 45.75.
        assertEquals("总收益 ( 元 ):111.25", text(page, R.id.tv_total_fee));
        assertEquals("65.5", text(page, R.id.tv_curr_month_fee));

        int requests = StandInServer.requests();
        // This second page is built without the earlier Intent and asks nothing, since the request
        // count stays the same, so its total can only come from what the first visit kept.
        MyEarningsActivity again = Robolectric.buildActivity(MyEarningsActivity.class).setup().get();
        assertEquals("总收益 ( 元 ):111.25", text(again, R.id.tv_total_fee));
        assertEquals(requests, StandInServer.requests());
    }

    /** The next page the app starts, handed over as the system does: its extras parcelled and read back. */
    private static <T extends Activity> T openNext(Activity from, Class<T> page) {
        // Reads the Intent the page started last and checks that it targets the expected class
        // before anything else.
        Intent sent = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), sent.getComponent().getClassName());
        // Writing the Intent to a Parcel and reading it back makes extras that cannot be parcelled
        // or unparcelled fail here, as they would between real processes.
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Parcelable extras of the app's own classes need the page's class loader to be read back
        // out of the delivered Intent.
        delivered.setExtrasClassLoader(page.getClassLoader());
        T opened = Robolectric.buildActivity(page, delivered).setup().get();
        // 50 ms of main-looper time lets the work the new page posts while starting run before the
        // caller reads its views.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        return opened;
    }

    /** The toolbar arrow's year list: picks the row of that year. */
    private static void pickYear(Activity page, int year) {
        page.findViewById(R.id.ll_right_arrow_container).performClick();
        ListView years = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_year_list);
        // The position is counted back from the current year, so the current year is row 0 and
        // 2016 is row YEAR − 2016.
        years.performItemClick(null, Integer.parseInt(YEAR) - year, 0);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Argument order follows the view order: the centre total, then the dy, st, hd and factory
     * (tv_ckb_fee) fees.
     */
    private static void assertFees(Activity page, String center, String dy, String st, String hd, String factory) {
        assertEquals(center, text(page, R.id.tv_center_value));
        assertEquals(dy, text(page, R.id.tv_dy_fee));
        assertEquals(st, text(page, R.id.tv_st_fee));
        assertEquals(hd, text(page, R.id.tv_hd_fee));
        assertEquals(factory, text(page, R.id.tv_ckb_fee));
    }

    @Test
    public void breakdownsByTotalYearAndMonth() throws Exception {
        MyEarningsActivity page = openMyEarnings();

        page.findViewById(R.id.tv_total_fee).performClick();
        // dy 75.75 = 30.5 + 20 + 25.25; st 12.5 and factory 8 come only from 2016, hd 15 only from
        // this month; together they give the 111.25 centre value.
        assertFees(openNext(page, TotalEarningDetailsActivity.class), "111.25", "75.75", "12.5", "15.0", "8.0");

        page.findViewById(R.id.tv_year_details).performClick();
        YearFeeDetailsActivity years = openNext(page, YearFeeDetailsActivity.class);
        assertEquals("111.25", text(years, R.id.tv_right_text));
        // The left figure is the year shown, which starts at the current year: 65.5 from the seed,
        // before 2016 is picked.
        assertEquals("65.5", text(years, R.id.tv_left_text));
        assertEquals(YEAR + "年收益详情", text(years, R.id.tv_title));
        pickYear(years, 2016);
        assertEquals("45.7", text(years, R.id.tv_left_text)); // 45.75, cut to one decimal
        assertEquals("2016年收益总汇", text(years, R.id.tv_item_head_title));

        page.findViewById(R.id.tv_curr_month_fee).performClick();
        // This month alone: dy 30.5 + 20 = 50.5 and hd 15, giving 65.5; st and factory have no
        // entries this month and show 0.0.
        assertFees(openNext(page, MonthEarningDetailsActivity.class), "65.5", "50.5", "0.0", "15.0", "0.0");
    }

    @Test
    public void withoutAuthStatus3TheFiguresAskToCompleteTheProfile() throws Exception {
        signIn();
        // Status 1 is written after sign-in, so the page is built in the unfinished-profile state.
        // A tap on a figure then opens a dialog instead of a breakdown.
        PreferenceUtils.putInt("key_type_auth_status", 1);
        MyEarningsActivity page = Robolectric.buildActivity(MyEarningsActivity.class).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_auth_status_mask).getVisibility());

        page.findViewById(R.id.tv_total_fee).performClick();
        TextView ok = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok);
        assertEquals("去完善", ok.getText().toString());
        // The dialog's 去完善 button leads to the profile form.
        ok.performClick();
        assertEquals(RegisterMyInfomationActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineWithNothingCachedShowsTheEmptyPageAndAsksNothing() throws Exception {
        signIn();
        PreferenceUtils.putInt("key_type_auth_status", 3);
        // A null active network makes the device look offline. Status 3 is set so that the mask
        // does not hide the result; with nothing kept from an earlier visit the page ends EMPTY.
        shadowOf((ConnectivityManager) AppContext.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        int requests = StandInServer.requests();
        MyEarningsActivity page = Robolectric.buildActivity(MyEarningsActivity.class).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(MultiStateView.ViewState.EMPTY, ((MultiStateView) page.findViewById(R.id.msv_container)).getViewState());
        assertEquals(requests, StandInServer.requests());
    }

    @Test
    public void studentViewsByYear() throws Exception {
        signIn();
        UVNumberActivity page = Robolectric.buildActivity(UVNumberActivity.class).setup().get();
        // The student-view page loads by itself; the left text stays empty until the answer
        // arrives, then holds this year's count (2 in the seed) and 3 once 2016 is picked.
        runUntil(() -> !text(page, R.id.tv_left_text).isEmpty());
        assertEquals("2", text(page, R.id.tv_left_text));
        assertEquals(YEAR + "年浏览学生数", text(page, R.id.tv_title));
        pickYear(page, 2016);
        assertEquals("3", text(page, R.id.tv_left_text));
    }

    /** The order statistic, asked for as the app asks its server, read into years as UVNumberActivity reads its statistic. */
    private static ArrayList<SubscribeNumAYearBean> orderStatistic() throws Exception {
        // Teacher 1001's order statistic, with the common parameters the app adds. The Scanner
        // with delimiter \A returns the whole body as one token.
        String url = UrlBuilder.appendCommonParams(ApiUrls.getOrderStatisticUrl() + "fmid=1001", AppContext.getAppContext());
        String answer;
        try (InputStream in = new URL(url).openStream()) {
            answer = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // parseBaseJsonInfo unwraps the answer's envelope; its data is a JSON array of years, each
        // with a data list of {month, value} pairs.
        JSONArray list = new JSONArray(ResponseParser.parseBaseJsonInfo(answer, AppContext.getAppContext()).getJsonData());
        ArrayList<SubscribeNumAYearBean> years = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            SubscribeNumAYearBean year = new SubscribeNumAYearBean();
            year.setYear(list.getJSONObject(i).getInt("year"));
            // 13 slots: index 0 is the year's total and 1 to 12 are the months; a month with no
            // entry keeps "-".
            String[] months = new String[13];
            Arrays.fill(months, "-");
            JSONArray data = list.getJSONObject(i).getJSONArray("data");
            for (int j = 0; j < data.length(); j++) {
                // A month outside 0 to 12 throws ArrayIndexOutOfBoundsException, and a value that
                // is not an integer string throws NumberFormatException in the line below.
                months[data.getJSONObject(j).getInt("month")] = data.getJSONObject(j).getString("value");
                year.setTotalNumber(year.getTotalNumber() + Integer.parseInt(data.getJSONObject(j).getString("value")));
            }
            // The total is written after the loop, so it replaces anything a month-0 entry put in
            // slot 0.
            months[0] = String.valueOf(year.getTotalNumber());
            year.setMonths(months);
            years.add(year);
        }
        return years;
    }

    /** Nothing in the app starts this page: its Intent carries what the missing overview would give, the years and their sum. */
    @Test
    public void subscriptionsByYear() throws Exception {
        signIn();
        ArrayList<SubscribeNumAYearBean> years = orderStatistic();
        // The sum over years is the all-time count the page shows on the right: 2 this month + 1
        // in 2016 = 3.
        int all = 0;
        for (SubscribeNumAYearBean year : years) {
            all += year.getTotalNumber();
        }
        Intent intent = new Intent(AppContext.getAppContext(), SubscribeNumberActivity.class)
                .putParcelableArrayListExtra(SubscribeNumberActivity.YEARS_KEY, years)
                .putExtra(SubscribeNumberActivity.DY_NUMBER_KEY, String.valueOf(all));
        SubscribeNumberActivity page = Robolectric.buildActivity(SubscribeNumberActivity.class, intent).setup().get();
        assertEquals("3", text(page, R.id.tv_right_text));
        assertEquals("2", text(page, R.id.tv_left_text));
        assertEquals(YEAR + "年订阅量", text(page, R.id.tv_title));
        pickYear(page, 2016);
        assertEquals("1", text(page, R.id.tv_left_text));
    }

    /** Row {rank, name, count} as the list binds it. */
    private static String row(RecyclerView list, int position) {
        // A holder of view type 0 is created and bound directly, so any position can be read
        // whether or not the list has laid it out.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_rank)).getText() + " "
                + ((TextView) holder.itemView.findViewById(R.id.tv_name)).getText() + " "
                + ((TextView) holder.itemView.findViewById(R.id.tv_subscribe_number)).getText();
    }

    @Test
    public void rankingOfThisMonthAndOfAllTime() throws Exception {
        signIn();
        SubscribeRankActivity page = Robolectric.buildActivity(SubscribeRankActivity.class).setup().get();
        // Both ranking lists fill asynchronously; the wait ends when each holds 11 entries.
        runUntil(() -> page.monthRanks.size() == 11 && page.totalRanks.size() == 11);
        ViewPager pager = page.findViewById(R.id.vp_rank_content);
        // Pager page 0 lists this month's ranking and page 1 the all-time ranking.
        RecyclerView month = (RecyclerView) pager.getChildAt(0), total = (RecyclerView) pager.getChildAt(1);
        assertEquals("1 王晓梅 2", row(month, 0));
        // Position 10, the last row, is the signed-in teacher's own entry. Its month rank is 1
        // with 2 subscriptions, the same rank as the top row.
        assertEquals("1 我自己 2", row(month, 10));
        assertEquals("1 赵婷 4", row(total, 0));
        // All-time, teacher 3001's 4 subscriptions rank first, and the signed-in teacher's 2 + 1 =
        // 3 rank second.
        assertEquals("2 我自己 3", row(total, 10));
    }
}
