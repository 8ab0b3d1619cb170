/*
 * Lists comment messages for the user held by UserSession, page by page, with pull-to-refresh and
 * load-more provided by a PtrClassicFrameLayout around a RecyclerView. onCreateView finds the
 * views, builds the adapter over the shared messages list, wires the refresh listeners and starts
 * loading page 1, then binds the error-state refresh button. loadMessages sends one GET for
 * currentPage, appends the returned page to messages, saves new entries through MessageStore and
 * updates the state view. isLoading blocks the pull and load-more handlers while a request is
 * pending, and the pager from the last response caps how far load-more goes.
 */
package com.velvalin.teacherplatform.fragment;

import android.os.Bundle;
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
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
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
import com.velvalin.teacherplatform.view.MultiStateView.ViewState;
import com.velvalin.teacherplatform.view.cptr.PtrClassicFrameLayout;
import com.velvalin.teacherplatform.view.cptr.PtrFrameLayout;
import com.velvalin.teacherplatform.view.cptr.PtrHandler;
import com.velvalin.teacherplatform.view.cptr.loadmore.OnLoadMoreListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 评论消息列表 fragment
 */
public class CommentMsgFragment extends Fragment implements View.OnClickListener {

    /**
     * Key under which newInstance stores the page number in the fragment's arguments.
     */
    private static final String CURRENT_PAGE_KEY = "current_page";

    private MultiStateView stateView;
    private LinearLayout refreshButton;
    private PopupWindow loadingPopup;
    private LinearLayoutManager layoutManager;
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private MessageCenterAdapter adapter;
    /**
     * Paging info from the latest parsed response; while it is null the load-more handler never
     * reports no more data.
     */
    private PagerBean pager;//分页实体
    private User user;//用户实体

    protected UserSession userHelper = null;
    protected HttpUtils httpUtils = null;

    //消息
    private ArrayList<MessageBean> messages = new ArrayList<MessageBean>();
    /**
     * One-based page to request; load-more raises it, pull-to-refresh and the refresh button reset
     * it to 1, and a failure or missing network lowers it by one.
     */
    private int currentPage = 1;//页码
    //加载状态
    private boolean isLoading = false;

    /**
     * Putting the page in the arguments bundle lets it survive re-creation of the fragment by the
     * framework.
     */
    public static CommentMsgFragment newInstance(int page) {
        CommentMsgFragment fragment = new CommentMsgFragment();
        Bundle args = new Bundle();
        args.putInt(CURRENT_PAGE_KEY, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_comment_msg, container, false);
        findViews(view);
        setupRecyclerView();
        bindClick();
        return view;
    }

