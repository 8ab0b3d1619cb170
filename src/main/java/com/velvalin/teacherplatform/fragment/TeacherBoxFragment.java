/*
 * Pages through a list of teacher videos shown in a single-column grid, with a loading footer for
 * further pages and a MultiStateView for empty and error states. onCreateView inflates and wires
 * the view only once; loadVideos then fetches currentPage and appends its rows to videoList, the
 * list the adapter displays. The scroll listener asks for the next page when the last row is
 * visible after a downward scroll. It skips the request while a load is marked in progress or when
 * the previous page came back shorter than PAGE_SIZE. showFooter and hideFooter set and clear
 * loadingMore around those requests, and the refresh button restarts from page 1 with an empty
 * list.
 */
package com.velvalin.teacherplatform.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.adapter.TeacherClassAdapter;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.PagerBean;
import com.velvalin.teacherplatform.model.PublicClassTeacherListBean;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.util.AppConstants;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class TeacherBoxFragment extends Fragment {

    private RecyclerView recyclerView;
    private static final String PAGE_ARG = "curr_page";
    private TeacherClassAdapter adapter;
    private View footerView;
    private ImageView loadingImage;
    private TextView loadingText;
    private AnimationDrawable loadingAnimation;
    private GridLayoutManager layoutManager;
    private HttpUtils httpUtils;

    /**
     * Starts at 1; raised by the scroll listener before a request and reset by the refresh button.
     */
    private int currentPage = 1;

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private PagerBean pagerBean;
    /**
     * Set by onScrolled to whether the latest scroll step moved down (dy > 0); an upward drag to
     * the end does not load more.
     */
    private boolean scrolledDown = false;
    /**
     * True from showFooter until hideFooter. While it is set, reaching the end shows a wait
     * message instead of sending another request.
     */
    private boolean loadingMore = false;
    /**
     * Accumulates every loaded page and is the list the adapter is built with, so changes here
     * appear after notifyDataSetChanged.
     */
    private List<PublicClassTeacherListBean.VideoInfo> videoList = new ArrayList<PublicClassTeacherListBean.VideoInfo>();
    private MultiStateView stateView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so the client exists before onCreateView starts the first load.
        httpUtils = BitmapHelper.createHttpConfig();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 检查网络情况,网络不可用则显示错误界面
     */
    private boolean checkNetwork() {
        // A false result makes loadVideos return before sending any request.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            stateView.setViewState(MultiStateView.ViewState.ERROR);
            UiUtils.showTipWithIcon(R.string.tip_no_network,
                    R.mipmap.no_net_tip);
            return false;
        }
        return true;
    }

    /**
     * Cached across onCreateView calls, so the inflated view, the loaded list and the scroll
     * listener are kept when the view is requested again.
     */
    View rootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates, binds the views, loads and adds the scroll listener;
        // running this again would register a second listener.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_teacher_box, null);
            initViews(rootView);
            initLoad();
            setupScrollListener();
        }
        return rootView;

    }

    private void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        stateView = (MultiStateView) rootView.findViewById(R.id.msv_container);
        // Found inside stateView. A tap resets to page 1 and empties videoList before reloading,
        // because loadVideos appends rather than replaces.
        LinearLayout refreshButton = (LinearLayout) stateView.findViewById(R.id.ll_refresh_bt);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage = 1;
                videoList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadVideos();
            }
        });
        initLayoutManager();
        footerView = rootView.findViewById(R.id.rl_footer);
        loadingImage = (ImageView) rootView.findViewById(R.id.iv_loading);
        loadingText = (TextView) rootView.findViewById(R.id.tv_loading_tip);
        // The cast requires the loading image's background to be an AnimationDrawable; otherwise
        // it throws ClassCastException.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();

    }

    /**
     * Adds scroll listening behavior to {@link #recyclerView}.
     */
    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    layoutManager.getSpanCount();
                    // Example: with 20 items, having position 19 visible satisfies 19 >= 20 - 1.
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int totalCount = layoutManager.getItemCount();
                    if ((lastVisibleItem >= totalCount - 1) && scrolledDown) {
                        // A request started through the footer is still pending.
                        if (loadingMore) {
                            Toast.makeText(getActivity(), "正在加载更多数据,请稍后重试！", Toast.LENGTH_LONG).show();
                        } else {
                            currentPage++;
                            // The previous page decides. Fewer rows than PAGE_SIZE means the end
                            // was reached and no request is sent; otherwise the footer appears and
                            // the next page is fetched.
                            if (pageVideos != null && pageVideos.size() < AppConstants.PAGE_SIZE) {
                                showAllLoaded();
                            } else {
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

    /**
     * Marks a load as in progress and starts the footer animation; hideFooter undoes both.
     */
    public void showFooter() {
        loadingMore = true;
        footerView.setVisibility(View.VISIBLE);
        startLoadingAnimation();
    }

    public void hideFooter() {
        loadingMore = false;
        footerView.setVisibility(View.GONE);
        stopLoadingAnimation();
    }

    /**
     * Only stops the animation; loadingMore and the footer's visibility stay as they are.
     */
    public void showAllLoaded() {
        Toast.makeText(getActivity(), "已经加载全部数据", Toast.LENGTH_SHORT).show();
        stopLoadingAnimation();
    }

    /**
     * 启动读取动画
     */
    private void startLoadingAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
    }

    /**
     * 停止读取动画
     */
    private void stopLoadingAnimation() {
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }

    private void initLoad() {
        loadVideos();
    }

    private void initLayoutManager() {
        // One span makes the grid a single vertical column.
        layoutManager = new GridLayoutManager(getActivity(), 1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);// 设置为垂直布局
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Holds only the rows of the most recent response; the scroll listener compares its size with
     * PAGE_SIZE.
     */
    List<PublicClassTeacherListBean.VideoInfo> pageVideos = new ArrayList<PublicClassTeacherListBean.VideoInfo>();

    public void loadVideos() {
        if (!checkNetwork()) {
            return;
        }
        // For page 2 the parameters read "currentPage=2&pageSize=" followed by
        // AppConstants.PAGE_SIZE.
        String url = UrlBuilder.appendParam(ApiUrls.getTeacherColumnsUrl(), "currentPage=", "" + currentPage, "&pageSize=", "" + AppConstants.PAGE_SIZE);
        url = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());
        LogUtils.log("dbg==" + url);
        HttpRequest.HttpMethod methType = HttpRequest.HttpMethod.GET;
        httpUtils.send(methType, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                try {
                    // Parsed with the application context, so this step does not depend on the
                    // hosting activity.
                    BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result.toString(), AppContext.getAppContext());
                    String htmlString = baseJsonInfo.getJsonData();
                    com.lidroid.xutils.util.LogUtils.d("dbg=" + htmlString);
                    // Empty jsonData switches to EMPTY only when nothing was loaded before. The
                    // return still runs the finally block, so the footer is hidden.
                    if (StringUtils.isEmptyOrNull(htmlString)) {
                        if (videoList.size() <= 0) {
                            stateView.setViewState(MultiStateView.ViewState.EMPTY);
                        }
                        return;
                    }
                    // Gson maps jsonData onto PublicClassTeacherListBean, whose result list holds
                    // this page's rows.
                    PublicClassTeacherListBean bean = new Gson().fromJson(htmlString, PublicClassTeacherListBean.class);
                    // Cleared first so its size reflects this response alone. For example, a
                    // response of 8 rows leaves 8 here and adds 8 to videoList.
                    pageVideos.clear();
                    if (bean != null && bean.result != null) {
                        pageVideos.addAll(bean.result);
                        if (pageVideos.size() > 0) {
                            videoList.addAll(pageVideos);
                            stateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                        // EMPTY is shown only when neither this page nor earlier ones have rows,
                        // so a later empty page keeps the current content.
                        if (pageVideos.size() <= 0 && videoList.size() <= 0) {
                            stateView.setViewState(MultiStateView.ViewState.EMPTY);
                        }
                    } else if (videoList.size() <= 0) {
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                    // The first success builds the adapter on videoList; later responses only
                    // notify it, because they changed that same list.
                    if (adapter == null) {
                        adapter = new TeacherClassAdapter(getActivity(), videoList);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // Parse and login errors show EMPTY rather than ERROR.
                    e.printStackTrace();
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                } catch (NotLoginException e) {
                    e.printStackTrace();
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                } catch (JsonNotstatusException e) {
                    e.printStackTrace();
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                } finally {
                    // Runs on every path, including the early return and the catches, so each
                    // completed response clears loadingMore.
                    hideFooter();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure shows ERROR even when earlier pages are loaded, and clears
                // loadingMore so another attempt is possible.
                stateView.setViewState(MultiStateView.ViewState.ERROR);
                hideFooter();
            }
        });
    }

}
