/*
 * Supplies a toolbar with back button and title for NormalActivity pages. createToolbarView
 * inflates toolbar_default, and initToolbar finds both views and widens the back button's touch
 * area. A back button click goes through onClick and onViewClick to goBack. setToolbarTitle writes
 * to the title view found in initToolbar, which runs inside createContentView, so it works from
 * initView onward.
 */
package com.velvalin.teacherplatform.base;

import android.view.View;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.util.UiUtils;

/**
 * 返回按钮 抽象标题栏Activity
 * <p/>
 */
public abstract class DefaultToolBarActivity extends NormalActivity {

    private TextView backButton;
    private TextView titleView;

    protected View createToolbarView() {
        return View.inflate(this, R.layout.toolbar_default, null);
    }

    protected void initToolbar(View toolbarView) {
        backButton = (TextView) toolbarView.findViewById(R.id.tv_back_button);

        int viewWidth = UiUtils.dpToPx(31);
        int viewHeight = viewWidth;
        int halfTouchWidth = UiUtils.dpToPx(20);
        int halfTouchHeight = halfTouchWidth;

        //扩大触摸面积
        UiUtils.expandTouchArea(backButton, viewWidth, viewHeight, halfTouchWidth, halfTouchHeight);


        titleView = (TextView) toolbarView.findViewById(R.id.tv_title);
    }

    protected void initListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {

        // A subclass overriding onViewClick must call super, or the back button stops working.
        switch (v.getId()) {
            case R.id.tv_back_button:
                goBack();
                break;

            default:
                break;
        }

    }

    /*********************************************** Public Methods   *****************************************/

    public void setToolbarTitle(String title, int visibility) {
        titleView.setText(title);
        titleView.setVisibility(visibility);
    }

    public void setToolbarTitle(String title) {
        setToolbarTitle(title, View.VISIBLE);
    }
}
