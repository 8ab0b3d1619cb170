/*
 * GridLayoutManager whose last-visible lookup asks each child whether it is actually on screen
 * instead of relying on the laid-out range.
 */
package com.velvalin.teacherplatform.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 放在外层 ScrollView 里的表格布局（关闭嵌套滚动）。这时所有条目都被排版，
 * 所以最后一个可见条目按真正露在屏幕上的条目计算，供滚动停止时判断是否加载下一页
 */
public class GridMeasureLayoutManager extends GridLayoutManager {

	/**
	 * Reused for each child check to avoid allocating a Rect per call.
	 */
	private final Rect visibleRect = new Rect();

	public GridMeasureLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	public GridMeasureLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
		super(context, spanCount, orientation, reverseLayout);
	}

	@Override
	public int findLastVisibleItemPosition() {
		// Walks from the last child down and returns the adapter position of the first child with
		// any part on screen, since getGlobalVisibleRect returns false for a fully clipped view;
		// with none on screen it returns NO_POSITION.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child.getGlobalVisibleRect(visibleRect)) {
				return getPosition(child);
			}
		}
		return RecyclerView.NO_POSITION;
	}
}
