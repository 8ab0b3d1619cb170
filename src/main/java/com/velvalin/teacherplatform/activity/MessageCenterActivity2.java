/*
 * Runs a two-page message center: a ViewPager holds a comment fragment at index 0 and a message
 * list fragment at index 1, and a tab indicator reports page changes back here. initData must load
 * the user before any status request and build the pager before applyIntentStatus picks a page.
 * Tab badges start from the MessageStatus in the intent and are cleared by selecting page 1 or by
 * a TabEvent. Leaving through the back key or the left image button sends a GET for the current
 * message status.
 */
package com.velvalin.teacherplatform.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.adapter.MainFragmentPagerAdapter;
import com.velvalin.teacherplatform.base.DefaultToolBarActivity;
import com.velvalin.teacherplatform.event.KeyEvent2;
import com.velvalin.teacherplatform.event.TabEvent;
import com.velvalin.teacherplatform.fragment.MessageListFragment;
import com.velvalin.teacherplatform.fragment.CommentMsgFragment;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.model.MessageStatus;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.view.MyBadgeRadioButton;
import com.velvalin.teacherplatform.view.SimpleRadioGroupIndicator4ViewPager;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class MessageCenterActivity2 extends DefaultToolBarActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private User user;
    private MyBadgeRadioButton chatTab, subscribeTab;
    private ViewPager pager;
    private SimpleRadioGroupIndicator4ViewPager tabIndicator;
    private MainFragmentPagerAdapter pagerAdapter;
    /**
     * Fragments behind the pager, in page order; setupPager creates the list on first use and
     * appends to it.
     */
    private List pages;

    /**
     * 请求消息状态（返回时调用）
     */
    private void requestMessageStatus() {

        // Adds the user's mid as fmid plus the common parameters; user must already be set by
        // initData, and the reply goes to a MessageStatusCallback holding this activity.
        String url = ApiUrls.getMessageStatusUrl();

        url = UrlBuilder.appendParam(url, "fmid=", String.valueOf(user.getMid()));

        url = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());

        httpClient.request(HttpMethod.GET, url , new MessageStatusCallback(this));

    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected void initViews(View rootView) {

        setToolbarTitle("消息中心");

        pager = (ViewPager) findViewById(R.id.view_pager);
        tabIndicator = (SimpleRadioGroupIndicator4ViewPager) findViewById(R.id.indicator);
        chatTab = (MyBadgeRadioButton) findViewById(R.id.chat_tab);
        subscribeTab = (MyBadgeRadioButton) findViewById(R.id.subscribe_tab);

    }

    @Override
    protected void handleClick(View v) {

        // Base handling runs first; only the left image button adds a status request here.
        super.handleClick(v);

        switch (v.getId()) {

            case R.id.left_imagebtn:

                requestMessageStatus();

                break;

            default:

                break;

        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_center;
    }

    @Override
    protected void initData() {

        // User is needed by later status requests, and the adapter must be set before
        // applyIntentStatus can move the pager.
        user = UserManager.getCurrentUser();

        setupPager();

        applyIntentStatus();


    }

    @Override
    protected void bindListeners() {

        super.bindListeners();

        chatTab.setOnClickListener(this);
        subscribeTab.setOnClickListener(this);

    }

    /**
     * 应用intent中的状态
     */
    public void applyIntentStatus() {

        final Intent i = getIntent();

        if (i != null) {

            // Without a msgStatus extra nothing is applied, not even currentTab; e.g. currentTab
            // 1, hasNewOrderMsg 1 and hasNewComment 0 open page 1 with only the subscribe badge
            // on. Flags other than 1 leave a badge unchanged.
            final MessageStatus msgStatus = (MessageStatus) i.getSerializableExtra("msgStatus");

            if (msgStatus != null) {

                //设置当前显示的Tab
                if (i.getIntExtra("currentTab", 0) == 1) {
                    pager.setCurrentItem(1);
                }

                //判断是否有订阅消息过来
                if (msgStatus.getHasNewOrderMsg() == 1) {
                    subscribeTab.setBadgeEnable(true);
                }

                //判断是否有聊天消息过来
                if (msgStatus.getHasNewComment() == 1) {
                    chatTab.setBadgeEnable(true);
                }


            }


        }

    }

    @Override
    public void onClick(View v) {

        // Both tabs route here, but no id has its own case, so only the base class reacts.
        super.onClick(v);

        switch (v.getId()) {

            default:

                break;
        }

    }

    /**
     * 事件回调：隐藏聊天Tab的红点
     */
    public void onEvent(TabEvent event) {

        // Only the action tabRedDotInVisible counts, and it clears only the chat badge.
        if (event != null && event.getAction().equals("tabRedDotInVisible")) {
            chatTab.setBadgeEnable(false);
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The status request is sent, then the key still goes to the superclass so normal back
        // handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            requestMessageStatus();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {

        // Index 1 is the message list fragment added second in setupPager.
        if (i == 1) {
            markSubscribeRead();
        }

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public void setupPager() {

        if (pages == null) {
            pages = new ArrayList();
        }

        // This order fixes the page indices that applyIntentStatus and onPageSelected test for.
        pages.add(CommentMsgFragment.newInstance(0));
        pages.add(MessageListFragment.newInstance(1));

        pagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), pages);
        pager.setAdapter(pagerAdapter);

        tabIndicator.setViewPager(pager);
        tabIndicator.setOnPageChangeListener(this);

    }

    public void markSubscribeRead() {

        if (subscribeTab.isBadgeEnable()) {
            subscribeTab.setBadgeEnable(false);
        }

        // Posted on every selection of page 1, whether or not a badge was showing, so subscribers
        // see repeats.
        EventBus.getDefault().post(new KeyEvent2("subscribeMsgClicked"));

    }

}
