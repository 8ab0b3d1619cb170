/*
 * Shows the public-class videos of one category in a two-column grid and fetches them from the
 * server a page at a time. onCreateView builds the view once and sends the first request. The
 * scroll listener asks for the next page when a downward scroll stops on the last item, and each
 * IndexEvent posted on EventBus switches categoryId and restarts from page one. Every accepted
 * response fills currentVideos with just that page and appends it to videoList, which the adapter
 * shows, while loadGeneration lets the callbacks drop responses sent for an earlier category.
 */
package com.velvalin.teacherplatform.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.adapter.PublicCourseAdapter;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.event.IndexEvent;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.MainPageMicroVideoInfo;
import com.velvalin.teacherplatform.model.PagerBean;
import com.velvalin.teacherplatform.model.PublicClassListBean;
import com.velvalin.teacherplatform.util.AppConstants;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 按专题分页显示公开课视频
 */
public class PublicClassFragment extends Fragment {

    private MultiStateView stateView;       // 包装布局
    private com.lidroid.xutils.HttpUtils httpUtils; // xutils包提供的工具类
    private RecyclerView recyclerView;      // 用于显示Item的View
    private PublicCourseAdapter adapter;   // Item数据适配器
    private View footerView;                // 底部加载布局
    private ImageView loadingImage;         // 底部加载的图标
    private TextView loadingTip;            // 底部加载提示信息
    private AnimationDrawable loadingAnimation; //底部加载动画
    private PagerBean pagerBean;
    private static final String CURR_PAGE_KEY = "curr_page";
    private android.support.v7.widget.GridLayoutManager layoutManager;

    /**
     * Set from the sign of the latest dy in onScrolled, so a stop at the bottom only loads more
     * when the last movement was downward; a stop after scrolling up leaves it false.
     */
    private boolean scrolledDown = false;   // 是否向下滑动
    /**
     * True from showFooter until hideFooter; while it is set, a further bottom stop only shows a
     * toast instead of sending a second request. onEventMainThread also clears it.
     */
    private boolean isLoadingMore = false;  // 是否正在加载更多
    /**
     * 1-based number sent as pageNum; raised before a load-more and lowered again when offline,
     * never below FIRST_PAGE.
     */
    private int currentPage = FIRST_PAGE;   // 初始化当前请求网络的页数
    private int categoryId = 0;
    /**
     * Raised on every special change. A response whose request was sent under an older value is
     * ignored.
     */
    private int loadGeneration = 0;
    /**
     * Everything loaded for the current categoryId, in page order; the adapter is constructed with
     * this list object, and the code only clears or appends to it and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<MainPageMicroVideoInfo> videoList = new ArrayList<MainPageMicroVideoInfo>();// 定义集合存储已加载的数据集
    private static final int FIRST_PAGE = 1;
    private int selectedIndex = -1;
    private static final int SPAN_COUNT = 2;
    View rootView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpUtils = BitmapHelper.createHttpConfig();
        // Makes EventBus deliver each posted IndexEvent to onEventMainThread until onDestroy
        // unregisters.
        de.greenrobot.event.EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * Offline, the whole list is switched to ERROR even when pages are already loaded, the
     * no-network tip is shown, and false tells the caller not to send a request.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            stateView.setViewState(MultiStateView.ViewState.ERROR);
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so a recreated fragment view reuses it with its
        // data, and neither the first load nor the scroll listener is set up twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_public_class, null);
            initViews(rootView);
            loadData();
            setupScrollListener();
        }
        return rootView;
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view); // 用于显示Item的View
        stateView = (MultiStateView) view.findViewById(R.id.msv_container);
        LinearLayout llTopbar = (LinearLayout) stateView.findViewById(R.id.ll_refresh_bt);
        llTopbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loaded items are cleared and the page counter is reset, so page one
                // starts a fresh list.
                videoList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                currentPage = FIRST_PAGE;
                loadVideos();
            }
        });
        initRecyclerView();                                                  // 初始化列表布局
        footerView = view.findViewById(R.id.rl_footer);
        loadingImage = (ImageView) view.findViewById(R.id.iv_loading);
        loadingTip = (TextView) view.findViewById(R.id.tv_loading_tip);
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
    }

    private void setupScrollListener() {

        // 为列表添加滚动监听事件
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is RecyclerView.SCROLL_STATE_IDLE, so the check runs once per scroll, when the
                // list comes to rest.
                if (newState == 0) { // 停止滚动

                    layoutManager.getSpanCount();

                    // With 10 items the last index is 9, so this passes once item 9 is on screen;
                    // with no items the bound is -1, which the -1 returned when nothing is visible
                    // also meets.
                    if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1 && scrolledDown) {
                        if (isLoadingMore) {
                            Toast.makeText(getActivity(), "正在加载更多数据,请稍后重试！", Toast.LENGTH_LONG).show();
                        } else {
                            // Raised before the request so loadVideos sends the next number: after
                            // a full page 1 this makes pageNum 2.
                            currentPage++;
                            // 将当前页的数目与请求的数目做比较,如果前者小于后者,则数据已经全部请求完
                            if (currentVideos != null && currentVideos.size()<AppConstants.PAGE_SIZE){
                                showNoMoreData();
                            }else {
                                // showFooter sets isLoadingMore before loadVideos sends the
                                // request, so another stop at the bottom during the request gets
                                // the toast.
                                showFooter();
                                loadVideos();
                            }
                        }
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrolledDown = dy > 0;
            }
        });
    }

    //########## 以下是关于列表滚动至底部  加载更多数据的相关逻辑     ##########

    /**
     * 列表滚动至底部 并加载更多数据时 调用
     */
    public void showFooter() {
        isLoadingMore = true;
        footerView.setVisibility(View.VISIBLE);
        startLoadingAnimation();
    }

