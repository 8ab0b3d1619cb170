/*
 * Button whose click rewinds the current video to position zero and then asks the shared
 * PlayerController to show its more-operations UI. The XML constructor keeps any background set in
 * attributes and otherwise falls back to R.drawable.more. The code-only constructor sets no
 * background. Both constructors attach the click listener.
 */
package com.velvalin.videoplayer.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.velvalin.videoplayer.R;
import com.velvalin.videoplayer.PlayerController;

/**
 * 视频更多操作按钮
 */
public final class VDVideoMoreOprationButton extends ImageButton implements VideoWidget {
	@SuppressLint("nouse")
	private static final String TAG = "VDVideoRelatedButton";
	@SuppressLint("nouse")
	private Context mContext;

	public VDVideoMoreOprationButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Only android:background is read. getResourceId returns the -1 default when the attribute
		// is absent, which selects the fallback drawable.
		TypedArray ta = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.background });
		if (ta != null) {
			int drawableId = ta.getResourceId(0, -1);
			if (drawableId == -1) {
				// 如果没有设置background,设置默认的
				setBackgroundResource(R.drawable.more);
			}
			ta.recycle();
		} else {
			setBackgroundResource(R.drawable.more);
		}
		registerListeners();
	}

	public VDVideoMoreOprationButton(Context context) {
		super(context);
		mContext = context;
		registerListeners();
	}

	private void registerListeners() {
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final PlayerController controller = PlayerController.getInstance(getContext());
				// The seek to 0 is issued before showMoreOperations, so playback is already
				// rewound when the operations UI is requested.
				if(controller!=null){
					// 把视频进度回退到开始位置
					controller.seekTo(0L);
				}
				
				if(controller!=null){
					controller.showMoreOperations();
				}
				
			}
		});
	}

	@Override
	public void reset() {
		
	}

	@Override
	public void hide() {
		
	}
}
