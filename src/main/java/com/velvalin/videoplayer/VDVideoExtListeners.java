/*
 * Holds one registered listener per kind of video-player event and delivers events to them later,
 * on the thread whose Looper backs the Handler. Every listener except stateListener is kept
 * through a WeakReference, so registering does not keep it alive, and a collected listener is
 * skipped without notice. Each notify method captures its arguments and posts a Runnable; at run
 * time it checks the reference, and several also require PlayerController.getInstance(context) to
 * return non-null. release() removes posts still queued and clears all references, after which
 * later notifications find nothing to call.
 */
package com.velvalin.videoplayer;

import android.content.Context;
import android.os.Handler;

import com.velvalin.videoplayer.model.VideoItem;

import java.lang.ref.WeakReference;

public class VDVideoExtListeners {
    /**
     * Weak, like the other listener fields: the caller must hold its own strong reference or
     * notifications stop once the listener is collected.
     */
    private WeakReference<OnVideoStartListener> startListener;
    private WeakReference<OnVideoErrorListener> errorListener;
    private WeakReference<OnVideoDurationListener> durationListener;
    private WeakReference<OnVideoStopListener> stopListener;
    private WeakReference<OnVideoResumeListener> resumeListener;
    private WeakReference<OnVideoReleaseListener> releaseListener;
    private WeakReference<OnVideoPreparedListener> preparedListener;
    private WeakReference<OnVideoSizeListener> sizeListener;
    private WeakReference<OnVideoEndListener> endListener;
    private WeakReference<OnVideoPlayListener> playListener;
    private WeakReference<OnVideoStatusListener> statusListener;

    private WeakReference<OnVideoCompletionListener> completionListener;
    private WeakReference<OnVideoProgressListener> progressListener;

    /**
     * Public, so code outside can read or replace it directly without going through
     * setEventListener.
     */
    public WeakReference<OnVideoEventListener> eventListener;

    /**
     * Held strongly, unlike the rest, so a registered state listener stays alive until release()
     * nulls it or another is set.
     */
    public OnVideoStateListener stateListener;

    private Context context;

    /**
     * new Handler() binds to the Looper of the constructing thread, so this object must be built
     * on a thread with a Looper, normally the main thread, and every listener runs there
     * asynchronously.
     */
    private Handler handler = new Handler();

    public static final String VIDEO_EXT_TAG = "VDVideoExtListeners";

    /**
     * context is used only to look up the PlayerController singleton at delivery time.
     */
    public VDVideoExtListeners(Context context){
        this.context = context;
    }

    /**
     * Each setter replaces the previous listener of that kind; passing null yields a reference
     * whose get() is null, which every notify method treats as no listener.
     */
    public void setResumeListener(OnVideoResumeListener listener) {
        resumeListener = new WeakReference<OnVideoResumeListener>(listener);
    }

    public void setPreparedListener(OnVideoPreparedListener listener) {
        preparedListener = new WeakReference<OnVideoPreparedListener>(listener);
    }

    public void setStopListener(OnVideoStopListener listener) {
        stopListener = new WeakReference<OnVideoStopListener>(listener);
    }

    public void setReleaseListener(OnVideoReleaseListener listener) {
        releaseListener = new WeakReference<OnVideoReleaseListener>(listener);
    }

    public void setDurationListener(OnVideoDurationListener listener) {
        durationListener = new WeakReference<OnVideoDurationListener>(listener);
    }

    public void setErrorListener(OnVideoErrorListener listener) {
        errorListener = new WeakReference<OnVideoErrorListener>(listener);
    }

    public void setStartListener(OnVideoStartListener listener) {
        startListener = new WeakReference<OnVideoStartListener>(listener);
    }

    public void setCompletionListener(OnVideoCompletionListener listener) {
        completionListener = new WeakReference<OnVideoCompletionListener>(listener);
    }

    public void setProgressListener(OnVideoProgressListener listener) {
        progressListener = new WeakReference<OnVideoProgressListener>(listener);
    }

    public void setStatusListener(OnVideoStatusListener listener) {
        statusListener = new WeakReference<OnVideoStatusListener>(listener);
    }

