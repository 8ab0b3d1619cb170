/*
 * Shows a statistics list whose header carries a number read from the application's shared data
 * pool, seeded with one placeholder row of dashes. initData builds the header and adapter, then
 * calls requestStatistics, which checks connectivity and sends a GET for the current user's view
 * statistics to a StatisticsCallback. With no network the state view switches to EMPTY and a tip
 * is shown instead of a request. requestStatistics reads currentUser, which is assigned only in
 * reloadUser.
 */
package com.velvalin.teacherplatform.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.TeacherPlatformApplication;
import com.velvalin.teacherplatform.base.FloatToolBarActivity;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.ToastUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.model.SubscribeNumAYearBean;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.velvalin.teacherplatform.view.MultiStateView.ViewState;
import com.velvalin.teacherplatform.view.WebViewListView;
import com.velvalin.teacherplatform.util.UiUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;

/**
 * UV统计
 */

public class UVNumberActivity_bak1 extends FloatToolBarActivity {

    WebViewListView listView;
    MultiStateView stateView;
    boolean loading = false;
    ArrayList dataList;
    private TextView dyNumberText;

    StatisticsAdapter statisticsAdapter;
    int headerHeight;
    PopupWindow popupWindow;

    private User currentUser;

    /**
     * Returns true only when a network is available; otherwise it also shows the EMPTY state,
     * dismisses the popup and shows a no-network tip, so callers just skip their work.
     */
    final boolean checkNetwork() {

        boolean valid = false;

        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            stateView.setViewState(ViewState.EMPTY);
            UiUtils.dismissPopup(popupWindow, this);
            UiUtils.showTipWithIcon(R.string.has_no_network_connection, R.drawable.network_common_error_icon);

        } else {
            valid = true;
        }

        return valid;

    }

    final void requestStatistics() {

        if (checkNetwork()) {

            String url = ApiUrls.getViewStatisticUrl();

            // fmid carries the user's mid; calling getMid on a currentUser not yet set by
            // reloadUser would throw.
            url = UrlBuilder.appendParam(url, "fmid=" + currentUser.getMid());

            url = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());

            LogUtils.log("dbg" , "---" + url);

            HttpHelper.send(HttpMethod.GET, url, new StatisticsCallback(UVNumberActivity_bak1.this));

        }

    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected void initViews(View rootView) {

        setToolbarTitle("学生数统计");

        stateView = (MultiStateView) findViewById(R.id.multiStateView);

        listView = (WebViewListView) stateView.findViewById(R.id.lv_statistics);

        final LinearLayout header = (LinearLayout) stateView.findViewById(R.id.header_layout);

        header.setOnClickListener(new HeaderClickListener(UVNumberActivity_bak1.this));

        dataList = new ArrayList();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_date_statics;
    }

    @Override
    protected void initData() {

        String dy_number = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        dy_number = (String) TeacherPlatformApplication.shareDataPools.get("dyNumber");

        View header = View.inflate(UVNumberActivity_bak1.this, R.layout.today_uv_header, null);

        // Measuring with 0 specs (UNSPECIFIED) gives the header's natural height before layout;
        // that height is kept in headerHeight.
        header.measure(0, 0);

        headerHeight = header.getMeasuredHeight();

        listView.addHeaderView(header);

        dyNumberText = (TextView) header.findViewById(R.id.dy_number);
        dyNumberText.setText(dy_number);

        LogUtils.log("dbg" , "dy_number = " + dy_number);


        //填充数据
        SubscribeNumAYearBean item = new SubscribeNumAYearBean();
        // Each of the 13 slots starts as a dash, and this single row is the list's first content.
        String[] statistics = new String[13];

        for (int i = 0; i < statistics.length; i++) {
            statistics[i] = "-";
        }

        item.setMonths(statistics);
        item.setYear(2016);
        dataList.add(item);


        statisticsAdapter = new StatisticsAdapter(this, dataList);

        listView.setAdapter(statisticsAdapter);

        listView.addOnAttachStateChangeListener(new HeaderAttachListener(UVNumberActivity_bak1.this));
        requestStatistics();

    }

    @Override
    protected void reloadUser() {
        super.reloadUser();
        // Refreshes currentUser after the base reload; requestStatistics depends on this field.
        currentUser = UserManager.getCurrentUser();
    }
}
