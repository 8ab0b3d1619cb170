/*
 * Shows the signed-in user's recent browsing history in a vertical list. initData first loads at
 * most 50 entries from HistoryDao into historyList, then builds the adapter over that same list,
 * so the rows are present as soon as the adapter is attached. An empty result switches the
 * container to the empty state.
 */
package com.velvalin.teacherplatform.activity;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.adapter.ScanHistoryAdapter;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.model.BaseVDBean;
import com.velvalin.teacherplatform.util.HistoryDao;
import com.velvalin.teacherplatform.util.UserSession;
import com.velvalin.teacherplatform.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近浏览历史纪录
 */
public class ScanHistoryActivity extends CommonToolBarActivity {

    private RecyclerView rvHistory;
    private MultiStateView msvContainer;// 内容容器
    /**
     * The same list instance is handed to the adapter, so loadHistory must fill it before
     * initRecyclerView creates the adapter.
     */
    private List<BaseVDBean> historyList = new ArrayList<BaseVDBean>();
    private ScanHistoryAdapter historyAdapter;

    /**
     * No messages are handled.
     */
    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_history;
    }

    @Override
    protected void initView(View baseView) {
        setToolbarTitle("最近浏览");
        rvHistory = (RecyclerView) baseView.findViewById(R.id.rv_scan_history);
        msvContainer = (MultiStateView) baseView.findViewById(R.id.msv_container);

    }

    private void initRecyclerView() {
        historyAdapter = new ScanHistoryAdapter(this, historyList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvHistory.setLayoutManager(layoutManager);
        rvHistory.setAdapter(historyAdapter);
    }
    /**
     * Loading before creating the adapter means no change notification is needed.
     */
    @Override
    protected void initData() {
        loadHistory();
        initRecyclerView();
    }

    private void loadHistory() {
        // Asks for at most 50 entries for the current user; null or zero entries leave the list
        // empty and show the empty state.
        List<BaseVDBean> tempList = HistoryDao.queryHistory(this, 50, UserSession.getInstance(this).getUser());
        if(tempList!=null && tempList.size()>0){
            historyList.addAll(tempList);
            msvContainer.setViewState(MultiStateView.ViewState.CONTENT);
        }else{
            msvContainer.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }
}
