/*
 * Lets views follow PtrFrameLayout: offset on every moveTo, plus refresh begin and completion.
 */
package com.velvalin.teacherplatform.view.cptr;

/**
 * 头部 View 跟随下拉、刷新开始和结束更新自己的显示
 */
public interface PtrUIHandler {

	/** 头部露出的高度变化 */
	void onUIPositionChange(PtrFrameLayout frame, int offset, int headerHeight);

	void onUIRefreshBegin(PtrFrameLayout frame);

	void onUIRefreshComplete(PtrFrameLayout frame);
}
