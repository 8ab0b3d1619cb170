/*
 * Lists public courses in a two-column grid with item spacing, fetched a page at a time with
 * orderField set to 1. onCreateView requests currentPage, and a scroll listener advances the page
 * and requests more when a downward scroll stops at the last item, until currentPage passes the
 * page count from the latest parsed response. Responses are appended to courseList, which a
 * page-one response clears first, and the adapter is built over that list once and notified
 * afterwards. Each request shows a loading popup that both callbacks dismiss, and a load-more that
 * fails with an HTTP or parse error steps currentPage back so the same page is asked for again.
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
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.BasePagerBean;
import com.velvalin.teacherplatform.model.PagerBean;
import com.velvalin.teacherplatform.model.PublicOpenBean;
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
 * 公开课程分页列表
 */
public class PublicCoursePackageFragment4 extends Fragment {

    private MultiStateView stateView;       // 包装布局
    private com.lidroid.xutils.HttpUtils httpUtils; // xutils包提供的工具类
    /**
     * Refers to the popup of the latest request; whichever callback runs dismisses what this field
     * holds at that time.
     */
    private PopupWindow loadingPopup;       // 加载等待弹窗
    private RecyclerView recyclerView;      // 用于显示Item的View
    private CourseFactoryVideoAdapter adapter;   // Item数据适配器
    private View footerView;                // 底部加载布局
    private ImageView loadingImage;         // 底部加载的图标
    private TextView loadingTip;            // 底部加载提示信息
    private AnimationDrawable loadingAnimation; //底部加载动画
    /**
     * Paging info from the latest parsed response; while it is null the scroll listener never
     * reports the end of the data.
     */
    private PagerBean pagerBean;
    private static final String CURR_PAGE_KEY = "curr_page";
    private android.support.v7.widget.GridLayoutManager layoutManager;

    private boolean scrolledDown = false;   // 是否向下滑动
    /**
     * Set by showFooter and cleared by hideFooter; onLoadFailed reads it to tell a failed
     * load-more from a failed first or refresh load.
     */
    private boolean isLoadingMore = false;  // 是否正在加载更多
    private int currentPage = FIRST_PAGE;   // 初始化当前请求网络的页数
    /**
     * All loaded courses in page order; only a page-one response clears it, not the refresh
     * button.
     */
    private List<PublicOpenBean> courseList = new ArrayList<PublicOpenBean>();// 定义集合存储已加载的数据集
    private static final int FIRST_PAGE = 1;
    private int selectedIndex = -1;
    private static final int SPAN_COUNT = 2;

