/*
 * A full-screen RelativeLayout that inflates one splash layout holding six notice panels (center
 * text, replay, no network, error, no Wi-Fi, loading) plus a back image, and acts as a single
 * status overlay over video playback. Each public show method makes the whole view visible, sets
 * its own panel, and on show hides the other five panels through setOtherViewShowOrGone, so at
 * most one panel is up after any single show call. Clicks on the back image, the replay panel and
 * the three reload buttons go through one shared listener to the PlayNoticeListener, where every
 * reload button maps to onReload.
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
public class PlayNoticeFullScreenView extends RelativeLayout{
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
	 * While this is null, clicks are dropped without effect.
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
	}

	public PlayNoticeFullScreenView(Context context) {
		super(context);
		initView(context);
	}
	
	public PlayNoticeFullScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public PlayNoticeFullScreenView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}


	/**
	 * Inflating with this as the root attaches the layout's children to this view, so every
	 * findViewById below must run after the inflate.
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
		
		// Runs last because it sets listeners on fields that are null until the lookups above
		// assign them.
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
	 * Field initializers run after super() and before the constructor body, so this listener
	 * already exists when initView calls setClickEvent.
	 */
	OnClickListener mOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(playNoticeListener != null) {
				// The error, no-network and no-Wi-Fi reload buttons all lead to the same onReload
				// callback.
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
					case R.id.no_wifi_reload_btn:
						playNoticeListener.onReload() ;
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
		// Each setter re-shows the container, even when called with show false, so hiding a panel
		// never hides the overlay itself.
		setVisibility(View.VISIBLE) ;
		mCenterText.setText(noticeText) ;
		// Hiding this panel uses GONE, while panels hidden by another panel's show become
		// INVISIBLE.
		mCenterText.setVisibility(show ? View.VISIBLE : View.GONE);
		setOtherViewShowOrGone(mCenterText , show) ;
	}
	

	public void setNoNetTextAndShow(String text) {
		setVisibility(View.VISIBLE) ;
		// Null or empty text falls back to a built-in default message.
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
		// With null or empty text, the replay label keeps whatever text it had before.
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
	 * Only acts when show is true; a hide call leaves the other panels as they are. For example,
	 * setNoNetShow(true) hides center text, replay, loading, error and no-Wi-Fi, leaving only the
	 * no-network panel. A view whose id matches no case changes nothing.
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
	 * Despite the name, false gives INVISIBLE rather than GONE, so hidden panels still take up
	 * layout space.
	 */
	public void setViewVisibleOrGone(boolean isVisible , View... views) {
		for(View view : views) {
			view.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
		}
	}
	

	/**
	 * Touches only the back image and, unlike the panel setters, leaves the container's own
	 * visibility alone.
	 */
	public void setBackImageShow(boolean backImageShow) {
		this.mBackImg.setVisibility(backImageShow ? View.VISIBLE : View.GONE);
	}
	
}
