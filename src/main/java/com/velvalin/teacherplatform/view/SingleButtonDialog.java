/*
 * Abstract dialog that builds its view from dialog_single_button when first created, fills the
 * title from the subclass's getTitleText, and wires the confirm button to close the dialog and
 * then call onConfirm.
 */
package com.velvalin.teacherplatform.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;

/**
 * 只有一个“确定”按钮的提示框，提示文字由子类给出
 */
public abstract class SingleButtonDialog extends Dialog {

	public SingleButtonDialog(Context context) {
		super(context);
	}

	public abstract String getTitleText();

	/** 点击确定后（对话框已关闭）调用 */
	public void onConfirm() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The title is read from getTitleText only here, on first show, so later changes to what
		// it returns are not shown.
		setContentView(R.layout.dialog_single_button);
		((TextView) findViewById(R.id.tv_dialog_title)).setText(getTitleText());
		TextView confirm = (TextView) findViewById(R.id.btn_dialog_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onConfirm();
			}
		});
	}
}
