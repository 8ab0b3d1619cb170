/*
 * Plays a class package's videos and lists them page by page under the player, on top of the base
 * video screen it extends. readIntentExtras sets the package id, either from a saved history
 * record or from the passed extra data. loadData then fetches pages of the package's video list,
 * appending each page to videoList and to the shared player playlist, and syncSelectedIndex lines
 * up the highlighted row and title with the item the player is on. Reaching the bottom of the
 * outer scroll view advances pageNum and calls loadData, with pageNum, hasMore, canLoadMore and
 * isLoading together gating those requests. A recommend button posts the package to the server and
 * greys out once the package is chosen, and getVideoBean turns the current video into a history
 * record whose extra data readIntentExtras can read back.
 */
package com.velvalin.teacherplatform.activity;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.adapter.ClassPackageVideoAdapter;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.api.RequestParams;
import com.velvalin.teacherplatform.event.TitleEvent;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.BaseVDBean;
import com.velvalin.teacherplatform.model.ClassPackageBaseBean;
import com.velvalin.teacherplatform.model.ClassPackageVdBean;
import com.velvalin.teacherplatform.model.PagerBean;
import com.velvalin.teacherplatform.util.AppConstants;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.EventBusUtils;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.ToastUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.view.GridMeasureLayoutManager;
import com.velvalin.teacherplatform.view.ListenedScrollView;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.velvalin.videoplayer.model.VideoItem;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row taps arrive through onItemChanged, the ItemChangeListener callback; the base class is typed
 * with ClassPackageBaseBean, the type extraData is read into.
 */
