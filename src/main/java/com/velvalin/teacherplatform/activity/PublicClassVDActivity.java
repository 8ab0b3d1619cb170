/*
 * Shows one public-class video with a single-column list of the other videos in its special, loads
 * that list page by page from the server, and lets the user switch videos, publish the current
 * one, or see its reprint state. loadData fetches the page for specialId and pageNum, appends it
 * to videoList and the player playlist, then re-syncs currentIndex through updateCurrentPosition
 * and onIndexChanged. The outer scroll view's listener drives paging: loadMoreEnabled, loading and
 * hasMoreData gate each request, and an offline or failed request rolls pageNum back. Until the
 * first page arrives, getVideoBean describes the video from the intent's extraData instead of the
 * list.
 */
package com.velvalin.teacherplatform.activity;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.adapter.PublicClassVDAdapter;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.BaseVDBean;
import com.velvalin.teacherplatform.model.CourseNode;
import com.velvalin.teacherplatform.model.PagerBean;
import com.velvalin.teacherplatform.model.PublicClassVDListBean;
import com.velvalin.teacherplatform.model.TaskDetailsBean;
import com.velvalin.teacherplatform.task.TaskPublishHelper;
import com.velvalin.teacherplatform.util.AppConstants;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.ToastUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.view.CustomItemAnimator;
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

/**
 * Video detail screen for a public class. Videos of one special are loaded page by page by
 * specialId; videoList feeds the adapter and playlist feeds the player, and onItemChanged uses the
 * same position in both, so they are expected to stay in the same order.
 */
public class PublicClassVDActivity extends BaseVDActivity<CourseNode> implements BaseVDActivity.ItemChangeListener<PublicClassVDListBean.ClassInfo> {
    TextView titleView;
    RecyclerView recyclerView;
    TextView sendButton;
    TextView reprintButton;
    private GridMeasureLayoutManager layoutManager;
    private View footerView;
    private ImageView loadingImage;
    private TextView loadingTip;
    private AnimationDrawable loadingAnimation;
    /**
     * Set only while the last scroll moved the content downward (dt > 0) and more pages may exist;
     * a page is requested only when this is set and loading is false.
     */
    private boolean loadMoreEnabled = false;
    /**
     * Stays true from the start of a request until initPlayerListeners runs in either callback, so
     * a second stop at the bottom can't start an overlapping page load.
     */
    private boolean loading = false;
    /**
     * Cleared when a response carries a missing or empty list, and set again by any non-empty
     * page; the refresh button does not reset it.
     */
    boolean hasMoreData = true;
    /**
     * 1-based page index sent to the server; page 1 replaces both lists, later pages append to
     * them.
     */
    private int pageNum = 1;
    /**
     * Comes from extraData, or for a locally saved entry from the stored extraId, in
     * readIntentExtras.
     */
    private int specialId = 0;
    PublicClassVDAdapter adapter;
    List<PublicClassVDListBean.ClassInfo> videoList = new ArrayList<>();
    private PagerBean pager;
    private PopupWindow loadingPopup;

