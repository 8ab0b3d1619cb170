/*
 * Only the context is passed, so AlertDialog picks its default theme.
 */
package com.velvalin.teacherplatform.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 确认对话框，AlertDialog 的构造方法是 protected 的，这里公开出来
 */
public class ConfirmDialog extends AlertDialog {

	public ConfirmDialog(Context context) {
		super(context);
	}
}
