/*
 * Plays one video full screen from a BaseVDBean passed in the intent, switching between the player
 * view and a notice overlay that shows loading, replay, no-network and no-Wi-Fi states. onCreate
 * fixes the order: inflate the layout, bind views, then initPlayer reads the intent, wires the
 * player and overlay listeners and starts playback, and only then initExtra runs and the network
 * receiver is registered. The activity itself is the listener for the player's start, end, size,
 * resume and play events, and lifecycle callbacks are forwarded to the video view.
 * getContentLayout, initViews, initExtra and onVideoReady are overridable steps of that sequence.
 */
package com.velvalin.teacherplatform.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.TeacherPlatformApplication;
import com.velvalin.teacherplatform.model.BaseVDBean;
import com.velvalin.teacherplatform.services.NetReceiver;
import com.velvalin.teacherplatform.statusbar.StatusBarConfig;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.FullScreenUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.ToastUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.view.PlayNoticeFullScreenView;
import com.velvalin.videoplayer.PlayerController;
import com.velvalin.videoplayer.VDVideoView;
import com.velvalin.videoplayer.OnVideoEndListener;
import com.velvalin.videoplayer.OnVideoPlayListener;
import com.velvalin.videoplayer.OnVideoResumeListener;
import com.velvalin.videoplayer.OnVideoSizeListener;
import com.velvalin.videoplayer.OnVideoStartListener;
import com.velvalin.videoplayer.OnVideoStateListener;
import com.velvalin.videoplayer.model.Playlist;
import com.velvalin.videoplayer.model.VideoItem;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;

/**
 * 全屏播放列表基类
 */
