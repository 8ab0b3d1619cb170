/*
 * Dialog with confirm and cancel buttons from dialog_two_button. Texts stored by the setters are
 * applied in onCreate, and both buttons route to onClick, which calls the listener.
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
 * 确定/取消两个按钮的对话框；文字可在 show() 之前设置，按钮点击交给监听处理（由监听关闭对话框）
 */
public class TwoButtonDialog extends Dialog implements View.OnClickListener {

	private OnButtonClickListener listener;
	private String titleText;
	private String confirmText;
	private String cancelText;

	public interface OnButtonClickListener {
		void onConfirm();

		void onCancel();
	}

	public TwoButtonDialog(Context context) {
		super(context);
	}

	public void setListener(OnButtonClickListener listener) {
		this.listener = listener;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	public void setConfirmText(String confirmText) {
		this.confirmText = confirmText;
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_two_button);
		TextView title = (TextView) findViewById(R.id.tv_dialog_title);
		TextView confirm = (TextView) findViewById(R.id.btn_dialog_confirm);
		TextView cancel = (TextView) findViewById(R.id.btn_dialog_cancel);
		// onCreate copies texts only once, so texts set after the first show are not applied; a
		// null text keeps the layout's default.
		if (titleText != null) {
			title.setText(titleText);
		}
		if (confirmText != null) {
			confirm.setText(confirmText);
		}
		if (cancelText != null) {
			cancel.setText(cancelText);
		}
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every view other than the confirm button counts as cancel; neither branch dismisses the
		// dialog. The listener is called without a null check, so it must be set before a button
		// can be clicked.
		if (v.getId() == R.id.btn_dialog_confirm) {
			listener.onConfirm();
		} else {
			listener.onCancel();
		}
	}
}
