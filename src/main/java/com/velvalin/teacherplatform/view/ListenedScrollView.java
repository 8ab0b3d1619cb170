/*
 * Tracks scroll state from touch events plus a polling Runnable, and forwards offsets and a bottom
 * event to one OnScrollListener. Dragging sets the touch state; on release idleChecker samples
 * scrollY every CHECK_DELAY ms, reporting fling while it keeps changing and idle once two samples
 * match. setScrollState reports only real changes, and onScrollToBottom fires only on arriving at
 * the bottom.
 */
package com.velvalin.teacherplatform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可监听滚动的 ScrollView：滚动状态（0 停止，1 手指拖动，2 惯性滑动，同 AbsListView）、
 * 滚动位置变化和滚动到底部
 */
public class ListenedScrollView extends ScrollView {

	private static final int SCROLL_STATE_IDLE = 0;
	private static final int SCROLL_STATE_TOUCH_SCROLL = 1;
	private static final int SCROLL_STATE_FLING = 2;

	/**
	 * Milliseconds between scrollY samples after a release.
	 */
	private static final int CHECK_DELAY = 50;

	private OnScrollListener onScrollListener;
	private int scrollState = SCROLL_STATE_IDLE;
	/**
	 * Bottom flag from the previous scroll event, so onScrollToBottom fires once per arrival
	 * rather than on every event while there.
	 */
	private boolean atBottom;
	/**
	 * Scroll position at the last sample; idleChecker compares the current position with it.
	 */
	private int lastScrollY;

	public interface OnScrollListener {
		void onScrollStateChanged(ListenedScrollView view, int scrollState);

		void onScrollChanged(int l, int t, int oldl, int oldt);

		void onScrollToBottom();
	}

	// 手指抬起后每隔一段时间检查一次，位置不再变化即认为停止
	private final Runnable idleChecker = new Runnable() {
		@Override
		public void run() {
			// Two equal samples 50 ms apart end the fling; otherwise the new position becomes the
			// baseline and the check is posted again.
			if (getScrollY() == lastScrollY) {
				setScrollState(SCROLL_STATE_IDLE);
			} else {
				setScrollState(SCROLL_STATE_FLING);
				lastScrollY = getScrollY();
				postDelayed(this, CHECK_DELAY);
			}
		}
	};

	public ListenedScrollView(Context context) {
		super(context);
	}

	public ListenedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListenedScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	private void setScrollState(int state) {
		if (scrollState != state) {
			scrollState = state;
			if (onScrollListener != null) {
				onScrollListener.onScrollStateChanged(this, state);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// A new drag cancels any pending check from an earlier release so it cannot report
			// idle mid-drag.
			removeCallbacks(idleChecker);
			setScrollState(SCROLL_STATE_TOUCH_SCROLL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A tap with no movement leaves the state idle, so no polling starts.
			if (scrollState != SCROLL_STATE_IDLE) {
				lastScrollY = getScrollY();
				removeCallbacks(idleChecker);
				postDelayed(idleChecker, CHECK_DELAY);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Without a listener atBottom is not updated either, so a listener set later starts from
		// the last recorded value.
		if (onScrollListener == null) {
			return;
		}
		onScrollListener.onScrollChanged(l, t, oldl, oldt);
		// Bottom means the window's lower edge reaches the child's height: e.g. height 800 and
		// child 2000 are at the bottom once t is 1200 or more. With no child it is never the
		// bottom.
		boolean bottom = getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight();
		if (bottom && !atBottom) {
			onScrollListener.onScrollToBottom();
		}
		atBottom = bottom;
	}
}
