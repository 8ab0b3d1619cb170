/*
 * Supplies a toolbar with back button, title and right arrow for FloatActivity pages.
 * createToolbarView inflates toolbar_with_bt. initToolbar finds the views and widens the back
 * button's touch area. Clicks on the back button go to goBack, and clicks on the arrow's container
 * go to the abstract onRightArrowClick.
 */
package com.velvalin.teacherplatform.base;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.util.UiUtils;

/**
 * 返回按钮、右侧箭头 抽象标题栏Activity
 * <p/>
 */
public abstract class FloatToolBarWithBtActivity extends FloatActivity {

    private TextView backButton;
    private TextView rightArrowView;
    private LinearLayout rightArrowContainer;

    private TextView titleView;

    protected View createToolbarView() {
        return View.inflate(this, R.layout.toolbar_with_bt, null);
    }

    protected void initToolbar(View toolbarView) {
        backButton = (TextView) toolbarView.findViewById(R.id.tv_back_button);

        int viewWidth = UiUtils.dpToPx(31);
        int viewHeight = viewWidth;
        int halfTouchWidth = UiUtils.dpToPx(20);
        int halfTouchHeight = halfTouchWidth;

        //扩大触摸面积
        UiUtils.expandTouchArea(backButton, viewWidth, viewHeight, halfTouchWidth, halfTouchHeight);


        //右边箭头
        rightArrowView = (TextView) toolbarView.findViewById(R.id.tv_right_arrow);
        rightArrowContainer = (LinearLayout) toolbarView.findViewById(R.id.ll_right_arrow_container);
        titleView = (TextView) toolbarView.findViewById(R.id.tv_title);
    }

    protected void initListeners() {
        backButton.setOnClickListener(this);
        // The listener is on the container, not on the arrow, so the whole container is the touch
        // target.
        rightArrowContainer.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {

        switch (v.getId()) {
            case R.id.tv_back_button:
                goBack();
                break;

            case R.id.ll_right_arrow_container: {

                // The arrow's enabled state is passed as isActive but does not block the call; the
                // handler must check it, and its boolean result is not used here.
                onRightArrowClick(rightArrowView, rightArrowView.isEnabled());
                break;
            }

            default:
                break;
        }

    }

    /***************************************** Title相关的实现  ******************************************/

    protected abstract boolean onRightArrowClick(View v, boolean isActive);

    /**********************************   public methods  **************************************************/

    public void setRightArrowEnabled(boolean enabled) {

        // Changes only the arrow's enabled state, which later clicks pass on as isActive; the
        // container stays clickable.
        rightArrowView.setEnabled(enabled);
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
