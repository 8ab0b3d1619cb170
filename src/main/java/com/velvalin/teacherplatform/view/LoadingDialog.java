/*
 * Shows a bare ProgressBar in a dialog using R.style.loading_dialog; a touch outside does not
 * close it, while the back key still can because cancelable keeps its default.
 */
package com.velvalin.teacherplatform.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.velvalin.teacherplatform.R;

/**
 * 加载中对话框：只有一个转圈，无标题，透明背景
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.loading_dialog);
		setContentView(new ProgressBar(context));
		setCanceledOnTouchOutside(false);
	}
}
