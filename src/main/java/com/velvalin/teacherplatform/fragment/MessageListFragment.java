/*
 * Shows a paged list of messages for the signed-in user's mid, fetched over HTTP into a
 * header/footer-wrapped RecyclerView inside a MultiStateView. onCreateView wires the views and
 * requests page 1, onActivityCreated shows the loading popup, and pull-to-refresh, the retry
 * button and load-more all go through loadMessages with a page number. A first-page response
 * replaces the shared messages list, later pages append, and each received message absent from
 * MessageStore is saved under type 1. The loading flag, set by loadMessages and cleared by its
 * callbacks, stops refresh and load-more from starting a second request. An EventBus event marks
 * stored type-1 messages as seen off the main thread, then redraws the list through a Handler.
 */
package com.velvalin.teacherplatform.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.adapter.MessageCenterAdapter;
import com.velvalin.teacherplatform.event.KeyEvent2;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.MessageBean;
import com.velvalin.teacherplatform.model.MessageResultBean;
import com.velvalin.teacherplatform.model.PagerBean;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.net.JsonParser;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.util.AppConstants;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.MessageStore;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.UserSession;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.velvalin.teacherplatform.view.cptr.PtrClassicFrameLayout;
import com.velvalin.teacherplatform.view.cptr.PtrFrameLayout;
import com.velvalin.teacherplatform.view.cptr.PtrHandler;
import com.velvalin.teacherplatform.view.cptr.adapter.HeaderFooterAdapter;
import com.velvalin.teacherplatform.view.cptr.loadmore.OnLoadMoreListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MessageListFragment extends Fragment implements View.OnClickListener, OnLoadMoreListener {

    /**
     * Argument key under which newInstance stores the page number.
     */
    private static final String CURRENT_PAGE_KEY = "current_page";

    private MultiStateView stateView;
    private LinearLayout retryButton;
    private PtrClassicFrameLayout refreshLayout;
    private HeaderFooterAdapter adapter;
    protected UserSession accountHelper = null;
    protected HttpUtils httpUtils = null;
    private MessageCenterAdapter messageAdapter;
    private RecyclerView recyclerView;
    /**
     * Shared by reference with messageAdapter, so clearing or filling it here and then notifying
     * adapter is how the rows on screen change.
     */
    private ArrayList<MessageBean> messages = new ArrayList<>();
    /**
     * Page number of the most recent request; loadMore raises it before the request and a failed
     * request lowers it again.
     */
    private int currentPage;
    /**
     * True from the start of loadMessages until its success or failure callback ends; refresh and
     * load-more do nothing while it is set.
     */
    private boolean loading = false;
    /**
     * Popup shown while a request runs; both callbacks of loadMessages and checkNetwork dismiss
     * it.
     */
    private PopupWindow loadingPopup;
    private final int initialPage = 1;
    private User user;

    // 生成一个实例,并传入页码
    public static MessageListFragment newInstance(int page) {
        // Puts the page into the argument Bundle under CURRENT_PAGE_KEY, which Android keeps when
        // it re-creates the fragment.
        MessageListFragment fragment = new MessageListFragment();
        Bundle args = new Bundle();
        args.putInt(CURRENT_PAGE_KEY, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, so KeyEvent2 posts stop reaching this instance
        // once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls onEventAsync methods on a background thread, so the store writes below stay
     * off the main thread and the adapter refresh is handed to handler.
     */
    public void onEventAsync(KeyEvent2 event) {
        com.lidroid.xutils.util.LogUtils.d("dev==订阅消息页面被选中，修改数据库中的消息状态，未读变已读");

        // Only the "subscribeMsgClicked" value triggers the update; any other KeyEvent2 value is
        // ignored.
        if (event != null && event.getValue().equals("subscribeMsgClicked")) {
            List<MessageBean> list = MessageStore.findMessagesByType(getActivity(), 1);
            if (list != null && list.size() > 0) {
                for (MessageBean messageBean : list) {
                    // Only messages with seeStatus 0 are rewritten, so already-seen ones cost no
                    // store write.
                    if (messageBean.getSeeStatus() == 0) {
                        MessageStore.markSeen(getActivity(), messageBean, 1);
                    }
                }
                //刷新界面
                Message message = Message.obtain();
                // The adapter may only be notified from the main thread, so a what=1 message is
                // posted instead of calling it here; nothing is posted when the store holds no
                // type-1 messages.
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // adapter is the HeaderFooterAdapter wrapping messageAdapter, so the rows are
                    // redrawn from the messages list.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: setListeners needs the views found by initViews, and initData needs
        // recyclerView and starts the page-1 request.
        View view = inflater.inflate(R.layout.fragment_comment_msg, container, false);
        initViews(view);
        setListeners();
        initData();
        return view;
    }

    public void onEmpty() {

    }

    /**
     * 初始化view
     *
     * @param view
     */
    public void initViews(View view) {
        stateView = (MultiStateView) view.findViewById(R.id.msv_container);
        // The retry button sits inside the MultiStateView's layout, so it is looked up there
        // rather than in the root view.
        retryButton = (LinearLayout) stateView.findViewById(R.id.ll_refresh_bt);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.test_recycler_view_frame);
        recyclerView = (RecyclerView) view.findViewById(R.id.test_recycler_view);
    }

    /**
     * 设置监听器
     */
    public void setListeners() {
        retryButton.setOnClickListener(this);
        initRefresh();
    }

    /**
     * 初始化数据
     */
    public void initData() {
        accountHelper = UserSession.getInstance(getActivity());
        // This user supplies the mid sent with every request from loadMessages.
        user = accountHelper.getUser();
        httpUtils = BitmapHelper.createHttpConfig();
        // The adapter gets the messages list itself, which is what lets loadMessages update the
        // screen by editing messages.
        messageAdapter = new MessageCenterAdapter(getActivity(), messages, 2);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HeaderFooterAdapter(messageAdapter);
        recyclerView.setAdapter(adapter);
        currentPage = initialPage;
        // Requests page 1; the loading popup for this request is shown afterwards, in
        // onActivityCreated.
        loadMessages(ApiUrls.getOrderByPageUrl(), initialPage);
    }

    /***
     * 加载消息
     *
     * @param i 当前页
     */
    public void loadMessages(String url, int i) {
        loading = true;
        // Example: for page 2 the request carries fmid set to the user's mid, pageNum 2 and size
        // PAGE_SIZE, and appendCommonParams then adds the shared parameters.
        String requestUrl = UrlBuilder.appendCommonParams(UrlBuilder.appendParam(url, "fmid=", String.valueOf(user.getMid()), "&pageNum=", i + "", "&size=", AppConstants.PAGE_SIZE + ""), AppContext.getAppContext());
        httpUtils.send(HttpRequest.HttpMethod.GET,
                requestUrl, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result.toString(), AppContext.getAppContext());
                            MessageResultBean messageResultBean = JsonParser.parseMessageResult(baseJsonInfo.getJsonData());
                            // Returning here still runs the finally block, so the popup is
                            // dismissed and loading cleared even when parsing gives no result.
                            if (messageResultBean == null) {
                                return;
                            }
                            ArrayList<MessageBean> items = messageResultBean.getLists();
                            PagerBean page = messageResultBean.getPagerBean();
                            // An empty first page shows the ERROR view and leaves the list as it
                            // was; an empty later page changes nothing on screen.
                            if (page != null && page.isFirstPage() && items.size() <= 0) {
                                stateView.setViewState(MultiStateView.ViewState.ERROR);
                                return;
                            }
                            if (page != null && items.size() > 0) {
                                stateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                            // A first page replaces the list, so a refresh does not duplicate
                            // rows, while a later page is appended after the rows already shown.
                            // With a null pager the list is left alone, though the items are still
                            // stored below.
                            if (page != null && page.isFirstPage()) {
                                messages.clear();
                                messages.addAll(items);
                                adapter.notifyDataSetChanged();
                            }
                            if (page != null && !page.isFirstPage()) {
                                messages.addAll(items);
                                adapter.notifyDataSetChanged();
                            }
                            // Each non-null item is looked up in MessageStore under type 1 and
                            // saved only when absent, so loading the same page again does not
                            // store it twice.
                            for (MessageBean msg : items) {
                                //如果本地没有此消息，则保存
                                if (msg != null) {
                                    MessageBean message = MessageStore.findMessage(getActivity(), msg, 1);
                                    if (message == null) {
                                        MessageStore.saveMessage(getActivity(), msg, 1);
                                    }
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        } catch (NotLoginException e) {
                            e.printStackTrace();
                        } catch (JsonNotstatusException e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block runs on success and after each caught exception,
                            // so the popup and the loading flag are reset on every path of
                            // onSuccess.
                            UiUtils.dismissPopup(loadingPopup, getActivity());
                            loading = false;
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // With rows already shown, a failure keeps them on screen instead of
                        // switching to the ERROR view.
                        if (messages.size() <= 0) {
                            stateView.setViewState(MultiStateView.ViewState.ERROR);
                        }
                        // Undoes the increment made by loadMore so the same page is asked for
                        // again: a failed page 3 sets currentPage back to 2, and the next loadMore
                        // requests 3 again. Page 1 is never lowered.
                        if (currentPage > 1) {
                            currentPage = currentPage - 1;
                        }
                        UiUtils.dismissPopup(loadingPopup, getActivity());
                        loading = false;
                    }
                });
    }

    /**
     * 初始化刷新控件
     */
    public void initRefresh() {
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // With no network, checkNetwork has already shown the EMPTY state and the tip, and
                // the header is closed at once.
                if (!checkNetwork()) {
                    refreshLayout.refreshComplete();
                    return;
                }
                // While a request is in flight this refresh starts no new one. Otherwise the list
                // is emptied, the popup shown and page 1 requested; refreshComplete closes the
                // header right after the request is sent, not when it answers.
                if (!loading) {
                    messages.clear();
                    adapter.notifyDataSetChanged();
                    loadingPopup = UiUtils.showLoadingPopup(getActivity(), true, 0);
                    currentPage = 1;
                    loadMessages(ApiUrls.getOrderByPageUrl(), currentPage);
                    refreshLayout.refreshComplete();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_refresh_bt:
                reloadMessages();
                break;
        }
    }

    /**
     * 重新加载
     */
    public void reloadMessages() {
        // When checkNetwork returns false it has already switched to EMPTY and shown the tip.
        if (!checkNetwork()) return;
        // Unlike a pull refresh, this neither checks loading nor clears the list; the page-1
        // response replaces messages when it arrives.
        loadingPopup = UiUtils.showLoadingPopup(getActivity(), true, 0);
        currentPage = 1;
        loadMessages(ApiUrls.getOrderByPageUrl(), currentPage);
    }

    /**
     * 上拉加载更多
     */

    @Override
    public void loadMore() {
        if (!loading) {
            // The page is raised before the request and lowered again by onFailure;
            // loadMoreComplete is called right away, before the response arrives.
            currentPage = currentPage + 1;
            loadMessages(ApiUrls.getOrderByPageUrl(), currentPage);
            refreshLayout.loadMoreComplete(true);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The page-1 request started in onCreateView is already under way here, and its callbacks
        // dismiss this popup through loadingPopup.
        if (!checkNetwork()) return;
        loadingPopup = UiUtils.showLoadingPopup(getActivity(), true, 0);
    }

    private boolean checkNetwork() {
        // With no network the view switches to EMPTY, not ERROR, and any open loading popup is
        // dismissed before the tip is shown.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            stateView.setViewState(MultiStateView.ViewState.EMPTY);
            UiUtils.dismissPopup(loadingPopup, getActivity());
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return false;
        } else {
            return true;
        }
    }
}
