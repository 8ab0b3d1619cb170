/*
 * Shows the screen seen before playback: a play button plus the title of the first playlist item,
 * on a background chosen by whether that item is video or audio. Each constructor inflates the
 * layout and registers this view with the shared PlayerController, which feeds it the playlist. A
 * click does one of three things: it starts playback directly, starts it after a mobile-data
 * confirmation, or shows a toast when there is no network. Every successful start calls play, then
 * startVideo, then hides this layout.
 */
package com.velvalin.videoplayer.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvalin.videoplayer.R;
import com.velvalin.videoplayer.VDVideoViewListeners.PlaylistListener;
import com.velvalin.videoplayer.model.VideoItem;
import com.velvalin.videoplayer.model.Playlist;
import com.velvalin.videoplayer.PlayerController;
import com.velvalin.videoplayer.utils.MobileDataPrompt;
import com.velvalin.videoplayer.utils.NetworkUtils;

/**
 * VideoView初始化布局，显示播放按钮和视频标题
 */
public final class VDVideoInitLayout extends RelativeLayout implements PlaylistListener, VideoWidget {

	/*初始化唯一播放按钮*/
	private ImageView playBtn;

	/*视频标题显示*/
	private TextView titleTv;

	public VDVideoInitLayout(Context context) {
		super(context);
		init(context);
	}

	public VDVideoInitLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VDVideoInitLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The view is inflated with a null parent and added with MATCH_PARENT params. Both child
	 * lookups must come before registerListener, which dereferences playBtn.
	 */
	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.video_play_init_layout, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		playBtn = (ImageView)view.findViewById(R.id.iv_play_video);
		titleTv = (TextView)view.findViewById(R.id.tv_video_title);
		registerListener();
	}

	/**
	 * Runs from init and again from reset. mPlayListener is a field initializer, so it is already
	 * assigned when the constructor body reaches this call.
	 */
	public void registerListener() {
		PlayerController controller = PlayerController.getInstance(getContext());
		if(controller!=null){
			controller.addListener(this);
		}
		playBtn.setOnClickListener(mPlayListener);
	}

	/**
	 * 点击之后开始播放视频，移动网络下先提示用户确认
	 */
	private OnClickListener mPlayListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// activity stays null when the context is not an Activity. In that case the
			// orientation is left unchanged and a click on mobile data does nothing.
			Activity activity = null;
			if(getContext() instanceof Activity){
				activity = (Activity)getContext();
			}
			if(activity!=null){
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
			
			final PlayerController controller = PlayerController.getInstance(getContext());
			if(controller!=null){
				// A video that is already playing skips the network checks entirely.
				if (PlayerController.isVideoPlaying(getContext())) {
					controller.play();
					controller.startVideo();
					VDVideoInitLayout.this.setVisibility(View.GONE);
				} else {
					if (NetworkUtils.isNetworkAvailable(getContext())) {
						if (NetworkUtils.isMobileNetwork(getContext())) {
							// The confirmation dialog needs an Activity, so without one no
							// playback starts on mobile data.
							if (activity!=null) {
								MobileDataPrompt mobileDataPrompt = new MobileDataPrompt() {
									@Override
									public void onConfirm() {
										// Only confirming starts playback; onCancel is empty, so
										// this layout stays visible.
										controller.play();
										controller.startVideo();
										VDVideoInitLayout.this.setVisibility(View.GONE);
									}

									@Override
									public void onCancel() {
									}
								};
								mobileDataPrompt.show(activity);
							}
						} else {
							controller.play();
							controller.startVideo();
							VDVideoInitLayout.this.setVisibility(View.GONE);
						}
					} else {
						Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	};

	public void setValue(String value) {
	}

	@Override
	public void notifyVideoList(int state) {
	}

	@Override
	public void onVideoList(Playlist playlist) {
		// Only the first item drives the background and the title.
		VideoItem item = playlist.get(0);
		setBackgroundResource(item.isVideo?R.drawable.video_bg:R.drawable.video_bg_mp3);
		titleTv.setText(item.title);
	}

	@Override
	public void reset() {
		registerListener();
	}

	@Override
	public void hide() {
		// Do nothing
	}

}
