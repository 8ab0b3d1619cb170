/*
 * Shows a two-page view of how students are doing on one task, with a message bar for writing to a
 * student about their task. initView reads the task id from the launching Intent and finds the
 * views, and initData builds the two fragment pages and links them to the radio-group indicator.
 * When a StudentTaskEvent reaches onEventMainThread, its detail becomes the message target and the
 * bar opens with the keyboard. Sending passes the task id, that detail's id and the typed text to
 * TaskActionHelper.leaveMessage. Paging, touching the bar and going back each close the bar again.
 */
package com.velvalin.teacherplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.adapter.MainFragmentPagerAdapter;
import com.velvalin.teacherplatform.callback.TaskHost;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.event.StudentTaskEvent;
import com.velvalin.teacherplatform.fragment.StudentTaskFragment;
import com.velvalin.teacherplatform.fragment.TaskStudentFragment;
import com.velvalin.teacherplatform.model.StudentTaskDetailBean;
import com.velvalin.teacherplatform.task.TaskActionHelper;
import com.velvalin.teacherplatform.view.MyBadgeRadioButton;
import com.velvalin.teacherplatform.view.SimpleRadioGroupIndicator4ViewPager;

import java.util.ArrayList;
import java.util.List;

public class TaskSessionActivity extends CommonToolBarActivity implements ViewPager.OnPageChangeListener, TaskHost {

    private ViewPager contentPager;
    private SimpleRadioGroupIndicator4ViewPager tabIndicator;
    private MainFragmentPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private MyBadgeRadioButton totalRankButton;
    private MyBadgeRadioButton monthRankButton;
    private LinearLayout messageLayout;
    private EditText messageEdit;
    private TextView sendText;
    private StudentTaskDetailBean task;
    private String taskId;
    private LinearLayout inputLayout;

    /**
     * Both counts start at 0 and change only through their setters, which also rewrite the tab
     * labels.
     */
    private int unfinishedCount = 0;
    private int completedCount = 0;

    public int getCompletedCount() {
        return completedCount;
    }

    /**
     * For example, a count of 3 sets the label to "完成任务(3)". The buttons are found in initView, so
     * this must not be called before it.
     */
    public void setCompletedCount(int count) {
        this.completedCount = count;
        totalRankButton.setText("完成任务(" + count + ")");
    }

    public int getUnfinishedCount() {
        return unfinishedCount;
    }

    /**
     * Writes the label on monthRankButton, so a count of 5 reads "未完成任务(5)".
     */
    public void setUnfinishedCount(int count) {
        monthRankButton.setText("未完成任务(" + count + ")");
        this.unfinishedCount = count;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_classes_detial_layout;
    }

    @Override
    protected void initView(View rootView) {
        // Runs before the views are found, so taskId is set before any page or send can read it.
        readIntent();
        contentPager = (ViewPager) findViewById(R.id.vp_message_content);
        tabIndicator = (SimpleRadioGroupIndicator4ViewPager) findViewById(R.id.srg_indicator);
        monthRankButton = (MyBadgeRadioButton) findViewById(R.id.srb_month_rank);
        totalRankButton = (MyBadgeRadioButton) findViewById(R.id.srb_total_rank);
        sendText = (TextView) rootView.findViewById(R.id.tv_send);
        messageEdit = (EditText) rootView.findViewById(R.id.et_message);
        messageLayout = (LinearLayout) rootView.findViewById(R.id.ll_message);
        inputLayout = (LinearLayout) rootView.findViewById(R.id.ll_message);
        bindListeners();
    }

    private void bindListeners() {
        // The activity itself is the click listener, and onViewClick tells the buttons apart by
        // view id.
        monthRankButton.setOnClickListener(this);
        totalRankButton.setOnClickListener(this);
        sendText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initPages();
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    public void initPages() {
        setToolbarTitle("完成任务情况");
        // Each call appends two more fragments, so calling it a second time would leave four pages
        // in the adapter.
        if (fragments == null) {
            fragments = new ArrayList<>();
        }

        // Page 0 is StudentTaskFragment and page 1 is TaskStudentFragment, each given its own
        // position.
        fragments.add(StudentTaskFragment.newInstance(0));
        fragments.add(TaskStudentFragment.newInstance(1));
        pagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        contentPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(contentPager);
        tabIndicator.setOnPageChangeListener(this);
        // Returning false leaves the touch unconsumed, so the bar's own children still get it
        // after the panel closes.
        messageLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeInputPanel();
                return false;
            }
        });
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            taskId = intent.getStringExtra("taskId");
        }
    }

    /**
     * Null when the activity was started without a "taskId" extra.
     */
    public String getStudyTaskId(){
        return taskId;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
    }

    /**
     * Every scroll state change closes the panel, including the start of a drag, so the keyboard
     * never stays open across a page switch.
     */
    @Override
    public void onPageScrollStateChanged(int i) {
        closeInputPanel();
    }

    /**
     * The text is cleared as well, so the next event opens an empty bar rather than an old draft.
     */
    private void closeInputPanel(){
        hideKeyboard();
        messageLayout.setVisibility(View.GONE);
        messageEdit.setText("");
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()){
            // The message goes to the task held from the latest event, then the bar closes and its
            // text is discarded.
            case R.id.tv_send:
                TaskActionHelper actionHelper=new TaskActionHelper(this);
                actionHelper.leaveMessage(taskId, task.getId(), messageEdit.getText().toString());
                closeInputPanel();
                break;
            // The keyboard is hidden before leaving, so it does not stay on screen.
            case R.id.tv_back_button:
                hideKeyboard();
                messageLayout.setVisibility(View.GONE);
                goBack();
                break;
        }
    }

    /**
     * The detail is stored first so a later send targets it. Focus is requested before
     * showSoftInput, which opens the keyboard for the view passed to it.
     */
    public void onEventMainThread(StudentTaskEvent event){
        if(event instanceof StudentTaskEvent){
            task=event.getDetail();
            messageLayout.setVisibility(View.VISIBLE);
            messageEdit.requestFocus();
            showKeyboard(messageEdit);
        }
    }

    private void hideKeyboard() {
        // peekDecorView returns null while the window has no decor yet, and then there is no
        // keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void showKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, 0);
    }
}
