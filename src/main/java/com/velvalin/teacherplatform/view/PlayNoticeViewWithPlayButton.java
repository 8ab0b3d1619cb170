/*
 * Overlay for a video or live player that inflates one layout and shows one notice panel at a
 * time: centre text, replay, no network, error, no Wi‑Fi, loading or play. Each show method first
 * makes the overlay itself visible and then toggles its own panel. When a panel is shown,
 * setOtherViewShowOrGone hides the other six, so the last show call wins. Clicks on the back,
 * reload, replay and play controls all go through one shared listener, which forwards them to the
 * PlayNoticeListener registered with setPlayNoticeListener.
 */
package com.velvalin.teacherplatform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.util.StringUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Desction:直播/视频提示View
 *
 */
public class PlayNoticeViewWithPlayButton extends RelativeLayout {

    @ViewInject(R.id.live_end_notice)
    TextView mCenterText;
    @ViewInject(R.id.re_play_iv)
    LinearLayout mReplayView;
    @ViewInject(R.id.repeat_text)
    TextView mRepeatText;
    @ViewInject(R.id.audition_no_net_notice_rl)
    LinearLayout mNoNetLayout;
    @ViewInject(R.id.no_net_tv)
    TextView mNonetText;
    @ViewInject(R.id.video_loading_view)
    RelativeLayout mLoadingView;
    @ViewInject(R.id.back_image)
    ImageView mBackImg;
    @ViewInject(R.id.no_net_reload_btn)
    TextView mNoNetBtn;
    /**
     * The annotated fields above and these plain fields are all assigned by findViewById in
     * initView.
     */
    LinearLayout mErrorLayout;
    TextView mErrorText;
    TextView mErrorBtn;
    LinearLayout mNoWifiLayout;
    TextView mNoWifiText;
    TextView mNoWifiBtn;

    RelativeLayout mPlayLayout;
    ImageView mPlayButton;
    /**
     * Returns the back image so a caller can change it directly; setBackImageShow only toggles its
     * visibility.
     */
    public ImageView getmBackImg() {
        return mBackImg;
    }

    /**
     * Until a listener is set, clicks on the notice controls are ignored.
     */
    public void setPlayNoticeListener(PlayNoticeListener playNoticeListener) {
        this.playNoticeListener = playNoticeListener;
    }

    PlayNoticeListener playNoticeListener;

    public PlayNoticeViewWithPlayButton(Context context) {
        super(context);
        initView(context);
    }

