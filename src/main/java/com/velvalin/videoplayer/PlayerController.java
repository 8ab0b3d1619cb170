package com.velvalin.videoplayer;

import android.content.Context;

import com.velvalin.videoplayer.VDVideoViewListeners.LoadingListener;
import com.velvalin.videoplayer.VDVideoViewListeners.PlaylistListener;
import com.velvalin.videoplayer.model.Playlist;
import com.velvalin.videoplayer.model.VideoItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * One controller per Activity: the widgets, the listener hub and the screen reach the
 * VDVideoView of that Activity through it.
 */
public class PlayerController {

    /**
     * Keyed weakly by the Activity. The controller holds its view and widgets weakly too, so it
     * keeps none of them (nor the Activity) alive.
     */
    private static final Map<Context, PlayerController> instances = new WeakHashMap<Context, PlayerController>();

    private WeakReference<VDVideoView> videoView;

    // Widgets register again on every reset, so each is kept once.
    private final Set<LoadingListener> loadingListeners = Collections.newSetFromMap(new WeakHashMap<LoadingListener, Boolean>());
    private final Set<PlaylistListener> playlistListeners = Collections.newSetFromMap(new WeakHashMap<PlaylistListener, Boolean>());

    /**
     * Widgets ask while the layout is inflating, before the view is initialised, so the
     * controller is made on first request.
     */
    public static PlayerController getInstance(Context context) {
        if (context == null) {
            return null;
        }
        PlayerController controller = instances.get(context);
        if (controller == null) {
            controller = new PlayerController();
            instances.put(context, controller);
        }
        return controller;
    }

    public static boolean isVideoPlaying(Context context) {
        PlayerController controller = getInstance(context);
        return controller != null && controller.getVideoView() != null && controller.getVideoView().getIsPlaying();
    }

    void setVideoView(VDVideoView view) {
        videoView = new WeakReference<VDVideoView>(view);
    }

    private VDVideoView getVideoView() {
        return videoView == null ? null : videoView.get();
    }

    public void addListener(LoadingListener listener) {
        loadingListeners.add(listener);
    }

    public void addListener(PlaylistListener listener) {
        playlistListeners.add(listener);
    }

    /**
     * 当前播放位置(毫秒)，暂停、停止后仍是最后的位置
     */
    public long getCurrentPosition() {
        VDVideoView view = getVideoView();
        return view == null ? 0 : view.getCurrentPosition();
    }

    public VideoItem getCurrentVideo() {
        VDVideoView view = getVideoView();
        return view == null ? null : view.getCurrentVideo();
    }

    /**
     * Continues a paused video; a player that is not paused is left alone.
     */
    public void play() {
        VDVideoView view = getVideoView();
        if (view != null) {
            view.start();
        }
    }

    /**
     * The player's start button: when nothing is playing (after play() had nothing to continue),
     * the screen's start-click listener plays the current item.
     */
    public void startVideo() {
        VDVideoView view = getVideoView();
        if (view != null && !view.getIsPlaying()) {
            view.notifyStartClick();
        }
    }

    public void refresh() {
        VDVideoView view = getVideoView();
        int state = view == null ? VDVideoView.STATUS_NONE : view.getPlayerStatus();
        for (PlaylistListener listener : new ArrayList<PlaylistListener>(playlistListeners)) {
            listener.notifyVideoList(state);
        }
    }

    public void seekTo(long position) {
        VDVideoView view = getVideoView();
        if (view != null) {
            view.seekTo(position);
        }
    }

    public void setPlaylist(Playlist playlist) {
        VDVideoView view = getVideoView();
        if (view != null) {
            view.setPlaylist(playlist);
        }
    }

    /**
     * The player has no panel of extra operations; the more-button's rewind is all it does.
     */
    public void showMoreOperations() {
    }

    void showLoading() {
        for (LoadingListener listener : new ArrayList<LoadingListener>(loadingListeners)) {
            listener.showLoading();
        }
    }

    void hideLoading() {
        for (LoadingListener listener : new ArrayList<LoadingListener>(loadingListeners)) {
            listener.hideLoading();
        }
    }

    void notifyVideoList(Playlist playlist) {
        for (PlaylistListener listener : new ArrayList<PlaylistListener>(playlistListeners)) {
            listener.onVideoList(playlist);
        }
    }
}
