/*
 * Plays one teacher's course videos and shows all of that teacher's videos page by page in a
 * two-column grid under the player, with the teacher's profile above it. readIntentExtras fills
 * the profile from extraData, which is rebuilt from the saved bean's JSON when isLocal is set.
 * loadData fetches page pageNum, merges the rows into resultList and the player's playlist, binds
 * or refreshes the adapter, and then calls updateCurrentIndex so the highlighted row follows the
 * playing video. The outer scroll view's listener asks for the next page when scrolling stops at
 * the bottom, gated by canLoadMore, isLoadingMore and hasMore. getVideoBean snapshots whichever
 * video is current, and the recommend button uses that snapshot to publish a task.
 */
package com.velvalin.teacherplatform.activity;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.velvalin.teacherplatform.adapter.PublicVideoAdapter;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.BaseVDBean;
import com.velvalin.teacherplatform.model.PagerBean;
import com.velvalin.teacherplatform.model.PublicClassTeacherListBean;
import com.velvalin.teacherplatform.model.TaskDetailsBean;
import com.velvalin.teacherplatform.model.TeacherVDListBean;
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

/*
   老师课程列表
 */
public class TeacherClassVDActivity extends BaseVDActivity<PublicClassTeacherListBean.VideoInfo> implements BaseVDActivity.ItemChangeListener<TeacherVDListBean.ResultBean> {
    RecyclerView recyclerView;
    String extraId;
    PublicVideoAdapter chapterVideoAdapter;

    private AnimationDrawable loadingAnim;//footer动画
    private GridMeasureLayoutManager layoutManager;
    private PopupWindow loadingPopup;
    private View footerView;
    private ImageView loadingIcon;
    private TextView loadingTip;
    private PagerBean pagerBean;

    /**
     * True only while hasMore holds and the last scroll offset was below the top, as set in
     * onScrollChanged.
     */
    private boolean canLoadMore = false;
    /**
     * Set by showLoadingFooter and cleared by hideLoadingFooter, so only one page request is in
     * flight at a time.
     */
    private boolean isLoadingMore = false;

    /**
     * Starts true. A response with empty data or an empty result sets it false, and any non-empty
     * page sets it true again.
     */
    boolean hasMore = true;
    ImageView teacherIcon;
    TextView teacherName;
    TextView teacherSubject;
    TextView teacherSchool;
    TextView teacherDetail;
    TextView teacherTitle;
    TextView allClassText;

    ImageView detailToggle;

    TextView titleText;
    RelativeLayout teacherInfoLayout;
    LinearLayout teacherDetailLayout;
    Button recommendButton;
    View lineView;