    /**
     * 加载数据完毕后 调用
     */
    public void hideFooter() {
        isLoadingMore = false;
        footerView.setVisibility(View.GONE);
        stopLoadingAnimation();
    }

    /**
     * 列表滚动至底部 但已经加载全部数据时 调用
     */
    public void showNoMoreData() {
        Toast.makeText(getActivity(), "已经加载全部数据", Toast.LENGTH_SHORT).show();
        stopLoadingAnimation();
    }

    private void startLoadingAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
    }

    private void stopLoadingAnimation() {
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }

    private void loadData() {
        loadVideos();
    }

    /**
     * 初始化grid显示 固定列数
     */
    private void initRecyclerView() {
        layoutManager = new android.support.v7.widget.GridLayoutManager(getActivity(), SPAN_COUNT);
        layoutManager.setOrientation(1); // 设置为垂直布局
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 按专题分页获取公开课视频
     */
    public void loadVideos() {
        if (checkNetwork()) {
            // The request carries specialId, pageNum and pageSize from the current fields; after
            // an IndexEvent with value 3 and one load-more it asks for category 3, page 2.
            String params = UrlBuilder.appendParam(ApiUrls.getPublicVideoBySpecialUrl(),
                    "specialId=", categoryId + "", "&pageNum=", currentPage + "",
                    "&pageSize=", AppConstants.PAGE_SIZE + "");
            String url = UrlBuilder.appendCommonParams(params, AppContext.getAppContext());
            LogUtils.log("zwc==" + url);
            // Copied into a final local when the request is sent; each callback compares it with
            // the field on arrival, and an IndexEvent in between has raised the field, so the two
            // differ.
            final int generation = loadGeneration;
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

                @Override
                public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    try {
                        BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(
                                responseInfo.result, getActivity());
                        String json = baseJsonInfo.getJsonData();
                        // An empty or null data string changes neither the lists nor the state
                        // view; only the finally block runs.
                        if (!StringUtils.isEmptyOrNull(json)) {
                            com.google.gson.Gson gson = new com.google.gson.Gson();
                            PublicClassListBean data = gson.fromJson(json, PublicClassListBean.class);
                            currentVideos.clear();
                            if (data != null && data.videoList != null) {
                                currentVideos.addAll(data.videoList);
                                // A page with items shows CONTENT; EMPTY needs both this page and
                                // everything already loaded to be empty, so an empty later page
                                // leaves the loaded items on screen.
                                if (currentVideos.size() > 0) {
                                    videoList.addAll(currentVideos);
                                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                                }
                                if (currentVideos.size() <= 0 && videoList.size() <= 0) {
                                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                                }
                            } else {
                                if (videoList.size() <= 0) {
                                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                                }
                            }
                            // The adapter is created on the first response with non-empty data,
                            // even if videoList is still empty, and later responses only notify
                            // it.
                            if (adapter == null) {
                                adapter = new PublicCourseAdapter(getActivity(), videoList);
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        // Parse, login and status errors keep any loaded items on screen and show
                        // EMPTY only when nothing has been loaded.
                        e.printStackTrace();
                        if (videoList.size() <= 0) {
                            stateView.setViewState(MultiStateView.ViewState.EMPTY);
                        }
                    } catch (NotLoginException e) {
                        e.printStackTrace();
                        if (videoList.size() <= 0) {
                            stateView.setViewState(MultiStateView.ViewState.EMPTY);
                        }
                    } catch (JsonNotstatusException e) {
                        e.printStackTrace();
                        if (videoList.size() <= 0) {
                            stateView.setViewState(MultiStateView.ViewState.EMPTY);
                        }
                    } finally {
                        // Runs on every success path of a current request, and the failure callback
                        // does the same. A special change resets isLoadingMore for ignored ones.
                        hideFooter();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    // Any HTTP failure of the current request shows ERROR, however many items are
                    // loaded.
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    hideFooter();
                }
            });
        } else {
            // No request was sent, so the next load-more asks for the same page again.
            if (currentPage > FIRST_PAGE) {
                currentPage--;
            }
            hideFooter();
        }
    }

    /**
     * EventBus calls this on the main thread for each posted IndexEvent. loadGeneration is raised
     * before loadVideos, so the new request captures the new value while older requests still in
     * flight fail the comparison; emptying the list and resetting currentPage makes the new
     * category start at page one.
     */
    public void onEventMainThread(IndexEvent event) {
        categoryId = event.getValue();
        loadGeneration++;
        isLoadingMore = false;
        videoList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        currentPage = FIRST_PAGE;
        loadVideos();
    }

    /**
     * Starts empty and is never null, so a bottom stop before any response counts as a short page
     * and shows the no-more-data toast.
     */
    List<MainPageMicroVideoInfo> currentVideos = new ArrayList<MainPageMicroVideoInfo>();
}
