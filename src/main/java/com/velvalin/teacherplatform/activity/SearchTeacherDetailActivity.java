/*
 * Shows one teacher's profile and introduction video. initData reads the teacher passed in the
 * intent and fills the header views, then loadTeacherDetail fetches the detail by fmid. On success
 * it renders the HTML introduction and hands the video URL to the VDVideoView. Playback is started
 * from the PlayNoticeViewWithPlayButton's play and replay buttons and from player callbacks, which
 * all go through playVideo and startPlayback. The playbackEnded flag and savedPlayerStatus are
 * shared between the player callbacks and onPause, onResume and onStop, and decide whether the
 * lifecycle pauses the player or shows the replay overlay again.
 */
package com.velvalin.teacherplatform.activity;

import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.HotSearchBean;
import com.velvalin.teacherplatform.model.SearchTeacherDetailBean;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.services.NetReceiver;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.ToastUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.view.PlayNoticeViewWithPlayButton;
import com.velvalin.videoplayer.PlayerController;
import com.velvalin.videoplayer.VDVideoView;
import com.velvalin.videoplayer.OnVideoEndListener;
import com.velvalin.videoplayer.OnVideoPlayListener;
import com.velvalin.videoplayer.OnVideoResumeListener;
import com.velvalin.videoplayer.OnVideoSizeListener;
import com.velvalin.videoplayer.OnVideoStartListener;
import com.velvalin.videoplayer.OnVideoStateListener;
import com.velvalin.videoplayer.model.VideoInfo;
import com.velvalin.videoplayer.model.VideoItem;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.json.JSONException;

/**
 * ClassName: SearchTeacherDetailActivity 
 * @Description: 查询老师 
 */
