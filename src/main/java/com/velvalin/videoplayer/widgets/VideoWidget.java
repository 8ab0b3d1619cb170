package com.velvalin.videoplayer.widgets;

/**
 * 播放器内的控件: VDVideoView.reset() 时复位
 */
public interface VideoWidget {

	void reset();

	void hide();
}
