/*
 * Shows public courses in a two-column grid, fetched page by page with HTTP GET. onCreateView
 * builds the views, requests the first page and adds a scroll listener. When scrolling down stops
 * at the last item, the listener requests the next page. It does not do so while a load-more is
 * already running, or once the page count from the last response is passed. Each response is
 * parsed into a page of items plus paging info; page one replaces the list and later pages append
 * to it. The scroll listener, the request method and its callbacks share currentPage,
 * isLoadingMore, pagerBean and dataList.
 */
package com.velvalin.teacherplatform.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.adapter.CourseFactoryVideoAdapter;
import com.velvalin.teacherplatform.adapter.SpaceItemDecoration;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.net.JsonParser;
import com.velvalin.teacherplatform.model.BasePagerBean;
import com.velvalin.teacherplatform.model.PagerBean;
import com.velvalin.teacherplatform.model.PublicOpenBean;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.AppConstants;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PublicCoursePackageFragment2 extends Fragment {

    private HttpUtils httpUtils;
    private RecyclerView recyclerView;
    private MultiStateView stateView;
    private CourseFactoryVideoAdapter adapter;

    private PopupWindow loadingPopup;
    /**
     * Items from every page loaded so far, in page order; cleared whenever a page-one response
     * arrives.
     */
    private List<PublicOpenBean> dataList = new ArrayList<>();
    private GridLayoutManager layoutManager;
    private View footerView;
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    private TextView loadingTip;
    /**
     * Set on every scroll event from the sign of dy, so a stop after an upward or zero scroll does
     * not load more.
     */
    private boolean scrollingDown = false;
    /**
     * True only between showLoadingFooter and hideLoadingFooter; it blocks a second load-more
     * while one runs, and it decides whether a failed request rolls currentPage back.
     */
    private boolean isLoadingMore = false;

    private static final int FIRST_PAGE = 1;
    /**
     * One-based number of the page the current or next request asks for.
     */
    private int currentPage = FIRST_PAGE;

    private static final int GRID_SPAN_COUNT = 2;

    private static final String PAGE_ARG_KEY = "curr_page";

    /**
     * Paging info from the latest parsed response; while it is still null the scroll listener
     * requests pages with no page-count bound.
     */
    private PagerBean pagerBean;


    public static PublicCoursePackageFragment2 newInstance(int page) {
        PublicCoursePackageFragment2 pagerTab = new PublicCoursePackageFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt(PAGE_ARG_KEY, page);
        pagerTab.setArguments(bundle);
        return pagerTab;
    }

    private int selectedIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance and reused by every page request.
        httpUtils = BitmapHelper.createHttpConfig();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 检查网络情况
     */
    private boolean checkNetwork() {
        // Without a network, a tip is shown (and the empty state while nothing is loaded) and false
        // is returned, so the caller sends nothing.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            if (dataList.isEmpty()) {
                stateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_public_course_package, null);
        // initViews must run first, because the request touches stateView and the recycler view,
        // and the scroll listener reads the layoutManager that initViews creates.
        initViews(view);
        initData();
        setScrollListener();
        return view;
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        stateView = (MultiStateView) view.findViewById(R.id.msv_container);
        LinearLayout stateLayout = (LinearLayout) stateView.findViewById(R.id.ll_refresh_bt);
        stateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back to page one makes the success callback clear the list, so a retry
                // replaces the items instead of appending them.
                currentPage = FIRST_PAGE;
                requestPublicCourses();
            }
        });

        initRecyclerView();

        footerView = view.findViewById(R.id.rl_footer);
        loadingImage = (ImageView) view.findViewById(R.id.iv_loading);
        loadingTip = (TextView) view.findViewById(R.id.tv_loading_tip);
        // The footer image's background must be an AnimationDrawable, or this cast throws.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
    }

    private void setScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only once scrolling settles with the last item visible; e.g. with 20 items,
                // a last visible position of 19 passes the check 19 >= 19.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {

                    if (scrollingDown) {
                        // 如果数据正在加载中…
                        if (isLoadingMore) {
                            // 弹出正在加载更多数据的提示
                            Toast.makeText(getActivity(), "正在加载更多数据,请稍后重试！", Toast.LENGTH_LONG).show();
                        } else {
                            // Advanced before the checks; a failed load-more undoes it in
                            // requestPublicCourses or onFailure.
                            ++currentPage;

                            if (pagerBean != null) {
                                // e.g. with pageCount 3, scrolling past page 3 makes currentPage
                                // 4, which only shows the no-more toast and sends nothing.
                                if (currentPage > pagerBean.getPageCount()) {
                                    showNoMoreData();
                                } else {
                                    showLoadingFooter();
                                    requestPublicCourses();
                                }
                            } else {
                                showLoadingFooter();
                                requestPublicCourses();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollingDown = (dy > 0);
            }
        });
    }

    /**
     * 显示加载更多ui
     */
    public void showLoadingFooter() {
        // Setting the flag here is what marks a request as a load-more. The first load and the
        // retry button skip this, so their failures leave currentPage unchanged.
        isLoadingMore = true;
        footerView.setVisibility(View.VISIBLE);
        startLoadingAnimation();
    }

    /**
     * 隐藏加载更多ui
     */
    public void hideLoadingFooter() {
        isLoadingMore = false;
        footerView.setVisibility(View.GONE);
        stopLoadingAnimation();
    }

    /**
     * 已经加载全部
     */
    public void showNoMoreData() {
        // Leaves the footer visibility and isLoadingMore as they are.
        Toast.makeText(getActivity(), "已经加载全部数据", Toast.LENGTH_SHORT).show();
        stopLoadingAnimation();
    }

    /**
     * 启动加载更多ui动画
     */
    private void startLoadingAnimation() {
        // Null when the footer image has no background.
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
    }

    /**
     * 停止加载更多ui动画
     */
    private void stopLoadingAnimation() {
        // Called from both the hide and no-more paths, whether or not the animation was ever
        // started.
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }

    private void initData() {
        requestPublicCourses();
    }

    private void initRecyclerView() {
        // Two columns laid out vertically; the spacing between cells comes from a dimension
        // resource.
        layoutManager = new GridLayoutManager(getActivity(), GRID_SPAN_COUNT);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.textSize_title_10)));
    }

    /**
     * 分页请求公开课列表
     */
    public void requestPublicCourses() {
        if (!checkNetwork()) {
            // The rollback has to come before hideLoadingFooter, which clears isLoadingMore and
            // would make this check fail.
            if (isLoadingMore) {
                --currentPage;
            }
            hideLoadingFooter();
            return;
        }
        // Shown for every request, load-more included; the field keeps the latest popup so both
        // callbacks can dismiss it.
        loadingPopup = UiUtils.showLoadingPopup(getActivity(), true, 0);

        String url = UrlBuilder.appendParam(ApiUrls.getPublicVideoOrderUrl(), "pageNum=", currentPage + "", "&size=", AppConstants.PAGE_SIZE + "", "&orderField=", "2");
        url = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());
        LogUtils.log("zwc==" + url);

        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String jsonData = ResponseParser.parseBaseJsonInfo(responseInfo.result.toString(), AppContext.getAppContext()).getJsonData();
                    // An empty or null payload shows the error state; the finally block still
                    // hides the popup and the footer.
                    if (StringUtils.isEmptyOrNull(jsonData)) {
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    } else {
                        BasePagerBean requestBean = JsonParser.parsePublicCourses(jsonData);
                        // This local shadows the field, so the accumulated list is reached through
                        // PublicCoursePackageFragment2.this.
                        List dataList = requestBean.getDatas();
                        pagerBean = requestBean.getPagerBean();
                        // A page-one response, from the first load or the retry button, empties
                        // the list and notifies the adapter before the new items are added.
                        if (currentPage == FIRST_PAGE) {
                            PublicCoursePackageFragment2.this.dataList.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        if (dataList.size() > 0) {
                            PublicCoursePackageFragment2.this.dataList.addAll(dataList);
                        }
                        // The error state appears only when this page and the whole list are both
                        // empty, so an empty later page leaves the loaded items showing. The
                        // return still runs the finally block.
                        if (dataList.size() <= 0 && PublicCoursePackageFragment2.this.dataList.size() <= 0) {
                            stateView.setViewState(MultiStateView.ViewState.ERROR);
                            return;
                        }
                        // The adapter is built on the first non-empty result; after that, each
                        // page only needs notifyDataSetChanged.
                        if (adapter == null) {
                            adapter = new CourseFactoryVideoAdapter(getActivity(), PublicCoursePackageFragment2.this.dataList);
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }
                } catch (JSONException e) {
                    // Each of the three parse and status exceptions ends in the error state.
                    e.printStackTrace();
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                } catch (NotLoginException e) {
                    e.printStackTrace();
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                } catch (JsonNotstatusException e) {
                    e.printStackTrace();
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                } finally {
                    // Runs after every outcome above, the early return included, so the popup and
                    // the load-more footer are always cleared once a response is handled.
                    UiUtils.dismissPopup(loadingPopup, getActivity());
                    hideLoadingFooter();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                UiUtils.dismissPopup(loadingPopup, getActivity());
                stateView.setViewState(MultiStateView.ViewState.ERROR);
                // A failed load-more steps back one page, so the next scroll to the bottom asks
                // for the same page again. For example, if page 2 fails, currentPage returns to 1
                // and the next scroll requests 2. This must come before hideLoadingFooter, which
                // clears the flag.
                if (isLoadingMore) {
                    --currentPage;
                }
                hideLoadingFooter();
            }
        });
    }

}