public class BaseFullScreenVDActivity extends Activity implements NetReceiver.NetworkChangeListener,
        OnVideoEndListener, OnVideoPlayListener,
        OnVideoSizeListener, OnVideoResumeListener
        , OnVideoStartListener{

    /**
     * The video view and noticeView are shown alternately; callbacks below hide one when they show
     * the other.
     */
    VDVideoView videoView;
    PlayNoticeFullScreenView noticeView;
    BaseVDBean videoData;
    long position = 0;
    boolean isAutoPlay = true;
    PlayerController videoHelper;
    com.lidroid.xutils.HttpUtils httpUtils;
    /**
     * Player status captured in onPause and checked again in onResume.
     */
    int playerStatus;
    com.lidroid.xutils.BitmapUtils bitmapUtils;
    View rootView;
    /**
     * Index of the item being played in playlist, set in startPlay and read by replay and
     * onResume2.
     */
    int currentIndex = 0;
    /**
     * initPlayer adds a single item; the playlist listener can still ask for other items by
     * position.
     */
    Playlist playlist = new Playlist();
    boolean isLocal = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void onVideoReady() {
    }

    public void showLoading() {
        noticeView.setLoadingShow(true);
    }

    public void showNoNet() {
        noticeView.setNoNetShow(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TeacherPlatformApplication.addActivity(this);
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        // Inflated without a parent so the view is kept in rootView and passed to initViews.
        rootView = LayoutInflater.from(this).inflate(getContentLayout(), null);
        setContentView(rootView);
        httpUtils = BitmapHelper.createHttpConfig();
        bitmapUtils = BitmapHelper.createBitmapConfig(this);
        initViews(rootView);
        initPlayer();
        initExtra();
        // Registered last, after the player exists, because a connectivity change calls
        // checkNetworkState, which touches videoView and noticeView; it is removed in onDestroy.
        NetReceiver.register(this, this);
    }

    public void initExtra() {

    }

    public void initStatusBar(Activity activity) {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, hence the version check and the
        // @TargetApi(19) on setTranslucentStatus.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(activity, true);
        }
        StatusBarConfig config = new StatusBarConfig(activity);
        config.setStatusBarTintEnabled(true);
        config.setImmersiveEnabled(true);
        config.setTintColor(activity.getResources().getColor(R.color.transpant));
        config.setStatusBarTintResource(R.color.transpant);
        config.setNavigationBarTintResource(R.color.transpant);
    }

    @TargetApi(19)
    private void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // ORing sets the translucent-status bit and the masked AND clears only that bit;
            // setAttributes is needed for the window to apply the changed flags.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public int getContentLayout() {
        return R.layout.activity_base_full_vd;
    }

    protected void initViews(View rootView) {
        videoView = (VDVideoView) findViewById(R.id.vd_video_view);
        noticeView = (PlayNoticeFullScreenView) findViewById(R.id.play_notice_view);
    }

    /**
     * Reads the same "vddata" key that Launcher writes; isLocal falls back to false because
     * Launcher never sets it.
     */
    protected void getIntentData() {
        videoData = (BaseVDBean) getIntent().getSerializableExtra("vddata");
        isLocal = getIntent().getBooleanExtra("isLocal", false);
    }

    protected void initPlayer() {
        // The intent must be read before the item is built, and the listeners set before play so
        // the first start and end events are caught.
        getIntentData();
        setupVideoView();
        setupNoticeListener();
        // With no video data nothing is added or played, yet onVideoReady still runs.
        if (videoData != null) {
            VideoItem lastItem = new VideoItem(StringUtils.toAbsoluteUrl(videoData.getVideoUrl()));
            lastItem.title = videoData.getTitile();
            lastItem.videoId = videoData.getVideoId();
            playlist.add(lastItem);
            videoView.init(this, playlist);
            // Playback starts at the position carried in the bean rather than at zero.
            playVideo(lastItem, videoData.getPosition());
        }
        onVideoReady();
    }

    protected void handleMessage(Message msg) {

    }

    /**
     * 设置videoView
     */
    private void setupVideoView() {
        videoHelper = PlayerController.getInstance(this);
        // 初始化VideoView
        videoView.setIsFullScreen(true); // 设置VideoView为全屏状态
        videoView.setVDVideoViewContainer((ViewGroup) videoView.getParent()); // 设置VideoView的容器对象。
        videoView.setVideoPlayStartClickListener(this);
        videoView.setPreparedListener(this);
        videoView.setCompletionListener(this);
        videoView.setBackCloseListener(this);
        videoView.setErrorListener(this);
        videoView.setPlaylistListener(new OnVideoStateListener() {
            @Override
            public void onStateChanged(VideoItem item, int position) {
                // A running video is stopped and reset before switching, then the chosen item is
                // played from the start.
                if (videoView.getIsPlaying()) {
                    videoView.stop();
                    videoView.reset();
                }
                playVideo(item, 0);
            }
        });
    }


    public static class Launcher {
        /**
         * Starts the activity with the bean under "vddata", the key getIntentData reads.
         */
        public void launch(Context context, BaseVDBean data) {
            Intent intent = new Intent(context, BaseFullScreenVDActivity.class);
            intent.putExtra("vddata", data);
            context.startActivity(intent);
        }
    }

    public interface ItemCallback<T> {
        void onSelect(T item, int position);
    }

    private void retryLoading() {
        noticeView.setLoadingShow(true);
    }

    private void setupNoticeListener() {
        noticeView.setPlayNoticeListener(new PlayNoticeFullScreenView.PlayNoticeListener() {

            @Override
            public void onReload() {
                retryLoading();
            }

            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void onReplay() {
                playVideo(playlist.get(currentIndex), 0);
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * 地址为空时提示，否则播放
     */
    public void playVideo(VideoItem item, long seekTo) {
        if (videoView != null) {
            // The view is reset before every attempt, so an empty URL also leaves the player
            // cleared while only the toast is shown.
            videoView.reset();
        }
        if (StringUtils.isEmptyOrNull(item.url)) {
            ToastUtils.showToast("该视频地址不存在!");
        } else {
            startPlay(item, seekTo);
        }
    }

    private void startPlay(VideoItem item, long seekTo) {
        // currentIndex holds the lookup result, and replay and onResume2 both play the item at
        // this index.
        currentIndex = playlist.indexOf(item);
        // Plays by index, then marks the same index as current in the playlist, and shows the
        // loading overlay until onStart2 hides it.
        videoView.play(currentIndex, seekTo);
        playlist.setCurrentIndex(playlist.indexOf(item));
        noticeView.setLoadingShow(true);
    }



    @Override
    protected void onResume() {
        super.onResume();
        videoView.onResume();
        // When the status saved in onPause was 7, the view is paused again right after it resumes.
        if (playerStatus != -1) {
            if (playerStatus == 7) {
                videoView.onPause();
            }
        }
        // Wake lock is taken while in front and released in onPause and again in onDestroy.
        UiUtils.acquireWakeLock(this);
    }

    @Override
    public void onBackPressed() {
        // Stops and releases the player before the activity finishes, so playback cannot continue
        // after leaving; onEnd and the overlay's back action also come here.
        if (videoView.getIsPlaying()) {
            videoView.stop();
        }
        videoView.release(false);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape turns the view's full-screen mode on and portrait turns it off; other
        // orientations leave it unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoView.setIsFullScreen(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            videoView.setIsFullScreen(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            // Status is read before onPause so it reflects the state the user left the player in.
            playerStatus = videoView.getPlayerStatus();
            videoView.onPause();
        }
        UiUtils.releaseWakeLock();
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UiUtils.releaseWakeLock();
        videoView.release(false);
        // Unregister is called only when this instance is registered with the default bus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        NetReceiver.unregister(this);
    }

    @Override
    public void onPlay(VideoItem item, int index) {
        // Shows the replay overlay in place of the video; onStart2 brings the video back when
        // playback starts.
        noticeView.setReplayShow(true);
        noticeView.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
    }

    @Override
    public void onSizeChanged(VideoItem item, int width, int height) {
        ToastUtils.showToast("视频有问题");
    }

    @Override
    public void onResume2() {
        // playVideo plays the item at currentIndex, which keeps pointing at it.
        playVideo(playlist.get(currentIndex), 0);
    }

    @Override
    public void onStart2(VideoItem item) {
        // The overlay is hidden only if it is showing, so repeated start events leave the views
        // unchanged.
        if (noticeView.getVisibility() == View.VISIBLE) {
            noticeView.setLoadingShow(false);
            noticeView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 手动退出的时候调用
     */
    @Override
    public void onEnd() {
        onBackPressed();
    }

    /**
     * 网络变化
     */
    @Override
    public void onConnectivityChanged() {
        checkNetworkState();
    }

    /**
     * 检查网络，并进行提示
     */
    public boolean checkNetworkState() {
        // Returns true only for an available Wi-Fi network. On any other available network it
        // leaves full screen, stops playback and shows the no-Wi-Fi overlay; with no network it
        // does the same but shows the no-network overlay. For example, switching from Wi-Fi to
        // mobile data mid-video stops it and returns false.
        boolean flag = false;
        //得到网络连接信息
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        //去进行判断网络是否连接
        if (info != null && info.isAvailable()) {
            if (info.getType() != ConnectivityManager.TYPE_WIFI) {
                if (FullScreenUtils.isFullScreen(this)) {
                    FullScreenUtils.exitFullScreen(this);
                    videoView.setIsFullScreen(false);
                }
                if (videoView.getIsPlaying()) {
                    videoView.stop();
                }
                noticeView.setNoWifiShow(true);
                noticeView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
            } else {
                flag = true;
            }
        } else {
            if (FullScreenUtils.isFullScreen(this)) {
                FullScreenUtils.exitFullScreen(this);
                videoView.setIsFullScreen(false);
            }
            if (videoView.getIsPlaying()) {
                videoView.stop();
            }
            noticeView.setNoNetShow(true);
            noticeView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
        }
        return flag;
    }
}
