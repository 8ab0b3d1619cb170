/*
 * Shows confirm, warning, message or update dialogs built from one layout: each show method
 * inflates fresh views, sets texts and visibility, then calls showDialog, which sizes a
 * SizedDialog, applies a cancel mode and wires the buttons to the abstract onCancel and onConfirm.
 * The latest dialog is held in a static field shared by all instances, so canShowDialog can tell
 * whether any dialog from this class is on screen.
 */
package com.velvalin.teacherplatform.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.view.SizedDialog;

public abstract class UpdateDialog {
	// 不可取消
	public final static int TYPE_NOT_CANCELABLE = 1;
	// 返回键、点击空白区域可以取消
	public final static int TYPE_CANCELABLE_ON_TOUCH = 2;
	// 仅返回键可以取消，点击空白区域不取消
	public final static int TYPE_CANCELABLE = 3;
	/**
	 * These fields are overwritten by every initViews call, so they always refer to the most
	 * recently built dialog.
	 */
	private View dialogView;
	private TextView titleView;
	private TextView updateTitleView;
	private TextView videoTitleView;
	private Button yesButton;
	private Button noButton;
	private ScrollView contentScrollView;
	private TextView contentView;
	private LinearLayout linesView;
	private static SizedDialog dialog;
	/**
	 * 取消
	 */
	public abstract void onCancel();

	/**
	 * 确定
	 */
	public abstract void onConfirm();

	private void initViews(Activity activity) {
		dialogView = activity.getLayoutInflater().inflate(
				R.layout.dialog_update, null);
		contentScrollView = (ScrollView) dialogView
				.findViewById(R.id.ll_content);
		// The content area starts hidden; only showUpdate with non-empty text reveals it.
		contentScrollView.setVisibility(View.GONE);
		contentView = (TextView) dialogView.findViewById(R.id.content);
		titleView = (TextView) dialogView.findViewById(R.id.dialog_title);
		updateTitleView = (TextView) dialogView.findViewById(R.id.dialog_title_update);
		videoTitleView = (TextView) dialogView.findViewById(R.id.dialog_title_video);
		yesButton = (Button) dialogView.findViewById(R.id.btn_yes);
		noButton = (Button) dialogView.findViewById(R.id.btn_no);
		linesView = (LinearLayout) dialogView.findViewById(R.id.lines);
	}

	/**
	 * 显示普通的对话框
	 * 
	 * @param title
	 *            Dialog标题
	 * @param yesText
	 *            确认按钮文字
	 * @param noText
	 *            取消按钮文字
	 */
	public void showConfirm(Activity activity, String title, String yesText,
			String noText) {
		initViews(activity);
		titleView.setText(title);
		yesButton.setText(yesText);
		noButton.setText(noText);
		showDialog(activity, dialogView, noButton, yesButton,
				UpdateDialog.TYPE_CANCELABLE);
	}

	/**
	 * 显示网络警告对话框
	 */
	public void showNetworkWarning(Activity activity) {
		initViews(activity);
		titleView.setText("您正在使用运营商网络，继续下载可能产生流量费用");
		yesButton.setText("继续");
		noButton.setText("取消");
		showDialog(activity, dialogView, noButton, yesButton,
				UpdateDialog.TYPE_CANCELABLE);
	}

	/**
	 * 显示消息提示框
	 */
	public void showMessage(Activity activity, String message) {
		initViews(activity);
		titleView.setText(message);
		yesButton.setText("确定");
		// With the no button and the lines view hidden, confirm is the only button left, though
		// back can still cancel.
		noButton.setVisibility(View.GONE);
		linesView.setVisibility(View.GONE);
		showDialog(activity, dialogView, noButton, yesButton,
				UpdateDialog.TYPE_CANCELABLE);
	}

	/**
	 * showType takes one of the TYPE_ constants; any other value reaches the default branch, which
	 * behaves like TYPE_CANCELABLE_ON_TOUCH.
	 */
	public void showUpdate(Activity activity, int showType, String content) {
		initViews(activity);
		if (!TextUtils.isEmpty(content)) {
			contentScrollView.setVisibility(View.VISIBLE);
			contentView.setText(content);
		}
		updateTitleView.setTextColor(activity.getResources().getColor(R.color.blue));
		updateTitleView.setText("发现新版本");
		// The plain title is hidden and the separate update title is shown in its place.
		titleView.setVisibility(View.GONE);
		updateTitleView.setVisibility(View.VISIBLE);
		yesButton.setText("立即升级");
		noButton.setText("以后再说");
		showDialog(activity, dialogView, noButton, yesButton, showType);
	}
	
	
	private void showDialog(Activity activity, View dialogView, Button noButton,
			Button yesButton, int showType) {
		// The fixed size in dp is converted per screen density; at density 2.0, 270 by 120 dp
		// becomes 540 by 240 px.
		int widthDp = 270;
		int heightDp = 120;
		int widthPix = dpToPx(activity, widthDp);
		int heightPix = dpToPx(activity, heightDp);
		// The static field is cleared again when the activity is finishing and the dialog is
		// never shown, and whenever this dialog is dismissed.
		final SizedDialog current = new SizedDialog(activity, widthPix, heightPix,
				dialogView, R.style.dialog);
		dialog = current;
		current.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// The identity check keeps a late dismissal of an older dialog from clearing the
				// field after a newer one has taken its place.
				if (dialog == current) {
					dialog = null;
				}
			}
		});
		switch (showType) {
		case TYPE_NOT_CANCELABLE:
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			break;
		case TYPE_CANCELABLE_ON_TOUCH:
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			break;
		case TYPE_CANCELABLE:
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);
			break;
		default:
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
		}
		// Showing on a finishing activity is skipped; the dialog is built but never shown.
		if(!activity.isFinishing()){
			dialog.show();
		} else {
			dialog = null;
		}

		// The listeners capture current rather than reading the static field, so each button
		// dismisses its own dialog.
		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback runs before the dismiss. A back-key or outside-touch cancel calls
				// neither callback.
				onCancel();
				current.dismiss();
				if (dialog == current) {
					dialog = null;
				}

			}
		});
		yesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onConfirm();
				current.dismiss();
				if (dialog == current) {
					dialog = null;
				}

			}
		});
	}

	public static boolean canShowDialog(){
	    com.lidroid.xutils.util.LogUtils.d("getBuilder-->" + dialog);
	    boolean canshow = true;
		// Returns false only while the recorded dialog is showing; no record or a hidden dialog
		// both allow a new one.
		if(dialog != null ){
		    com.lidroid.xutils.util.LogUtils.d("builder.isShowing()-->" + dialog.isShowing());
			if(dialog.isShowing()){
				canshow = false;
			}
		}
		return canshow;
	}

	private int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel; 270 dp at density 0.75 gives
		// 202.5, plus 0.5 makes 203.
		return (int) (dp * scale + 0.5f);
	}
}
