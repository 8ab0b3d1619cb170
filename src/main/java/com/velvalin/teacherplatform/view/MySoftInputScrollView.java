/*
 * Scroll view that stops responding to drags while it is disabled, so disabling it freezes the
 * current scroll position.
 */
package com.velvalin.teacherplatform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MySoftInputScrollView extends ScrollView {

	public MySoftInputScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	public MySoftInputScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public MySoftInputScrollView(Context context) {
        super(context);
    }


	// 禁用时拦截触摸事件，scrollview不再上下滑动
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (!this.isEnabled()) {
			// Returning true claims the touch without letting ScrollView handle it, so no
			// scrolling occurs.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	
	
}