    /**
     * The adapter is built on this same list object, so rows added here appear after
     * notifyDataSetChanged. currentIndex indexes into it.
     */
    List<TeacherVDListBean.ResultBean> resultList = new ArrayList<>();
    /**
     * Pages count from 1, and the first page also resets the list and playlist in loadData.
     */
    private int pageNum = 1;
    /**
     * Sent as the play count in the report made by onStart2.
     */
    private int playCount = 0;

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        //加载头部
        View headerView = LayoutInflater.from(this).inflate(R.layout.vd_teacher_class_layout, contentLayout);
        teacherInfoLayout = (RelativeLayout) headerView.findViewById(R.id.rl_teacher_info);
        teacherIcon = (ImageView) headerView.findViewById(R.id.teacher_icon);
        teacherName = (TextView) headerView.findViewById(R.id.teacher_name);
        teacherSubject = (TextView) headerView.findViewById(R.id.teacher_subject);
        teacherTitle = (TextView) headerView.findViewById(R.id.zhicheng_text);
        teacherSchool = (TextView) headerView.findViewById(R.id.teacher_school);
        titleText = (TextView) headerView.findViewById(R.id.title);
        teacherDetail = (TextView) headerView.findViewById(R.id.teacher_detail_text);
        allClassText = (TextView) headerView.findViewById(R.id.teacher_allclass_text);
        detailToggle = (ImageView) headerView.findViewById(R.id.detail_toggle);
        teacherDetailLayout = (LinearLayout) headerView.findViewById(R.id.teacher_detail_layout);
        //加载不可滚动布局
        View noScrollLayout = LayoutInflater.from(this).inflate(R.layout.vd_teacher_class_no_scroll_layout, noScrollLayout2);
        recommendButton = (Button) noScrollLayout.findViewById(R.id.recommend_class_button);
        titleText= (TextView) headerView.findViewById(R.id.title);
        lineView = headerView.findViewById(R.id.line);
        // The divider stays hidden until the teacher details are expanded.
        lineView.setVisibility(View.INVISIBLE);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayout layout = (LinearLayout) multiStateView.findViewById(R.id.ll_refresh_bt);
        // The retry button goes back to page 1, and a successful reply to that request clears both
        // the list and the playlist before refilling them.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageNum = 1;
                loadData();
            }
        });
        //初始化列表
        initRecyclerView();
        footerView = rootView.findViewById(R.id.rl_footer);
        loadingIcon = (ImageView) rootView.findViewById(R.id.iv_loading);
        loadingTip = (TextView) rootView.findViewById(R.id.tv_loading_tip);
        // The loading icon's background must be an AnimationDrawable, or this cast throws.
        loadingAnim = (AnimationDrawable) loadingIcon.getBackground();
    }

    /**
     * With no rows loaded, the snapshot describes the video carried in extraData and takes its
     * extra id from extraData's id. Otherwise it describes the row at currentIndex and uses the
     * extraId field. Both branches zero the counters, take the position from the player and store
     * extraData as JSON, which readIntentExtras reads back when isLocal is set.
     */
    @Override
    public BaseVDBean getVideoBean() {
        BaseVDBean bean = new BaseVDBean();
        if (resultList.isEmpty()) {
            bean.setVideoId(extraData.getVideoId());
            bean.setVideoUrl(extraData.getVideoPath());
            bean.setImgUrl(extraData.getVideoPic());
            bean.setSaveTime(System.currentTimeMillis());
            bean.setTitile(extraData.getVideoName());
            bean.setPosition(playerHelper.getCurrentPosition());
            bean.setPublishCount(0);
            bean.setReprintCount(0);
            bean.setPlayCount(0);
            bean.setPraiseCount(0);
            bean.setvSourse(0);
            bean.setVdtype(1);
            bean.setExtraId(String.valueOf(extraData.getId()));
            bean.setExtraData(new Gson().toJson(extraData));

        } else {
            // currentIndex must lie within resultList here. updateCurrentIndex and onItemChanged
            // are the only places in this class that set it.
            TeacherVDListBean.ResultBean videoInfo = resultList.get(currentIndex);
            bean.setVideoUrl(videoInfo.getPath());
            bean.setImgUrl(videoInfo.getPic());
            bean.setSaveTime(System.currentTimeMillis());
            bean.setTitile(videoInfo.getName());
            bean.setPosition(playerHelper.getCurrentPosition());
            bean.setPublishCount(0);
            bean.setReprintCount(0);
            bean.setPlayCount(0);
            bean.setPraiseCount(0);
            bean.setvSourse(0);
            bean.setVdtype(1);
            bean.setExtraId(extraId);
            bean.setExtraData(new Gson().toJson(extraData));
            bean.setVideoId(String.valueOf(videoInfo.getId()));
        }

        return bean;
    }

    @Override
    protected void readIntentExtras() {
        // The super call runs first, because the branch below needs isLocal, videoBean and
        // extraData to be filled by then.
        super.readIntentExtras();
        // For a saved video, the teacher data comes from the JSON that getVideoBean stored, and
        // the extra id comes from the saved bean rather than being derived.
        if (isLocal) {
            extraData = new Gson().fromJson(videoBean.getExtraData(), PublicClassTeacherListBean.VideoInfo.class);
            extraId = videoBean.getExtraId();
        } else {
            extraId = String.valueOf(extraData.getId());
        }
        // The title first shows the teacher's real name. onIndexChanged later replaces it with the
        // current video's name.
        titleText.setText(extraData.getRealName());
        teacherIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        requestConfig.display(teacherIcon, StringUtils.toAbsoluteUrl(extraData.getImgUrl()),
                BitmapHelper.createBitmapUtils(this, R.mipmap.teacher_head_default));
        teacherName.setText(extraData.getName());
        teacherSubject.setText(extraData.getEducationName() + extraData.getSubjectName());

        // The description is rendered as HTML, and a null or empty description shows nothing.
        teacherDetail.setText(StringUtils.isEmptyOrNull(extraData.getDesc()) ? "" : Html.fromHtml(extraData.getDesc()));
        allClassText.setText(extraData.getName() + "老师的全部课程");
        teacherSchool.setText(extraData.getSchool());
        // For example, a technical value of "高级" shows "职称:高级教师". An empty or null value shows
        // nothing.
        teacherTitle.setText(StringUtils.isEmptyOrNull(extraData.getTechnical()) ? "" : "职称:" + extraData.getTechnical() + "教师");
    }

    @Override
    public void initData() {
        // Each getVideoBean call builds a new snapshot of the current video, so all the fields
        // come from the same row unless currentIndex changes during the click. The analytics event
        // records type "3" as vedioStuts and the video id as targetId before the task is
        // published.
        recommendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TaskDetailsBean task=new TaskDetailsBean();
                task.setImgUrl(getVideoBean().getImgUrl());
                task.setVedioPath(getVideoBean().getVideoUrl());
                task.setVedioTitle(getVideoBean().getTitile());
                task.setVedioId(getVideoBean().getVideoId());
                task.setChange(false);
                task.setType(3);
                Map<String,String>params=new HashMap<>();
                params.put("vedioStuts",String.valueOf(task.getType()));
                params.put("targetId",getVideoBean().getVideoId());
                MobclickAgent.onEvent(TeacherClassVDActivity.this,"publish_click",params);
                new TaskPublishHelper(TeacherClassVDActivity.this).publishTask(task);
            }
        });
        // Widens the toggle's touch area by 30 on each side.
        UiUtils.expandTouchArea(detailToggle, 30, 30, 30, 30);
        teacherInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isShown is also false when an ancestor is hidden, and in that case the click
                // expands the details.
                if (teacherDetailLayout.isShown()) {
                    teacherDetailLayout.setVisibility(View.GONE);
                    lineView.setVisibility(View.INVISIBLE);
                    detailToggle.setImageResource(R.mipmap.detail_close);
                } else {
                    teacherDetailLayout.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                    detailToggle.setImageResource(R.mipmap.detail_open);
                }
            }
        });
        scrollView.setOnScrollListener(new ListenedScrollView.OnScrollListener() {

            @Override
            public void onScrollToBottom() {

            }

            @Override
            public void onScrollStateChanged(ListenedScrollView scrollView, int scrollState) {
                // The bottom check runs only when the reported scroll state is 0.
                if (scrollState == 0) {
                    layoutManager.getSpanCount();
                    //判断是否到达底部
                    if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1 && canLoadMore) {
                        if (!hasMore) {
                            Toast.makeText(TeacherClassVDActivity.this, "没有更多数据了", Toast.LENGTH_LONG).show();
                        } else {
                            // pageNum is raised before the request, and loadData's failure paths
                            // lower it again so a retry asks for the same page.
                            if (!isLoadingMore) {
                                pageNum++;
                                if (!hasMore && pagerBean != null && pageNum > pagerBean.getPageCount()) {
                                    showAllLoaded();
                                } else {
                                    // The footer sets isLoadingMore before loadData runs, which
                                    // blocks further scroll triggers until the request ends.
                                    showLoadingFooter();
                                    loadData();
                                }

                            }
                        }



                    }

                }
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Loading more is allowed only once the view has scrolled down from the top, and
                // never after hasMore goes false.
                if (hasMore) {
                    canLoadMore = t > 0;
                } else {
                    canLoadMore = false;
                }
            }
        });
    }

    public void showLoadingFooter() {
        isLoadingMore = true;
        footerView.setVisibility(View.VISIBLE);
        startFooterAnim();
    }

    public void hideLoadingFooter() {
        isLoadingMore = false;
        footerView.setVisibility(View.GONE);
        stopFooterAnim();
    }

    /**
     * Stops the footer animation but leaves isLoadingMore and the footer's visibility unchanged.
     */
    public void showAllLoaded() {
        Toast.makeText(this, "已经加载全部数据", Toast.LENGTH_SHORT).show();
        stopFooterAnim();
    }

    private void startFooterAnim() {
        if (loadingAnim != null) {
            loadingAnim.start();
        }
    }

    private void stopFooterAnim() {
        if (loadingAnim != null && loadingAnim.isRunning()) {
            loadingAnim.stop();
        }
    }

    @Override
    public boolean canRefresh() {
        return false;
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // Two columns in a vertical grid.
        layoutManager = new GridMeasureLayoutManager(this, 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setItemAnimator(new CustomItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        // With nested scrolling off, the grid moves with the outer ListenedScrollView, whose
        // listener drives the paging.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
    }

    /**
     * Returns false when offline. With nothing loaded it shows the empty state with a no-network
     * tip, and otherwise it only shows a toast.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            if (resultList.isEmpty()) {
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
        if (checkNetwork()) {
            // The loading popup opens on every request, including load-more. Both the success path
            // and the failure path dismiss it.
            loadingPopup = UiUtils.showLoadingPopup(this, true, 0);
            String url = ApiUrls.getTeacherColumnVideosUrl();
            // Adds the teacher's fmid, the current pageNum and the fixed page size. Page 2 for
            // extraId "12" asks for rows 2 of that teacher's list at AppConstants.PAGE_SIZE per
            // page.
            url = UrlBuilder.appendParam(url, "fmid=", "" + extraId,
                    "&pageNum=", "" + pageNum, "&pageSize=", "" + AppConstants.PAGE_SIZE);
            url = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());
            LogUtils.log("xyz==" + url);
            requestUtils.send(HttpRequest.HttpMethod.GET,
                    url, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result, TeacherClassVDActivity.this);
                                // Empty data or an empty result sets hasMore to false, which stops
                                // paging from then on; an empty result with nothing loaded shows
                                // the empty state.
                                if (!StringUtils.isEmptyOrNull(baseJsonInfo.getJsonData())) {
                                    TeacherVDListBean bean=new Gson().fromJson(baseJsonInfo.getJsonData(),TeacherVDListBean.class);
                                    List<TeacherVDListBean.ResultBean>resultBeans=bean != null ? bean.getResult() : null;
                                    if (resultBeans != null && resultBeans.size() > 0) {
                                        // Page 1 replaces the rows, and later pages are appended
                                        // after them.
                                        if (pageNum == 1) {
                                            resultList.clear();
                                        }
                                        resultList.addAll(resultBeans);
                                        hasMore = true;
                                        if (resultList.size() <= 0) {
                                            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                        } else {

                                                // The playlist is reset on page 1 together with
                                                // resultList, so both restart from the same first
                                                // page.
                                                if (pageNum == 1) {
                                                    playlist.clear();
                                                }
                                                for (int i = 0; i < resultBeans.size(); i++) {
                                                    TeacherVDListBean.ResultBean item = resultBeans.get(i);
                                                    // Each item is keyed by its absolute url and carries
                                                    // the row id as videoId, which updateCurrentIndex
                                                    // matches against row ids.
                                                    VideoItem videoItem = new VideoItem(StringUtils.toAbsoluteUrl(item.getPath()));
                                                    videoItem
                                                            .title = item.getName();
                                                    videoItem.videoId = String.valueOf(item.getId());
                                                    // Videos already in the playlist are not added
                                                    // again, so the playlist can hold fewer items than
                                                    // resultList.
                                                    if (!playlist.getItems().contains(videoItem)) {
                                                        playlist.add(videoItem);
                                                    }
                                                }
                                                if (playerHelper != null) {
                                                    playerHelper.setPlaylist(playlist);
                                                }
                                                // The adapter is created once on the first non-empty
                                                // page. Later pages only notify it, since it shares
                                                // resultList.
                                                if (chapterVideoAdapter == null) {
                                                    chapterVideoAdapter = new PublicVideoAdapter(TeacherClassVDActivity.this, resultList);
                                                    recyclerView.setAdapter(chapterVideoAdapter);
                                                } else {
                                                    chapterVideoAdapter.notifyDataSetChanged();
                                                }

                                        }
                                        // After every new page, the highlight and title are
                                        // realigned with whatever the player is playing.
                                        updateCurrentIndex();
                                        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                    } else {
                                        hasMore = false;
                                        if (resultList.isEmpty()) {
                                            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                        }
                                    }
                                } else {
                                    hasMore = false;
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
                                UiUtils.dismissPopup(loadingPopup, TeacherClassVDActivity.this);
                                hideLoadingFooter();
                            }
                        }


                        @Override
                        public void onFailure(HttpException e, String s) {
                            // A failed page is given back, so 3 becomes 2 and the next scroll asks
                            // for page 3 again. Page 1 never goes below 1.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                            UiUtils.dismissPopup(loadingPopup, TeacherClassVDActivity.this);
                            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                            hideLoadingFooter();
                        }
                    }
            );
        } else {
            // No request was sent, so the next load-more asks for the same page again.
            if (pageNum > 1) {
                pageNum--;
            }
            hideLoadingFooter();
        }
    }

    @Override
    public void onItemChanged(TeacherVDListBean.ResultBean result, int pos) {
        // Tapping the row that is already playing only shows a toast.
        if (pos == currentIndex) {
            ToastUtils.showToast("正在播放该课程!");
        } else {
            // A running video is stopped and reset before the tapped one starts from position 0.
            if (videoView.getIsPlaying()) {
                videoView.stop();
                videoView.reset();
            }
            // The playlist skips a video it already holds, so its item is looked up by the
            // tapped row's url rather than by the row's position.
            playVideo(playlist.get(playlist.indexOf(new VideoItem(StringUtils.toAbsoluteUrl(result.getPath())))), 0L);
            // Updates the highlighted row and the title to match the tapped position.
            onIndexChanged(pos);
        }
    }

    @Override
    public void onStart2(VideoItem videoItem) {
        super.onStart2(videoItem);
        // Reports type "2" with the current video's id and playCount each time a video starts.
        reportVideoPlay(String.valueOf(2), getVideoBean().getVideoId(), "", String.valueOf(playCount));
    }

    @Override
    public void onIndexChanged(int pos) {
        super.onIndexChanged(pos);
        if (chapterVideoAdapter != null) {
            chapterVideoAdapter.setSelectedPosition(pos);
        }
        titleText.setText(resultList.isEmpty() ? "" : resultList.get(pos).getName());
    }

    /**
     * Finds the row whose id equals the videoId of the playlist's current item. For example, a
     * current videoId of "57" on row 4 sets currentIndex to 4. With no match, the previous index
     * is kept, and an empty list or playlist resets it to 0.
     */
    public void updateCurrentIndex() {
        if (!resultList.isEmpty() && !playlist.getItems().isEmpty()) {
            for (int i = 0; i < resultList.size(); i++) {
                if (playlist.getCurrentItem().getVideoId().equals(String.valueOf(resultList.get(i).getId()))) {
                    currentIndex = i;
                    break;
                }
            }
        } else {
            currentIndex = 0;
        }
        onIndexChanged(currentIndex);
    }
}
