/*
 * A ScrollView that is measured at its full content height instead of the height offered by its
 * parent.
 */
package com.velvalin.teacherplatform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 以AT_MOST的极大高度测量，使ScrollView按内容完整展开
 * 
 */
public class RejectScrollView extends ScrollView {

	public RejectScrollView(Context context) {
		super(context);
	}

	public RejectScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RejectScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is shifted right by two because MeasureSpec keeps the mode in the top two
		// bits. AT_MOST with this large bound lets the content choose its own height.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