    public void findViews(View view) {
        stateView = (MultiStateView) view.findViewById(R.id.msv_container);
        refreshButton = (LinearLayout) stateView.findViewById(R.id.ll_refresh_bt);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.test_recycler_view_frame);
        recyclerView = (RecyclerView) view.findViewById(R.id.test_recycler_view);
    }

    public void setupRecyclerView() {
        // The session, user and HttpUtils are fetched here, so loadMessages depends on this method
        // having run, and user must be non-null for the URL built there.
        userHelper = UserSession.getInstance(getActivity());
        user = userHelper.getUser();
        httpUtils = BitmapHelper.createHttpConfig();
        // The adapter is created once over messages; later pages change that same list and only
        // call notifyDataSetChanged.
        adapter = new MessageCenterAdapter(getActivity(), messages, 1);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        setupRefreshListeners();//设置下拉、上拉监听
        // The first page request starts here, during onCreateView, before bindClick attaches the
        // refresh button.
        loadMessages();
        //打开加载更多功能，需要完成header 和footerView
        refreshLayout.setLoadMoreEnable(true);
    }

    //点击事件
    private void bindClick() {
        refreshButton.setOnClickListener(this);
    }

    //数据加载
    public void loadMessages() {
        // 无网络处理
        if (checkNetwork()) {
            // Set before sending and cleared in both callbacks, so the refresh and load-more
            // handlers ignore input until the response arrives.
            isLoading = true;//正在加载数据
            // The popup is dismissed in the success finally block, in onFailure and in
            // checkNetwork.
            loadingPopup = UiUtils.showLoadingPopup(getActivity(), true, 0);
                // The query carries fmid from the user's mid, pageNum from currentPage and size
                // from AppConstants.PAGE_SIZE before the common parameters are appended.
                String url = UrlBuilder.appendCommonParams(UrlBuilder.appendParam(ApiUrls.getFamousCommentsByPageUrl(),
                        "fmid=", String.valueOf(user.getMid()), "&pageNum=", "" + currentPage, "&size=", "" + AppConstants.PAGE_SIZE), AppContext.getAppContext());
                httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String data = ResponseParser.parseBaseJsonInfo(responseInfo.result.toString(),AppContext.getAppContext()).getJsonData();
                            MessageResultBean messageResultBean = JsonParser.parseMessageResult(data);
                            ArrayList<MessageBean> sMessages = messageResultBean.getLists();
                            pager = messageResultBean.getPagerBean();
                            // Pages are appended rather than replacing the list, so load-more
                            // extends it; pull-to-refresh empties it first so page 1 is not
                            // duplicated.
                            if (sMessages.size() > 0) {
                                messages.addAll(sMessages);
                                adapter.notifyDataSetChanged();
                            }
                            // ERROR is used only when nothing at all is listed; an empty later
                            // page leaves existing rows in place.
                            if(sMessages.size() <= 0 && messages.size() <= 0 ) {
                                stateView.setViewState(MultiStateView.ViewState.ERROR);
                            }
                            //存储到数据库
                            for (MessageBean stitle : sMessages) {
                                // A message is saved only when it is non-null and findMessage
                                // returns null for it.
                                if (stitle != null && MessageStore.findMessage(getActivity(),stitle,0) == null) {
                                    MessageStore.saveMessage(getActivity(),stitle,0);
                                }
                            }
                            // Once any message is listed the content state is shown, replacing an
                            // error or empty state from earlier attempts.
                            if (messages.size() > 0) {
                                stateView.setViewState(ViewState.CONTENT);
                            }
                        } catch (JSONException e) {
                            // Parse errors are only logged; the finally block still dismisses the
                            // popup and clears isLoading, and the state view is left as it was.
                            e.printStackTrace();
                        } catch (NotLoginException e) {
                            e.printStackTrace();
                        } catch (JsonNotstatusException e) {
                            e.printStackTrace();
                        } finally {
                            UiUtils.dismissPopup(loadingPopup, getActivity());
                            isLoading = false;
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        UiUtils.dismissPopup(loadingPopup, getActivity());
                        // Undoes the load-more increment so the same page is asked for next time:
                        // for example, a failed page 3 sets currentPage back to 2.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        // With rows already listed, a failure leaves them visible and changes no
                        // state.
                        if(messages.size() <= 0 ){
                            stateView.setViewState(MultiStateView.ViewState.ERROR);
                        }

                        isLoading = false;
                    }
                });
        } else if (currentPage > 1) {
            // checkNetwork has already shown the empty state and the no-network tip; only the page
            // number is rolled back here.
            currentPage--;
        }
    }

    /**
     * 设置下拉监听、加载更多监听
     */
    public void setupRefreshListeners() {
        // 下拉刷新监听
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // While a request is running the pull is ignored; otherwise the list is emptied so
                // page 1 replaces it rather than being appended.
                if (!isLoading) {//如果没在加载数据,进行数据加载
                    if (messages != null && messages.size() > 0) {
                        messages.clear();//清除原有数据
                        adapter.notifyDataSetChanged();
                    }
                    currentPage = 1;//设置为第一页
                    loadMessages();//进行数据加载
                    // refreshComplete is called right after the request is sent, not when it
                    // finishes, so the header hides while data is still loading.
                    refreshLayout.refreshComplete();//刷新结束,使头部消失
                }
            }
        });
        // 加载更多监听
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (!isLoading) {//没在加载数据的时候
                    currentPage++;//自加1 为加载下一页的数据
                    // For example, if the pager reports 3 pages and currentPage was 3, load-more
                    // makes it 4, which exceeds 3, so no-more-data is shown and nothing is sent.
                    if(pager != null && currentPage > pager.getPageCount()) {//当前页超过总页数
                        refreshLayout.setNoMoreData();
                    }else {
                        loadMessages();//加载下一页的数据
                        // Like the refresh header, the footer is hidden as soon as the request is
                        // sent, before its response arrives.
                        refreshLayout.loadMoreComplete(true);//加载结束,使底部消失
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_refresh_bt:
                reloadFirstPage();
                break;
        }
    }

    /**
     * Unlike pull-to-refresh, this does not empty messages, so the page 1 results are appended to
     * whatever is already listed.
     */
    public void reloadFirstPage() {
        currentPage = 1;
        loadMessages();
    }

    //检测网络
    private boolean checkNetwork() {
        // Without a network this shows the empty state, dismisses the loading popup and shows a
        // tip; loadMessages then sends nothing.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            stateView.setViewState(ViewState.EMPTY);
            UiUtils.dismissPopup(loadingPopup, getActivity());
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return false;
        }
        return true;
    }

}
