package com.velvalin.videoplayer;

import com.velvalin.videoplayer.model.Playlist;

/**
 * Listeners the widgets register with PlayerController.addListener.
 */
public class VDVideoViewListeners {

    /**
     * Shown while the player prepares or buffers, hidden once it plays, stops or fails.
     */
    public interface LoadingListener {
        void showLoading();

        void hideLoading();
    }

    /**
     * Told of each playlist the player is given (init, setPlaylist) and of state refreshes.
     */
    public interface PlaylistListener {
        void notifyVideoList(int state);

        void onVideoList(Playlist playlist);
    }
}
