/*
 * Runs one MediaPlayer, created lazily and drawing on a SurfaceView child, through a small state
 * machine kept in status. play() prepares a playlist item asynchronously; onPrepared seeks and
 * then either starts it or leaves it PAUSED, and completion and errors go to the screen's
 * callbacks through VDVideoExtListeners. onPause, onResume and onStop defer or continue playback
 * through resumeOnResume and startWhenPrepared, while lastPosition keeps a position readable in
 * any state. This Context's PlayerController is pointed at the view, and its loading and playlist
 * listeners are driven from here. fitSurface keeps the video's aspect ratio, and setIsFullScreen
 * resizes the container and swaps the layers.
 */
package com.velvalin.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.velvalin.videoplayer.model.Playlist;
import com.velvalin.videoplayer.model.VideoInfo;
import com.velvalin.videoplayer.model.VideoItem;
import com.velvalin.videoplayer.widgets.VDVideoLoadingProgress;
import com.velvalin.videoplayer.widgets.VideoWidget;

import java.io.IOException;

/**
 * The player view: a MediaPlayer drawing on a SurfaceView, the loading widget, and a layer with
 * a back/close button for full screen. The screen's callbacks go through VDVideoExtListeners.
 */
public class VDVideoView extends FrameLayout implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * getPlayerStatus returns one of these, and PlayerController.refresh hands it to each
     * PlaylistListener; STATUS_NONE is also what refresh sends when there is no view.
     */
    public static final int STATUS_NONE = -1;
    public static final int STATUS_PREPARING = 1;
    public static final int STATUS_PLAYING = 4;
    public static final int STATUS_COMPLETED = 5;
    public static final int STATUS_STOPPED = 6;
    /** The screens pause again after onResume when they saved this status. */
    public static final int STATUS_PAUSED = 7;
    public static final int STATUS_ERROR = 8;

    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private VDVideoExtListeners listeners;
    private Playlist playlist;
    private ViewGroup container;

    private int status = STATUS_NONE;
    /**
     * Read by onPrepared: true starts the video, false leaves it PAUSED. onPause clears it while
     * preparing, and onResume sets it again.
     */
    private boolean startWhenPrepared;
    private boolean startNotified;
    /**
     * Set by onPause only when a video was playing or about to start. onResume consumes it, and
     * reset, stop and release clear it, so a later onResume starts nothing.
     */
    private boolean resumeOnResume;
    /**
     * Start position in ms, applied in onPrepared; 0 means no seek. seekTo replaces it while
     * preparing.
     */
    private long seekWhenPrepared;
    /**
     * Returned whenever the player cannot be asked: the requested start while preparing, the last
     * value read before a pause, stop, reset or release, and the duration after completion.
     */
    private long lastPosition;
    /**
     * Zero until onVideoSizeChanged reports a size, and fitSurface does nothing while either
     * dimension is zero.
     */
    private int videoWidth;
    private int videoHeight;

    private boolean isFullScreen;
    /**
     * Container size saved on entering full screen and put back on leaving; it may hold the
     * MATCH_PARENT or WRAP_CONTENT constants as well as pixels.
     */
    private int normalWidth;
    private int normalHeight;

    public VDVideoView(Context context) {
        super(context);
        init(context);
    }

    public VDVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        listeners = new VDVideoExtListeners(context);
        // Points this Context's controller at the view, so the controller's calls reach it from
        // construction on.
        PlayerController.getInstance(context).setVideoView(this);

        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        VDVideoLoadingProgress loading = new VDVideoLoadingProgress(context);
        loading.setVisibility(View.GONE);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // 全屏时的控制层: 返回/关闭按钮
        VDVideoViewLayer horizontalLayer = new VDVideoViewLayer(context);
        // false marks this as a full-screen layer, so switchLayers shows it only while
        // isFullScreen is true.
        horizontalLayer.mIsVertical = false;
        ImageButton backButton = new ImageButton(context);
        backButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        backButton.setBackgroundColor(Color.TRANSPARENT);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listeners.notifyEnd();
            }
        });
        horizontalLayer.addView(backButton, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        addView(horizontalLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Applies the inline mode at once, so the close-button layer starts out GONE.
        switchLayers();
    }

    public void init(Context context, Playlist playlist) {
        // Re-pointed here because the controller holds one view per Context, and another
        // VDVideoView of the same Context may have registered after this one.
        PlayerController.getInstance(context).setVideoView(this);
        setPlaylist(playlist);
    }

    /**
     * 单个视频源: 它是播放器的第一项(play(0, pos))
     */
    public void init(Context context, VideoInfo info) {
        Playlist single = new Playlist();
        single.add(new VideoItem(info.videoUrl));
        init(context, single);
    }

    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        // PlaylistListeners hear of each list set here, including null.
        PlayerController.getInstance(getContext()).notifyVideoList(playlist);
    }

    public void setVDVideoViewContainer(ViewGroup container) {
        this.container = container;
    }

    public void setVideoPlayStartClickListener(OnVideoResumeListener listener) {
        listeners.setResumeListener(listener);
    }

    public void setPreparedListener(OnVideoStartListener listener) {
        listeners.setStartListener(listener);
    }

    public void setCompletionListener(OnVideoPlayListener listener) {
        listeners.setPlayListener(listener);
    }

    public void setBackCloseListener(OnVideoEndListener listener) {
        listeners.setEndListener(listener);
    }

    public void setErrorListener(OnVideoSizeListener listener) {
        listeners.setSizeListener(listener);
    }

    public void setPlaylistListener(OnVideoStateListener listener) {
        listeners.setStateListener(listener);
    }

    /**
     * Prepares the playlist item at index and starts it at position (ms). An index outside the
     * list (-1 for an item the screen keeps outside its own list) plays the first item.
     */
    public void play(int index, long position) {
        // With nothing to play, it returns before touching the MediaPlayer, so status and loading
        // stay as they were.
        if (playlist == null || playlist.size() == 0) {
            return;
        }
        // Example: index 5 or -1 in a three-item list becomes 0.
        if (index < 0 || index >= playlist.size()) {
            index = 0;
        }
        playlist.setCurrentIndex(index);
        VideoItem item = playlist.get(index);
        PlayerController controller = PlayerController.getInstance(getContext());
        controller.setVideoView(this);
        if (mediaPlayer == null) {
            // Created once and reused; release() sets it to null, so the next play builds a fresh
            // one and attaches the callbacks again.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
        } else {
            // reset() returns a used player to the idle state, the state in which setDataSource is
            // accepted.
            mediaPlayer.reset();
        }
        startWhenPrepared = true;
        startNotified = false;
        // lastPosition gets the same value, so getCurrentPosition reports the requested start
        // while preparing; for example, play(0, 30000) reports 30000 until playback begins.
        seekWhenPrepared = position;
        lastPosition = position;
        // Loading is hidden again by startPlayer, by onPrepared's paused branch or by onError.
        controller.showLoading();
        try {
            mediaPlayer.setDataSource(item.url);
            if (surfaceHolder != null) {
                // When no surface exists yet, surfaceCreated attaches the display later.
                mediaPlayer.setDisplay(surfaceHolder);
            }
            // Set only after setDataSource succeeded; when it fails, onError marks STATUS_ERROR
            // instead.
            status = STATUS_PREPARING;
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // A bad source is reported like a MediaPlayer error, so the error callback and the
            // hidden loading behave the same way.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        } catch (IllegalArgumentException e) {
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
        }
    }

    /**
     * Back to idle before a new play; the widgets are reset too.
     */
    public void reset() {
        // Read before mediaPlayer.reset, because afterwards the status no longer lets the player
        // be asked.
        lastPosition = getCurrentPosition();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        status = STATUS_NONE;
        resumeOnResume = false;
        PlayerController.getInstance(getContext()).hideLoading();
        resetWidgets(this);
    }

    private void resetWidgets(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof VideoWidget) {
                ((VideoWidget) child).reset();
            }
            // A view that is both a VideoWidget and a ViewGroup is reset and then searched as
            // well.
            if (child instanceof ViewGroup) {
                resetWidgets((ViewGroup) child);
            }
        }
    }

    public void stop() {
        lastPosition = getCurrentPosition();
        if (mediaPlayer != null) {
            // A pending prepare is cancelled with reset rather than stop; in NONE, STOPPED or
            // ERROR the player is left untouched.
            if (status == STATUS_PREPARING) {
                mediaPlayer.reset();
            } else if (status == STATUS_PLAYING || status == STATUS_PAUSED || status == STATUS_COMPLETED) {
                mediaPlayer.stop();
            }
        }
        status = STATUS_STOPPED;
        resumeOnResume = false;
        PlayerController.getInstance(getContext()).hideLoading();
    }

    public boolean getIsPlaying() {
        return status == STATUS_PLAYING;
    }

    public int getPlayerStatus() {
        return status;
    }

    long getCurrentPosition() {
        // Each read also refreshes lastPosition, so a later stop, reset or release keeps the
        // latest value.
        if (mediaPlayer != null && (status == STATUS_PLAYING || status == STATUS_PAUSED)) {
            lastPosition = mediaPlayer.getCurrentPosition();
        }
        return lastPosition;
    }

    VideoItem getCurrentVideo() {
        return playlist == null ? null : playlist.getCurrentItem();
    }

    void seekTo(long position) {
        // Example: seekTo(60000) while preparing replaces the start position given to play, so
        // playback begins at 60 s.
        if (status == STATUS_PREPARING) {
            seekWhenPrepared = position;
        } else if (mediaPlayer != null && (status == STATUS_PLAYING || status == STATUS_PAUSED || status == STATUS_COMPLETED)) {
            // MediaPlayer takes int milliseconds, so the long is narrowed here and in onPrepared.
            mediaPlayer.seekTo((int) position);
        }
        lastPosition = position;
    }

    /**
     * Continues a paused video (PlayerController.play).
     */
    void start() {
        // Only PAUSED continues; a completed or stopped video needs play() again, which startVideo
        // leaves to the start-click callback.
        if (status == STATUS_PAUSED) {
            startPlayer();
        }
    }

    void notifyStartClick() {
        listeners.notifyResume();
    }

    private void startPlayer() {
        // Reached only with a prepared player: from onPrepared, or from start and onResume in the
        // PAUSED state that onPrepared or onPause set.
        mediaPlayer.start();
        status = STATUS_PLAYING;
        PlayerController.getInstance(getContext()).hideLoading();
        // The start callback comes once per play(), not on every continue after a pause.
        if (!startNotified) {
            startNotified = true;
            listeners.notifyStart();
        }
    }

    /**
     * Pauses now, and remembers to continue in onResume if it was playing (or about to).
     */
    public void onPause() {
        if (status == STATUS_PLAYING) {
            lastPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
            status = STATUS_PAUSED;
            resumeOnResume = true;
            listeners.notifyPause();
        } else if (status == STATUS_PREPARING && startWhenPrepared) {
            startWhenPrepared = false;
            resumeOnResume = true;
        }
    }

    public void onResume() {
        if (resumeOnResume) {
            if (status == STATUS_PREPARING) {
                startWhenPrepared = true;
            } else if (status == STATUS_PAUSED) {
                // Example: play, then onPause while preparing, then onPrepared sets PAUSED, and
                // this onResume starts it.
                startPlayer();
            }
        }
        // Cleared in every branch, so a second onResume does nothing.
        resumeOnResume = false;
    }

    /**
     * The screen is no longer visible: nothing may go on playing. The player keeps its position.
     */
    public void onStop() {
        // Same as onPause, so a later onResume still continues the video.
        onPause();
    }

    /**
     * Frees the MediaPlayer; a later play() makes a new one. Unless keepListeners, the screen's
     * callbacks and any queued ones are dropped. Safe to call more than once.
     */
    public void release(boolean keepListeners) {
        lastPosition = getCurrentPosition();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        status = STATUS_NONE;
        resumeOnResume = false;
        if (!keepListeners) {
            listeners.release();
        }
    }

    /**
     * Fills the window with the container given to setVDVideoViewContainer, or gives it back its
     * size, and shows the layers of that mode. The orientation is left to the screen.
     */
    public void setIsFullScreen(boolean fullScreen) {
        // Resizes only on a real change of mode, so repeated setIsFullScreen(true) calls cannot
        // overwrite the saved inline size with MATCH_PARENT.
        if (container != null && fullScreen != isFullScreen) {
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            if (fullScreen) {
                // Example: a 640x360 container becomes MATCH_PARENT, and returns to 640x360 when
                // full screen ends.
                normalWidth = lp.width;
                normalHeight = lp.height;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                lp.width = normalWidth;
                lp.height = normalHeight;
            }
            container.setLayoutParams(lp);
        }
        // The window flag is set or cleared on every call, even without a container or a change of
        // mode; a non-Activity context skips it.
        if (getContext() instanceof Activity) {
            if (fullScreen) {
                ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        isFullScreen = fullScreen;
        switchLayers();
    }

    /**
     * Vertical layers are shown inline, the others in full screen.
     */
    private void switchLayers() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof VDVideoViewLayer) {
                // Example: inline mode shows layers with mIsVertical true and hides the
                // close-button layer, and full screen swaps them.
                child.setVisibility(((VDVideoViewLayer) child).mIsVertical == !isFullScreen ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (seekWhenPrepared > 0) {
            mp.seekTo((int) seekWhenPrepared);
        }
        if (startWhenPrepared) {
            startPlayer();
        } else {
            // Paused by the screen while preparing; onResume continues it.
            status = STATUS_PAUSED;
            // This branch has to hide the loading itself, because startPlayer, which would hide
            // it, is not called.
            PlayerController.getInstance(getContext()).hideLoading();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stored because COMPLETED no longer reads the player, so getCurrentPosition then reports
        // the end.
        lastPosition = mp.getDuration();
        status = STATUS_COMPLETED;
        listeners.notifyPlay(getCurrentVideo(), playlist.getCurrentIndex());
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Also reached directly from play() when setDataSource fails.
        status = STATUS_ERROR;
        PlayerController.getInstance(getContext()).hideLoading();
        listeners.notifySizeChanged(getCurrentVideo(), what, extra);
        // Handled: no completion follows the error.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            PlayerController.getInstance(getContext()).showLoading();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            PlayerController.getInstance(getContext()).hideLoading();
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        fitSurface();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so that the surface's new LayoutParams are requested after the current layout
        // pass instead of inside it.
        post(new Runnable() {
            @Override
            public void run() {
                fitSurface();
            }
        });
    }

    /**
     * Keeps the video's aspect ratio inside this view.
     */
    private void fitSurface() {
        int w = getWidth();
        int h = getHeight();
        // Until both sizes are known there is nothing to fit, and the divisions below would divide
        // by zero.
        if (videoWidth == 0 || videoHeight == 0 || w == 0 || h == 0) {
            return;
        }
        LayoutParams lp = (LayoutParams) surfaceView.getLayoutParams();
        // Compares aspect ratios by cross-multiplying integers; true when the video is wider than
        // the view. Example: a 1920x1080 video in a 1080x1080 view gives 2073600 > 1166400, so the
        // surface is 1080 wide and 1080*1080/1920 = 607 high.
        if (videoWidth * h > w * videoHeight) {
            lp.width = w;
            lp.height = w * videoHeight / videoWidth;
        } else {
            // Example: a 720x1280 video in a 1920x1080 view gives 777600, not above 2457600, so
            // the surface is 1080*720/1280 = 607 wide and 1080 high; CENTER gravity centres it.
            lp.width = h * videoWidth / videoHeight;
            lp.height = h;
        }
        surfaceView.setLayoutParams(lp);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so a later play() can attach it at once.
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Dropped so that no later play() attaches a destroyed surface; surfaceCreated reattaches
        // the player.
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
