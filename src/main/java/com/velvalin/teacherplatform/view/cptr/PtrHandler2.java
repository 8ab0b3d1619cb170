/*
 * Adds a check that PtrFrameLayout.canPull asks before it lets a pull drag begin.
 */
package com.velvalin.teacherplatform.view.cptr;

import android.view.View;

/**
 * 带下拉条件判断的刷新回调：checkCanDoRefresh 返回 false 时不能下拉
 */
public interface PtrHandler2 extends PtrHandler {

	boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);
}
