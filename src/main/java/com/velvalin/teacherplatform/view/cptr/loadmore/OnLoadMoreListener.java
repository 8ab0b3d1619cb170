/*
 * Declares a single callback with no arguments and no result.
 */
package com.velvalin.teacherplatform.view.cptr.loadmore;

/**
 * 列表滑到底部时加载下一页
 */
public interface OnLoadMoreListener {

	void loadMore();
}