    @Override
    protected void initViews(View view) {
        super.initViews(view); //加载布局
        //课程标题
        View titleLayout = LayoutInflater.from(this).inflate(R.layout.vd_public_class_layout, contentLayout);
        titleView = (TextView) titleLayout.findViewById(R.id.title);
        //RecyclerView
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        //底部按钮
        View noScrollView = LayoutInflater.from(this).inflate(R.layout.vd_public_class_no_scroll_layout, noScrollLayout2);
        reprintButton = (TextView) noScrollView.findViewById(R.id.reprint);
        sendButton = (TextView) noScrollView.findViewById(R.id.send);
        // The refresh button on the multi-state view restarts from page 1, so the success path
        // clears the old list and playlist before filling them.
        LinearLayout refreshBt = (LinearLayout) multiStateView.findViewById(R.id.ll_refresh_bt);
        refreshBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNum = 1;
                loadData();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task is built from whatever getVideoBean returns at click time, so before
                // the first page loads it uses the intent's first video.
                TaskDetailsBean taskDetailsBean = new TaskDetailsBean();
                taskDetailsBean.setImgUrl(getVideoBean().getImgUrl());
                taskDetailsBean.setVedioPath(getVideoBean().getVideoUrl());
                taskDetailsBean.setVedioTitle(getVideoBean().getTitile());
                taskDetailsBean.setVedioId(getVideoBean().getVideoId());
                taskDetailsBean.setChange(false);
                taskDetailsBean.setType(1);
                // The analytics event carries the same type and video id that go into the task.
                Map<String, String> addPraiseOrderData = new HashMap<>();
                addPraiseOrderData.put("vedioStuts", String.valueOf(taskDetailsBean.getType()));
                addPraiseOrderData.put("targetId", getVideoBean().getVideoId());
                MobclickAgent.onEvent(PublicClassVDActivity.this, "publish_click", addPraiseOrderData);
                new TaskPublishHelper(PublicClassVDActivity.this).publishTask(taskDetailsBean);
            }
        });
        //加载RecyclerView
        initRecyclerView();
        footerView = view.findViewById(R.id.rl_footer);
        // This image's background is cast to AnimationDrawable below, so the layout must give it
        // one; start/stopLoadingAnim only null-check the result.
        loadingImage = (ImageView) view.findViewById(R.id.iv_loading);
        loadingTip = (TextView) view.findViewById(R.id.tv_loading_tip);
        //初始化加载动态图片
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
    }

    /**
     * Builds a new bean on each call. With an empty videoList it falls back to the intent's first
     * video with zeroed counters; otherwise it reads the entry at currentIndex. Both branches
     * store extraData as JSON and specialId as extraId, and readIntentExtras parses these back
     * when isLocal is set.
     */
    @Override
    public BaseVDBean getVideoBean() {
        BaseVDBean bean = new BaseVDBean();
        if (videoList.isEmpty()) {
            bean.setVideoId(String.valueOf(extraData.getFirstVideoId()));
            bean.setVideoUrl(extraData.getFirstVideoPath());
            bean.setImgUrl(extraData.getFirstVideoPic());
            bean.setSaveTime(System.currentTimeMillis());
            bean.setTitile(extraData.getFirstVideoName());
            bean.setPosition(playerHelper.getCurrentPosition());
            bean.setPublishCount(0);
            bean.setReprintCount(0);
            bean.setPlayCount(0);
            bean.setPraiseCount(0);
            bean.setvSourse(0);
            bean.setVdtype(3);
            bean.setExtraId(String.valueOf(extraData.getSpecialId()));
            bean.setExtraData(new Gson().toJson(extraData));
        } else {
            PublicClassVDListBean.ClassInfo video = videoList.get(currentIndex);
            bean.setVideoUrl(video.getVideoPath());
            bean.setImgUrl(video.getVideoPic());
            bean.setSaveTime(System.currentTimeMillis());
            bean.setTitile(video.getTitle());
            bean.setPosition(playerHelper.getCurrentPosition());
            bean.setPublishCount(video.getPublishCount());
            bean.setReprintCount(video.getReshipCount());
            // The play count arrives as a string and is parsed here; a non-numeric value throws
            // NumberFormatException.
            bean.setPlayCount(Integer.parseInt(video.getPlayCount()));
            bean.setPraiseCount(video.getPraiseCount());
            bean.setvSourse(video.getVSource());
            bean.setVdtype(3);
            bean.setExtraId(String.valueOf(specialId));
            bean.setExtraData(new Gson().toJson(extraData));
            bean.setVideoId(String.valueOf(video.getVideoId()));
        }
        return bean;
    }

    /**
     * Each start of playback also calls shareVideo once the base class has started the video.
     */
    @Override
    public void startPlay(VideoItem video, long position) {
        super.startPlay(video, position);
        shareVideo();
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // For a locally saved entry, extraData and specialId are rebuilt from the JSON and extraId
        // that getVideoBean stored.
        if (isLocal) {
            extraData = new Gson().fromJson(videoBean.getExtraData(), CourseNode.class);
            specialId = Integer.parseInt(videoBean.getExtraId());
        } else {
            specialId = extraData.getSpecialId();
        }
        // Shows the intent's first video name until onIndexChanged replaces it with the list
        // entry's title.
        titleView.setText(extraData.getFirstVideoName());
    }

    @Override
    public void initData() {
        // Paging listens to the outer ListenedScrollView because the RecyclerView sits inside it
        // with nested scrolling disabled.
        scrollView.setOnScrollListener(new ListenedScrollView.OnScrollListener() {
            @Override
            public void onScrollToBottom() {

            }

            @Override
            public void onScrollStateChanged(ListenedScrollView scrollView, int scrollState) {
                // State 0 means scrolling stopped.
                if (scrollState == 0) {//->停止滚动
                    layoutManager.getSpanCount();
                    //加载更多
                    if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1 && loadMoreEnabled && !loading) {
                        // Reached only after scrolling stops with the last row visible; for
                        // example, with 10 items a last visible position of 9 meets 9 >= 10 - 1.
                        if (!hasMoreData) {
                            Toast.makeText(PublicClassVDActivity.this, "没有更多数据了", Toast.LENGTH_LONG).show();
                        } else {
                            // pageNum is raised before the request; loadData and onFailure lower
                            // it again if the request can't be sent or fails.
                            pageNum++;
                            // When a page count is known and has been passed, no request is sent
                            // and only a toast is shown.
                            if (null != pager && pageNum > pager.getPageCount()) {
                                reloadData();
                            } else {
                                loadData();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollChanged(int dl, int dt, int odl, int odt) {
                //评论列表滑动到底可以查看更多
                if (hasMoreData) {
                    // dt is the vertical scroll delta; any upward move turns loading more off
                    // until the next downward scroll.
                    loadMoreEnabled = (dt > 0);
                } else {
                    loadMoreEnabled = false;
                }
            }
        });
    }

    /**
     * Marks a request in flight, shows the footer and starts its animation.
     */
    public void isNetworkConnected() {
        loading = true;
        footerView.setVisibility(View.VISIBLE);
        startLoadingAnim();
    }

    /**
     * Ends the in-flight state by clearing loading, hiding the footer and stopping its animation;
     * both request callbacks call it, so the loading flag is released after success, parse errors
     * and network failure.
     */
    public void initPlayerListeners() {
        loading = false;
        footerView.setVisibility(View.GONE);
        stopLoadingAnim();
    }

    /**
     * Shows a short toast and stops the footer animation without touching loading or pageNum.
     */
    public void reloadData() {
        Toast.makeText(PublicClassVDActivity.this, "已经加载全部数据", Toast.LENGTH_SHORT).show();
        stopLoadingAnim();
    }

    /**
     * 开启加载更多动画
     */
    private void startLoadingAnim() {
        if (null != loadingAnimation) {
            loadingAnimation.start();
        }
    }

    /**
     * 停止加载更多动画
     */
    private void stopLoadingAnim() {
        if (null != loadingAnimation && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // Created with two spans and then set to one, so the list lays out as a single column.
        layoutManager = new GridMeasureLayoutManager(this,2);
        layoutManager.setSpanCount(1);
        recyclerView.setItemAnimator(new CustomItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        // With nested scrolling off, the enclosing scroll view moves the list, which is why
        // load-more detection lives in that view's listener.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
    }

    /**
     * 检查网络
     */
    private boolean checkNetwork() {
        // When offline, an empty screen switches to the empty state with a no-network tip, while a
        // screen that already has content keeps it and only shows a toast.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            if (videoList.isEmpty()) {
                multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            } else {
                ToastUtils.showToast("网络未连接");
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean canRefresh() {
        return false;
    }

    @Override
    public void loadData() {
        //判断网络
        if (!checkNetwork()) {
            // Undoes the increment made by the scroll listener so the same page is tried next
            // time; pageNum never drops below 1.
            if (pageNum > 1) {
                pageNum--;
            }
            return;
        }
        loading = true;
        //显示加载框
        loadingPopup = UiUtils.showLoadingPopup(this, true, 0);
        // Asks for page pageNum of PAGE_SIZE items of this special; the app's common parameters
        // are appended after that.
        String url = UrlBuilder.appendParam(ApiUrls.getFamousVideoByThirdSpecialUrl(), "specialId=", specialId + "", "&pageNum=", pageNum + "", "&pageSize=", AppConstants.PAGE_SIZE + "");
        url = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());
        LogUtils.log("url==" + url);
        requestUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result, PublicClassVDActivity.this);
                    // An empty or null jsonData leaves both lists and hasMoreData unchanged.
                    if (!StringUtils.isEmptyOrNull(baseJsonInfo.getJsonData())) {
                        PublicClassVDListBean classVDListBean = new Gson().fromJson(baseJsonInfo.getJsonData(), PublicClassVDListBean.class);
                        List<PublicClassVDListBean.ClassInfo> dataList = classVDListBean.videoList;
                        // A missing or empty list means there is no further page, so hasMoreData
                        // is cleared and the next stop at the bottom only shows a toast.
                        if (null != dataList && dataList.size() > 0) {
                             /* 初始化数据 */
                            if (pageNum == 1) {
                                videoList.clear();
                            }
                            videoList.addAll(dataList);
                            hasMoreData = true;
                            if (videoList.size() <= 0) {
                                multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                            } else {
                                if (pageNum == 1) {
                                    // The playlist is cleared on page 1 as well, so both lists
                                    // restart together after a refresh.
                                    playlist.clear();
                                }
                                for (int i = 0; i < dataList.size(); i++) {
                                    PublicClassVDListBean.ClassInfo classInfo = dataList.get(i);
                                    // Relative paths are made absolute so onItemChanged can find
                                    // the entry again by building the same address.
                                    VideoItem videoItem = new VideoItem(StringUtils.toAbsoluteUrl(classInfo.getVideoPath()));
                                    videoItem.title = classInfo.getTitle();
                                    videoItem.videoId = String.valueOf(classInfo.getVideoId());
                                    // Entries already in the playlist are skipped, so after a
                                    // duplicate the playlist can be shorter than videoList.
                                    if (!playlist.getItems().contains(videoItem)) {
                                        playlist.add(videoItem);
                                    }
                                }
                                // The player is given the updated playlist only if its helper
                                // exists.
                                if (playerHelper != null) {
                                    playerHelper.setPlaylist(playlist);
                                }
                                // The adapter wraps videoList itself, so later pages only need
                                // notifyDataSetChanged.
                                if (null == adapter) {
                                    adapter = new PublicClassVDAdapter(PublicClassVDActivity.this, videoList);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // Re-syncs currentIndex, the title and the reprint state after every
                            // non-empty page, before switching to the content view.
                            updateCurrentPosition();
                            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        } else {
                            hasMoreData = false;
                        }
                    }
                } catch (JSONException e) {
                    // Parse and login errors switch to the error view; the finally block still
                    // hides the popup and the footer indicator.
                    e.printStackTrace();
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                } catch (NotLoginException e) {
                    e.printStackTrace();
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                } catch (JsonNotstatusException e) {
                    e.printStackTrace();
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                } finally {
                    //隐藏加载框
                    UiUtils.dismissPopup(loadingPopup, PublicClassVDActivity.this);
                    //隐藏底部加载提示
                    initPlayerListeners();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failure undoes the page increment the same way the offline path does, then
                // shows the error view.
                if (pageNum > 1) {
                    pageNum--;
                }
                //隐藏加载框
                UiUtils.dismissPopup(loadingPopup, PublicClassVDActivity.this);
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                //隐藏底部加载提示
                initPlayerListeners();
            }
        });
    }

    /**
     * Original content gets a disabled, unclickable button labelled as original. Otherwise the
     * button stays enabled but unclickable and says it was reprinted to the user's course. Both
     * cases use grey text.
     */
    private void setReprintButton(boolean isOri) {
        if (isOri) {
            reprintButton.setEnabled(false);
            reprintButton.setClickable(false);
            reprintButton.setText("原创内容");
            reprintButton.setTextColor(getResources().getColor(R.color.color_999999));
        } else {
            reprintButton.setClickable(false);
            reprintButton.setText("已转载到我的课程");
            reprintButton.setTextColor(getResources().getColor(R.color.color_999999));
        }
    }

    /**
     * position is a videoList index; tapping the row that is already playing only shows a toast
     * and changes nothing.
     */
    @Override
    public void onItemChanged(PublicClassVDListBean.ClassInfo classVideo, int position) {
        if (position == currentIndex) {//点击当前播放的条目
            ToastUtils.showToast("正在播放该课程!");
            return;
        }
        //停止播放
        if (videoView.getIsPlaying()) {
            // A video that is still playing is stopped and reset before the chosen one starts, so
            // the two don't overlap.
            videoView.stop();
            videoView.reset();
        }
        //开始播放选择的条目（播放列表不重复收视频，故按地址找，不按位置）
        playVideo(playlist.get(playlist.indexOf(new VideoItem(StringUtils.toAbsoluteUrl(classVideo.getVideoPath())))), 0);
        //更新界面信息
        onIndexChanged(position);
    }

    /**
     * After the base handling, each start reports a play for the current video's id.
     */
    @Override
    public void onStart2(VideoItem video) {
        super.onStart2(video);
        reportVideoPlay(String.valueOf(2), getVideoBean().getVideoId(), "", "");
    }

    /**
     * The adapter highlight uses currentIndex as super.onIndexChanged leaves it, while the title
     * and reprint state read videoList at newIndex. A null entry counts as original; otherwise a
     * vSource of 0 counts as original and any other value as reprinted.
     */
    @Override
    public void onIndexChanged(int newIndex) {
        super.onIndexChanged(newIndex);
        if (null != adapter) {
            adapter.setPlayingPosition(currentIndex);
        }
        titleView.setText(videoList.get(newIndex) == null ? "" : videoList.get(newIndex).getTitle());
        setReprintButton((videoList.get(newIndex) == null) ? true : (videoList.get(newIndex).vSource == 0));
    }

    /**
     * Finds the videoList row whose id matches the playlist's current item, then refreshes the UI
     * for it through onIndexChanged. For example, a current id of "42" and list ids [40, 42] give
     * currentIndex 1. If nothing matches, currentIndex keeps its previous value.
     */
    public void updateCurrentPosition() {
        // With either list empty there is nothing to match, so the index falls back to the first
        // row.
        if (videoList.isEmpty() || playlist.getItems().isEmpty()) {
            currentIndex = 0;
        } else {
            for (int i = 0; i < videoList.size(); i++) {
                if (playlist.getCurrentItem().getVideoId().equals(String.valueOf(videoList.get(i).getVideoId()))) {
                    currentIndex = i;
                    break;
                }
            }
        }
        onIndexChanged(currentIndex);
    }
}
