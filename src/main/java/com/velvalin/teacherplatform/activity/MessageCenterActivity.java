package com.velvalin.teacherplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.base.DefaultToolBarActivity;
import com.velvalin.teacherplatform.event.KeyEvent2;
import com.velvalin.teacherplatform.event.MessageStatusEvent;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.MessageBean;
import com.velvalin.teacherplatform.model.MessageStatus;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.util.AppConstants;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.MessageStore;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.UserSession;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.velvalin.teacherplatform.view.MyBadgeRadioButton;
import com.velvalin.teacherplatform.view.SimpleRadioGroupIndicator4ViewPager;
import com.velvalin.teacherplatform.view.cptr.PtrClassicFrameLayout;
import com.velvalin.teacherplatform.view.cptr.PtrFrameLayout;
import com.velvalin.teacherplatform.view.cptr.PtrHandler;
import com.velvalin.teacherplatform.view.cptr.adapter.HeaderFooterAdapter;
import com.velvalin.teacherplatform.view.cptr.loadmore.OnLoadMoreListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterActivity extends DefaultToolBarActivity implements ViewPager.OnPageChangeListener {

    public  static int TYPE_COMMENT = 1;
    public static  int TYPE_ORDER = 2;//Type ==0 order Msg type ==1 StudyCode Msg

    public static int TYPE_DEFAULT = 1;
    /**
     * A seeStatus of 0 means unseen; such messages show the hint dot and keep the badge on.
     */
    public static int SEE_STATUS_UNREAD = 0;

    private MyBadgeRadioButton orderBadgeButton;
    private MyBadgeRadioButton commentBadgeButton;

    /**
     * These keys select the MessageStore bucket: 0 for comments, 1 for orders. They differ from
     * TYPE_COMMENT and TYPE_ORDER, which pick the tab, list and URL.
     */
    public int commentMsgType = 0;//Type ==0 Comment  Msg type ==1 Order Msg
    public int orderMsgType = 1;//Type ==0 Comment  Msg type ==1 Order Msg
    public ArrayList<MessageBean> commentList = new ArrayList<>();
    public ArrayList<MessageBean> orderList = new ArrayList<>();
    private PopupWindow loadingPopup;
    private int currentType = TYPE_COMMENT;
    private MultiStateView commentStateView;
    private MultiStateView orderStateView;
    private ViewPager viewPager;
    private SimpleRadioGroupIndicator4ViewPager indicator;
    private View orderView;
    private View commentView;
    private RecyclerView commentRecycler;
    private RecyclerView orderRecycler;
    private PtrClassicFrameLayout commentPtrFrame;
    private PtrClassicFrameLayout orderPtrFrame;
    private HeaderFooterAdapter commentWrapperAdapter;
    private HeaderFooterAdapter orderWrapperAdapter;
    /**
     * Page counters start at 1, are reset to 1 on refresh and always hold the next page to
     * request.
     */
    private int commentPage = 1;
    private int orderPage = 1;
    public int pageSize = 20;
    private User user;
    private MessageAdapter commentAdapter;
    private MessageAdapter orderAdapter;
    private boolean loadingComment = false;
    private boolean commentLoadingMore = false;
    private boolean orderLoadingMore = false;
    private HashMap<Integer, MessageBean> commentMap = new HashMap<>();
    private HashMap<Integer, MessageBean> orderMap = new HashMap<>();
    private boolean flagUnused = false;
    private boolean flagUnusedTwo = false;
    private MessageStatus messageStatus;
    /**
     * 0 selects the comment tab and 1 the order tab.
     */
    private int initialTab = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_center;
    }

    @Override
    protected void initView(View view) {
        setToolbarTitle("消息中心");
        viewPager = (ViewPager) view.findViewById(R.id.vp_message_content);
        indicator = (SimpleRadioGroupIndicator4ViewPager) findViewById(R.id.srg_indicator);
        // srb_month_rank holds the comment badge and srb_total_rank the order badge.
        commentBadgeButton = (MyBadgeRadioButton) findViewById(R.id.srb_month_rank);
        orderBadgeButton = (MyBadgeRadioButton) findViewById(R.id.srb_total_rank);
        // Clicking the order tab clears its badge and marks every stored order message that is
        // still unseen as seen. The event is posted even when the store has no order messages.
        orderBadgeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderBadgeButton.isBadgeEnable()) {
                    orderBadgeButton.setBadgeEnable(false);
                }
                List<MessageBean> beanList =
                        MessageStore.findMessagesByType(getApplicationContext(), orderMsgType);
                if (beanList != null && beanList.size() > 0) {
                    MessageBean messageBeanTemp = null;
                    for (MessageBean bean : beanList) {
                        if (bean.getSeeStatus() == 0) {
                            messageBeanTemp = bean;
                            MessageStore.markSeen(getApplicationContext(), messageBeanTemp, orderMsgType);
                        }
                    }
                    orderWrapperAdapter.notifyDataSetChanged();
                }
                EventBus.getDefault().post(new KeyEvent2("subscribeMsgClicked"));
            }
        });

        // initCommentList and initOrderList use the views inflated here, so these calls must run
        // before initData.
        initCommentView();
        initOrderView();
    }

    public void initCommentView() {
        // The view is inflated with no parent; the ViewPager adds it to itself in instantiateItem.
        commentView = View.inflate(getApplicationContext(), R.layout.recyclerview_layout, null);
        commentPtrFrame = (PtrClassicFrameLayout) commentView.findViewById(R.id.test_recycler_view_frame);
        commentRecycler = (RecyclerView) commentView.findViewById(R.id.test_recycler_view);
        commentStateView = (MultiStateView) commentView.findViewById(R.id.msv_container);

        LinearLayout emptyBtn = (LinearLayout) commentStateView.findViewById(R.id.ll_refresh_bt);
        emptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingPopup = UiUtils.showLoadingPopup(MessageCenterActivity.this, true, 0);
                // The popup is dismissed in loadMessages, either by the offline check or in the
                // response's finally block.
                loadMessages(MessageCenterActivity.TYPE_COMMENT, ApiUrls.getFamousCommentsByPageUrl(), 1);
            }
        });
    }

    public void initOrderView() {
        orderView = View.inflate(getApplicationContext(), R.layout.recyclerview_layout, null);
        orderPtrFrame = (PtrClassicFrameLayout) orderView.findViewById(R.id.test_recycler_view_frame);
        orderRecycler = (RecyclerView) orderView.findViewById(R.id.test_recycler_view);
        orderStateView = (MultiStateView) orderView.findViewById(R.id.msv_container);

        LinearLayout emptyBtn = (LinearLayout) orderStateView.findViewById(R.id.ll_refresh_bt);
        emptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingPopup = UiUtils.showLoadingPopup(MessageCenterActivity.this, true, 0);
                loadMessages(MessageCenterActivity.TYPE_ORDER, ApiUrls.getOrderByPageUrl(), 1);
            }
        });
    }

    private void initCommentList() {
        commentAdapter = (new MessageAdapter(commentList, TYPE_COMMENT));
        commentWrapperAdapter = (new HeaderFooterAdapter(commentAdapter));
        commentWrapperAdapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HeaderFooterAdapter parent, RecyclerView.ViewHolder holder, int position) {
                MobclickAgent.onEvent(getApplicationContext(), "news_commenttip_click");
                if (commentList != null) {
                    // The modulo keeps the index inside the list; with 20 items, a value of 20
                    // maps to 0.
                    MessageBean messageBean =
                            commentList.get(holder.getAdapterPosition() % commentList.size());
                    if (messageBean != null) {
                        MessageBean messageBeanX = MessageStore.findMessage(
                                getApplicationContext(), messageBean, commentMsgType);
                        if (messageBeanX != null) {
                            MessageStore.markSeen(getApplicationContext(), messageBeanX, commentMsgType);
                            commentWrapperAdapter.notifyDataSetChanged();
                        }
                        // The row's dot is hidden directly, so it disappears without waiting for a
                        // rebind.
                        if (((MessageAdapter.MessageViewHolder) holder).hintView.getVisibility() == View.VISIBLE) {
                            ((MessageAdapter.MessageViewHolder) holder).hintView.setVisibility(View.INVISIBLE);
                        }
                        // Unseen messages are counted across all stored comment messages, not only
                        // the loaded page. The badge stays on while any is unread and is left
                        // untouched when the store returns null.
                        List<MessageBean> beanList =
                                MessageStore.findMessagesByType(getApplicationContext(), commentMsgType);
                        int countUnseen = 0;
                        if (beanList != null) {
                            for (MessageBean bean : beanList) {
                                if (bean.getSeeStatus() == SEE_STATUS_UNREAD) {
                                    ++countUnseen;
                                }
                            }
                            commentBadgeButton.setBadgeEnable(countUnseen > 0 ? true : false);
                        }
                        Intent intent = new Intent(MessageCenterActivity.this, MessageDetailActivity.class);
                        // The bean passed on is the list's copy, not the stored one, so its
                        // seeStatus may still read unread.
                        intent.putExtra("messageBean", messageBean);
                        startActivity(intent);
                    }
                }
            }
        });

        commentRecycler.setLayoutManager(new LinearLayoutManager(this));
        commentRecycler.setAdapter(commentWrapperAdapter);

        // The first load goes through onRefreshBegin via autoRefresh 150 ms later, so the initial
        // fetch takes the same path as a pull-down.
        commentPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                commentPtrFrame.autoRefresh(false);
            }
        }, 150);

        commentPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (commentList != null && commentList.size() > 0) {
                    commentList.clear();
                }
                // The counter must be reset before the call, because loadMessages reads
                // commentPage rather than its page argument.
                commentPage = 1;
                loadMessages(MessageCenterActivity.TYPE_COMMENT, ApiUrls.getFamousCommentsByPageUrl(), commentPage);
                // The request is asynchronous, so the header closes before the data arrives; the
                // list changes land later in onSuccess.
                commentPtrFrame.refreshComplete();
                // This re-enables load-more after a previous last page called setNoMoreData.
                commentPtrFrame.setLoadMoreEnable(true);
            }
        });
        commentPtrFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                commentLoadingMore = true;
                // commentPage was already advanced after the last successful load, so this fetches
                // the next page.
                loadMessages(MessageCenterActivity.TYPE_COMMENT, ApiUrls.getFamousCommentsByPageUrl(), commentPage);
                commentPtrFrame.loadMoreComplete(true);
            }
        });
    }


    /**
     * Order rows get no item click listener, so tapping one does nothing.
     */
    private void initOrderList() {
        orderAdapter = (new MessageAdapter(orderList, TYPE_ORDER));
        orderWrapperAdapter = (new HeaderFooterAdapter(orderAdapter));
        orderRecycler.setLayoutManager(new LinearLayoutManager(this));
        orderRecycler.setAdapter(orderWrapperAdapter);

        orderPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                orderPtrFrame.autoRefresh(false);
            }
        }, 150);

        orderPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (orderList != null && orderList.size() > 0) {
                    orderList.clear();
                }
                orderPage = 1;
                loadMessages(MessageCenterActivity.TYPE_ORDER, ApiUrls.getOrderByPageUrl(), orderPage);
                orderPtrFrame.refreshComplete();
                orderPtrFrame.setLoadMoreEnable(true);
            }
        });
        orderPtrFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                orderLoadingMore = true;
                loadMessages(MessageCenterActivity.TYPE_ORDER, ApiUrls.getOrderByPageUrl(), orderPage);
                orderPtrFrame.loadMoreComplete(true);
            }
        });
    }


    /**
     * This must run before setCurrentItem in initData, which reads initialTab. A currentTab of 1
     * opens the order tab and any other value keeps the comment tab. Flags equal to 1 only turn
     * badges on and never turn them off.
     */
    public void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            int currentTab = intent.getIntExtra("currentTab", 0);
            if (currentTab == 1) {
                initialTab = 1;
            }
            MessageStatus status = (MessageStatus) intent.getSerializableExtra("msgStatus");
            if (status != null) {
                if (status.getHasNewOrderMsg() == 1) {
                    orderBadgeButton.setBadgeEnable(true);
                }
                if (status.getHasNewComment() == 1) {
                    commentBadgeButton.setBadgeEnable(true);
                }
            }
        }
    }

    @Override
    protected void initData() {
        handleIntent();
        initCommentList();
        initOrderList();

        // There are always two pages: position 0 is the comment view and any other position is the
        // order view.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                LogUtils.log("trace", "instantiateItem -- " + position);
                View instantiateView;
                if (position == 0) {
                    container.addView(commentView);
                    instantiateView = commentView;
                } else {
                    container.addView(orderView);
                    instantiateView = orderView;
                }
                return instantiateView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view is only detached and kept in its field, so instantiateItem can add the
                // same view again. A view that still had a parent could not be added.
                container.removeView((View) object);
            }
        });
        viewPager.setCurrentItem(initialTab);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(this);
    }


    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        // Selecting page 1, the order tab, clears the badge and posts the same event as the button
        // click, but does not mark stored messages seen.
        if (i == 1) {
            if (orderBadgeButton.isBadgeEnable()) {
                orderBadgeButton.setBadgeEnable(false);
            }
            EventBus.getDefault().post(new KeyEvent2("subscribeMsgClicked"));
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }


    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void loadUser() {
        super.loadUser();
        // loadMessages and refreshMsgStatus read the member id from this user.
        user = UserSession.getInstance(AppContext.getAppContext()).getUser();
    }

    /**
     * Returns false when offline. It then switches the comment tab to EMPTY, where the retry
     * button lives, dismisses the popup and shows the no-network tip.
     */
    private boolean checkCommentNetwork() {
        boolean connectStatus = true;
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            commentStateView.setViewState(MultiStateView.ViewState.EMPTY);
            UiUtils.dismissPopup(loadingPopup, this);
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            connectStatus = false;
        }
        return connectStatus;
    }

    private boolean checkOrderNetwork() {
        boolean connectStatus = true;
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            orderStateView.setViewState(MultiStateView.ViewState.EMPTY);
            UiUtils.dismissPopup(loadingPopup, this);
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            connectStatus = false;
        }
        return connectStatus;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkNetworkAndRefresh();
    }

    private void checkNetworkAndRefresh() {
        // The && short-circuits: when the comment check fails, the order check is skipped and the
        // order tab keeps its state. The popup is shown only when both checks pass and is
        // dismissed in the finally block of loadMessages.
        if (checkCommentNetwork() && checkOrderNetwork()) {
            loadingPopup = UiUtils.showLoadingPopup(MessageCenterActivity.this, true, 0);
        }
    }


    // The page argument is not used; the stored page counters decide which page is requested.
    private void loadMessages(final int msgType, String url, int currPage) {
        boolean netWorkEnabled = msgType == TYPE_COMMENT ? checkCommentNetwork() : checkOrderNetwork();
        if (netWorkEnabled) {
            loadingComment = true;
            com.lidroid.xutils.util.LogUtils.d("debug=消息中心，当前评论页=" + commentPage + ",当前订阅页mCurrPage=" + orderPage);
            String urlStr;
            if (msgType == TYPE_COMMENT) {
                // For example, with commentPage 3 this adds "pageNum=3". The size comes from
                // AppConstants.PAGE_SIZE, not from the pageSize field.
                urlStr = UrlBuilder.appendParam(url,
                        "fmid=", String.valueOf(user.getMid()),
                        "&pageNum=", "" + commentPage,
                        "&size=", "" + AppConstants.PAGE_SIZE);
            } else {
                urlStr = UrlBuilder.appendParam(url,
                        "fmid=", String.valueOf(user.getMid()),
                        "&pageNum=", "" + orderPage,
                        "&size=", "" + AppConstants.PAGE_SIZE);
            }
            String fullUrl = UrlBuilder.appendCommonParams(urlStr, AppContext.getAppContext());
            LogUtils.log("trace", "urlStr = " + fullUrl);
            httpUtils.send(HttpRequest.HttpMethod.GET, fullUrl, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    UiUtils.dismissPopup(loadingPopup, MessageCenterActivity.this);
                    loadingComment = false;
                    if ((msgType == TYPE_COMMENT ? commentList : orderList).isEmpty()) {
                        (msgType == TYPE_COMMENT ? commentStateView : orderStateView).setViewState(MultiStateView.ViewState.ERROR);
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                    try {
                        // This aliases the live list for the type, so parsed beans are appended
                        // directly to commentList or orderList, which the adapters display.
                        ArrayList<MessageBean> tempList =
                                (msgType == TYPE_COMMENT ? commentList : orderList);

                        String jsonData = ResponseParser.parseBaseJsonInfo(objectResponseInfo.result.toString(), AppContext.getAppContext()).getJsonData();
                        LogUtils.log("trace", "jsonData = " + jsonData);
                        JSONObject info = new JSONObject(jsonData);
                        String result = info.optString("result");
                        boolean lastPage = info.optBoolean("lastPage");
                        int currentPage = info.optInt("currentPage");
                        boolean firstPage = info.optBoolean("firstPage");
                        //firstPage 并且 lastPage ，也就没有数据了
                        if (firstPage && lastPage) {
                            if ("[]".equals(result) || StringUtils.isEmptyOrNull(result)) {
                                if (msgType == TYPE_ORDER) {
                                    orderPtrFrame.setVisibility(View.GONE);
                                    orderStateView.setViewState(MultiStateView.ViewState.ERROR);
                                } else {
                                    commentPtrFrame.setVisibility(View.GONE);
                                    commentStateView.setViewState(MultiStateView.ViewState.ERROR);
                                }
                                return;
                            }
                        }
                        if(!StringUtils.isEmptyOrNull(result)&&!result.equals("[]")){
                            JSONArray array = new JSONArray(result);
                            for (int i = 0; i < array.length(); i++) {
                                MessageBean messageBean = new MessageBean();
                                JSONObject jsonObject = array.getJSONObject(i);
                                messageBean.setMid(jsonObject.optInt("fmid"));
                                messageBean.setMsgId(jsonObject.optInt("id"));
                                messageBean.setTitle(jsonObject.optString("title"));
                                messageBean.setContent(jsonObject.optString("content"));
                                // The server key is spelled "creatTime"; matching it to the
                                // response keeps the time filled.
                                messageBean.setCreateTime(jsonObject.optString("creatTime"));
                                // optInt returns 0 for a missing key, and 0 is SEE_STATUS_UNREAD,
                                // so a message without seeStatus shows as unread.
                                messageBean.setSeeStatus(jsonObject.optInt("seeStatus"));
                                messageBean.setUserName(jsonObject.optString("userName"));
                                messageBean.setType(jsonObject.optInt("msgType"));
                                tempList.add(messageBean);
                            }
                        }
                        // After this, load-more stays off until the next pull-down refresh
                        // re-enables it.
                        if (lastPage) {
                            if (msgType == TYPE_ORDER) {
                                orderPtrFrame.setNoMoreData();
                            } else {
                                commentPtrFrame.setNoMoreData();
                            }
                        }
                        // A bean is saved to MessageStore only when no stored copy exists, so a
                        // seen status recorded locally is not overwritten by the server's value.
                        if (msgType == TYPE_COMMENT) {
                            for (MessageBean bean : tempList) {
                                if (bean != null) {
                                    MessageBean tempBean =
                                            MessageStore.findMessage(getApplicationContext(), bean, commentMsgType);
                                    if (tempBean == null) {
                                        MessageStore.saveMessage(getApplicationContext(), bean, commentMsgType);
                                    }
                                    if (!commentList.contains(bean)) {
                                        commentList.add(bean);
                                    }
                                }
                            }

                            commentAdapter.notifyDataSetChanged();
                            // The page advances only after a response parses. When the request
                            // fails or parsing throws, the counter stays put, so the next
                            // load-more asks for the same page again.
                            commentPage++;
                            commentStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        } else {
                            for (MessageBean bean : tempList) {
                                if (bean != null) {
                                    MessageBean tempBean =
                                            MessageStore.findMessage(getApplicationContext(), bean, orderMsgType);
                                    if (tempBean == null) {
                                        MessageStore.saveMessage(getApplicationContext(), bean, orderMsgType);
                                    }
                                    // When two beans share a msgId, the first one stays in the
                                    // map.
                                    if (!orderMap.containsKey(bean.getMsgId())) {
                                        orderMap.put(bean.getMsgId(), bean);
                                    }
                                    if (!orderList.contains(bean)) {
                                        orderList.add(bean);
                                    }
                                }
                            }
                            orderAdapter.notifyDataSetChanged();
                            orderPage++;
                            // Every stored order message is marked seen as soon as any order page
                            // loads. Order messages count as read once they load, while comments
                            // are marked one at a time on click.
                            List<MessageBean> beanList =
                                    MessageStore.findMessagesByType(getApplicationContext(), orderMsgType);
                            if (beanList != null && beanList.size() > 0) {
                                for (MessageBean bean : beanList) {
                                    MessageStore.markSeen(getApplicationContext(), bean, orderMsgType);
                                }
                                orderWrapperAdapter.notifyDataSetChanged();
                            }
                            orderStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NotLoginException e) {
                        e.printStackTrace();
                    } catch (JsonNotstatusException e) {
                        e.printStackTrace();
                    } finally {
                        UiUtils.dismissPopup(loadingPopup, MessageCenterActivity.this);
                        loadingComment = false;
                    }
                    LogUtils.log("trace", "result = " + objectResponseInfo.result.toString());

                }
            });
        }
    }

    public static boolean saveBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    /**
     * This reads the same preferences file that saveBoolean writes.
     */
    public static boolean getBoolean2(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("", context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }


    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.tv_back_button:
                // Leaving the screen requests fresh message status, which is broadcast as a
                // MessageStatusEvent.
                refreshMsgStatus();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The key is still passed to super, so the activity closes normally while the status
            // request completes in the background.
            refreshMsgStatus();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void refreshMsgStatus() {
        String url = ApiUrls.getMessageStatusUrl();
        url = UrlBuilder.appendParam(url, "fmid=", String.valueOf(user.getMid()));
        String fullUrl = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());
        httpUtils.send(HttpRequest.HttpMethod.GET, fullUrl, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                try {
                    String jsonData = ResponseParser.parseBaseJsonInfo(objectResponseInfo.result.toString(), AppContext.getAppContext()).getJsonData();
                    LogUtils.log("debug==消息中心界面，返回按钮刷新数据获取的json==" + jsonData);
                    // Both a null jsonData and the text "null" are skipped, and then no event is
                    // posted.
                    if (jsonData != null && !(jsonData.equals("null"))) {
                        JSONObject info = new JSONObject(jsonData);
                        MessageStatus messageStatus = new MessageStatus();
                        // optInt yields 0 when a flag is absent.
                        messageStatus.setHasNewComment(info.optInt("hasNewComment"));
                        messageStatus.setHasNewOrderMsg(info.optInt("hasNewOrderMsg"));
                        EventBus.getDefault().post(new MessageStatusEvent(messageStatus));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NotLoginException e) {
                    e.printStackTrace();
                } catch (JsonNotstatusException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The adapter shares the activity's list by reference; msgType selects the default texts and
     * the store bucket.
     */
    public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        private ArrayList<MessageBean> items;
        private int msgType;

        public MessageAdapter(ArrayList<MessageBean> items, int msgType) {
            this.items = items;
            this.msgType = msgType;
        }

        public MessageViewHolder createItemView(ViewGroup parent, int viewType) {
            // With a null parent, the layout_ attributes on the item's root are not applied.
            View root = View.inflate(MessageCenterActivity.this, R.layout.item_recyclerview_message_center, null);
            return new MessageViewHolder(root);
        }

        public class MessageViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public TextView contentView;
            public TextView timeView;
            public TextView hintView;
            private View divider;

            public MessageViewHolder(View root) {
                super(root);
                titleView = (TextView) root.findViewById(R.id.tv_comment_msg_name);
                hintView = (TextView) root.findViewById(R.id.tv_comment_msg_hint);
                contentView = (TextView) root.findViewById(R.id.tv_comment_msg_content);
                timeView = (TextView) root.findViewById(R.id.tv_comment_msg_time);
                divider = root.findViewById(R.id.view_item_line);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MessageBean messageBean = items.get(position);
            MessageViewHolder messageHolder = (MessageViewHolder) holder;
            if (msgType == TYPE_COMMENT) {
                messageHolder.titleView.setText(
                        StringUtils.isEmptyOrNull(messageBean.getTitle()) ? "评论消息" : messageBean.getTitle());
                // When content is empty, text is built from userName, and it stays blank if
                // userName is empty too.
                messageHolder.contentView.setText(StringUtils.isEmptyOrNull(messageBean.getContent()) ?
                        (StringUtils.isEmptyOrNull(messageBean.getUserName()) ? "" : "学生" + messageBean.getUserName() + "评论了您，点击查看详情")
                        : messageBean.getContent());
            }
            if (msgType == TYPE_ORDER) {
                messageHolder.titleView.setText(
                        StringUtils.isEmptyOrNull(messageBean.getTitle()) ? (messageBean.getType() == 0 ? "订阅订单" : "学习码订单") : messageBean.getTitle());
                messageHolder.contentView.setText(StringUtils.isEmptyOrNull(messageBean.getContent()) ? (StringUtils.isEmptyOrNull(messageBean.getUserName()) ? "" : messageBean.getUserName() + "同学订阅了您！") : messageBean.getContent());
            }
            messageHolder.timeView.setText(
                    StringUtils.isEmptyOrNull(messageBean.getCreateTime()) ? "" : messageBean.getCreateTime());
            if (msgType == TYPE_COMMENT) {
                // The stored seen status takes precedence over the server's. When the stored copy
                // has a different msgId, the visibility from the holder's previous binding is left
                // unchanged.
                MessageBean messageBeanTemp = MessageStore.findMessage(
                        getApplicationContext(), messageBean, commentMsgType);
                if (messageBeanTemp != null) {
                    if (messageBeanTemp.getMsgId() == messageBean.getMsgId()) {
                        messageHolder.hintView.setVisibility(messageBeanTemp.getSeeStatus() ==
                                        SEE_STATUS_UNREAD ? View.VISIBLE : View.GONE
                        );
                    }
                } else {
                    messageHolder.hintView.setVisibility(messageBean.getSeeStatus() == SEE_STATUS_UNREAD ? View.VISIBLE : View.GONE);
                }
            } else {
                MessageBean messageBeanTemp = MessageStore.findMessage(
                        getApplicationContext(), messageBean, orderMsgType);
                if (messageBeanTemp != null) {
                    if (messageBeanTemp.getMsgId() == messageBean.getMsgId()) {
                        messageHolder.hintView.setVisibility(messageBeanTemp.getSeeStatus() ==
                                SEE_STATUS_UNREAD ? View.VISIBLE : View.GONE);
                    }
                } else {
                    messageHolder.hintView.setVisibility(messageBean.getSeeStatus() == SEE_STATUS_UNREAD ? View.VISIBLE : View.GONE);
                }
            }
            hideDivider(messageHolder, position);
        }

        /**
         * Every row's divider is set to 1 px; position is not consulted.
         */
        private void hideDivider(MessageViewHolder messageHolder, int position) {
            ViewGroup.LayoutParams layoutParams = messageHolder.divider.getLayoutParams();
            layoutParams.height = 1;
            messageHolder.divider.setLayoutParams(layoutParams);
        }

        @Override
        public int getItemCount() {
            // The count covers only the messages; the wrapper adds any header or footer.
            return items.size();
        }
    }
}