public class SearchTeacherDetailActivity extends CommonToolBarActivity implements NetReceiver.NetworkChangeListener, OnVideoEndListener,
        OnVideoPlayListener, OnVideoSizeListener, OnVideoResumeListener, OnVideoStartListener {
    /**
     * Shown when the detail request fails, or when the response has neither an introduction nor a
     * video; hidden otherwise.
     */
    LinearLayout teacherInfoEmpty;
    // 到此结束
    boolean playbackEnded = false;
    HotSearchBean.HotTeacherListBean teacher;
    PopupWindow loadingPopup;
    ImageView teacherIcon;
    TextView teacherNameText, teacherSubjectText, titleLevelText, teacherSchoolText, titleText, tipText, teacherDetailText,
            introduceText;
    RelativeLayout videoLayout;
    /**
     * Teacher id as a string, sent as the fmid query parameter of the detail request.
     */
    String fmid;
    PlayerController videoPlayer;
    PlayNoticeViewWithPlayButton playNoticeView;
    /**
     * Stays null until a detail response carries a non-empty vcr, so play requests before then
     * only show the missing-address toast.
     */
    VideoInfo videoSource;
    /**
     * Player status captured in onStop while playback has not ended, and compared in onResume to
     * decide whether to pause again; it is 0 until the first onStop.
     */
    int savedPlayerStatus;
    VDVideoView videoView;

    @Override
    public int getLayoutId() {
        return R.layout.search_teacher_detail_layout;
    }

    @Override
    protected void initView(View rootView) {
        teacherInfoEmpty = (LinearLayout) findViewById(R.id.teacher_info_empty);
        videoLayout = (RelativeLayout) findViewById(R.id.video_layout);
        videoView = (VDVideoView) findViewById(R.id.vd_video_view);
        // Runs before playNoticeView is looked up, which works because the listeners registered
        // here only touch it when player callbacks arrive later.
        initVideoPlayer();
        playNoticeView = (PlayNoticeViewWithPlayButton) findViewById(R.id.play_notice_view);
        playNoticeView.setPlayShow(true);
        introduceText = (TextView) findViewById(R.id.introduce);
        playNoticeView.setPlayNoticeListener(new PlayNoticeViewWithPlayButton.PlayNoticeListener() {

            @Override
            public void onPlay() {
                // Both play and replay start from position 0, not from where playback stopped.
                playVideo(videoSource, 0);
            }

            @Override
            public void onBack() {

            }

            @Override
            public void onReplay() {
                playVideo(videoSource, 0);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onReload() {

            }

            @Override
            public void onNoWifiReload() {

            }
        });

        teacherIcon = (ImageView) findViewById(R.id.teacher_icon);
        teacherNameText = (TextView) findViewById(R.id.teacher_name);
        teacherSubjectText = (TextView) findViewById(R.id.teacher_subject);
        titleLevelText = (TextView) findViewById(R.id.zhicheng_text);
        teacherSchoolText = (TextView) findViewById(R.id.teacher_school);
        titleText = (TextView) findViewById(R.id.title);
        teacherDetailText = (TextView) findViewById(R.id.teacher_detail_text);
        // Hides these three views so the player is shown without the top container, fullscreen and
        // back controls.
        findViewById(R.id.container_top).setVisibility(View.GONE);
        findViewById(R.id.fullscreen1).setVisibility(View.GONE);
        findViewById(R.id.backButton1).setVisibility(View.GONE);

    }

    @Override
    protected void initData() {
        setToolbarTitle("详细介绍");
        // The launching intent must carry a HotTeacherListBean under "data", because it is
        // dereferenced at once to read fmid.
        teacher = (HotSearchBean.HotTeacherListBean) getIntent().getSerializableExtra("data");
        fmid = String.valueOf(teacher.getFmid());
        teacherIcon.setScaleType(ScaleType.CENTER_CROP);
        // The icon is cropped to fill its view, and the relative picture path is made absolute
        // before loading, with a config built around the default head image.
        bitmapUtils.display(
                teacherIcon,
                StringUtils.toAbsoluteUrl(teacher.getTeacherPic()),
                BitmapHelper.createBitmapUtils(SearchTeacherDetailActivity.this, R.mipmap.teacher_head_default));
        teacherNameText.setText(teacher.getTeacherName());
        // Book name and subject name are joined with no separator.
        teacherSubjectText.setText(teacher.getSchoolBookName() + teacher.getSubjectName());
        teacherSchoolText.setText(teacher.getSchoolName());
        // A technical name of "高级" gives "职称:高级教师"; an empty or null one clears the text.
        if (StringUtils.isEmptyOrNull(teacher.getTechnicalName())) {
            titleLevelText.setText("");
        } else {
            titleLevelText.setText("职称:" + teacher.getTechnicalName() + "教师");
        }
        // The introduction and video are fetched only after the header fields have been filled
        // from the intent data.
        loadTeacherDetail();
    }

    /**
     * When offline it returns false after showing both a tip and a toast; callers then skip the
     * request entirely, so no loading popup appears.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            ToastUtils.showToast("网络未连接");
            return false;
        } else {
            return true;
        }

    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    public void onEnd() {
    }

    @Override
    public void onConnectivityChanged() {
    }

    private void initVideoPlayer() {
        videoPlayer = PlayerController.getInstance(this);
        // The player is given its own parent view as its container.
        videoView.setVDVideoViewContainer((ViewGroup) videoView.getParent());
        videoView.setVideoPlayStartClickListener(this);
        videoView.setPreparedListener(this);
        videoView.setCompletionListener(this);
        videoView.setBackCloseListener(this);
        videoView.setErrorListener(this);
        // On a state change, a video that is still playing is stopped and reset first, then the
        // same source restarts from 0.
        videoView.setPlaylistListener(new OnVideoStateListener() {
            @Override
            public void onStateChanged(VideoItem source, int errorCode) {
                if (videoView.getIsPlaying()) {
                    videoView.stop();
                    videoView.reset();
                }
                playVideo(videoSource, 0);
            }
        });
    }

    /**
     * Resets the view before checking the source, so a missing or empty URL still clears what was
     * showing and adds a toast.
     */
    public void playVideo(VideoInfo source, long position) {
        if (videoView != null) {
            videoView.reset();
        }
        if (source == null || StringUtils.isEmptyOrNull(source.videoUrl)) {
            ToastUtils.showToast("该视频地址不存在!");
        } else {
            startPlayback(source, position);
        }
    }

    /**
     * Clears playbackEnded so that onPause and onStop treat the player as live again, then asks
     * the view to play at the given position and shows the loading state until onStart2 hides it.
     */
    public void startPlayback(VideoInfo source, long position) {
        // 播放视频的方法
        playbackEnded = false;
        videoView.play(0, position);
        playNoticeView.setLoadingShow(true);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Once playback has ended the view is left alone, because onPlay has already stopped it.
        if (videoView != null && !playbackEnded) {
            videoView.onPause();
        }
        UiUtils.releaseWakeLock();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view's onResume runs first; then an ended video shows the replay overlay instead of
        // the player, while a live one whose saved status is 7 is paused again.
        videoView.onResume();
        if (playbackEnded) {
            playNoticeView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.INVISIBLE);
        } else {
            if (savedPlayerStatus != -1) {
                if (savedPlayerStatus == 7) {
                    videoView.onPause();
                }
            }
        }
        // The wake lock is acquired on every resume and released on pause.
        UiUtils.acquireWakeLock(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Status is saved only while playback is live, so after an ended video the previous value
        // is kept.
        if (!playbackEnded) {
            savedPlayerStatus = videoView.getPlayerStatus();
        }
        videoView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UiUtils.releaseWakeLock();
        videoView.release(false);
    }

    @Override
    public void onStart2(VideoItem source) {
        // 开始播放时回调的方法
        if (playNoticeView.getVisibility() == View.VISIBLE) {
            playNoticeView.setLoadingShow(false);
            playNoticeView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume2() {
        // Restarts from position 0 rather than from any saved position.
        playVideo(videoSource, 0);

    }

    @Override
    public void onSizeChanged(VideoItem source, int width, int height) {
        ToastUtils.showToast("视频有问题");
        playNoticeView.setErrorShow(true);

    }

    @Override
    public void onPlay(VideoItem item, int internalError) {
        // Marks playback as ended, stops the player and shows the overlay with replay; onResume
        // restores this state after the activity comes back.
        playbackEnded = true;
        videoView.stop();
        playNoticeView.setReplayShow(true);
        playNoticeView.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.INVISIBLE);
    }

    /**
     * 获取老师详情信息
     */
    public void loadTeacherDetail() {
        // When offline nothing is requested, and the introduction, video and empty views keep
        // their layout defaults.
        if (checkNetwork()) {
            loadingPopup = UiUtils.showLoadingPopup(this, true, 0);
            // The fmid parameter is appended first, then the common parameters.
            String url = UrlBuilder.appendCommonParams(UrlBuilder.appendParam(ApiUrls.getFamousPersonalInfoUrl(), "fmid=", fmid), AppContext.getAppContext());
            httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseJsonInfo jsonInfo = null;
                    try {
                        // Parse failures, not-logged-in responses and responses without a status
                        // are only printed; the finally block still closes the popup and the views
                        // stay as they were.
                        jsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result, SearchTeacherDetailActivity.this);
                        // Empty jsonData, or jsonData that parses to null, leaves the introduction,
                        // the video and the empty view all unchanged.
                        SearchTeacherDetailBean bean = StringUtils.isEmptyOrNull(jsonInfo.getJsonData()) ? null
                                : new Gson().fromJson(jsonInfo.getJsonData(), SearchTeacherDetailBean.class);
                        if (bean != null) {
                            // The layout's introduction text is kept when personalInfo is empty.
                            if (!StringUtils.isEmptyOrNull(bean.getPersonalInfo())) {
                                introduceText.setText(Html.fromHtml(bean.getPersonalInfo()));
                            }

                            if (StringUtils.isEmptyOrNull(bean.getVcr())) {
                                videoLayout.setVisibility(View.GONE);
                            } else {
                                videoLayout.setVisibility(View.VISIBLE);
                                // The relative vcr path is made absolute before the player is
                                // initialised with it.
                                videoSource = new VideoInfo(StringUtils.toAbsoluteUrl(bean.getVcr()));
                                videoView.init(SearchTeacherDetailActivity.this, videoSource);
                            }

                            // The empty view depends on both fields: for example, a vcr with no
                            // personalInfo hides it, and both empty show it.
                            if (StringUtils.isEmptyOrNull(bean.getVcr()) && StringUtils.isEmptyOrNull(bean.getPersonalInfo())) {
                                teacherInfoEmpty.setVisibility(View.VISIBLE);
                            } else {
                                teacherInfoEmpty.setVisibility(View.GONE);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NotLoginException e) {
                        e.printStackTrace();
                    } catch (JsonNotstatusException e) {
                        e.printStackTrace();
                    } finally {
                        UiUtils.dismissPopup(loadingPopup, SearchTeacherDetailActivity.this);

                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    UiUtils.dismissPopup(loadingPopup, SearchTeacherDetailActivity.this);
                    // A failed request shows the empty view, while the header fields already
                    // filled from the intent stay visible.
                    teacherInfoEmpty.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
