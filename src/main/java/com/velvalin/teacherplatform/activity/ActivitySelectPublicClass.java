/*
 * Sets up a screen with a MultiStateView and two lists, a RecyclerView for first-level tags and a
 * MeasureExpandableListView for second-level entries. initView finds these views and gives the
 * refresh button an empty click listener. initData and handleMessage do nothing.
 * isNetworkAvailable is a private check that switches to EMPTY when offline.
 */
package com.velvalin.teacherplatform.activity;

import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.adapter.SpecialTagAdapter;
import com.velvalin.teacherplatform.adapter.TagExpandableAdapter;
import com.velvalin.teacherplatform.base.SimpleActivity;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.view.MeasureExpandableListView;
import com.velvalin.teacherplatform.view.MultiStateView;

public class ActivitySelectPublicClass extends SimpleActivity {

    RecyclerView firstLevelList;
    MeasureExpandableListView secondLevelList;
    SpecialTagAdapter tagListAdapter;
    TagExpandableAdapter classListAdapter;
    private MultiStateView stateView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_public_class;
    }

    @Override
    protected void initView(View view) {
        // The state view is found through the view passed in, and the lists through the activity's
        // findViewById.
        stateView = (MultiStateView) view.findViewById(R.id.msv_container);
        LinearLayout refreshBt = (LinearLayout) stateView.findViewById(R.id.ll_refresh_bt);
        refreshBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        firstLevelList = (RecyclerView) findViewById(R.id.list_tag_one);
        secondLevelList = (MeasureExpandableListView) findViewById(R.id.list_tag_two);
    }

    @Override
    protected void initData() {
    }


    @Override
    protected void handleMessage(Message msg) {

    }

    /**
     * Without network, switches to the EMPTY state and shows the no-network tip, then returns
     * false; with network it only returns true.
     */
    private boolean isNetworkAvailable() {
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            stateView.setViewState(MultiStateView.ViewState.EMPTY);
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return false;
        }
        return true;
    }
}
