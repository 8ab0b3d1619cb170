/*
 * Supplies a toolbar with back button, title, right text button and right image for NormalActivity
 * pages. createToolbarView inflates toolbar_common. initToolbar finds the four views and widens
 * the back button's touch area, and initListeners makes this page their click listener. Only the
 * back button's click is handled, by calling goBack; right text and image clicks fall to the
 * default branch unless a subclass overrides onViewClick. The setters write to views found in
 * initToolbar, which runs inside createContentView, so they work from initView onward.
 */
package com.velvalin.teacherplatform.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.util.UiUtils;

/**
 * 返回按钮、标题、右侧按钮与图片 抽象标题栏Activity
 * <p/>
 */
public abstract class CommonToolBarActivity extends NormalActivity {

    private TextView backButton;
    private TextView titleView;

    private TextView feedbackButton;
    private  ImageView picView;

    protected View createToolbarView() {
        return View.inflate(this, R.layout.toolbar_common, null);
    }

    protected void initToolbar(View toolbarView) {
        backButton = (TextView) toolbarView.findViewById(R.id.tv_back_button);

        // 31 dp is the button's size and 20 dp the half size of its touch area; if dpToPx doubles,
        // these are 62 px and 40 px.
        int viewWidth = UiUtils.dpToPx(31);
        int viewHeight = viewWidth;
        int halfTouchWidth = UiUtils.dpToPx(20);
        int halfTouchHeight = halfTouchWidth;

        //扩大触摸面积
        UiUtils.expandTouchArea(backButton, viewWidth, viewHeight, halfTouchWidth, halfTouchHeight);


        titleView = (TextView) toolbarView.findViewById(R.id.tv_title);

        picView = (ImageView) toolbarView.findViewById(R.id.iv_pic);

        feedbackButton = (TextView) toolbarView.findViewById(R.id.tv_bt_feed_back);
    }

    /**
     * Runs after initView in onCreate, so the fields set in initToolbar are already there.
     */
    protected void initListeners() {
        backButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        picView.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {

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

    public void setRightText(String title){
        feedbackButton.setVisibility(View.VISIBLE);
        feedbackButton.setText(title);
    }

    public void setRightTextVisible(boolean flag){
        feedbackButton.setVisibility(flag ? View.VISIBLE :View.GONE);
    }

    public void setFeedbackBackground(int resId){
        feedbackButton.setVisibility(View.VISIBLE);
        feedbackButton.setBackgroundResource(resId);
        // Text is cleared so only the background image shows.
        feedbackButton.setText("");
    }

    public void setRightImage(int resId){
        picView.setVisibility(View.VISIBLE);
        picView.setBackgroundResource(resId);
    }
}
