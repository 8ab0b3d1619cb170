/*
 * Lays out a header above one content child and drags both down once the content can no longer
 * scroll up. Touches go through onInterceptTouchEvent and onTouchEvent into checkStartDrag, which
 * claims the gesture. Moves then go through moveTo, which shifts the children by whole-pixel steps
 * of the shared offset and reports that offset to every PtrUIHandler. Releasing past headerHeight
 * calls startRefresh, which records refreshStartTime. refreshComplete later uses that time to hold
 * the header until loadingMinTime has passed, after which completeRunnable clears refreshing and
 * animates offset back to 0 through scrollHeaderTo.
 */
package com.velvalin.teacherplatform.view.cptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新布局：布局里的子 View 是内容，头部用 setHeaderView 设置（显示在内容上方）。
 * 内容滑到顶部时继续下拉，拉过头部高度松手就开始刷新（回调 PtrHandler.onRefreshBegin），
 * 头部停住直到 refreshComplete()，并且至少停留 loadingMinTime，然后用 durationToCloseHeader 收起。
 * pinContent 为 true 时内容不动，头部盖在内容上
 */
public class PtrFrameLayout extends ViewGroup {

	// 下拉距离是手指移动距离的一半
	private static final float RESISTANCE = 2f;
	/**
	 * Duration of the settle animation after a release, and of the opening animation in
	 * autoRefresh when atOnce is false.
	 */
	private static final int DURATION_TO_CLOSE = 200;

	private View headerView;
	private PtrHandler ptrHandler;
	/**
	 * Notified in registration order; a handler added twice is called twice.
	 */
	private final List<PtrUIHandler> uiHandlers = new ArrayList<PtrUIHandler>();
	private boolean pinContent;
	private int loadingMinTime = 500;
	private int durationToCloseHeader = 1000;

	/**
	 * Pulled distance in pixels, kept fractional; children are shifted only by changes in its
	 * integer part, and onLayout rebuilds positions from it.
	 */
	private float offset;
	/**
	 * Header height including its vertical margins, set in onMeasure; 0 until the first measure.
	 */
	private int headerHeight;
	private boolean refreshing;
	/**
	 * Uptime in milliseconds when startRefresh ran, compared against loadingMinTime in
	 * refreshComplete.
	 */
	private long refreshStartTime;

	private final int touchSlop;
	private float downX;
	private float downY;
	private float lastY;
	private boolean dragging;
	private ValueAnimator animator;

	/**
	 * Clears refreshing before the UI callbacks so isRefreshing is already false inside them, then
	 * animates the header closed.
	 */
	private final Runnable completeRunnable = new Runnable() {
		@Override
		public void run() {
			refreshing = false;
			for (PtrUIHandler handler : uiHandlers) {
				handler.onUIRefreshComplete(PtrFrameLayout.this);
			}
			scrollHeaderTo(0, durationToCloseHeader);
		}
	};

	public PtrFrameLayout(Context context) {
		this(context, null);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPinContent(boolean pinContent) {
		this.pinContent = pinContent;
	}

	public void setLoadingMinTime(int loadingMinTime) {
		this.loadingMinTime = loadingMinTime;
	}

	public void setDurationToCloseHeader(int durationToCloseHeader) {
		this.durationToCloseHeader = durationToCloseHeader;
	}

	/**
	 * Replaces any earlier header; a header without params gets full width and wrap-content height
	 * so onMeasure can read its margins.
	 */
	public void setHeaderView(View header) {
		if (headerView != null) {
			removeView(headerView);
		}
		if (header.getLayoutParams() == null) {
			header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		headerView = header;
		addView(header);
	}

	public void addPtrUIHandler(PtrUIHandler handler) {
		uiHandlers.add(handler);
	}

	public void setPtrHandler(PtrHandler ptrHandler) {
		this.ptrHandler = ptrHandler;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** 代码触发刷新：头部展开并回调 onRefreshBegin */
	public void autoRefresh(boolean atOnce) {
		// A second call while refreshing does nothing.
		if (refreshing) {
			return;
		}
		// Opens to headerHeight, which is still 0 before the first measure; in that case refresh
		// starts but the header does not open.
		scrollHeaderTo(headerHeight, atOnce ? 0 : DURATION_TO_CLOSE);
		startRefresh();
	}

	/** 刷新结束；没在刷新时调用不做任何事 */
	public void refreshComplete() {
		if (!refreshing) {
			return;
		}
		// Drops a still-pending close so repeated calls never queue more than one.
		removeCallbacks(completeRunnable);
		// With loadingMinTime 500, a refresh started 120 ms ago gives delay 380 and is posted; one
		// started 700 ms ago gives -200 and closes at once.
		long delay = loadingMinTime - (SystemClock.uptimeMillis() - refreshStartTime);
		if (delay > 0) {
			postDelayed(completeRunnable, delay);
		} else {
			completeRunnable.run();
		}
	}

	private void startRefresh() {
		// Set before the callbacks, so a refreshComplete called from inside onRefreshBegin is not
		// ignored and goes through the delay path.
		refreshing = true;
		refreshStartTime = SystemClock.uptimeMillis();
		for (PtrUIHandler handler : uiHandlers) {
			handler.onUIRefreshBegin(this);
		}
		if (ptrHandler != null) {
			ptrHandler.onRefreshBegin(this);
		}
	}

	/** 内容：除头部外的子 View */
	View getContentView() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != headerView) {
				return getChildAt(i);
			}
		}
		return null;
	}

