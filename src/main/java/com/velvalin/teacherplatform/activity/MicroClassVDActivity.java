/*
 * Plays a micro-class video taken from the intent and, below the player, lists more videos that it
 * fetches page by page so the user can switch between them. readIntentExtras puts the opening
 * video first in microClassList and sets the request parameters. loadData then appends each page
 * to that list and to the player's playlist, and the adapter shows the same list. A listener on
 * the outer scroll view asks for the next page when the grid's last row is visible, guarded by the
 * loading and hasMoreData flags. getVideoBean maps the playlist's current item back to its row,
 * and the publish action and play reports rely on it.
 */
package com.velvalin.teacherplatform.activity;

import android.content.Intent;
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
import com.google.gson.reflect.TypeToken;
import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.adapter.PublicClassAdapter2;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.BaseVDBean;
import com.velvalin.teacherplatform.model.MainPageMicroVideoInfo;
import com.velvalin.teacherplatform.model.PagerBean;
import com.velvalin.teacherplatform.model.PublicClassVDListBean;
import com.velvalin.teacherplatform.model.TaskDetailsBean;
import com.velvalin.teacherplatform.task.TaskPublishHelper;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 微课
 */
public class MicroClassVDActivity extends BaseVDActivity<MainPageMicroVideoInfo> implements BaseVDActivity.ItemChangeListener<MainPageMicroVideoInfo> {

    TextView reprintButton, sendButton;
    TextView titleView;
    RecyclerView recyclerView;
    PublicClassAdapter2 adapter;
    private PopupWindow loadingPopup;
    private GridMeasureLayoutManager gridLayoutManager;
    /**
     * canLoadMore turns true only after the outer view has scrolled down from the top while more
     * pages may remain. loading is set while a page request or the footer spinner is active and
     * blocks a second request.
     */
    private boolean canLoadMore = false, loading = false;
    private View footerView;
    private ImageView loadingImage;
    private TextView loadingTip;
    private AnimationDrawable loadingAnimation;

    /**
     * Cleared only when a page comes back as an empty list; a later bottom scroll then shows a
     * no-more-data toast instead of sending a request.
     */
    boolean hasMoreData = true;
    /**
     * Read by the scroll handler to stop paging past the last page; while it is null the page
     * count is not checked.
     */
    private PagerBean pager;

    /**
     * Page number sent as pageNum, starting at 1. It is incremented before each load-more request
     * and is not rolled back when that request fails, so a retry asks for the same page.
     */
    private int pageIndex = 1;

    /**
     * specialId and videoId are copied from the opening video in readIntentExtras and sent with
     * every page request.
     */
    private int specialId = 0;

    private String videoId= "";

    /**
     * Starts with the opening video and grows one page at a time. currentIndex and the index given
     * to onIndexChanged are positions in this list.
     */
    List<MainPageMicroVideoInfo> microClassList = new ArrayList<MainPageMicroVideoInfo>();

    @Override
    protected void initViews(View container) {
        super.initViews(container);
        // The title and list layout is inflated into contentLayout. The recycler view is then
        // looked up through container, and the buttons come from the layout added to
        // noScrollLayout2.
        View view = LayoutInflater.from(this).inflate(R.layout.vd_micro_class_layout, contentLayout);
        titleView = (TextView) view.findViewById(R.id.title);
        recyclerView = (RecyclerView) container.findViewById(R.id.recycler_view);
        View noScrollView = LayoutInflater.from(this).inflate(R.layout.vd_micro_class_noscroll_layout, noScrollLayout2);
        reprintButton = (TextView) noScrollView.findViewById(R.id.reprint);
        sendButton = (TextView) noScrollView.findViewById(R.id.send);
        ((LinearLayout) multiStateView.findViewById(R.id.ll_refresh_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry requests the page that failed again.
                loadData();
            }
        });

        reprintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MicroClassVDActivity.this, ReshipActivity.class);
                // Reads the row at currentIndex directly, whereas the publish action resolves the
                // playing item through the playlist in getVideoBean.
                intent.putExtra("publicVideoId", String.valueOf(microClassList.get(currentIndex).getRealVideoId()));
                Map<String, String> map = new HashMap<String, String>();
                map.put("publicVideoId", String.valueOf(microClassList.get(currentIndex).getRealVideoId()));
                // Logs an analytics event with the same id before opening ReshipActivity.
                MobclickAgent.onEvent(MicroClassVDActivity.this, "record_click", map);
                startActivity(intent);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskDetailsBean taskDetailsBean = new TaskDetailsBean();

                // getVideoBean matches the playlist's current item to its row, so the task
                // describes the video that is playing now.
                BaseVDBean videoBean = getVideoBean();
                taskDetailsBean.setImgUrl(videoBean.getImgUrl());
                taskDetailsBean.setVedioPath(videoBean.getVideoUrl());
                taskDetailsBean.setVedioTitle(videoBean.getTitile());
                taskDetailsBean.setVedioId(videoBean.getVideoId());

                taskDetailsBean.setChange(false);
                // Type 2 is the same value that getVideoBean stores as vdtype for micro classes,
                // and it is also sent as the vedioStuts analytics field.
                taskDetailsBean.setType(2);

                Map<String, String> map = new HashMap<String, String>();
				map.put("vedioStuts", String.valueOf(taskDetailsBean.getType()));
				map.put("targetId", videoBean.getVideoId());
				MobclickAgent.onEvent(MicroClassVDActivity.this, "publish_click", map);

                new TaskPublishHelper(MicroClassVDActivity.this).publishTask(taskDetailsBean);
            }
        });
        // Creates gridLayoutManager, which the scroll listener below reads every time scrolling
        // stops.
        setupRecyclerView();
        footerView = container.findViewById(R.id.rl_footer);
        loadingImage = (ImageView) container.findViewById(R.id.iv_loading);
        loadingTip = (TextView) container.findViewById(R.id.tv_loading_tip);
        // Expects the loading image's background to be an AnimationDrawable; the start and stop
        // helpers skip it when it is null.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        scrollView.setOnScrollListener(new ListenedScrollView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(ListenedScrollView view, int scrollState) {

                // Only state 0, scrolling stopped, is handled; every other state does nothing.
                switch (scrollState) {
                    // 当不滚动时
                    case 0:
                        gridLayoutManager.getSpanCount();
                        //判断是否滚动到底部
                        if (gridLayoutManager.findLastVisibleItemPosition() >= gridLayoutManager.getItemCount() - 1) {
                            //加载更多功能的代码
                            if (canLoadMore && !loading) {
                                if (hasMoreData) {
                                    // When offline, the method returns before the increment, so
                                    // the same page is requested next time.
                                    if (!checkNetwork()) return;
                                    pageIndex++;
                                    // Example: with a page count of 3 and pageIndex at 3, the
                                    // increment makes it 4, so reloadData only shows the
                                    // all-loaded toast and no request is sent.
                                    if (pager != null && pageIndex > pager.getPageCount()) {
                                        reloadData();
                                    } else {
                                        loadData();// 加载更多数据
                                    }
                                } else {
                                    Toast.makeText(MicroClassVDActivity.this, "没有更多数据了", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // t is the vertical scroll offset. Paging is armed only once the user has scrolled
                // away from the top while more pages may exist, and scrolling back to the top
                // disarms it.
                canLoadMore = hasMoreData && t > 0;
            }

            @Override
            public void onScrollToBottom() {

            }

        });
    }


    /**
     * Builds a BaseVDBean for the playing video, with the player's current position and the
     * current time. The publish action and the play report read it.
     */
    @Override
    public BaseVDBean getVideoBean() {
        BaseVDBean bean = new BaseVDBean();
        if (microClassList != null && !microClassList.isEmpty()) {
            //需要在list中找到extradata的index position
            int realIndex = 0;
            for (int i = 0; i < microClassList.size(); i++) {
                //list中的id和当前播放项的id进行对比，对比成功则视为找到了对应的数据index位置
                if (playlist.getCurrentItem().getVideoId().equals(String.valueOf(microClassList.get(i).getRealVideoId()))) {
                    realIndex = i;
                    break;
                }
            }
            MainPageMicroVideoInfo mainPageMicroVideoInfo = microClassList.get(realIndex);
            bean.setPosition(playerHelper.getCurrentPosition());
            bean.setTitile(mainPageMicroVideoInfo.getRealTitle());
            bean.setSaveTime(System.currentTimeMillis());
            bean.setImgUrl(mainPageMicroVideoInfo.getRealPicUrl());
            bean.setVideoUrl(mainPageMicroVideoInfo.getRealUrl());
            bean.setVdtype(2);//微课类型
            bean.setReprintCount(mainPageMicroVideoInfo.reshipCount);// 重印次数
            bean.setPublishCount(mainPageMicroVideoInfo.publishCount);
            bean.setExtraId(String.valueOf(mainPageMicroVideoInfo.specialId));
            bean.setVideoId(String.valueOf(mainPageMicroVideoInfo.getRealVideoId()));
            // The extra data is always the opening video's entry, not the matched row, so a bean
            // restored with isLocal set in readIntentExtras reopens on that entry.
            bean.setExtraData(new Gson().toJson(extraData));
        } else {
            bean.setPosition(playerHelper.getCurrentPosition());
            bean.setTitile(extraData.getRealTitle());
            bean.setSaveTime(System.currentTimeMillis());
            bean.setImgUrl(extraData.getRealPicUrl());
            bean.setVideoUrl(extraData.getRealUrl());
            bean.setVdtype(2);//微课类型
            bean.setReprintCount(extraData.reshipCount);// 重印次数
            bean.setPublishCount(extraData.publishCount);
            bean.setExtraId(String.valueOf(extraData.specialId));
            bean.setVideoId(String.valueOf(extraData.id));
            bean.setExtraData(new Gson().toJson(extraData));
        }

        return bean;
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // For a locally saved video, the opening entry is rebuilt from the JSON that getVideoBean
        // stored as extra data; otherwise extraData keeps the value the superclass gave it.
        if (isLocal) {
            extraData = new Gson().fromJson(videoBean.getExtraData(), MainPageMicroVideoInfo.class);
        }

        specialId = extraData.specialId;

        videoId = extraData.id;

        titleView.setText(extraData.getRealTitle());

        // The opening video becomes the first row, so the grid and the index lookups include it
        // before any page arrives.
        microClassList.add(extraData);
    }

    private void setupRecyclerView() {
        // Two columns. Nested scrolling is turned off so the outer ListenedScrollView does the
        // scrolling, and its listener drives paging.
        gridLayoutManager = new GridMeasureLayoutManager(this, 2);
        gridLayoutManager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setItemAnimator(new CustomItemAnimator());
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
    }

    @Override
    public void startPlay(VideoItem item, long position) {
        super.startPlay(item, position);
        shareVideo();
    }

    /**
     * Returns false when offline. With no rows yet it switches to the EMPTY view and shows the
     * no-network tip; otherwise it only shows a toast and leaves the loaded rows visible.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            if (microClassList.isEmpty()) {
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

    /**
     * Marks a page load as running and shows the footer with its spinner; initPlayerListeners
     * clears both.
     */
    public void isNetworkConnected() {
        loading = true;
        footerView.setVisibility(View.VISIBLE);
        startLoadingAnimation();

    }

    /**
     * Ends a page load: it clears loading so the scroll listener may request again, hides the
     * footer and stops its spinner. Both response paths of loadData call it.
     */
    public void initPlayerListeners() {
        loading = false;
        footerView.setVisibility(View.GONE);
        stopLoadingAnimation();

    }

    /**
     * Sends no request; it only tells the user that every page is loaded and stops the spinner.
     */
    public void reloadData() {
        Toast.makeText(this, "已经加载全部数据", Toast.LENGTH_SHORT).show();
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

    @Override
    public boolean canRefresh() {
        // Returns false to the base class's refresh check; rows here arrive through scroll paging
        // and the retry button.
        return false;
    }

    @Override
    public void loadData() {
        // When offline, nothing is sent and loading stays false, so a later scroll can try again.
        if (!checkNetwork()) {
            return;
        }

        loading = true;
        // loading blocks further scroll-triggered requests until initPlayerListeners clears it in
        // the callback.
        loadingPopup = UiUtils.showLoadingPopup(this, true, 0);

        String baseUrl = ApiUrls.getPublicVideoExcludingUrl();

        // Parameters are given as name/value pairs with a fixed page size of 9. For example,
        // specialId 5, videoId 12 and page 2 add specialId=5, videoId=12, pageNum=2 and pageSize=9.
        baseUrl = UrlBuilder.appendParam(baseUrl, "specialId=", specialId + "", "&videoId=", videoId + "", "&pageNum=", pageIndex + "", "&pageSize=", "9");
        String url = UrlBuilder.appendCommonParams(baseUrl,
                AppContext.getAppContext());
        LogUtils.log("microclassVDactvity xyz==" + url);
        requestUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result, MicroClassVDActivity.this);
                    // An empty jsonData skips the list, adapter and view-state updates entirely,
                    // and hasMoreData keeps its old value.
                    if (!StringUtils.isEmptyOrNull(baseJsonInfo.getJsonData())) {
                        Gson gson = new Gson();
                        // Pages are parsed as ClassInfo items. They are appended to microClassList
                        // and cast back to ClassInfo below to build playlist entries.
                        Type type = new TypeToken<ArrayList<PublicClassVDListBean.ClassInfo>>() {
                        }.getType();
                        List list = gson.fromJson(baseJsonInfo.getJsonData(), type);
                        if (list != null && list.size() > 0) {
                            microClassList.addAll(list);
                            // A non-empty page keeps paging on; only an empty page ends it.
                            hasMoreData = true;
                            for (int i = 0; i < list.size(); i++) {
                                PublicClassVDListBean.ClassInfo item = (PublicClassVDListBean.ClassInfo) list.get(i);
                                // Relative video paths are made absolute. onItemChanged uses the
                                // same conversion to find the entry again.
                                VideoItem videoItem = new VideoItem(StringUtils.toAbsoluteUrl(item.getRealUrl()));
                                videoItem.title = item.getRealTitle();
                                videoItem.videoId = String.valueOf(item.getRealVideoId());
                                // Items already in the playlist are not added twice, so the
                                // playlist can hold fewer entries than microClassList.
                                if (!playlist.getItems().contains(videoItem)) {
                                    playlist.add(videoItem);
                                }

                            }
                            if (playerHelper != null) {
                                // The player gets the whole updated playlist after each page.
                                playerHelper.setPlaylist(playlist);
                            }
                        } else {
                            hasMoreData = false;
                        }

                        // The list can be empty here only if it held no rows before this page and
                        // the page itself was empty.
                        if (microClassList.size() <= 0) {
                            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        } else {
                            // The adapter is created once on the first successful load and holds
                            // microClassList itself, so later pages only need adapter.notifyDataSetChanged().
                            if (adapter == null) {
                                adapter = new PublicClassAdapter2(MicroClassVDActivity.this, microClassList);
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }

                            // After each page, the playing video's row is found again, which
                            // updates the highlight and the title.
                            locatePlayingVideo();
                            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                        UiUtils.dismissPopup(loadingPopup, MicroClassVDActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                } catch (NotLoginException e) {
                    e.printStackTrace();
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                } catch (JsonNotstatusException e) {
                    e.printStackTrace();
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                } finally {
                    // The finally block runs on every path, including parse exceptions, which
                    // switch to the ERROR view, and empty jsonData, where the view state is left
                    // as it was. It hides the popup and the footer spinner.
                    UiUtils.dismissPopup(loadingPopup, MicroClassVDActivity.this);
                    initPlayerListeners();
                }
                // Ends the refresh indicator whether or not the response parsed.
                refreshLayout.refreshComplete();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Any request failure switches to the ERROR view, whose refresh button requests
                // the same page again.
                UiUtils.dismissPopup(loadingPopup, MicroClassVDActivity.this);
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                initPlayerListeners();
                refreshLayout.refreshComplete();
            }


        });

    }


    /**
     * Switches playback to the chosen row. Choosing the row that is already playing only shows a
     * toast and does not restart the video.
     */
    @Override
    public void onItemChanged(MainPageMicroVideoInfo item, int position) {
        if (position == currentIndex) {
            ToastUtils.showToast("正在播放该课程!");
            return;
        }
        // Stops and resets the view first so the previous video does not keep playing during the
        // switch.
        if (videoView.getIsPlaying()) {
            videoView.stop();
            videoView.reset();

        }
        // The playlist skips a video it already holds, so its item is looked up by the tapped
        // row's url rather than by the row's position.
        VideoItem videoItem = playlist.get(playlist.indexOf(new VideoItem(StringUtils.toAbsoluteUrl(item.getRealUrl()))));
        // Starts the new video from position 0, then moves the highlight and the title to the
        // chosen row.
        playVideo(videoItem, 0);
        onIndexChanged(position);
    }


    @Override
    public void onStart2(VideoItem item) {
        super.onStart2(item);
        // Each start reports type 2 together with the id that getVideoBean resolves for the
        // playing item.
        reportVideoPlay(String.valueOf(2),
                getVideoBean().getVideoId(), "", "");
    }

    @Override
    public void onIndexChanged(int index) {
        super.onIndexChanged(index);
        if (adapter != null) {
            adapter.setPlayingPosition(currentIndex);
        }
        // An empty list leaves the title blank instead of calling get(index) on no rows.
        titleView.setText(microClassList.isEmpty() ? "" : microClassList.get(index).getRealTitle());
    }


    /**
     * Example: if the playlist's current item has id "41" and the rows are 12, 30 and 41,
     * currentIndex becomes 2. With no match it keeps its previous value, and if either list is
     * empty it resets to 0.
     */
    public void locatePlayingVideo() {
        if (!microClassList.isEmpty() && !playlist.getItems().isEmpty()) {
            for (int i = 0; i < microClassList.size(); i++) {
                if (playlist.getCurrentItem().getVideoId().equals(String.valueOf(microClassList.get(i).getRealVideoId()))) {
                    currentIndex = i;
                    break;
                }
            }
        } else {
            currentIndex = 0;
        }
        // Called on every path, so the highlight and the title are refreshed even when the index
        // did not change.
        onIndexChanged(currentIndex);
    }

}