public class ClassPackdgeVDActivity extends
        BaseVDActivity<ClassPackageBaseBean> implements
        BaseVDActivity.ItemChangeListener<ClassPackageVdBean.VideoListBean> {
    Button recommendButton;
    TextView classNumberText;
    TextView titleText;
    RecyclerView recyclerView;
    ClassPackageVideoAdapter adapter;
    private GridMeasureLayoutManager layoutManager;
    private PopupWindow loadingPopup;
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    private View footerView;
    private TextView loadingTip;
    /**
     * Set only by onScrollChanged: true while the vertical offset is above zero and hasMore holds.
     */
    private boolean canLoadMore = false;//是否可以加载更多
    /**
     * True from the start of loadData or showFooterLoading until hideFooterLoading; while true,
     * reaching the bottom requests nothing.
     */
    private boolean isLoading = false;
    /**
     * Cleared when a page comes back empty and set again by any non-empty page; while false,
     * reaching the bottom only shows a toast.
     */
    boolean hasMore = true;//是否还有更多数据
    /**
     * Page number sent to the server, starting at 1; a value of 1 makes the next successful load
     * replace the rows instead of appending.
     */
    private int pageNum = 1;
    private PagerBean pager;
    /**
     * Stays "0" until readIntentExtras sets it; it is sent with every list request, recommend
     * request and play report.
     */
    private String packageId = "0";
    /**
     * The adapter is built on this same list, so it is cleared and refilled in place and never
     * replaced.
     */
    List<ClassPackageVdBean.VideoListBean> videoList = new ArrayList<>();


    @Override
    protected void initViews(View view) {
        // The base layout must exist first, since the inflations below attach to contentLayout and
        // noScrollLayout2 and the retry lookup runs on multiStateView.
        super.initViews(view);
        //添加内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.vd_class_packdge_layout,
                contentLayout);
        // The recommend button sits in the non-scrolling area, while the count label and title
        // come from the content layout.
        View recommendView = LayoutInflater.from(this).inflate(R.layout.vd_class_packdge_no_scroll_layout, noScrollLayout2);
        recommendButton = (Button) recommendView.findViewById(R.id.recommend_class_button);
        classNumberText = (TextView) contentView.findViewById(R.id.class_number);
        titleText = (TextView) contentView.findViewById(R.id.title);
        // The list and the footer views are looked up from the whole root view, not from
        // contentView.
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recommendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendPackage(String.valueOf(packageId));
                // The click is counted as an analytics event keyed by the package id, whether or
                // not the request later succeeds.
                Map<String, String> map = new HashMap<String, String>();
                map.put("packageId", String.valueOf(packageId));
                MobclickAgent.onEvent(ClassPackdgeVDActivity.this, "record_click", map);
            }
        });
        LinearLayout llRefreshRoot = (LinearLayout) multiStateView.findViewById(R.id.ll_refresh_bt);
        llRefreshRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts from page 1. Page 1 clears both the player's playlist and
                // videoList.
                pageNum = 1;
                loadData();
            }
        });

        // layoutManager is created here, and the scroll listener set in initData reads it, so it
        // must exist before the first scroll event.
        setupRecyclerView();
        footerView = view.findViewById(R.id.rl_footer);
        loadingImage = (ImageView) view.findViewById(R.id.iv_loading);
        loadingTip = (TextView) view.findViewById(R.id.tv_loading_tip);
        // The loading image's background must be an AnimationDrawable, or this cast fails.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
    }


    @Override
    public void initData() {
        // Paging is driven by the outer ListenedScrollView rather than by the recycler view, whose
        // nested scrolling is turned off.
        scrollView.setOnScrollListener(new ListenedScrollView.OnScrollListener() {
            @Override
            public void onScrollToBottom() {

            }

            @Override
            public void onScrollStateChanged(ListenedScrollView view, int scrollState) {
                // The bottom test runs only when the reported scroll state is 0.
                if (scrollState == 0) {
                    layoutManager.getSpanCount();
                    // The last row counts as reached when its position is at or past itemCount -
                    // 1; for example, with 20 rows a last visible position of 19 passes.
                    if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                        // canLoadMore keeps a list that has not been scrolled from loading, and
                        // isLoading stops a second request while one is in flight.
                        if (canLoadMore && !isLoading) {
                            if (!hasMore) {
                                Toast.makeText(ClassPackdgeVDActivity.this, "没有更多数据了", Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                // pageNum is advanced before the page-count check and is rolled
                                // back only when loadData sends no request or the request fails,
                                // so once it passes the last page every later scroll
                                // to the bottom lands in reloadData again. For example, with 3
                                // pages, reaching the bottom on page 3 sets pageNum to 4 and only
                                // shows the "all loaded" toast.
                                pageNum += 1;
                                if (pager != null && pageNum > pager.getPageCount()) {
                                    //播放列表只能加载到最后一页
                                    reloadData();
                                } else {
                                    loadData();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // t is the new vertical offset: any value above zero allows paging while hasMore
                // is set, and t = 0 or an exhausted list blocks it.
                if (hasMore) {
                    canLoadMore = (t > 0);
                } else {
                    canLoadMore = false;
                }
            }
        });
    }

    @Override
    public BaseVDBean getVideoBean() {
        // Both branches tag the record with type 4 and the player's current position, and store
        // extraData as JSON so readIntentExtras can rebuild it when the record is opened locally.
        BaseVDBean history = new BaseVDBean();
        // Before any page has loaded, the first-video fields of extraData describe the video
        // instead of a row.
        if (videoList.isEmpty()) {
            history.setVideoUrl(extraData.firstVideoPath);
            history.setImgUrl(extraData.firstVideoPic);
            history.setSaveTime(System.currentTimeMillis());
            history.setTitile(extraData.firstVideoName);
            history.setPosition(playerHelper.getCurrentPosition());
            history.setPublishCount(0);
            history.setReprintCount(0);
            history.setVdtype(4);
            // In this branch the extra id comes from extraData.id rather than packageId.
            history.setExtraId(String.valueOf(extraData.id));
            history.setVideoId(String.valueOf(extraData.firstVideoId));
            history.setExtraData(new Gson().toJson(extraData));

        } else {
            // currentIndex must be a valid position in videoList here, or get throws.
            ClassPackageVdBean.VideoListBean videoBean = videoList.get(currentIndex);
            history.setVideoUrl(videoBean.getVideoCutPath());
            history.setImgUrl(videoBean.getVideoPic());
            history.setSaveTime(System.currentTimeMillis());
            history.setTitile(videoBean.getTitle());
            history.setPosition(playerHelper.getCurrentPosition());
            history.setPublishCount(0);
            history.setReprintCount(0);
            history.setVdtype(4);
            history.setExtraId(String.valueOf(packageId));
            history.setVideoId(String.valueOf(videoBean.getId()));
            history.setExtraData(new Gson().toJson(extraData));
        }
        return history;
    }

    /**
     * Marks a load as running and shows the footer spinner; hideFooterLoading undoes both.
     */
    public void showFooterLoading() {
        isLoading = true;
        footerView.setVisibility(View.VISIBLE);
        startLoadingAnimation();
    }

    /**
     * Called from both loadData callbacks, so every finished request clears isLoading whatever its
     * outcome.
     */
    public void hideFooterLoading() {
        isLoading = false;
        footerView.setVisibility(View.GONE);
        stopLoadingAnimation();
    }

    /**
     * Reached when pageNum passes the known page count: it only tells the user everything is
     * loaded and stops the spinner, sending no request.
     */
    public void reloadData() {
        Toast.makeText(ClassPackdgeVDActivity.this, "已经加载全部数据", Toast.LENGTH_SHORT).show();
        stopLoadingAnimation();
    }

    private void startLoadingAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
    }

    private void stopLoadingAnimation() {
        // The isRunning check turns this into a no-op when the animation was never started.
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }

    private void setupRecyclerView() {
        layoutManager = new GridMeasureLayoutManager(this, 1);
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
        // With nested scrolling off, the outer scroll view receives the scroll gestures that
        // trigger paging.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * When the network is down, an empty list switches to the empty state with a no-network tip,
     * while a list with rows keeps them and only shows a toast; either way false is returned.
     */
    private boolean checkNetwork() {
        boolean isConnected = NetworkUtils.isNetworkAvailable(AppContext
                .getAppContext());
        if (!isConnected) {
            if (videoList.isEmpty()) {
                multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            } else {
                ToastUtils.showToast("网络未连接");
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void readIntentExtras() {
        // videoBean, isLocal and extraData are read only after the base class has read its extras.
        super.readIntentExtras();
        if (videoBean != null) {
            // A local record carries the package only as the JSON written by getVideoBean, so
            // extraData is rebuilt from it and the id is taken from the record's extra id.
            if (isLocal) {
                extraData = new Gson().fromJson(videoBean.getExtraData(), ClassPackageBaseBean.class);
                packageId = videoBean.getExtraId();
            } else {
                // Otherwise extraData is used as already set, and it must not be null here.
                packageId = extraData.id;
            }
            // titleText must already be bound by initViews; an empty or null title falls back to
            // the fixed default title.
            titleText.setText(StringUtils.isEmptyOrNull(videoBean.getTitile()) ? "晨星课程包" : videoBean.getTitile());
        }
    }

    @Override
    public void resetPlaylist() {
        // After the base reset the rows are emptied and paging restarts at page 1, so the next
        // loadData replaces rather than appends.
        super.resetPlaylist();
        videoList.clear();
        pageNum = 1;
    }

    @Override
    public void loadData() {
        // With no network nothing is requested, and the else branch below only rolls back pageNum.
        if (checkNetwork()) {
            // Set before the request, so reaching the bottom meanwhile cannot start another one.
            isLoading = true;
            // An existing popup is reused and shown at the window's top-left; a new one is made
            // only when none exists yet.
            if (loadingPopup == null) {
                loadingPopup = UiUtils.showLoadingPopup(this, true, 0);
            } else {
                loadingPopup.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, 0, 0);
            }
            // The query carries the package id, the current page and the fixed page size, followed
            // by the app's common parameters.
            String url = UrlBuilder.appendParam(ApiUrls.getPackageVideoListUrl(), "packageId=", packageId + "", "&pageNum=",
                    pageNum + "", "&pageSize=", AppConstants.PAGE_SIZE + "");
            url = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());
            LogUtils.log("xyz==" + url);
            requestUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        BaseJsonInfo resultEntity = ResponseParser.parseBaseJsonInfo(responseInfo.result,
                                ClassPackdgeVDActivity.this);
                        if (!StringUtils.isEmptyOrNull(resultEntity.getJsonData())) {
                            ClassPackageVdBean categoryPackageVdBean = new Gson().fromJson(resultEntity
                                    .getJsonData(), ClassPackageVdBean.class);
                            if (categoryPackageVdBean != null) {
                                // Any hasChoosed other than 0 greys out the recommend button, and
                                // this runs on every page response.
                                setRecommendEnabled(categoryPackageVdBean.getHasChoosed() == 0);
                            }
                            List<ClassPackageVdBean.VideoListBean> list = categoryPackageVdBean != null ? categoryPackageVdBean.getVideoList() : null;
                            // An empty or null page clears hasMore and shows the empty state when
                            // nothing is loaded. The playlist and adapter stay as they were, and
                            // the loading popup and footer are still dismissed in finally.
                            if (list == null || list.size() <= 0) {
                                hasMore = false;
                                if (videoList.isEmpty()) {
                                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                }
                            } else {
                                // Page 1 replaces the rows and later pages append; for example,
                                // pages of 10 rows leave videoList at 10 after page 1 and at 20
                                // after page 2.
                                if (pageNum == 1) {
                                    videoList.clear();
                                }
                                videoList.addAll(list);
                                // Any non-empty page sets hasMore again, so here only an empty
                                // page stops paging.
                                hasMore = true;
                                if (videoList != null && videoList.size() <= 0) {
                                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                } else {
                                    if (pageNum == 1) {
                                        //清空播放列表
                                        playlist.clear();
                                    }
                                    // Each row becomes a player item keyed by the absolute url of
                                    // its cut video, with its title and id; contains keeps an item
                                    // already in the playlist from being added twice.
                                    for (int i = 0; i < list.size(); i++) {
                                        ClassPackageVdBean.VideoListBean data = list.get(i);
                                        VideoItem vdItem = new VideoItem(StringUtils.toAbsoluteUrl
                                                (data.getVideoCutPath()));
                                        vdItem.title = data.getTitle();
                                        vdItem.videoId = String.valueOf(data.getId());
                                        if (!playlist.getItems().contains(vdItem)) {
                                            playlist.add(vdItem);
                                        }
                                    }
                                    // After each page the player is handed the whole updated
                                    // playlist.
                                    if (playerHelper != null) {
                                        playerHelper.setPlaylist(playlist);
                                    }
                                    // The adapter is created on the first non-empty page, bound to
                                    // videoList itself; later pages only notify it.
                                    if (adapter == null) {
                                        adapter = new ClassPackageVideoAdapter(ClassPackdgeVDActivity.this, videoList);
                                        recyclerView.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                // The label shows the server's total video count, not the rows
                                // loaded so far, and is left unchanged when that total is 0.
                                if (categoryPackageVdBean.getVideoNum() > 0) {
                                    classNumberText.setText("全部课程(" + String.valueOf(categoryPackageVdBean.getVideoNum()) + ")");
                                }
                                // The rows have changed, so the highlighted row and title are
                                // matched again to the playing item.
                                syncSelectedIndex();
                                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                        }
                    } catch (JSONException e) {
                        // Parse and login failures switch to the error state, while rows already
                        // loaded stay in videoList.
                        e.printStackTrace();
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    } catch (NotLoginException e) {
                        e.printStackTrace();
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    } catch (JsonNotstatusException e) {
                        e.printStackTrace();
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    } finally {
                        // The popup is dismissed and isLoading is cleared whatever the parse
                        // outcome.
                        UiUtils.dismissPopup(loadingPopup, ClassPackdgeVDActivity.this);
                        hideFooterLoading();
                    }
                    // Pull-to-refresh is ended after a success or a caught parse error.
                    refreshLayout.refreshComplete();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // A failed load-more steps back one page so the same page is requested next
                    // time, while page 1 stays 1.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    UiUtils.dismissPopup(loadingPopup, ClassPackdgeVDActivity.this);
                    // Any failure shows the error state, even when rows are already listed.
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    hideFooterLoading();
                    refreshLayout.refreshComplete();
                }
            });
        } else if (pageNum > 1) {
            // No request was sent, so the next load-more asks for the same page again.
            pageNum--;
        }
    }

    /**
     * Active means enabled, clickable and blue with white text; inactive means not clickable,
     * gray, with the "already recommended" text.
     */
    private void setRecommendEnabled(boolean isEnable) {
        if (isEnable) {
            recommendButton.setEnabled(true);
            recommendButton.setClickable(true);
            recommendButton.setBackgroundResource(R.drawable.bg_vd_blue_normal);
            recommendButton.setText("推荐课程");
            recommendButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            recommendButton.setClickable(false);
            recommendButton.setBackgroundResource(R.drawable.bg_vd_gray_normal);
            recommendButton.setText("您已推荐此课程");
            recommendButton.setTextColor(getResources().getColor(R.color.color_999999));
        }
    }


    @Override
    public void onItemChanged(ClassPackageVdBean.VideoListBean item, final int index) {
        // Tapping the row that is already playing only shows a toast.
        if (index == currentIndex) {
            ToastUtils.showToast("正在播放该课程!");
        } else {
            // A video that is playing is stopped and reset before the tapped one starts.
            if (videoView.getIsPlaying()) {
                videoView.stop();
                videoView.reset();
            }
            // The playlist skips a video it already holds, so its item is looked up by the
            // tapped row's url rather than by the row's position.
            playVideo(playlist.get(playlist.indexOf(new VideoItem(StringUtils.toAbsoluteUrl(item.getVideoCutPath())))), 0L);
            // The tapped video starts at position 0, and then the row highlight and title follow
            // the new index.
            onIndexChanged(index);
        }
    }

    /**
     * Posts the package id to the reship endpoint. The popup is dismissed in every outcome, and
     * only a result of 1 disables the button.
     */
    public void recommendPackage(final String packageId) {
        if (checkNetwork()) {
            // Unlike loadData, each call creates a new popup and stores it in loadingPopup.
            loadingPopup = UiUtils.showLoadingPopup(this, true, 0);
            RequestParams params = new RequestParams(this);
            params.put("packageId", packageId);
            LogUtils.log("xyz==" + params.toString());
            requestUtils.send(HttpRequest.HttpMethod.POST, ApiUrls.getReshipPackageUrl(), params.getHttpParams(), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        BaseJsonInfo resultEntity = ResponseParser.parseBaseJsonInfo(responseInfo.result,
                                ClassPackdgeVDActivity.this);
                        // Only error code 3000 leads to reading a result; any other code shows the
                        // failure toast.
                        if (resultEntity.getErrorCode() == 3000) {
                            if (!StringUtils.isEmptyOrNull(resultEntity.getJsonData())) {
                                JSONObject authObject = new JSONObject(resultEntity.getJsonData());
                                // optInt gives 0 when result is missing, which leads to the
                                // failure toast.
                                int result = authObject.optInt("result");
                                //"record" 推荐课程包成功之后的事件
                                if (result == 1) {
                                    // Success also logs the "record" analytics event, greys out
                                    // the button and posts a TitleEvent through EventBusUtils.
                                    ToastUtils.showToast("转载成功");
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("packageId", String.valueOf(packageId));
                                    MobclickAgent.onEvent(ClassPackdgeVDActivity.this, "record", map);
                                    setRecommendEnabled(false);
                                    EventBusUtils.postEvent(new TitleEvent("reship_course_package_success"));
                                } else if (result == 0) {
                                    ToastUtils.showToast("转载失败");
                                } else if (result == 20) {
                                    ToastUtils.showToast("您不能推荐超过20个课程包！");
                                } else if (result == -1) {
                                    ToastUtils.showToast("课程包不存在！");
                                } else if (result == -2) {
                                    ToastUtils.showToast("已选择过此课程包");
                                } else if (result == -3) {
                                    ToastUtils.showToast("您的学段科目已发生更改，请重新推荐");
                                }
                            }
                        } else {
                            ToastUtils.showToast("转载失败");
                        }
                    } catch (JSONException e) {
                        // Parse and login errors show no message, and the popup is still dismissed
                        // in finally.
                        e.printStackTrace();
                    } catch (NotLoginException e) {
                        e.printStackTrace();
                    } catch (JsonNotstatusException e) {
                        e.printStackTrace();
                    } finally {
                        UiUtils.dismissPopup(loadingPopup, ClassPackdgeVDActivity.this);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    UiUtils.dismissPopup(loadingPopup, ClassPackdgeVDActivity.this);
                    ToastUtils.showToast("转载失败");
                }
            });

        }
    }

    @Override
    public void onStart2(VideoItem vi) {
        // After the base start, the play is reported with type 4, the current video's id from
        // getVideoBean and the package id.
        super.onStart2(vi);
        //上报接口
        reportVideoPlay(String.valueOf(4), getVideoBean().getVideoId(), "", String.valueOf(packageId));
    }


    @Override
    public void onIndexChanged(int index) {
        // The highlight uses currentIndex after the base call, while the title uses the passed
        // index, which must lie within videoList when the list is not empty.
        super.onIndexChanged(index);
        if (adapter != null) {
            adapter.setSelectedPosition(currentIndex);
        }
        titleText.setText(videoList.isEmpty()?"晨星课程包":videoList.get(index).getTitle());
    }

    /**
     * Makes current the row whose id matches the playlist's current item, and resets the index to
     * 0 when there are no rows or no playlist items. For example, rows with ids 11, 12 and 13 and
     * a current item id of "12" give currentIndex 1. If nothing matches, currentIndex keeps its
     * old value. In every case onIndexChanged then refreshes the highlight and title.
     */
    public void syncSelectedIndex() {
        if (videoList.isEmpty() || playlist.getItems().isEmpty()) {
            currentIndex = 0;
        } else {
            for (int i = 0; i < videoList.size(); i++) {
                String id = String.valueOf(videoList.get(i).getId());
                String playId = playlist.getCurrentItem().getVideoId();
                if (playId.equals(id)) {
                    currentIndex = i;
                    break;
                }
            }
        }
        onIndexChanged(currentIndex);
    }
}
