/*
 * Loading spinner that shows or hides itself as the shared PlayerController reports loading state.
 * Each constructor registers this bar as a listener. The widget itself changes visibility only in
 * showLoading and hideLoading.
 */
package com.velvalin.videoplayer.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.velvalin.videoplayer.VDVideoViewListeners.LoadingListener;
import com.velvalin.videoplayer.PlayerController;

/**
 * 自定义视频Loading进度条
 *
 * 它监听当前的loading状态，决定是否显示或者隐藏loading状态
 */
public final class VDVideoLoadingProgress extends ProgressBar implements LoadingListener, VideoWidget {

	public VDVideoLoadingProgress(Context context) {
		super(context);
		init();
	}

	public VDVideoLoadingProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VDVideoLoadingProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		registerListeners();
	}

	@Override
	public void reset() {

	}

	@Override
	public void hide() {

	}

	/**
	 * If getInstance returns null, the bar never gets loading events and keeps its initial
	 * visibility.
	 */
	private void registerListeners() {
		PlayerController controller = PlayerController.getInstance(getContext());
		if (controller != null) {
			controller.addListener(this);
		}
	}

	@Override
	public void showLoading() {
		setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoading() {
		// GONE rather than INVISIBLE, so the hidden bar takes no layout space.
		setVisibility(View.GONE);
	}
}
