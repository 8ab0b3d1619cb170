/*
 * Shows one teacher's video page. It plays either the teacher's VCR or a first video taken from
 * the intent's teacher record, fills a header with that teacher's details, and lists the teacher's
 * classes in a two-column grid that pages in as the outer scroll view reaches its bottom. Each
 * page returned for fmid is appended to classList and mirrored into the inherited playlist, so a
 * grid position and a playlist position name the same video. The separate VCR playList and the
 * isVcrMode flag decide which list the reload, replay and click handlers play from, and a
 * currentIndex of -1 means no grid item is current. getVideoBean saves the current video together
 * with the teacher record as JSON, and readIntentExtras restores that record when isLocal is set.
 */
package com.velvalin.teacherplatform.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.adapter.PublicClassAdapter;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.BaseVDBean;
import com.velvalin.teacherplatform.model.HotSearchBean;
import com.velvalin.teacherplatform.model.PagerBean;
import com.velvalin.teacherplatform.model.PublicClassVDListBean;
import com.velvalin.teacherplatform.model.TaskDetailsBean;
import com.velvalin.teacherplatform.task.TaskPublishHelper;
import com.velvalin.teacherplatform.util.AppConstants;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.BitmapHelper;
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
import com.velvalin.teacherplatform.view.PlayNoticeView;
import com.velvalin.videoplayer.model.Playlist;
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
 * @Description: 名师课程
 */
public class SearchTeacherClassVDActivity extends BaseVDActivity<HotSearchBean.HotTeacherListBean> implements BaseVDActivity.ItemChangeListener<PublicClassVDListBean.ClassInfo> {
    RelativeLayout teacherInfoLayout;
    ImageView teacherIcon;
    TextView teacherName;
    TextView subjectText;
    TextView zhichengText;
    TextView schoolText;
    TextView titleText;
    TextView detailText;
    Button recommendButton;
    LinearLayout detailLayout;
    RecyclerView recyclerView;
    TextView allClassText;
    View lineView;

    private View footerView;
    private ImageView loadingImage;
    private TextView loadingTip;
    private AnimationDrawable loadingAnimation;

    private PopupWindow loadingPopup;
    private GridMeasureLayoutManager layoutManager;
    PublicClassAdapter classAdapter;
    // Playlist holding the teacher's VCR video
    Playlist playList = new Playlist();
    /**
     * Teacher id sent as the fmid query parameter. It comes from extraData, or from the saved
     * video bean's extra id when isLocal is set.
     */
    String fmid;

    private boolean isPending = false;
    /**
     * True from the moment a scroll-triggered load shows the footer until that request finishes or
     * fails. While set, further scroll-to-bottom events do not send overlapping page requests.
     */
    private boolean isLoadingMore = false;
    private PagerBean pager;
    /**
     * Cleared when a page returns no jsonData or an empty videoList, and set again by any
     * non-empty page. While it is false, scroll-to-bottom only shows a toast.
     */
    boolean hasMore = true;
    /**
     * Page to request next, starting at 1. Each scroll-triggered load increments it before the
     * request is sent.
     */
    private int pageNum = 1;
    /**
     * Sent as the last argument of each play report. No code in this class changes it from 0.
     */
    private int extraIndex = 0;

