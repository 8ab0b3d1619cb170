/*
 * Shows a paged list of teachers matching a search value taken from the launching intent, inside a
 * scroll view that asks for the next page when it reaches the bottom. loadSearchResult drives
 * everything: it requests the current page, appends the returned teachers to the shared
 * teacherList that the adapter also reads, and updates the toolbar count, the MultiStateView and
 * the hasMore flag. The page, isLoading and hasMore fields are shared between the scroll callback
 * and the request callbacks, so a new page is requested only when no request is in flight and the
 * total has not been reached.
 */
package com.velvalin.teacherplatform.activity;

import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.adapter.SearchTeacherAdapter;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.HotSearchBean;
import com.velvalin.teacherplatform.model.SearchBean;
import com.velvalin.teacherplatform.util.AppConstants;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.view.CustomItemAnimator;
import com.velvalin.teacherplatform.view.GridMeasureLayoutManager;
import com.velvalin.teacherplatform.view.ListenedScrollView;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 全部相关老师
 */
public class AllSearchTeacherActivity extends CommonToolBarActivity {

    RecyclerView recyclerView;
    MultiStateView stateView;
    SearchTeacherAdapter adapter;
    /**
     * Single list that keeps growing across pages; the adapter is given this same instance, so
     * appending here and notifying the adapter is enough to show new rows.
     */
    private List<HotSearchBean.HotTeacherListBean> teacherList = new ArrayList<>();

    /**
     * One-based page sent as pageNum; incremented only by the bottom-of-scroll callback before a
     * request.
     */
    int page = 1;
    ListenedScrollView scrollView;
    String searchValue = "";
    public static final String TYPE_DEFAULT = "0";
    public static final String TYPE_SEARCH = "1";
    public static final String TYPE_OTHER = "2";

    /**
     * Total match count reported by the server on page 1; later pages are compared against this
     * first value.
     */
    int teacherNum = 0;
    boolean isReady = false;
    boolean hasMore = true;
    boolean isLoading = false;
    private PopupWindow progressPopup;

    @Override
    public int getLayoutId() {
        return R.layout.all_search_teacher_layout;
    }

    @Override
    protected void initView(View rootView) {
        setToolbarTitle("相关老师");
        searchValue = getIntent().getStringExtra("searchValue");
        //init view
        scrollView = (ListenedScrollView) rootView.findViewById(R.id.sv_container);
        recyclerView = (RecyclerView) findViewById(R.id.teacher_recycler_view);
        scrollView.setOnScrollListener(new ListenedScrollView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(ListenedScrollView scrollView, int state) {
            }

            @Override
            public void onScrollChanged(int dx, int dy, int oldx, int oldy) {
            }

            @Override
            public void onScrollToBottom() {
                // Drops bottom hits while a request is running, so repeated scroll events cannot
                // skip pages by incrementing page more than once.
                if (isLoading) return;
                if (!hasMore) {
                    Toast.makeText(AllSearchTeacherActivity.this, "没有更多数据了", Toast.LENGTH_LONG).show();
                    return;
                }
                // The network is checked before page++ so that an offline scroll does not advance
                // the page without loading it.
                if (!checkNetwork()) return;
                page++;
                loadSearchResult(TYPE_SEARCH, searchValue);
            }
        });
        //recyclerView
        setupRecyclerView(recyclerView, 1);
        adapter = new SearchTeacherAdapter(this, teacherList);
        recyclerView.setAdapter(adapter);
        //state view
        stateView = (MultiStateView) findViewById(R.id.msv_container);
        LinearLayout refreshButton = (LinearLayout) stateView.findViewById(R.id.ll_refresh_bt);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSearchResult(TYPE_SEARCH, searchValue);
            }
        });
        // First request runs as soon as the views exist; initData is left empty.
        loadSearchResult(TYPE_SEARCH, searchValue);
    }

    /**
     * 网络检查
     */
    private boolean checkNetwork() {
        // When offline, the ERROR state replaces the screen only if nothing has been loaded yet,
        // so teachers already shown stay visible while the tip is displayed.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            if (teacherList.isEmpty())
                stateView.setViewState(MultiStateView.ViewState.ERROR);
            if (progressPopup != null && progressPopup.isShowing()) {
                progressPopup.dismiss();
            }
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return false;
        }
        return true;
    }

    /**
     * 初始化RecyclerView
     */
    private void setupRecyclerView(RecyclerView recyclerView, int span) {
        GridMeasureLayoutManager layoutManager = new GridMeasureLayoutManager(this, span);
        layoutManager.setOrientation(1);
        recyclerView.setItemAnimator(new CustomItemAnimator());
        recyclerView.setLayoutManager(layoutManager);

        // The list sits inside the listened scroll view; turning off nested scrolling leaves
        // scrolling to that outer view, whose bottom callback drives paging.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    /**
     * 加载搜索结果
     */
    private void loadSearchResult(String type, String keywords) {
        if (!checkNetwork()) return;
        // When the state view is already showing its loading state, no extra loading popup is
        // shown on top of it.
        if (!stateView.getViewState().equals(MultiStateView.ViewState.LOADING)) {
            progressPopup = UiUtils.showLoadingPopup(this, true, 0);
        }
        String url = UrlBuilder.appendParam(ApiUrls.getSearchUrl(), "searchValue=", keywords, "&type=", type, "&pageNum=", page + "", "&pageSize=", AppConstants.PAGE_SIZE + "");
        url = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());
        LogUtils.log("zwc==" + url);
        isLoading = true;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    BaseJsonInfo jsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result, AllSearchTeacherActivity.this);
                    if (!StringUtils.isEmptyOrNull(jsonInfo.getJsonData())) {
                        SearchBean data = new Gson().fromJson(jsonInfo.getJsonData(), SearchBean.class);
                        if (page == 1 && data != null) {//更新标题
                            teacherNum = data.getTeacherNum();
                            // Counts of 2000 or more are capped in the title, e.g. 2500 shows
                            // "相关老师 (2000+)" while 35 shows "相关老师 (35)".
                            setToolbarTitle("相关老师 (" + (teacherNum >= 2000 ? "2000+" : teacherNum) + ")");
                        }
                        if (data != null && data.getTeacherList() != null)
                            teacherList.addAll(data.getTeacherList());
                        //更新状态
                        if (0 == teacherNum && teacherList.isEmpty()) {
                            stateView.setViewState(MultiStateView.ViewState.EMPTY);
                        } else {
                            stateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                        adapter.expanded = true;
                        adapter.teachers = teacherList;
                        adapter.notifyDataSetChanged();
                        // Paging stops once the list holds the reported total, e.g. with
                        // teacherNum 45, a list of 40 keeps hasMore true and a list of 45 sets it
                        // false.
                        if (teacherList.size() >= teacherNum) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                    }
                } catch (JSONException e) {
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    e.printStackTrace();
                } catch (NotLoginException e) {
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    e.printStackTrace();
                } catch (JsonNotstatusException e) {
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    e.printStackTrace();
                }
                // Reset after the try block so the loading flag and popup are cleared on success,
                // on a caught exception, and when jsonData is empty and nothing else changes.
                isLoading = false;
                if (progressPopup != null && progressPopup.isShowing()) {
                    progressPopup.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network failure clears isLoading so a later scroll or refresh can retry, and
                // shows ERROR even when earlier pages are already on screen.
                isLoading = false;
                stateView.setViewState(MultiStateView.ViewState.ERROR);
                if (progressPopup != null && progressPopup.isShowing()) {
                    progressPopup.dismiss();
                }
            }
        });
    }
}
