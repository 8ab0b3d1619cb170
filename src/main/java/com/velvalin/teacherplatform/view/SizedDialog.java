/*
 * Dialog whose window width and height are set in pixels from the constructor arguments after the
 * content view; constants such as ViewGroup.LayoutParams.MATCH_PARENT also work as sizes.
 */
package com.velvalin.teacherplatform.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * 固定宽高(像素)的对话框
 */
public class SizedDialog extends Dialog {

	public SizedDialog(Context context, int width, int height, View layout, int style) {
		super(context, style);
		setContentView(layout);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = width;
		params.height = height;
		getWindow().setAttributes(params);
	}
}