    /**
     *  创建实例并传入当前页码
     *
     * @param page 当前页码
     * @return     新的实例
     */
    public static PublicCoursePackageFragment4 newInstance(int page) {
        PublicCoursePackageFragment4 fragment = new PublicCoursePackageFragment4();
        Bundle bundle = new Bundle();
        // Arguments are kept by the framework and handed back if the system re-creates the
        // fragment.
        bundle.putInt(CURR_PAGE_KEY, page);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before onCreateView sends the first request.
        httpUtils = BitmapHelper.createHttpConfig();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Offline, the tip is shown and false tells loadCourses to do nothing more, so no popup
     * appears.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            // An offline load-more keeps the loaded courses; only an empty list gives way to EMPTY.
            if (courseList.isEmpty()) {
                stateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Each call inflates a new view, rebinds every view field, adds a new scroll listener and
        // requests currentPage, which is not reset here.
        View view = inflater.inflate(R.layout.fragment_public_course_package, null);
        initViews(view);
        loadData();
        setupScrollListener();
        return view;
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view); // 用于显示Item的View
        stateView = (MultiStateView) view.findViewById(R.id.msv_container);
        LinearLayout llTopbar = (LinearLayout) stateView.findViewById(R.id.ll_refresh_bt);
        llTopbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the page counter is reset here. The first-page response replaces what
                // courseList holds.
                currentPage = FIRST_PAGE;
                loadCourses();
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
                if (newState == 0) { // 停止滚动

                    layoutManager.getSpanCount();

                    // Passes when the item at index count minus one is visible and the last scroll
                    // moved down.
                    if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1 && scrolledDown) {
                        if (isLoadingMore) {
                            Toast.makeText(getActivity(), "正在加载更多数据,请稍后重试！", Toast.LENGTH_LONG).show();
                        } else {
                            currentPage++;
                            // 如果当前显示的页数大于总页数,则不再重新请求数据
                            if (pagerBean != null && currentPage > pagerBean.getPageCount()) {
                                showNoMoreData();
                            } else if (checkNetwork()) {
                                showFooter();
                                loadCourses();
                            } else {
                                currentPage--;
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
        // The footer and isLoadingMore are left unchanged; only the animation stops.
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

    /**
     * Undoes the increment of a failed load-more: if page 3 fails, currentPage returns to 2 and
     * the next bottom stop asks for 3 again. It must run before hideFooter clears isLoadingMore,
     * the order both callers keep; a failed first or refresh load leaves the page as is.
     */
    private void onLoadFailed() {
        if (isLoadingMore) {
            currentPage--;
        }
        // ERROR is set even when courses are already listed.
        stateView.setViewState(MultiStateView.ViewState.ERROR);
    }

    private void loadData() {
        loadCourses();
    }

    /**
     * 初始化grid显示 固定列数
     */
    private void initRecyclerView() {
        layoutManager = new android.support.v7.widget.GridLayoutManager(getActivity(), SPAN_COUNT);
        layoutManager.setOrientation(1); // 设置为垂直布局
        recyclerView.setLayoutManager(layoutManager);
        // getDimensionPixelOffset turns the dimension resource into whole pixels for the gap
        // between items.
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.textSize_title_10)));
    }

    /**
     * 分页获取公开课程
     */
    public void loadCourses() {
        if (checkNetwork()) {
            // Shown for load-more requests as well as first loads; the finally block and onFailure
            // dismiss it.
            loadingPopup = UiUtils.showLoadingPopup(getActivity(), true, 0);// 显示加载等待提示信息
            // This endpoint takes the page size as size, not pageSize.
            String params = UrlBuilder.appendParam(ApiUrls.getPublicVideoOrderUrl(),
                    "pageNum=", currentPage + "", "&size=", AppConstants.PAGE_SIZE + "",
                    "&orderField=", "1");
            String url = UrlBuilder.appendCommonParams(params, AppContext.getAppContext());
            LogUtils.log("zwc==" + url);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

                @Override
                public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
                    try {
                        BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(
                                responseInfo.result.toString(), AppContext.getAppContext());
                        String json = baseJsonInfo.getJsonData();
                        com.lidroid.xutils.util.LogUtils.d("zwc=最新公共課" + json);
                        // The return still runs the finally block, so the popup and footer are
                        // cleared, while courseList, pagerBean and currentPage stay as they were.
                        if (StringUtils.isEmptyOrNull(json)) {
                            stateView.setViewState(MultiStateView.ViewState.ERROR);
                            return;
                        }

                        // 解析json数据
                        BasePagerBean pagerBeanArray = JsonParser.parsePublicCourses(json);
                        List<PublicOpenBean> datas = pagerBeanArray.getDatas();
                        // Replaced on every parsed response, so the scroll listener's bound
                        // follows the latest page count.
                        pagerBean = pagerBeanArray.getPagerBean();

                        // Only a page-one response clears the list, so a refresh keeps the old
                        // courses on screen until its response arrives and then replaces them;
                        // later pages append.
                        if (currentPage == FIRST_PAGE) {
                            courseList.clear();
                        }
                        if (datas.size() > 0) {
                            courseList.addAll(datas);
                        }

                        // Nothing on this page and nothing loaded shows ERROR rather than EMPTY.
                        if (datas.size() <= 0 && courseList.size() <= 0) {
                            stateView.setViewState(MultiStateView.ViewState.ERROR);
                        }

                        // The adapter is created on the first parsed response, even with an empty
                        // list, and afterwards only notified.
                        if (adapter == null) {
                            adapter = new CourseFactoryVideoAdapter(getActivity(), courseList);
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        if (courseList.size() > 0) {
                            stateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                    } catch (JSONException e) {
                        // Parse and login errors are printed and shown as the error state, and
                        // finally still cleans up.
                        e.printStackTrace();
                        onLoadFailed();
                    } catch (NotLoginException e) {
                        e.printStackTrace();
                        onLoadFailed();
                    } catch (JsonNotstatusException e) {
                        e.printStackTrace();
                        onLoadFailed();
                    } finally {
                        // Runs after the catch blocks, so onLoadFailed has already read
                        // isLoadingMore before hideFooter clears it.
                        UiUtils.dismissPopup(loadingPopup, getActivity());
                        hideFooter();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    UiUtils.dismissPopup(loadingPopup, getActivity());
                    onLoadFailed();
                    hideFooter();
                }
            });
        }
    }
}
