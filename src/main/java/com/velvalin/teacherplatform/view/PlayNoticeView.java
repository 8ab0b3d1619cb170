/*
 * A RelativeLayout overlay for a video player that inflates a splash layout with six notice panels
 * (center text, replay, no network, error, no Wi-Fi, loading) and a back image, showing one status
 * at a time. Every public setter first makes the whole overlay visible; on show,
 * setOtherViewShowOrGone then makes the other five panels INVISIBLE. One click listener forwards
 * taps to a PlayNoticeListener, with the no-Wi-Fi button reaching onNoWifiReload and the error and
 * no-network buttons reaching onReload.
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
 * 通知提醒View 包含重载，重播等
 * 
 */
public class PlayNoticeView extends RelativeLayout{
	//中间展示文字View
	@ViewInject(R.id.live_end_notice) TextView mCenterText ; 
	
	//重播  
	@ViewInject(R.id.re_play_iv) LinearLayout mReplayView ; 
	@ViewInject(R.id.repeat_text) TextView mRepeatText ;
	//网络掉线
	@ViewInject(R.id.audition_no_net_notice_rl) LinearLayout mNoNetLayout ; 
	@ViewInject(R.id.no_net_tv) TextView mNonetText ; 
	@ViewInject(R.id.video_loading_view) RelativeLayout mLoadingView ;
		
	@ViewInject(R.id.back_image) ImageView mBackImg ;
	@ViewInject(R.id.no_net_reload_btn) TextView mNoNetBtn ;
	
	//错误提示
	LinearLayout mErrorLayout ; 
	TextView mErrorText ; 
	TextView mErrorBtn ;
	
	//切换到无线网
	LinearLayout mNoWifiLayout ; 
	TextView mNoWifiText ; 
	TextView mNoWifiBtn ;
	
	public ImageView getmBackImg() {
		return mBackImg;
	}

	/**
	 * Callbacks fire only once this is set; before that, taps do nothing.
	 */
	PlayNoticeListener playNoticeListener ;
	
	public void setPlayNoticeListener(PlayNoticeListener playNoticeListener) {
		this.playNoticeListener = playNoticeListener;
	}

	public interface PlayNoticeListener {
		/**重新加载*/
		public           void onReload() ;
		public           void onBack() ;
		public           void onReplay() ;
		public           void onDismiss() ;
		/**无WiFi提示重试 **/
		public void onNoWifiReload();
	}

	public PlayNoticeView(Context context) {
		super(context);
		initView(context);
	}
	
