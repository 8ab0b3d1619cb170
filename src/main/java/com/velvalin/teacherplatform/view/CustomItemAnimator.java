package com.velvalin.teacherplatform.view;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * 列表条目动画，用 support 库的默认动画
 */
public class CustomItemAnimator extends DefaultItemAnimator {
}
