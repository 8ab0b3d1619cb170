/*
 * Wraps one MediaPlayer for a single local path or URL and keeps a state from four integer
 * constants, reporting each change to a StateListener through notifyState. play sets the data
 * source and prepares asynchronously; the prepared callback starts playback and moves to PLAYING,
 * and completion moves to PAUSED. pause, resume and reset act on the MediaPlayer directly and then
 * publish the new state. releasePlayer and stopAndRelease null the mediaPlayer field, so the
 * instance must not be used again afterwards. Playback errors go to an optional ErrorListener.
 */
package com.velvalin.teacherplatform.voideMessageDemo;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.velvalin.teacherplatform.util.LogUtils;

/**
 * 音频播放类
 * @title SoundPlayer
 * @desc 音频播放类
 */
public class SoundPlayer {
	public interface ErrorListener {
		void onPlayError();
	}
	/**
	 * Set through setErrorListener and read only inside the MediaPlayer error callback, so it can
	 * be attached after construction.
	 */
	ErrorListener errorListener;

	private final String TAG = SoundPlayer.class.getName();
	/**
	 * 播放器的状态
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_PLAYING = 2;
	public static final int STATE_PAUSED = 3;
	private String filePath;
	public StateListener stateListener;
	private MediaPlayer mediaPlayer;
	/**
	 * Starts at 0, which equals STATE_IDLE, so a fresh player reads as idle until play is called.
	 */
	private int state;

	public SoundPlayer(String filePath, StateListener stateListener) {
		this.filePath = filePath;
		mediaPlayer = new MediaPlayer();
		this.stateListener = stateListener;

		// Returning true marks the error as handled, so MediaPlayer does not also fire the
		// completion listener for it.
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (errorListener != null) {
					errorListener.onPlayError();
					LogUtils.log("uplayer error what = "+what+"extra = "+extra);
				}

				return true;
			}
		});
	}

	public interface StateListener {
		public void onStateChanged(int state);
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getFilePath(){
		return this.filePath;
	}

	/**
	 * PREPARING is published before the source is set, so a listener sees PREPARING then IDLE on a
	 * bad path, or PREPARING then PLAYING once loading finishes. Both listeners are attached
	 * before prepareAsync so the prepared callback cannot be missed; after reset the MediaPlayer
	 * is idle again and this method can run once more.
	 */
	public void play() {
        state = STATE_PREPARING;
        notifyState();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(filePath);
        } catch (Exception e) {
        	LogUtils.error(TAG, "prepare() failed");
            state = STATE_IDLE;
            notifyState();
            return;
        }
        
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Completion is reported as PAUSED rather than IDLE, so the activity's next click
				// calls resume, which replays from the start.
				state = STATE_PAUSED;
            	notifyState();
			}
		});
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();// 播放
				state = STATE_PLAYING;
				notifyState();
			}
		});
		// 通过异步的方式装载媒体资源
		mediaPlayer.prepareAsync();

    }

	/**
	 * stop can throw IllegalStateException when playback never started; it is caught so release,
	 * the null assignment and the IDLE notification still run.
	 */
	public boolean stopAndRelease(){
		try {
			mediaPlayer.stop();
		} catch (IllegalStateException e) {
			LogUtils.error(TAG, "stop() failed");
		}
		mediaPlayer.release();
		mediaPlayer = null;
		state = STATE_IDLE;
		notifyState();
		return true;
	
	}

	public void releasePlayer() {
		mediaPlayer.release();
		mediaPlayer = null;
		state = STATE_IDLE;
    	notifyState();
	}
	public void reset() {
		mediaPlayer.reset();
		state = STATE_IDLE;
    	notifyState();
	}

	public void pause() {
		mediaPlayer.pause();
		state = STATE_PAUSED;
    	notifyState();
	}

	/**
	 * Always seeks to 0 before starting, so resuming restarts the clip instead of continuing from
	 * where pause left it.
	 */
	public void resume() {
		mediaPlayer.seekTo(0);
		mediaPlayer.start();
		state = STATE_PLAYING;
    	notifyState();
	}

	/**
	 * Runs on whichever thread changed the state: the caller's thread for direct calls, the
	 * MediaPlayer callback thread for prepared and completion.
	 */
	public void notifyState() {

		if (stateListener != null) {
			stateListener.onStateChanged(this.state);
		}
	}
	
	public void setErrorListener(ErrorListener errorListen) {
		this.errorListener = errorListen;
	}
	
}