    public PlayNoticeViewWithPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public PlayNoticeViewWithPlayButton(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Every constructor runs this, so all view fields are set before any public method is called.
     */
    private void  initView(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this RelativeLayout as the root, so the findViewById calls below search
        // the inflated children.
        inflater.inflate(R.layout.video_play_splash__with_playbutton_layout, this);
        mCenterText = (TextView) findViewById(R.id.live_end_notice);
        mReplayView = (LinearLayout) findViewById(R.id.re_play_iv);
        mRepeatText = (TextView) findViewById(R.id.repeat_text);
        mNoNetLayout = (LinearLayout) findViewById(R.id.audition_no_net_notice_rl);
        mNonetText = (TextView) findViewById(R.id.no_net_tv);
        mLoadingView = (RelativeLayout) findViewById(R.id.video_loading_view);
        mBackImg = (ImageView) findViewById(R.id.back_image);
        mNoNetBtn = (TextView) findViewById(R.id.no_net_reload_btn);
        mErrorLayout = (LinearLayout) findViewById(R.id.audition_error_notice_rl);
        mErrorText = (TextView) findViewById(R.id.error_tv);
        mErrorBtn = (TextView) findViewById(R.id.error_reload_btn);
        mNoWifiLayout = (LinearLayout) findViewById(R.id.audition_no_wifi_notice_rl);
        mNoWifiText = (TextView) findViewById(R.id.no_wifi_tv);
        mNoWifiBtn = (TextView) findViewById(R.id.no_wifi_reload_btn);
        mPlayLayout=(RelativeLayout) findViewById(R.id.video_play_view);
        mPlayButton=(ImageView) findViewById(R.id.video_play_button);

        // Runs after the lookups because it calls methods on the fields found above.
        setClickEvent();

    }

    private void setClickEvent() {
        mBackImg.setOnClickListener(mOnClickListener);
        mNoNetBtn.setOnClickListener(mOnClickListener);
        mNoWifiBtn.setOnClickListener(mOnClickListener);
        mReplayView.setOnClickListener(mOnClickListener);
        mErrorBtn.setOnClickListener(mOnClickListener);
        mPlayButton.setOnClickListener(mOnClickListener);
    }

    /**
     * The text is set even when show is false. The overlay is made visible in both cases, and the
     * other panels are hidden only when show is true.
     */
    public void setCenterTextAndShow(String text,boolean show) {
        this.setVisibility(View.VISIBLE);
        mCenterText.setText(text);

        mCenterText.setVisibility(show ? View.VISIBLE : View.GONE);
        setOtherViewShowOrGone(mCenterText, show);
    }

    public void setNoNetTextAndShow(String text) {
        this.setVisibility(View.VISIBLE);
        // A null or empty message falls back to the built-in no-network text, so the panel never
        // shows a blank label.
        if(!StringUtils.isEmptyOrNull(text)){
            mNonetText.setText(text);
        }else{
            mNonetText.setText("网络开小差了");
        }
        setNoNetShow(true);
    }


    /**
     * Passing false hides only this panel and leaves the other panels as they were.
     */
    public void setNoNetShow(boolean visible){
        this.setVisibility(View.VISIBLE);
        mNoNetLayout.setVisibility(visible ? View.VISIBLE :View.GONE);
        setOtherViewShowOrGone(mNoNetLayout,visible);
    }

    public void setErrorShow(boolean visible){
        this.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(visible? View.VISIBLE:View.GONE);
        setOtherViewShowOrGone(mErrorLayout,visible);
    }

    public void setNoWifiShow(boolean visible){
        this.setVisibility(View.VISIBLE);
        mNoWifiLayout.setVisibility(visible? View.VISIBLE:View.GONE);
        setOtherViewShowOrGone(mNoWifiLayout,visible);
    }

    public void setLoadingShow(boolean visible){
        this.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(visible ? View.VISIBLE :View.GONE);
        setOtherViewShowOrGone(mLoadingView,visible);
    }


    /**
     * A null or empty text keeps the label's current text rather than clearing it.
     */
    public void setReplayTextAndShow(String text){
        this.setVisibility(View.VISIBLE);
        if(!StringUtils.isEmptyOrNull(text)){
            mRepeatText.setText(text);
        }
        setReplayShow(true);

    }
    /**
     * 设置重播显示
     * @param isShow
     */
    public void setReplayShow(boolean isShow){
        this.setVisibility(View.VISIBLE);
        mReplayView.setVisibility(isShow ? View.VISIBLE:View.GONE);
        setOtherViewShowOrGone(mReplayView, isShow);
    }

    /**
     * Shows or hides the play-button panel; its button is the only control here that calls onPlay.
     */
    public void setPlayShow(boolean isShow){
        this.setVisibility(View.VISIBLE);
        mPlayLayout.setVisibility(isShow ? View.VISIBLE:View.GONE);
        setOtherViewShowOrGone(mPlayLayout, isShow);
    }

    /**
     *当某个View显示的时候所有其它view隐藏
     * @param view
     * @param isShow
     */
    private void setOtherViewShowOrGone(View view,boolean isShow){
        // Does nothing when hiding. Example: setErrorShow(true) sets the error layout VISIBLE,
        // then this case sets the centre text, replay, no-network, loading, no-Wi‑Fi and play
        // views INVISIBLE. The overlay ids are the only ones handled; any other id falls to
        // default and changes nothing.
        if(isShow){
            switch (view.getId()) {
                case R.id.audition_no_net_notice_rl:
                    setViewVisibleOrGone(false,mCenterText,mReplayView,mLoadingView,mErrorLayout,mNoWifiLayout,mPlayLayout);
                    break;
                case R.id.audition_no_wifi_notice_rl:
                    setViewVisibleOrGone(false,mCenterText,mReplayView,mNoNetLayout,mLoadingView,mErrorLayout,mPlayLayout);
                    break;
                case R.id.video_loading_view:
                    setViewVisibleOrGone(false,mCenterText,mReplayView,mNoNetLayout,mErrorLayout,mNoWifiLayout,mPlayLayout);
                    break;
                case R.id.live_end_notice:
                    setViewVisibleOrGone(false,mReplayView,mNoNetLayout,mLoadingView,mErrorLayout,mNoWifiLayout,mPlayLayout);
                    break;
                case R.id.re_play_iv:
                    setViewVisibleOrGone(false, mCenterText, mNoNetLayout, mLoadingView, mErrorLayout,mNoWifiLayout,mPlayLayout);
                    break;
                case R.id.audition_error_notice_rl:
                    setViewVisibleOrGone(false, mCenterText, mReplayView, mNoNetLayout, mLoadingView, mNoWifiLayout,mPlayLayout);
                    break;
                case R.id.video_play_view:
                    setViewVisibleOrGone(false, mCenterText, mReplayView, mNoNetLayout, mLoadingView, mErrorLayout,mNoWifiLayout);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     *将传入的所有View设为可见(VISIBLE)或不可见(INVISIBLE)
     * @param visible
     * @param views
     */
    public void setViewVisibleOrGone(boolean visible,View... views){
        // Hidden views use INVISIBLE, so they keep their layout space, unlike the panel being
        // switched, which uses GONE.
        for (View view:views) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Unlike the other setters, this does not touch the overlay's own visibility or the other
     * panels.
     */
    public void setBackImageShow(boolean isShow){
        mBackImg.setVisibility(isShow ? View.VISIBLE: View.GONE);
    }
    /**
     * A single handler serves all six controls registered in setClickEvent and dispatches on the
     * clicked view's id.
     */
    View.OnClickListener mOnClickListener=new OnClickListener() {

        @Override
        public void onClick(View vi) {
            if(playNoticeListener==null){
                return;
            }
            switch (vi.getId()) {
                case R.id.back_image:
                    playNoticeListener.onBack();
                    break;
                case R.id.re_play_iv:
                    playNoticeListener.onReplay();
                    break;
                case R.id.no_net_reload_btn:
                    playNoticeListener.onReload();
                    break;
                case R.id.no_wifi_reload_btn:
                    playNoticeListener.onNoWifiReload();
                    break;
                // The error retry and the no-network retry both map to onReload; only the no-Wi‑Fi
                // button maps to onNoWifiReload.
                case R.id.error_reload_btn:
                    playNoticeListener.onReload();
                    break;

                case R.id.video_play_button:
                    playNoticeListener.onPlay();

                    break;
                default:

                    break;
            }
        }
    };

    /**
     * Callbacks for the overlay's controls; this class never calls onCancel itself.
     */
    public interface PlayNoticeListener{
        public void onReload();
        public void onNoWifiReload();
        public void onCancel();
        public void onPlay();
        public void onReplay();
        public void onBack();
    }


}
