/*
 * Base screen that plays a video at the top, shows content under it with pull-to-refresh, and
 * overlays a PlayNoticeView for loading, error, no-network, no-Wi-Fi and replay states. onCreate
 * inflates the layout and builds the HTTP and bitmap helpers, then runs initViews, initComponents
 * and initData, and registers for network changes. initComponents reads the intent extras, wires
 * the player and notice listeners, starts the video described by the "vddata" bean and then calls
 * loadData. Every play goes through playVideo, which checks the network, and then startPlay, which
 * keeps currentIndex and the playlist's own current index in step. Player callbacks move through
 * the playlist, and lifecycle methods pause, stop and release the player and a wake lock.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.TeacherPlatformApplication;
import com.velvalin.teacherplatform.model.BaseVDBean;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.api.RequestParams;
import com.velvalin.teacherplatform.event.TitleEvent;
import com.velvalin.teacherplatform.services.NetReceiver;
import com.velvalin.teacherplatform.statusbar.StatusBarConfig;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.FullScreenUtils;
import com.velvalin.teacherplatform.util.HistoryDao;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.ToastUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.UserSession;
import com.velvalin.teacherplatform.view.ListenedScrollView;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.velvalin.teacherplatform.view.PlayNoticeView;
import com.velvalin.teacherplatform.view.cptr.PtrFrameLayout;
import com.velvalin.teacherplatform.view.cptr.PtrHandler2;
import com.velvalin.teacherplatform.view.cptr.header.MaterialHeader;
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
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * T is the type of the "data" extra that readIntentExtras casts to. initPlayerListeners registers
 * this activity itself as the video view's callback for several player events, so the overridden
 * listener methods run on the player's events.
 */
