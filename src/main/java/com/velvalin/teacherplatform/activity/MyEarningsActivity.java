/*
 * Toolbar screen titled 我的收益 that puts a new EarningsFragment into its container in initView.
 * initData and handleMessage do nothing. A single flag answers the fragment's visibility queries.
 */
package com.velvalin.teacherplatform.activity;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.base.DefaultToolBarActivity;
import com.velvalin.teacherplatform.fragment.EarningsFragment;

/**
 * 我的收益界面,承载EarningsFragment
 */
public class MyEarningsActivity extends DefaultToolBarActivity {

    /**
     * EarningsFragment读取后会置为false,打开界面时自动刷新一次
     */
    private boolean fragmentVisible = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_earnings;
    }

    @Override
    protected void initView(View view) {
        setToolbarTitle("我的收益");
        addFragment(R.id.fl_earnings_container, new EarningsFragment());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleMessage(Message msg) {

    }

    /**
     * 本界面没有底部tab,加载框不需要留出tab的高度
     */
    public int getTabHostHeight() {
        return 0;
    }

    /**
     * The fragment argument is ignored; one flag serves every caller, and it starts true so the
     * first query answers visible.
     */
    public boolean isFragmentVisible(Fragment fragment) {
        return fragmentVisible;
    }

    /**
     * Also ignores the fragment; any caller changes the one shared flag.
     */
    public void setFragmentVisible(Fragment fragment, boolean isVisible) {
        fragmentVisible = isVisible;
    }
}