	private boolean canPull() {
		// Pulling is refused while refreshing, without content, or when the content or any visible
		// descendant can still scroll toward the top; a PtrHandler2 gets the final say.
		View content = getContentView();
		if (refreshing || content == null || canScrollUp(content)) {
			return false;
		}
		if (ptrHandler instanceof PtrHandler2) {
			return ((PtrHandler2) ptrHandler).checkCanDoRefresh(this, content, headerView);
		}
		return true;
	}

	/**
	 * Depth-first search that returns true as soon as the view or any visible descendant can
	 * scroll up (direction -1).
	 */
	private static boolean canScrollUp(View view) {
		if (view.canScrollVertically(-1)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == View.VISIBLE && canScrollUp(child)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			lastY = downY;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	/**
	 * For example, with touchSlop 8, moving down 12 and sideways 5 starts a drag, while down 12
	 * and sideways 15 does not.
	 */
	private void checkStartDrag(MotionEvent ev) {
		float dy = ev.getY() - downY;
		if (!dragging && dy > touchSlop && dy > Math.abs(ev.getX() - downX) && canPull()) {
			dragging = true;
			// Resetting lastY keeps the slop distance out of the offset, and a running animation
			// is cancelled so it does not fight the finger.
			lastY = ev.getY();
			if (animator != null) {
				animator.cancel();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		// Returning true on down keeps the rest of the gesture coming here when no child took it.
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			lastY = downY;
			return true;
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(ev);
			if (dragging) {
				// Finger movement is halved: 60 px down adds 30 to offset; pushing back up can
				// close the header fully but never below 0.
				moveTo(Math.max(0, offset + (ev.getY() - lastY) / RESISTANCE));
				lastY = ev.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				// With headerHeight 120, releasing at offset 150 settles to 120 and starts a
				// refresh; releasing at 100 closes to 0.
				if (headerHeight > 0 && offset >= headerHeight) {
					scrollHeaderTo(headerHeight, DURATION_TO_CLOSE);
					startRefresh();
				} else {
					scrollHeaderTo(0, DURATION_TO_CLOSE);
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void scrollHeaderTo(int target, int duration) {
		// Cancels any earlier animation first, so the new one always starts from the current
		// offset.
		if (animator != null) {
			animator.cancel();
		}
		if (duration <= 0) {
			moveTo(target);
			return;
		}
		animator = ValueAnimator.ofFloat(offset, target);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				moveTo((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void moveTo(float newOffset) {
		// Delta comes from truncated values, so small fractional steps still add up: going from
		// 10.6 to 11.2 moves the children by 1 pixel.
		int delta = (int) newOffset - (int) offset;
		offset = newOffset;
		if (delta != 0) {
			if (headerView != null) {
				headerView.offsetTopAndBottom(delta);
			}
			View content = getContentView();
			if (!pinContent && content != null) {
				content.offsetTopAndBottom(delta);
			}
			invalidate();
		}
		// Handlers are told the offset on every call, even when no pixel changed.
		for (PtrUIHandler handler : uiHandlers) {
			handler.onUIPositionChange(this, (int) offset, headerHeight);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super sets this view's own size from the specs; the children are then measured with
		// their margins.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			}
		}
		if (headerView != null) {
			MarginLayoutParams lp = (MarginLayoutParams) headerView.getLayoutParams();
			headerHeight = headerView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childLeft = left + lp.leftMargin;
			int childTop;
			if (child == headerView) {
				// At offset 0 the header sits exactly headerHeight above the padded top; at offset
				// equal to headerHeight it is fully visible.
				childTop = top + lp.topMargin + (int) offset - headerHeight;
			} else {
				// Pinned content stays put while the header slides over it.
				childTop = top + lp.topMargin + (pinContent ? 0 : (int) offset);
			}
			child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Keeping every child on this LayoutParams makes the MarginLayoutParams casts in onMeasure
		// and onLayout hold.
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Children without params fill the layout in both directions.
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	public static class LayoutParams extends MarginLayoutParams {

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
