/*
 * Receives the start of a refresh from PtrFrameLayout.startRefresh, after a pull or an
 * autoRefresh.
 */
package com.velvalin.teacherplatform.view.cptr;

/**
 * 下拉刷新开始时的回调
 */
public interface PtrHandler {

	void onRefreshBegin(PtrFrameLayout frame);
}