	public PlayNoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public PlayNoticeView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}


	/**
	 * The inflate attaches the layout's children to this view, which is why the lookups that
	 * follow can find them on this.
	 */
	private void initView(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context  
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		layoutInflater.inflate(R.layout.video_play_splash_layout, this);
		
		mCenterText         = (TextView) findViewById(R.id.live_end_notice) ;
		mReplayView         = (LinearLayout) findViewById(R.id.re_play_iv) ;
		mRepeatText        = (TextView) findViewById(R.id.repeat_text) ;
		mNoNetLayout       = (LinearLayout) findViewById(R.id.audition_no_net_notice_rl) ;
		mNonetText      = (TextView) findViewById(R.id.no_net_tv) ;
		mLoadingView  = (RelativeLayout) findViewById(R.id.video_loading_view) ;
		mBackImg           = (ImageView) findViewById(R.id.back_image);
		mNoNetBtn          = (TextView) findViewById(R.id.no_net_reload_btn);
		
		mErrorLayout       = (LinearLayout) findViewById(R.id.audition_error_notice_rl) ;
		mErrorText         = (TextView) findViewById(R.id.error_tv) ;
		mErrorBtn          = (TextView) findViewById(R.id.error_reload_btn) ;
		
		mNoWifiLayout      = (LinearLayout) findViewById(R.id.audition_no_wifi_notice_rl) ;
		mNoWifiText        = (TextView) findViewById(R.id.no_wifi_tv) ;
		mNoWifiBtn         = (TextView) findViewById(R.id.no_wifi_reload_btn) ;
		
		// Must follow the lookups: each target field is null until assigned above.
		setClickEvent() ;
	}
	
	/***
	 * 设置点击事件
	 */
	private void setClickEvent() {
		mBackImg.setOnClickListener(mOnClickListener);
		mNoNetBtn.setOnClickListener(mOnClickListener);
		mNoWifiBtn.setOnClickListener(mOnClickListener);
		mReplayView.setOnClickListener(mOnClickListener);
		mErrorBtn.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * Created as a field initializer, which runs before the constructor body, so it is ready when
	 * setClickEvent uses it.
	 */
	OnClickListener mOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(playNoticeListener != null) {
				switch (v.getId()) {
					case R.id.back_image:
						playNoticeListener.onBack() ;
						break;
					case R.id.re_play_iv:
						playNoticeListener.onReplay() ;
						break;
					case R.id.error_reload_btn:
						playNoticeListener.onReload() ;
						break ;
					case R.id.no_net_reload_btn:
						playNoticeListener.onReload() ;
						break;
					// The no-Wi-Fi button gets its own callback so the listener can handle it
					// apart from the other reloads.
					case R.id.no_wifi_reload_btn:
						playNoticeListener.onNoWifiReload() ;
						break ;
						
				}
			}
		}
	};
	
	/**================================设置方法=====================================*/
	/**
	 *设置中间文字并显示
	 */
	public void setCenterTextAndShow(String noticeText , boolean show) {
		// The overlay is made visible on every call, including show false.
		setVisibility(View.VISIBLE) ;
		mCenterText.setText(noticeText) ;
		// A hidden panel here becomes GONE, but panels hidden by another panel's show call become
		// INVISIBLE.
		mCenterText.setVisibility(show ? View.VISIBLE : View.GONE);
		setOtherViewShowOrGone(mCenterText , show) ;
	}
	

	public void setNoNetTextAndShow(String text) {
		setVisibility(View.VISIBLE) ;
		// A null or empty message is replaced with a default no-network text.
		if (StringUtils.isEmptyOrNull(text)) {
			text = "网络开小差了";
		}
		mNonetText.setText(text) ;
		this.setNoNetShow(true);
	}
	

	public void setNoNetShow(boolean show) {
		setVisibility(View.VISIBLE) ;
		mNoNetLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		setOtherViewShowOrGone(mNoNetLayout , show) ;
	}
	

	public void setErrorShow(boolean show) {
		setVisibility(View.VISIBLE) ;
		mErrorLayout.setVisibility(show? View.VISIBLE : View.GONE);
		setOtherViewShowOrGone(mErrorLayout , show) ;
	}
	
	
	public void setNoWifiShow(boolean show) {
		setVisibility(View.VISIBLE) ;
		mNoWifiLayout.setVisibility(show? View.VISIBLE : View.GONE);
		setOtherViewShowOrGone(mNoWifiLayout , show) ;
	}
	
	
	public void setLoadingShow(boolean show) {
		setVisibility(View.VISIBLE) ;
		mLoadingView.setVisibility(show? View.VISIBLE : View.GONE);
		setOtherViewShowOrGone(mLoadingView , show) ;
	}
	
	
	public void setReplayTextAndShow(String text) {
		setVisibility(View.VISIBLE) ;
		// Null or empty text keeps the label's earlier text instead of clearing it.
		if(!StringUtils.isEmptyOrNull(text)) {
			mRepeatText.setText(text) ;
		}
		this.setReplayShow(true);
	}
	
	
	public void setReplayShow(boolean show) {
		setVisibility(View.VISIBLE) ;
		mReplayView.setVisibility(show? View.VISIBLE : View.GONE);
		setOtherViewShowOrGone(mReplayView , show) ;
	}
	
	
	/**
	 * Runs only when show is true. For example, setLoadingShow(true) hides center text, replay, no
	 * network, error and no Wi-Fi, leaving the loading view on its own. An id outside the six
	 * cases leaves every panel unchanged.
	 */
	private void setOtherViewShowOrGone(View inVisibleView , boolean show) {
		if(show) {
			switch (inVisibleView.getId()) {
			
				case R.id.live_end_notice:
					setViewVisibleOrGone(false, mReplayView , mNoNetLayout , mLoadingView , mErrorLayout , mNoWifiLayout) ;
					break ;
					
				case R.id.re_play_iv:
					setViewVisibleOrGone(false, mCenterText , mNoNetLayout , mLoadingView , mErrorLayout , mNoWifiLayout) ;
					break;
					
				case R.id.audition_no_net_notice_rl:
					setViewVisibleOrGone(false, mCenterText , mReplayView ,mLoadingView , mErrorLayout , mNoWifiLayout) ;
					break;
					
				case R.id.audition_error_notice_rl:
					setViewVisibleOrGone(false, mCenterText , mReplayView , mNoNetLayout , mLoadingView , mNoWifiLayout) ;
					break;
					
				case R.id.audition_no_wifi_notice_rl:
					setViewVisibleOrGone(false, mCenterText , mReplayView , mNoNetLayout ,mLoadingView , mErrorLayout) ;
					break;
					
				case R.id.video_loading_view:
					setViewVisibleOrGone(false, mCenterText , mReplayView , mNoNetLayout , mErrorLayout , mNoWifiLayout) ;
					break ;
					
			}
		}
	}
	
	/**
	 * false yields INVISIBLE, not GONE, so the hidden views keep their layout space.
	 */
	public void setViewVisibleOrGone(boolean isVisible , View... views) {
		for(View view : views) {
			view.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Changes only the back image; the overlay's visibility stays as it was.
	 */
	public void setBackImageShow(boolean backImageShow) {
		this.mBackImg.setVisibility(backImageShow ? View.VISIBLE : View.GONE);
	}
}