public class BaseVDActivity<T extends Serializable>
        extends Activity
        implements NetReceiver.NetworkChangeListener,
        OnVideoEndListener, OnVideoPlayListener,
        OnVideoSizeListener, OnVideoResumeListener,
        OnVideoStartListener {

    // 通用的回调接口
    public interface ItemChangeListener<T> {
        public void onItemChanged(T item, int layoutStatus);
    }

    PlayNoticeView noticeView;
    /**
     * Saved from the player in onPause and compared in onResume.
     */
    int lastPlayerStatus;
    LinearLayout contentLayout;
    MultiStateView multiStateView;
    BitmapUtils requestConfig;
    HttpUtils requestUtils;
    PlayerController playerHelper;
    View rootView;
    ListenedScrollView scrollView;
    PtrFrameLayout refreshLayout;
    FrameLayout noScrollLayout;
    FrameLayout noScrollLayout2;

    long playStartTime = 0;

    boolean canAutoPlay = true;

    VDVideoView videoView;

    /**
     * 当前播放的位置  -1：不是播放列表中的
     */
    int currentIndex = 0;

    /**
     * Shared playlist: initPlayerWithVideo adds the first item, a refresh clears it, onPlay walks
     * forward through it, and playCurrentItem and onResume2 read its current item.
     */
    Playlist playlist = new Playlist();
    /**
     * False by default; only intents built by startByType set it true.
     */
    boolean isLocal = false;
    T extraData;
    BaseVDBean videoBean;


    public static class ActivityLauncher<T extends Serializable> {
        /**
         * The keys "data" and "vddata" are the ones readIntentExtras reads back.
         */
        public void startWithData(Context context, Class cls, T data, BaseVDBean baseVDBean) {
            Intent intent = new Intent(context, cls);
            intent.putExtra("data", data);
            intent.putExtra("vddata", baseVDBean);
            context.startActivity(intent);
        }

        /**
         * vdtype values 1 to 4 pick the concrete video screen; the intent always carries isLocal
         * true and the bean, but no "data" extra, so extraData stays null there.
         */
        public void startByType(Context context, BaseVDBean baseVDBean) {
            Intent intent = null;
            switch (baseVDBean.getVdtype()) {
                case 1:
                    intent = new Intent(context, TeacherClassVDActivity.class);
                    break;
                case 2:
                    intent = new Intent(context, MicroClassVDActivity.class);
                    break;
                case 3:
                    intent = new Intent(context, PublicClassVDActivity.class);
                    break;
                case 4:
                    intent = new Intent(context, ClassPackdgeVDActivity.class);
                    break;
            }

            intent.putExtra("isLocal", true);
            intent.putExtra("vddata", baseVDBean);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the content view must be set before initViews calls findViewById, and
        // initComponents ends with loadData, so the views and request helpers must exist first.
        super.onCreate(savedInstanceState);
        // 记录Activity (Context)
        TeacherPlatformApplication.addActivity(this);
        // 友盟Push推送启动
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        rootView = LayoutInflater.from(this).inflate(getLayoutId(), null);
        setContentView(rootView);
        requestUtils = BitmapHelper.createHttpConfig();
        requestConfig = BitmapHelper.createBitmapConfig(this);
        initViews(rootView);
        initComponents();
        initData();
        // Paired with NetReceiver.unregister in onDestroy.
        NetReceiver.register(this, this);
    }

    // StatusBar控制
    public void setupStatusBar(Activity activity) {
        // The translucent status flag is set only on KitKat or later; the tint config is applied
        // on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            setTranslucentStatus(activity, true);
        StatusBarConfig config = new StatusBarConfig(activity);
        config.setStatusBarTintEnabled(true);
        config.setNavigationBarTintEnabled(true);
        config.setTintColor(activity.getResources().getColor(R.color.black));
        config.setStatusBarTintResource(R.color.black);
        config.setNavigationBarTintResource(R.color.black);
    }

    @TargetApi(19)
    private void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 操作数据和UI组件[可重写]
     */
    public void initData() {

    }

    /**
     * 从自己的某个接口组装数据后加载
     */
    public void loadData() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void showLoading() {
        noticeView.setLoadingShow(true);
    }

    public void showNoNet() {
        noticeView.setNoNetShow(true);
    }

    public void resetPlaylist() {
        playlist.clear();
    }

    /**
     * Asked by the pull-to-refresh handler before each pull; returning false would block refresh.
     */
    public boolean canRefresh() {
        return true;
    }

    private boolean isNetworkConnected() {
        return NetworkUtils.isNetworkAvailable(AppContext.getAppContext());
    }

    public int getLayoutId() {
        return R.layout.activity_base_vd;
    }

    /**
     * 初始化View
     */
    protected void initViews(View rootView) {
        // 折叠收缩ScrollView的基本添加容器
        videoView = (VDVideoView) findViewById(R.id.vd_video_view);
        noticeView = (PlayNoticeView) findViewById(R.id.play_notice_view);
        contentLayout = (LinearLayout) findViewById(R.id.vd_content_layout);
        multiStateView = (MultiStateView) findViewById(R.id.MultiStateView);
        scrollView = (ListenedScrollView) findViewById(R.id.scrollView);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.material_style_ptr_frame);
        noScrollLayout = (FrameLayout) findViewById(R.id.no_scroll_layout);
        noScrollLayout2 = (FrameLayout) findViewById(R.id.no_scroll_layout2);
        refreshLayout.setPinContent(true);
        // 刷新组建
        final MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the width and is as
        // tall as its content.
        PtrFrameLayout.LayoutParams layoutParams = new PtrFrameLayout.LayoutParams(-1, -2);
        header.setLayoutParams(layoutParams);
        header.setPadding(0, UiUtils.dpToPx(15), 0, UiUtils.dpToPx(10));
        header.setPtrFrameLayout(refreshLayout);
        // The refresh header stays for at least 1000 ms and takes 1500 ms to close.
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.setDurationToCloseHeader(1500);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return canRefresh();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Offline, the refresh ends at once so the header does not stay open; online, the
                // playlist is emptied first so loadData starts from an empty list.
                if (!isNetworkConnected()) {
                    frame.refreshComplete();
                } else {
                    // 网络刷新的逻辑处理
                    resetPlaylist();
                    loadData();
                }
            }
        });
    }

    /**
     * 读取Intent传递参数
     */
    @SuppressWarnings("unchecked")
    protected void readIntentExtras() {
        // Unchecked cast: the extra is whatever startWithData stored, and it is null when the
        // screen was started by startByType.
        extraData =(T) getIntent().getSerializableExtra("data");
        videoBean = (BaseVDBean) getIntent().getSerializableExtra("vddata");
        isLocal = getIntent().getBooleanExtra("isLocal", false);
    }

    /**
     * Extras must be read before initPlayerWithVideo uses videoBean, and listeners must be set
     * before the first play.
     */
    protected void initComponents() {
        // 读取Intent数据
        readIntentExtras();
        // 初始化播放器
        initPlayerListeners();
        // 初始化Tip监听
        initNoticeListener();
        // 加载播放视频
        initPlayerWithVideo();
        // 加载数据
        loadData();
    }

    protected void initPlayerWithVideo() {
        /**
         * 视频播放器的Player初始化
         */
        if (videoBean != null) {
            // The bean's URL may be relative and is made absolute before playing.
            VideoItem item = new VideoItem(StringUtils.toAbsoluteUrl(videoBean.getVideoUrl()));
            item.title = videoBean.getTitile();
            item.videoId = videoBean.getVideoId();
            playlist.add(item);
            // The view is given the playlist before the first play, which starts from the position
            // saved in the bean.
            videoView.init(this, playlist);
            playVideo(item, videoBean.getPosition());
        }
    }

    private void initPlayerListeners() {
        playerHelper = PlayerController.getInstance(this);
        videoView.setVDVideoViewContainer((ViewGroup) videoView.getParent());
        videoView.setVideoPlayStartClickListener(this);
        videoView.setPreparedListener(this);
        videoView.setCompletionListener(this);
        videoView.setBackCloseListener(this);
        videoView.setErrorListener(this);
        // Picking an item from the player's list stops any playing video and starts the chosen one
        // from the beginning.
        videoView.setPlaylistListener(new OnVideoStateListener() {
            @Override
            public void onStateChanged(VideoItem item, int index) {
                if (videoView.getIsPlaying()) {
                    videoView.stop();
                    videoView.reset();
                }
                playVideo(item, 0);
            }
        });
    }

    /**
     * 刷新数据
     */
    private void reloadData() {
        noticeView.setLoadingShow(true);
        loadData();
    }

    protected void initNoticeListener() {
        noticeView.setPlayNoticeListener(new PlayNoticeView.PlayNoticeListener() {
            @Override
            public void onReload() {
                // 重试的处理
                userInitiated = true;
                playCurrentItem(0);
            }

            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void onReplay() {
                userInitiated = true;
                playCurrentItem(0);
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onNoWifiReload() {
                userInitiated = true;
                // After accepting mobile data, playback resumes from the player's current position
                // rather than from the start.
                playCurrentItem(playerHelper.getCurrentPosition());
            }
        });
    }

    /**
     * Plays the playlist's current item again from position. A refresh may have emptied or
     * shortened the playlist since the item played, so the playlist's own current item is taken,
     * and nothing plays when it has none.
     */
    private void playCurrentItem(long position) {
        VideoItem item = playlist.getCurrentItem();
        if (item != null) {
            playVideo(item, position);
            // Subclasses get the index startPlay just set; if playVideo declined to play, it is
            // the previous one.
            onIndexChanged(currentIndex);
        }
    }

    /**
     * Set by the notice view's reload, replay and no-Wi-Fi buttons; read only by playVideo.
     */
    public boolean userInitiated = false;

    /**
     * 播放视频
     */
    public void playVideo(VideoItem item, long position) {
        // isWifiAllowed runs first on every call and has side effects: on mobile data it pauses,
        // shows the no-Wi-Fi notice and returns false, and playback then starts only if
        // userInitiated is true, with onStart2 hiding the notice once the video starts. An empty
        // URL shows a toast and plays nothing.
        if (isWifiAllowed() || userInitiated) {
            if (videoView != null) {
                videoView.reset();
            }
            if (StringUtils.isEmptyOrNull(item.url)) {
                ToastUtils.showToast("该视频地址不存在!");
            } else {
                // 启动播放
                startPlay(item, position);
            }
        }
    }

    /**
     * Set when the last playlist item finishes and cleared by startPlay; while true, onPause and
     * onStop leave the stopped player alone and onResume keeps the replay notice.
     */
    boolean playbackEnded = false;

    /**
     * 开始播放
     */
    public void startPlay(VideoItem item, long requestedPosition) {
        playbackEnded = false;
        // 不在播放列表中的视频
        if (item.isStandalone()) {
            currentIndex = -1;
            videoView.play(0, requestedPosition);
        } else {
            currentIndex = playlist.indexOf(item);
            videoView.play(currentIndex, requestedPosition);
        }
        // The playlist's current index is set from indexOf in both branches, so playCurrentItem
        // and onResume2 later find the item played here.
        playlist.setCurrentIndex(playlist.indexOf(item));
        // The loading notice stays until onStart2 hides it when playback really starts.
        noticeView.setLoadingShow(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.onResume();
        if (playbackEnded) {
            noticeView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.INVISIBLE);
        } else {
            noticeView.setLoadingShow(true);
            // If the status saved in onPause was 7, the player is paused again right after
            // videoView.onResume.
            if (lastPlayerStatus != -1 && lastPlayerStatus == 7) {
                videoView.onPause();
            }
        }
        // Acquired on every resume, released in onPause and onDestroy.
        UiUtils.acquireWakeLock(this);
    }

    /**
     * shareVideo saves history only when this returns non-null, so in the base class shareVideo
     * does nothing.
     */
    public BaseVDBean getVideoBean() {
        return null;
    }

    public void shareVideo() {
        // 收藏历史记录的处理
        if (getVideoBean() != null) {
            // Saves the bean to history for the session's user, then posts a TitleEvent on the
            // default EventBus.
            HistoryDao.saveHistory(this, getVideoBean(), UserSession.getInstance(this).getUser());
            EventBus.getDefault().post(new TitleEvent("user_action_new_scan_history"));
        }
    }

    @Override
    public void onBackPressed() {
        // 返回键的处理功能,如果在全屏中，点击退出到收缩状态
        if (FullScreenUtils.isFullScreen(this)) {
            FullScreenUtils.exitFullScreen(this);
            videoView.setIsFullScreen(false);
        } else {
            // 退出功能
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation sets the player's full-screen flag: landscape on, portrait off; any other
        // orientation value leaves it unchanged.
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
            // Recorded here so onResume can decide whether to pause the player again.
            lastPlayerStatus = videoView.getPlayerStatus();
            // An ended video was already stopped in onPlay, so it is not paused again.
            if (!playbackEnded) {
                videoView.onPause();
            }
        }
        UiUtils.releaseWakeLock();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Same guard as onPause: a stopped, ended video gets no onStop call.
        if (!playbackEnded) {
            videoView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UiUtils.releaseWakeLock();
        // The EventBus check lets subclasses that register and ones that don't share this teardown
        // without unregistering a subscriber that was never registered.
        videoView.release(false);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        NetReceiver.unregister(this);
    }

    @Override
    public void onPlay(VideoItem currentItem, int index) {
        if (currentIndex < playlist.size() - 1) {
            currentIndex++;
            playVideo(playlist.get(currentIndex), 0);
            onIndexChanged(currentIndex);
        } else {
            // 全屏状态下退出全屏
            if (FullScreenUtils.isFullScreen(this)) {
                FullScreenUtils.exitFullScreen(this);
                videoView.setIsFullScreen(false);
            }
            // Marks the end so lifecycle methods skip the player and onResume keeps the replay
            // notice in place.
            playbackEnded = true;
            videoView.stop();
            noticeView.setReplayShow(true);
            noticeView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 视频播放错误的监听
     */
    @Override
    public void onSizeChanged(VideoItem currentItem, int what, int extra) {
        ToastUtils.showToast("视频有问题");
        noticeView.setErrorShow(true);
        // 全屏状态在播放的时候，播放错误退出全屏
        if (FullScreenUtils.isFullScreen(this)) {
            FullScreenUtils.exitFullScreen(this);
            videoView.setIsFullScreen(false);
        }
    }

    @Override
    public void onResume2() {
        // startPlay sets currentIndex and the playlist's index to the item played. As on reload,
        // the playlist's own current item is taken, if it has one.
        VideoItem item = playlist.getCurrentItem();
        if (item != null) {
            playVideo(item, 0);
        }
    }

    @Override
    public void onStart2(VideoItem currentItem) {
        if (noticeView.getVisibility() == View.VISIBLE) {
            noticeView.setLoadingShow(false);
            noticeView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEnd() {
        // The player's close button: after stop and release the screen has no player left, so
        // it is closed, in full screen too.
        if(videoView.getIsPlaying()) {
            videoView.stop();
        }
        videoView.release(false);
        finish();
    }

    @Override
    public void onConnectivityChanged() {
        isWifiAllowed();
    }

    /**
     * Returns true only on an available Wi-Fi connection. On another network type the video is
     * paused so it can resume from its position, while with no network it is stopped; both cases
     * leave full screen first and show the matching notice.
     */
    public boolean isWifiAllowed() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable()) {
            if (netInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                // 全屏状态下先退出全屏
                if (FullScreenUtils.isFullScreen(this)) {
                    FullScreenUtils.exitFullScreen(this);
                    videoView.setIsFullScreen(false);
                }
                //弹窗
                if (videoView.getIsPlaying()) {
                    videoView.onPause();
                }
                noticeView.setNoWifiShow(true);
                noticeView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.INVISIBLE);
                return false;
            } else {
                // Wifi模式，有网
                return true;
            }
        } else {
            // 全屏状态下先退出全屏
            if (FullScreenUtils.isFullScreen(this)) {
                FullScreenUtils.exitFullScreen(this);
                videoView.setIsFullScreen(false);
            }
            //弹窗
            if (videoView.getIsPlaying()) {
                videoView.stop();
            }
            noticeView.setNoNetShow(true);
            noticeView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.INVISIBLE);
            return false;
        }
    }

    /**
     * Sends the same four values both as the MobclickAgent "video_play" event and as a POST to the
     * play-record URL. The request is asynchronous and its result is only logged; requestUtils is
     * created in onCreate, so this must not run before onCreate.
     */
    public void reportVideoPlay(String type, String videoId, String teacherId, String packageId) {
        RequestParams requestParams = new RequestParams(this);
        requestParams.put("type", type);
        requestParams.put("videoId", videoId);
        requestParams.put("teacherId", teacherId);
        requestParams.put("packageId", packageId);

        // Umeng
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("videoId", videoId);
        map.put("teacherId", teacherId);
        map.put("packageId", packageId);
        MobclickAgent.onEvent(this, "video_play", map);

        // 请求服务 requestUtils
        requestUtils.send(HttpRequest.HttpMethod.POST, ApiUrls.getVideoPlayRecordUrl(),
                requestParams.getHttpParams(), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.log("zwc==" + responseInfo);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.log("zwc==" + msg);
                    }
                });
    }

    /**
     * Hook for subclasses, called with currentIndex after playCurrentItem and after onPlay moves
     * to the next item.
     */
    public void onIndexChanged(int i) {
    }
}
