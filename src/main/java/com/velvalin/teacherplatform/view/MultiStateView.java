/*
 * Shows one of four layers in a FrameLayout: loading, empty and error views, or everything else as
 * content. onFinishInflate finds the tagged children or adds default layouts and hides them, then
 * setViewState walks all children and makes only the chosen layer visible. A MultiStateView built
 * in code without inflation never runs onFinishInflate, so all three state views stay null and
 * every child counts as content.
 */
package com.velvalin.teacherplatform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.velvalin.teacherplatform.R;

/**
 * 多状态布局：内容、加载中、空页面、错误页面，同一时间只显示一个。
 * 布局里 android:tag 为 "loading"、"empty"、"error" 的子 View 是对应状态的页面，其它子 View 是内容；
 * 布局里没给的状态页面在加载完布局时用默认布局（msv_loading_view、msv_empty_view、msv_error_view）补上，
 * 所以加载完就能找到里面的 ll_refresh_bt（错误页面的重新加载）、tv_empty_tip 等
 */
public class MultiStateView extends FrameLayout {

	public enum ViewState {
		CONTENT, LOADING, EMPTY, ERROR
	}

	private View loadingView;
	private View emptyView;
	private View errorView;
	private ViewState viewState = ViewState.CONTENT;

	public MultiStateView(Context context) {
		super(context);
	}

	public MultiStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiStateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// This runs after the XML children are added, so tagged children can be found; the three
		// state views exist only from here on.
		loadingView = findStateView("loading", R.layout.msv_loading_view);
		emptyView = findStateView("empty", R.layout.msv_empty_view);
		errorView = findStateView("error", R.layout.msv_error_view);
	}

	private View findStateView(String tag, int defaultLayout) {
		View view = null;
		// If several children share a tag, the last one found is used; the others are treated as
		// content.
		for (int i = 0; i < getChildCount(); i++) {
			if (tag.equals(getChildAt(i).getTag())) {
				view = getChildAt(i);
			}
		}
		if (view == null) {
			// Inflating against this parent without attaching gives the view FrameLayout params
			// from its XML; addView then attaches it.
			view = LayoutInflater.from(getContext()).inflate(defaultLayout, this, false);
			addView(view);
		}
		// State views start hidden while content children keep their XML visibility until
		// setViewState is first called.
		view.setVisibility(View.GONE);
		return view;
	}

	public ViewState getViewState() {
		return viewState;
	}

	public void setViewState(ViewState state) {
		viewState = state;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			boolean show;
			switch (state) {
			case LOADING:
				show = child == loadingView;
				break;
			case EMPTY:
				show = child == emptyView;
				break;
			case ERROR:
				show = child == errorView;
				break;
			default:
				// Content is every child that is not one of the three state views, so any number
				// of children show together.
				show = child != loadingView && child != emptyView && child != errorView;
				break;
			}
			child.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
