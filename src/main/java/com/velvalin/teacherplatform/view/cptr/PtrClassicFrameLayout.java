/*
 * Adds a text header to PtrFrameLayout pull-to-refresh and a text footer for loading more. A
 * PtrUIHandler sets the header text from the pull offset and refresh events; onFinishInflate
 * attaches a scroll listener to the content view so reaching the end calls triggerLoadMore. That
 * call runs only when loading more is enabled, not already loading, not out of data and a listener
 * is set. The footer is attached the first time it is shown, and callers end each load with
 * loadMoreComplete or setNoMoreData.
 */
package com.velvalin.teacherplatform.view.cptr;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvalin.teacherplatform.view.cptr.adapter.HeaderFooterAdapter;
import com.velvalin.teacherplatform.view.cptr.loadmore.OnLoadMoreListener;

/**
 * 带文字头部的下拉刷新，另有上拉加载更多：内容（ListView 或 RecyclerView）滑到最后一条时
 * 显示“正在加载”并回调 loadMore，直到 loadMoreComplete；没有更多数据后不再触发，
 * 直到重新 setLoadMoreEnable(true)。设置监听即打开加载更多
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

	private final TextView headerText;
	private final FrameLayout footerView;
	private final TextView footerText;
	private OnLoadMoreListener onLoadMoreListener;
	private boolean loadMoreEnable;
	/**
	 * True from triggerLoadMore until loadMoreComplete, setNoMoreData or setLoadMoreEnable,
	 * blocking repeat loadMore calls.
	 */
	private boolean loadingMore;
	/**
	 * Set when the data is exhausted; only setLoadMoreEnable(true) clears it.
	 */
	private boolean noMoreData;
	/**
	 * Never reset, so the footer is attached at most once per layout.
	 */
	private boolean footerAdded;
	/**
	 * Last state reported by the list, so onScroll can tell user scrolling from layout changes.
	 */
	private int listScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	/**
	 * Keeps the refresh-complete text on the header while it slides back; cleared once the header
	 * is fully hidden or a new refresh starts.
	 */
	private boolean refreshCompleteShown;

	public PtrClassicFrameLayout(Context context) {
		this(context, null);
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 15 dp of vertical padding for both texts, e.g. 30 px at density 2.
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		headerText = newText(context, padding);
		setHeaderView(headerText);
		addPtrUIHandler(new PtrUIHandler() {
			@Override
			public void onUIPositionChange(PtrFrameLayout frame, int offset, int headerHeight) {
				if (offset <= 0) {
					refreshCompleteShown = false;
				} else if (!frame.isRefreshing() && !refreshCompleteShown) {
					// E.g. with a 60 px header, an offset of 40 shows the pull prompt and 60 or
					// more the release prompt.
					headerText.setText(offset >= headerHeight ? "松开刷新" : "下拉刷新");
				}
			}

			@Override
			public void onUIRefreshBegin(PtrFrameLayout frame) {
				refreshCompleteShown = false;
				headerText.setText("正在刷新...");
			}

			@Override
			public void onUIRefreshComplete(PtrFrameLayout frame) {
				refreshCompleteShown = true;
				headerText.setText("刷新完成");
			}
		});
		// The footer text starts hidden and is wrapped in its own FrameLayout, which showFooter
		// attaches later.
		footerText = newText(context, padding);
		footerText.setVisibility(View.GONE);
		footerView = new FrameLayout(context);
		footerView.addView(footerText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private static TextView newText(Context context, int padding) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setPadding(0, padding, 0, padding);
		text.setTextColor(Color.parseColor("#999999"));
		text.setTextSize(14);
		return text;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only the content present when inflation finishes is hooked; content of another type
		// never triggers loading more.
		View content = getContentView();
		if (content instanceof RecyclerView) {
			((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					// dy > 0 limits this to scrolling down, and canScrollVertically(1) false means
					// the end is reached; repeated events there are absorbed by the loadingMore
					// check.
					if (dy > 0 && !recyclerView.canScrollVertically(1)) {
						triggerLoadMore();
					}
				}
			});
		} else if (content instanceof AbsListView) {
			((AbsListView) content).setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					listScrollState = scrollState;
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// 只在用户滑动时触发，数据变化引起的重新布局不算
					if (listScrollState != SCROLL_STATE_IDLE && totalItemCount > 0
							&& firstVisibleItem + visibleItemCount >= totalItemCount) {
						// E.g. first 40, visible 10, total 50 triggers; the total includes any
						// header and footer views of the list.
						triggerLoadMore();
					}
				}
			});
		}
	}

	public void setLoadMoreEnable(boolean enable) {
		loadMoreEnable = enable;
		// Enabling clears noMoreData so paging can resume; either way any running load is
		// forgotten and the footer hidden.
		if (enable) {
			noMoreData = false;
		}
		loadingMore = false;
		footerText.setVisibility(View.GONE);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
		// Setting a listener also enables loading more.
		loadMoreEnable = true;
	}

	public void loadMoreComplete(boolean hasMore) {
		loadingMore = false;
		if (hasMore) {
			footerText.setVisibility(View.GONE);
		} else {
			setNoMoreData();
		}
	}

	public void setNoMoreData() {
		noMoreData = true;
		loadingMore = false;
		showFooter("没有更多数据了");
	}

	private void triggerLoadMore() {
		// Each condition must pass before loadMore is called.
		if (!loadMoreEnable || loadingMore || noMoreData || onLoadMoreListener == null) {
			return;
		}
		// Set before the callback so further scroll events do not call loadMore again until the
		// load ends.
		loadingMore = true;
		showFooter("正在加载...");
		onLoadMoreListener.loadMore();
	}

	/** 能加底部的内容才显示：ListView，或用 HeaderFooterAdapter 的 RecyclerView */
	private void showFooter(String text) {
		View content = getContentView();
		if (!footerAdded) {
			if (content instanceof ListView) {
				// ListView footers need AbsListView params; the false argument makes the footer
				// not selectable.
				footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				((ListView) content).addFooterView(footerView, null, false);
				footerAdded = true;
			} else if (content instanceof RecyclerView
					&& ((RecyclerView) content).getAdapter() instanceof HeaderFooterAdapter) {
				footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				((HeaderFooterAdapter) ((RecyclerView) content).getAdapter()).setFooterView(footerView);
				footerAdded = true;
			}
		}
		footerText.setText(text);
		footerText.setVisibility(View.VISIBLE);
	}
}