    /**
     * True while the VCR playList is the one in play. When set, the reload and replay handlers
     * pick playList[0] instead of playlist[currentIndex].
     */
    boolean isVcrMode = false;
    /**
     * Every class loaded so far, in page order. The adapter holds this same list object.
     */
    List<PublicClassVDListBean.ClassInfo> classList = new ArrayList<PublicClassVDListBean.ClassInfo>();

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        View scrollLayoutView = LayoutInflater.from(this).inflate(R.layout.vd_search_teacher_class_scroll_layout, contentLayout);
        allClassText = (TextView) scrollLayoutView.findViewById(R.id.teacher_allclass_text);
        detailLayout = (LinearLayout) scrollLayoutView.findViewById(R.id.teacher_detail_layout);
        LayoutInflater.from(this).inflate(R.layout.vd_search_teacher_class_layout, detailLayout);
        teacherInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_teacher_info);
        teacherIcon = (ImageView) view.findViewById(R.id.teacher_icon);
        teacherName = (TextView) view.findViewById(R.id.teacher_name);
        subjectText = (TextView) view.findViewById(R.id.teacher_subject);
        zhichengText = (TextView) view.findViewById(R.id.zhicheng_text);
        schoolText = (TextView) view.findViewById(R.id.teacher_school);
        titleText = (TextView) view.findViewById(R.id.title);
        detailText = (TextView) view.findViewById(R.id.teacher_detail_text);
        LayoutInflater.from(this).inflate(R.layout.vd_teacher_class_no_scroll_layout, noScrollLayout2);
        recommendButton = (Button) view.findViewById(R.id.recommend_class_button);
        titleText = (TextView) view.findViewById(R.id.title);
        lineView = view.findViewById(R.id.line);
        lineView.setVisibility(View.INVISIBLE);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayout refreshButton = (LinearLayout) multiStateView.findViewById(R.id.ll_refresh_bt);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no classes loaded yet, a retry starts again from the first page. Otherwise
                // it retries the current pageNum.
                if (classList.isEmpty()) {
                    pageNum = 1;
                }
                loadData();
            }
        });

        setupRecyclerView();
        footerView = view.findViewById(R.id.rl_footer);
        loadingImage = (ImageView) view.findViewById(R.id.iv_loading);
        loadingTip = (TextView) view.findViewById(R.id.tv_loading_tip);
        // The cast requires the loading image's background to be an AnimationDrawable.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
    }

    @Override
    public BaseVDBean getVideoBean() {
        BaseVDBean baseVDBean = new BaseVDBean();
        // Takes the grid item only when classes exist and one is selected. Otherwise, for example
        // while the VCR plays with currentIndex -1, it falls back to the teacher record's
        // first-video fields with all counts set to zero.
        if (!classList.isEmpty() && currentIndex != -1) {
            if (currentIndex != -1) {
                PublicClassVDListBean.ClassInfo info = classList.get(currentIndex);
                baseVDBean.setVideoUrl(info.getVideoPath());
                baseVDBean.setImgUrl(info.getVideoPic());
                baseVDBean.setSaveTime(System.currentTimeMillis());
                baseVDBean.setTitile(info.getTitle());
                baseVDBean.setPosition(playerHelper.getCurrentPosition());
                baseVDBean.setPublishCount(info.getPublishCount());
                baseVDBean.setReprintCount(info.getReshipCount());
                // The play count arrives as a string. parseInt throws NumberFormatException if it
                // is not a plain integer.
                baseVDBean.setPlayCount(Integer.parseInt(info.getPlayCount()));
                baseVDBean.setPraiseCount(info.getPraiseCount());
                baseVDBean.setvSourse(info.getVSource());
                baseVDBean.setVdtype(1);
                // The extra id and the JSON of extraData are what readIntentExtras reads back when
                // isLocal is set.
                baseVDBean.setExtraId(fmid);
                baseVDBean.setExtraData(new Gson().toJson(this.extraData));
                baseVDBean.setVideoId(String.valueOf(info.getVideoId()));
            }
        } else {
            HotSearchBean.HotTeacherListBean info = extraData;
            baseVDBean.setVideoId(String.valueOf(info.getFirstVideoId()));
            baseVDBean.setVideoUrl(info.getFirstVideoUrl());
            baseVDBean.setImgUrl(info.getFirstVideoPic());
            baseVDBean.setSaveTime(System.currentTimeMillis());
            baseVDBean.setTitile(info.getFirstVideoName());
            baseVDBean.setPosition(playerHelper.getCurrentPosition());
            baseVDBean.setPublishCount(0);
            baseVDBean.setReprintCount(0);
            baseVDBean.setPlayCount(0);
            baseVDBean.setPraiseCount(0);
            baseVDBean.setvSourse(0);
            baseVDBean.setVdtype(1);
            baseVDBean.setExtraId(fmid);
            baseVDBean.setExtraData(new Gson().toJson(this.extraData));
        }
        return baseVDBean;
    }

    @Override
    protected void initPlayerWithVideo() {
        if (videoBean != null) {
            // Runs only when a video bean exists. The item goes into the VCR playList or the
            // inherited playlist according to extraData's VCR flag, and playback resumes at the
            // bean's saved position.
            VideoItem videoItem = new VideoItem(StringUtils.toAbsoluteUrl(videoBean.getVideoUrl()));
            videoItem.title = videoBean.getTitile();
            videoItem.videoId = videoBean.getVideoId();
            videoItem.setVcr(extraData.isVcr());
            if (videoItem.isVcr()) {
                playList.add(videoItem);
                videoView.init(this, playList);
                startPlay(videoItem, videoBean.getPosition());
            } else {
                playlist.add(videoItem);
                videoView.init(this, playlist);
                startPlay(videoItem, videoBean.getPosition());
            }
        }

        // -1 marks the VCR as current. 0 points at the first grid slot, which loadData later
        // re-matches through updateCurrentIndex.
        if (extraData.isVcr()) {
            currentIndex = -1;
            isVcrMode = true;
        } else {
            isVcrMode = false;
            currentIndex = 0;
        }

        recommendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发布动态
                TaskDetailsBean taskDetailsBean = new TaskDetailsBean();
                // Each getVideoBean call rebuilds the bean from the current selection, so the task
                // describes whichever video is current at click time.
                taskDetailsBean.setImgUrl(getVideoBean().getImgUrl());
                taskDetailsBean.setVedioPath(getVideoBean().getVideoUrl());
                taskDetailsBean.setVedioTitle(getVideoBean().getTitile());
                taskDetailsBean.setVedioId(getVideoBean().getVideoId());
                taskDetailsBean.setChange(false);
                taskDetailsBean.setType(1);
                Map<String, String> map = new HashMap<String, String>();
                map.put("vedioStuts", String.valueOf(1));
                map.put("targetId", getVideoBean().getVideoId());
                // The analytics event carries a status of 1 and the video id as its target.
                MobclickAgent.onEvent(SearchTeacherClassVDActivity.this, "publish_click", map);
                TaskPublishHelper helper = new TaskPublishHelper(SearchTeacherClassVDActivity.this);
                helper.publishTask(taskDetailsBean);
            }
        });
        // Publishing is disabled and grayed while the VCR plays. onIndexChanged updates this for
        // each grid item.
        recommendButton.setClickable(!isVcrMode);
        recommendButton.setBackgroundResource(isVcrMode ? R.drawable.bg_vd_gray_normal :
                R.drawable.bg_vd_blue_normal);

    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        if(isLocal) {
            // A saved entry carries the teacher record as JSON written by getVideoBean. extraData
            // and fmid must be restored here, before the header lines below read them.
            extraData = new Gson().fromJson(videoBean.getExtraData(), HotSearchBean.HotTeacherListBean.class);
            fmid = videoBean.getExtraId();
        } else {
            fmid = String.valueOf(extraData.getFmid());
        }
        titleText.setText(extraData.isVcr() ? "老师VCR" : extraData.getFirstVideoName());
        teacherIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        requestConfig.display(teacherIcon, StringUtils.toAbsoluteUrl(extraData.getTeacherPic()),
                BitmapHelper.createBitmapUtils(this, R.mipmap.teacher_head_default));
        teacherName.setText(extraData.getTeacherName());
        subjectText.setText(extraData.getSchoolBookName() + extraData.getSubjectName());
        allClassText.setText(extraData.getTeacherName() + "老师的全部课程");
        schoolText.setText(extraData.getSchoolName());
        // An empty or null technical title leaves the label blank rather than showing the prefix
        // and suffix with nothing between them.
        if (StringUtils.isEmptyOrNull(extraData.getTechnicalName())) {
            zhichengText.setText("");
        } else {
            zhichengText.setText("职称:" + extraData.getTechnicalName() + "教师");
        }
    }

    @Override
    public void initData() {
        teacherInfoLayout.setOnClickListener(new View.OnClickListener() {
            //跳转到老师个人主页
            @Override
            public void onClick(View v) {
                // Opens the teacher detail screen, passing the whole teacher record under the data
                // key.
                startActivity(new Intent(SearchTeacherClassVDActivity.this, SearchTeacherDetailActivity.class).putExtra("data", extraData));
                MobclickAgent.onEvent(SearchTeacherClassVDActivity.this, "teacher_detail");
            }
        });

        scrollView.setOnScrollListener(new ListenedScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int oldT, int newT, int l, int t) {}

            @Override
            public void onScrollStateChanged(ListenedScrollView view, int newState) {}

            @Override
            public void onScrollToBottom() {
                // The guards run in order. With no more pages it shows a toast, a load already in
                // flight is ignored, and with no network checkNetwork shows its own notice and
                // pageNum is left unchanged.
                if (!hasMore) {
                    Toast.makeText(SearchTeacherClassVDActivity.this, "没有更多数据了", Toast.LENGTH_LONG).show();
                    return;
                }
                if(isLoadingMore) {
                    return;
                }
                if (!checkNetwork()) {
                    return;
                }
                // For example, after page 1 this requests page 2. The footer spinner is shown and
                // isLoadingMore is set before loadData sends the request.
                pageNum++;
                if (!hasMore && pager != null && pageNum > pager.getPageCount()) {
                    reloadData();
                } else {
                    isNetworkConnected();
                    loadData();
                }
            }
        });
    }

    @Override
    protected void initNoticeListener() {
        noticeView.setPlayNoticeListener(new PlayNoticeView.PlayNoticeListener() {
            @Override
            public void onReload() {
                // Reload and replay restart from 0. In VCR mode they replay the single VCR item;
                // otherwise they replay the grid item at currentIndex.
                if (isVcrMode) {
                    playVideo(playList.get(0), 0L);
                } else {
                    playVideo(playlist.get(currentIndex), 0L);
                }
                // Refreshes the grid highlight, the title and the publish button for the index
                // being played.
                onIndexChanged(currentIndex);
            }

            @Override
            public void onReplay() {
                if (isVcrMode) {
                    playVideo(playList.get(0), 0L);
                } else {
                    playVideo(playlist.get(currentIndex), 0L);
                }
                onIndexChanged(currentIndex);
            }

            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onNoWifiReload() {
                if (isVcrMode) {
                    // Unlike reload, this resumes at the player's current position.
                    playVideo(playList.get(0), playerHelper.getCurrentPosition());
                } else {
                    playVideo(playlist.get(currentIndex), playerHelper.getCurrentPosition());
                }
                onIndexChanged(currentIndex);
            }
        });
    }

    public void isNetworkConnected() {
        // Marks a page load as in flight and shows the footer spinner. loadData's callbacks undo
        // this through initPlayerListeners.
        isLoadingMore = true;
        footerView.setVisibility(View.VISIBLE);
        startLoadingAnimation();
    }

    public void initPlayerListeners() {
        // Clears the in-flight flag and hides the footer. It is called at the end of every
        // loadData response, success or failure.
        isLoadingMore = false;
        footerView.setVisibility(View.GONE);
        stopLoadingAnimation();
    }

    public void reloadData() {
        // Stops the spinner but leaves the footer and isLoadingMore as they are.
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
        // Always false for this page.
        return false;
    }

    private void setupRecyclerView() {
        // Two columns laid out vertically.
        layoutManager = new GridMeasureLayoutManager(this, 2);
        layoutManager.setOrientation(1);
        recyclerView.setItemAnimator(new CustomItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        // Nested scrolling and focus are turned off. Paging is driven by the outer scroll view
        // reaching its bottom, not by the grid itself.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
    }

    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            // Offline with nothing loaded, the page switches to the empty state with a no-network
            // tip. Offline with classes already shown, it only shows a toast and keeps the list
            // visible.
            if (classList.isEmpty()) {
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
    public void loadData() {
        if (!checkNetwork()) {
            return;
        }
        loadingPopup = UiUtils.showLoadingPopup(this, true, 0);
        // The query carries fmid, pageNum and the fixed page size, and the shared app parameters
        // are appended after them.
        String url = UrlBuilder.appendParam(ApiUrls.getFamousVideoByFmidUrl(), "fmid=", "" + fmid, "&pageNum=", "" + pageNum, "&pageSize=", "" + AppConstants.PAGE_SIZE);
        url = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());
        LogUtils.log("url==" + url);
        requestUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    BaseJsonInfo info = ResponseParser.parseBaseJsonInfo(responseInfo.result, SearchTeacherClassVDActivity.this);
                    // An empty jsonData payload means there are no further pages. The list and the
                    // view state stay as they were.
                    if (StringUtils.isEmptyOrNull(info.getJsonData())) {
                        hasMore = false;
                    } else {
                        PublicClassVDListBean bean = new Gson().fromJson(info.getJsonData(), PublicClassVDListBean.class);
                        List<PublicClassVDListBean.ClassInfo> tempList = bean.videoList;
                        if (tempList != null && tempList.size() > 0) {
                            // New items are appended, so earlier pages keep their positions.
                            classList.addAll(tempList);
                            hasMore = true;
                            if (classList.size() <= 0) {
                                multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                            } else {
                                // The adapter keeps a reference to classList. Later pages only
                                // call notifyDataSetChanged() after addAll instead of building a new adapter.
                                if (classAdapter == null) {
                                    classAdapter = new PublicClassAdapter(SearchTeacherClassVDActivity.this, classList);
                                    recyclerView.setAdapter(classAdapter);
                                } else {
                                    classAdapter.notifyDataSetChanged();
                                }
                            }

                            // onItemChanged and onIndexChanged use the same position in classList
                            // and playlist, so both lists must grow in the same order. Items
                            // already in playlist are not added again.
                            for (int i = 0; i < tempList.size(); i++) {
                                PublicClassVDListBean.ClassInfo bean2 = tempList.get(i);
                                VideoItem item = new VideoItem(StringUtils.toAbsoluteUrl(bean2.getRealUrl()));
                                item.title = bean2.getRealTitle();
                                item.videoId = String.valueOf(bean2.getRealVideoId());
                                if (!playlist.getItems().contains(item)) {
                                    playlist.add(item);
                                }
                            }

                            //直接使用之前的,因为两次的list是同一个对象
                            if (playerHelper != null && !isVcrMode) {
                                // The list is not pushed to the player while the VCR plays, so
                                // loading a page does not swap the VCR out of the player.
                                playerHelper.setPlaylist(playlist);
                            }
                            // Re-finds the playing video in the grown list so the highlight and
                            // title match it.
                            updateCurrentIndex();
                            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        } else {
                            // An empty videoList also ends paging.
                            hasMore = false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse and login failures show the error state, whose refresh button calls
                    // loadData again.
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                } catch (NotLoginException e) {
                    e.printStackTrace();
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                } catch (JsonNotstatusException e) {
                    e.printStackTrace();
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                } finally {
                    // Runs on every outcome, so the popup, the footer and isLoadingMore are all
                    // cleared after any response.
                    UiUtils.dismissPopup(loadingPopup, SearchTeacherClassVDActivity.this);
                    initPlayerListeners();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UiUtils.dismissPopup(loadingPopup, SearchTeacherClassVDActivity.this);
                // A network failure takes the same cleanup path and also shows the error state.
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                initPlayerListeners();
            }
        });
    }


    @Override
    public void onItemChanged(PublicClassVDListBean.ClassInfo classInfo, int position) {
        // Tapping the item that is already playing only shows a toast.
        if (position == currentIndex) {
            ToastUtils.showToast("正在播放该课程!");
        } else {
            // A video that is playing is stopped and reset before the switch.
            if (videoView.getIsPlaying()) {
                videoView.stop();
                videoView.reset();
            }
            // Leaves VCR mode and points the player back at the grid playlist.
            isVcrMode = false;
            playerHelper.setPlaylist(playlist);
            // The playlist skips a video it already holds, so its item is looked up by url.
            startPlay(playlist.get(playlist.indexOf(new VideoItem(StringUtils.toAbsoluteUrl(classInfo.getRealUrl())))), 0L);
            onIndexChanged(position);
        }
    }

    @Override
    public void onStart2(VideoItem item) {
        super.onStart2(item);

        // Play reports use type 1 for the VCR and type 2 for a grid video, along with the current
        // video id and the teacher's fmid.
        if(item.isVcr()) {
            reportVideoPlay(String.valueOf(1), getVideoBean().getVideoId(), extraData.getFmid() + "", String.valueOf(extraIndex));
        } else {
            reportVideoPlay(String.valueOf(2), getVideoBean().getVideoId(), extraData.getFmid() + "", String.valueOf(extraIndex));
        }
        // When a VCR item starts, the page returns to VCR mode with no grid item selected.
        if(item.isVcr()) {
            currentIndex = -1;
            isVcrMode = true;
        }
    }

    @Override
    public void onPlay(VideoItem videoItem, int i) {
        // If the VCR was current, or the item is the VCR, the player's list is switched to the
        // grid playlist before the base class handles the play.
        if(currentIndex == -1 || videoItem.isVcr()) {
            isVcrMode = false;
            playerHelper.setPlaylist(playlist);
        }
        super.onPlay(videoItem, i);
    }

    @Override
    public void onIndexChanged(int index) {
        super.onIndexChanged(index);
        // Branches on the field currentIndex, not on the index argument.
        if(currentIndex == -1) {
            if (classAdapter != null) {
                classAdapter.setSelectedPosition(-1);
            }
            // A value of -1 clears the grid highlight and shows the VCR or first-video title.
            titleText.setText(extraData.isVcr() ? "老师VCR" : extraData.getFirstVideoName());
        } else {
            if (classAdapter != null) {
                classAdapter.setSelectedPosition(index);
            }
            // Before any class has loaded, the saved bean's title is used. The publish button is
            // enabled unless the playlist item at index is a VCR.
            titleText.setText(classList.isEmpty() ? videoBean.getTitile() : classList.get(index).getRealTitle());
            recommendButton.setClickable(!playlist.get(index).isVcr());
            recommendButton.setBackgroundResource(playlist.get(index).isVcr() ? R.drawable.bg_vd_gray_normal :
                    R.drawable.bg_vd_blue_normal);
        }
    }

    public void updateCurrentIndex() {
        // With no classes or an empty playlist there is nothing to select.
        if (classList.isEmpty() || playlist.getItems().isEmpty()) {
            currentIndex = -1;
        } else {
            if (!isVcrMode) {
                // Compares the player's current item id with each class's real video id. For
                // example, a current id of 42 against class ids [7, 42] gives -1 after i=0, then
                // the match at i=1 sets 1 and stops the loop. If nothing matches, the result stays
                // -1.
                for (int i = 0; i < classList.size(); i++) {
                    if (playlist.getCurrentItem().getVideoId().equals(String
                            .valueOf(classList.get(i).getRealVideoId()))) {
                        currentIndex = i;
                        break;
                    }
                    currentIndex = -1;
                }
            } else {
                // In VCR mode no grid item counts as current.
                currentIndex = -1;
            }
        }
        // The result is always passed to onIndexChanged, so the highlight, title and button follow
        // it.
        onIndexChanged(currentIndex);
    }
}