    public void setStateListener(OnVideoStateListener listener) {
        stateListener = listener;
    }

    public void setEventListener(OnVideoEventListener listener) {
        eventListener = new WeakReference<OnVideoEventListener>(listener);
    }

    public void setPlayListener(OnVideoPlayListener listener) {
        playListener = new WeakReference<OnVideoPlayListener>(listener);
    }

    public void setSizeListener(OnVideoSizeListener listener) {
        sizeListener = new WeakReference<OnVideoSizeListener>(listener);
    }

    public void setEndListener(OnVideoEndListener listener) {
        endListener = new WeakReference<OnVideoEndListener>(listener);
    }

    /**
     * Values are captured as finals because the Runnable runs later; delivery also requires a
     * PlayerController instance, which is looked up but not passed on.
     */
    public void notifyDurationChanged(final int playIndex ,final long duration) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (durationListener != null) {
                        PlayerController controller = PlayerController.getInstance(context);
                        // Reading the reference at run time rather than at post time means a
                        // listener collected after posting is skipped.
                        if (controller != null && durationListener.get() != null) {
                            durationListener.get().onDurationChanged(playIndex,duration);
                        }
                    }
                }
            });
    }

    /**
     * Shares progressListener with notifyProgress: the buffered percent arrives through
     * onProgress, paired with the controller's current video instead of a passed item.
     */
    public void notifyBufferUpdate(final int percent) {
            handler.post(new Runnable(){
                @Override
                public void run() {
                    if (progressListener != null) {
                        PlayerController controller = PlayerController.getInstance(context);
                        if (controller != null && progressListener.get() != null) {
                            progressListener.get().onProgress(controller.getCurrentVideo(),percent);
                        }
                    }
                }
            });
    }

    /**
     * The video passed to onStart2 is read from the controller when the Runnable runs, not when
     * notifyStart is called.
     */
    public void notifyStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (startListener != null) {
                    PlayerController controller = PlayerController.getInstance(context);
                    if (controller != null && startListener.get() != null) {
                        startListener.get().onStart2(controller.getCurrentVideo());
                    }
                }
            }
        });
    }

    /**
     * Pause goes to statusListener.onPaused; no method here calls onPlayed.
     */
    public void notifyPause() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    PlayerController controller = PlayerController.getInstance(context);
                    if (controller != null && statusListener.get() != null) {
                        statusListener.get().onPaused(controller.getCurrentVideo());
                    }
                }
            }
        });
    }

    /**
     * Differs from notifyOnPrepared only in also requiring a PlayerController instance before
     * calling onPrepared.
     */
    public void notifyPrepared(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (preparedListener != null) {
                    PlayerController controller = PlayerController.getInstance(context);
                    if (controller != null && preparedListener.get() != null) {
                        preparedListener.get().onPrepared();
                    }
                }
            }
        });
    }

    /**
     * Same pairing as notifyPrepared: notifyOnStop reaches the same stopListener without the
     * controller check.
     */
    public void notifyStop(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stopListener != null) {
                    PlayerController controller = PlayerController.getInstance(context);
                    if (controller != null && stopListener.get() != null) {
                        stopListener.get().onStop();
                    }
                }
            }
        });
    }

    /**
     * videoItem and state pass through unchanged; the controller is refreshed after the listener
     * returns, and only when a state listener is registered.
     */
    public void notifyStateChanged(final VideoItem videoItem,final int state){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onStateChanged(videoItem,state);
                    PlayerController controller = PlayerController.getInstance(context);
                    if (controller != null) {
                        controller.refresh();
                    }
                }
            }
        });
    }

    /**
     * From here down, delivery depends only on the listener reference, not on PlayerController.
     */
    public void notifyEnd(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (endListener != null && endListener.get() != null) {
                    endListener.get().onEnd();
                }
            }
        });
    }

    public void notifyEvent(final VideoItem videoItem,final int state){
        handler.post(new Runnable() {
            @Override
            public void run() {
                // eventListener is public, so it may be reassigned from outside between posting
                // and running; the field is read at run time.
                if (eventListener != null && eventListener.get() != null) {
                    eventListener.get().onEvent(videoItem,state);
                }
            }
        });
    }

    /**
     * state is delivered as the code argument of onError.
     */
    public void notifyError(final VideoItem videoItem,final int state){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null && errorListener.get() != null) {
                    errorListener.get().onError(videoItem,state);
                }
            }
        });
    }

    /**
     * index is forwarded as given; this method does not consult the controller for the current
     * position.
     */
    public void notifyPlay(final VideoItem videoItem,final int index){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playListener != null && playListener.get() != null) {
                    playListener.get().onPlay(videoItem,index);
                }
            }
        });
    }

    public void notifySizeChanged(final VideoItem videoItem,final int w,final int h){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (sizeListener != null && sizeListener.get() != null) {
                    sizeListener.get().onSizeChanged(videoItem,w,h);
                }
            }
        });
    }

    /**
     * progress is passed straight through; buffer updates reach the same method via
     * notifyBufferUpdate.
     */
    public void notifyProgress(final VideoItem videoItem,final int progress){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressListener != null && progressListener.get() != null) {
                    progressListener.get().onProgress(videoItem,progress);
                }
            }
        });
    }

    /**
     * Goes through the handler like the rest, so calling notifyRelease and then release() before
     * the Runnable runs drops this notification.
     */
    public void notifyRelease(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (releaseListener != null && releaseListener.get() != null) {
                    releaseListener.get().onRelease();
                }
            }
        });
    }

    public void notifyOnStop(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stopListener != null && stopListener.get() != null) {
                    stopListener.get().onStop();
                }
            }
        });
    }

    public void notifyOnPrepared(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (preparedListener != null && preparedListener.get() != null) {
                    preparedListener.get().onPrepared();
                }
            }
        });
    }

    public void notifyResume(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (resumeListener != null && resumeListener.get() != null) {
                    resumeListener.get().onResume2();
                }
            }
        });
    }

    /**
     * Declares no methods, and no field here holds one.
     */
    public interface OnVideoPlaceholderListener {}

    public interface OnVideoErrorListener {
        void onError(VideoItem videoItem,int code);
    }

    public interface OnVideoDurationListener {
        void onDurationChanged(int playIndex,long duration);
    }

    public interface OnVideoStopListener {
        void onStop();
    }

    public interface OnVideoPreparedListener {
        void onPrepared();
    }

    public interface OnVideoReleaseListener {
        void onRelease();
    }

    public interface OnVideoStatusListener {
        void onPlayed(VideoItem videoItem);
        void onPaused(VideoItem videoItem);
    }

    public interface OnVideoEventListener {
        void onEvent(VideoItem videoItem,int event);
    }

    public interface OnVideoProgressListener {
        void onProgress(VideoItem videoItem,int progress);
    }

    public interface OnVideoCompletionListener {
        void onCompletion(VideoItem videoItem);
    }

    public void release(){
        // Drops every Runnable still queued on this handler, so notifications posted earlier but
        // not yet run are never delivered.
        handler.removeCallbacksAndMessages(null);
        // Clearing a WeakReference keeps the field non-null but empties it, so notify methods skip
        // it; listeners must be registered again through the setters to receive events.
        if(completionListener != null)
            completionListener.clear();
        if(stateListener != null)
            stateListener = null;
        if(eventListener != null)
            eventListener.clear();
        if(playListener != null)
            playListener.clear();
        if(sizeListener != null)
            sizeListener.clear();
        if(endListener != null)
            endListener.clear();
        if(errorListener != null)
            errorListener.clear();
        if(durationListener != null)
            durationListener.clear();
        if(releaseListener != null)
            releaseListener.clear();
        if(stopListener != null)
            stopListener.clear();
        if(preparedListener != null)
            preparedListener.clear();
        if(startListener != null)
            startListener.clear();
        if(resumeListener != null)
            resumeListener.clear();
        if(statusListener != null)
            statusListener.clear();
        if(progressListener != null)
            progressListener.clear();
    }
}
