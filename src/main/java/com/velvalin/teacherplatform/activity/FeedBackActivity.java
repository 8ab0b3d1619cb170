/*
 * Collects free-text feedback and sends it to the server as a URL-encoded GET parameter. A
 * TextWatcher on the input undoes any edit that brings an emoji into the text and trims inserted
 * text past maxLength, moving the cursor to the end each time. A submit click hides the keyboard,
 * rejects blank input, checks the network and then calls submitFeedback. The screen closes only
 * when the reply parses with error code 3000. The hotline and QQ texts are rendered from HTML
 * string resources, and the hotline text dials when tapped.
 */
package com.velvalin.teacherplatform.activity;

import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.EmojiUtil;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.PageNavigator;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.ToastUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FeedBackActivity extends CommonToolBarActivity {

	/**
	 * Serves both as the cut-off in afterTextChanged and as the number shown in the over-limit
	 * toast.
	 */
	private int maxLength = 200;// 最大能输入多少
	private int minLength = 0;// 最小能输入多少
	/**
	 * Recomputed on every change as maxLength minus the current length, and clamped so it never
	 * drops below minLength.
	 */
	private int remainingCount = 0;// 剩余可输入字数, 随输入动态改变
	private EditText feedbackInput;
	private TextView submitButton;
	private TextView dialTextView;
	private TextView qqTextView;
	private PopupWindow loadingPopup;
	@Override
	public int getLayoutId() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void initView(View view) {
		setToolbarTitle("问题反馈");
		feedbackInput = (EditText) findViewById(R.id.et_feed_back);
		dialTextView = (TextView) findViewById(R.id.tv_dial);
		qqTextView = (TextView) findViewById(R.id.tv_qq);
		// 设置热线电话可点击
		dialTextView.setText(Html
				.fromHtml(getResources().getString(R.string.activity_feed_back_dial)));
		dialTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageNavigator.dialHotline(FeedBackActivity.this);
			}
		});
		// 设置QQ群文本
		qqTextView.setText(Html.fromHtml(getResources().getString(
				R.string.activity_feed_back_qq)));
		submitButton = (TextView) findViewById(R.id.tv_bt_feed_back);
		submitButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		submitButton.setOnClickListener(this);
		feedbackInput.addTextChangedListener(new TextWatcher() {

			// Set by onTextChanged and read by afterTextChanged: the whole text, plus the start
			// and length of the part just inserted.
			private CharSequence currentText;
			private int selectionStart;
			private int selectionEnd;
			private int insertStart;
			private int insertCount;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				currentText = s;
				insertStart = start;
				insertCount = count;
				remainingCount = maxLength - s.length();// 当前文本长度一直在改变
				if (remainingCount <= minLength) {
					remainingCount = minLength;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = feedbackInput.getSelectionStart();
				selectionEnd = feedbackInput.getSelectionEnd();
				// 判断字符是不是表情或特殊符号
				if (EmojiUtil.containsEmoji(currentText.toString())) {
					// Removes the text just typed or pasted, which holds the emoji.
					s.delete(insertStart, insertStart + insertCount);
					// Writing the Editable back with setText runs this watcher again on the
					// shortened text. The selection is then placed at the end of the text, not
					// where the user was typing.
					feedbackInput.setText(s);
					CharSequence temp = feedbackInput.getText();
					if (temp instanceof Spannable) {
						Spannable spanText = (Spannable) temp;
						Selection.setSelection(spanText, temp.length());
					}
					ToastUtils.showToast("不支持输入表情符号");
				} else {
					// 判断输入文本长度
					if (currentText.length() > maxLength) {
						// Removes the part of the inserted text past the limit, never half a pair.
						int cut = Math.max(insertStart, insertStart + insertCount - (currentText.length() - maxLength));
						// Example: a text of 195 characters with 10 pasted at its end gives length
						// 205 and an excess of 5, so cut = max(195, 205 - 5) = 200 and characters
						// 200 to 205 are removed. The max keeps the cut from reaching text that
						// existed before this edit. If the character before the cut is a high
						// surrogate, the cut moves back one so a surrogate pair is not split,
						// leaving 199 characters.
						if (cut > insertStart && Character.isHighSurrogate(s.charAt(cut - 1))) {
							cut--;
						}
						s.delete(cut, insertStart + insertCount);
						// As in the emoji branch, the shortened text is written back and the
						// cursor is moved to its end before the toast.
						feedbackInput.setText(s);
						CharSequence temp = feedbackInput.getText();
						if (temp instanceof Spannable) {
							Spannable spanText = (Spannable) temp;
							Selection.setSelection(spanText, temp.length());
						}
						ToastUtils.showToast("字数超过" + maxLength);
					}
				}
			}
		});
	}

	@Override
	protected void handleMessage(Message msg) {

	}

	/**
	 * 提交反馈意见
	 * 
	 * @param feedbackContent 反馈内容
	 */
	private void submitFeedback(final String feedbackContent) {
		// The popup is shown before encoding starts, and both callbacks dismiss it.
		loadingPopup = UiUtils.showLoadingPopup(FeedBackActivity.this, true, 0);
		String feedbackContentUrl = feedbackContent;
		// If UTF-8 encoding throws, the content is sent without encoding, as it was passed in.
		try {
			// utf-8编码格式
			feedbackContentUrl = URLEncoder.encode(
					feedbackContent.trim(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The content travels in the query string of a GET request, together with the common
		// parameters that UrlBuilder appends.
		String userFeedbackUrl = ApiUrls.getAddFeedBackUrl();
		userFeedbackUrl = UrlBuilder.appendCommonParams(UrlBuilder.appendParam(userFeedbackUrl,
				"content=", feedbackContentUrl), this);
		httpUtils.send(HttpRequest.HttpMethod.GET, userFeedbackUrl, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					UiUtils.dismissPopup(loadingPopup, FeedBackActivity.this);
					// A reply other than 3000, or one that cannot be read, is a failure too.
					BaseJsonInfo info = null;
					try {
						info = ResponseParser.parseBaseJsonInfo(responseInfo.result, FeedBackActivity.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (info == null || info.getErrorCode() != 3000) {
						UiUtils.showTipWithIcon(R.string.feedback_failure, R.mipmap.wrong_tip);
						return;
					}
					UiUtils.showTipWithIcon(R.string.feedback_success, R.mipmap.right_tip);
					// The screen closes only on this path; on any failure it stays open with the
					// typed text kept, so the user can retry.
					FeedBackActivity.this.finish();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					UiUtils.dismissPopup(loadingPopup, FeedBackActivity.this);
					UiUtils.showTipWithIcon(R.string.feedback_failure,R.mipmap.wrong_tip);
				}
	
			});

	}

	/**
	 * 检测网路连接状态
	 * 
	 * @return 连接成功返回true
	 */
	private boolean checkNetwork() {
		// Uses the application context for the check. On failure it shows the no-network tip and
		// returns false, so onClick sends nothing.
		if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
			UiUtils.dismissPopup(loadingPopup, FeedBackActivity.this);
			UiUtils.showTipWithIcon(R.string.tip_no_network,R.mipmap.no_net_tip);
			return false;
		}
		return true;
	}

	/**
	 * 隐藏输入法键盘
	 */
	private void hideKeyboard() {
		// peekDecorView can return null when the window has no decor yet; in that case no window
		// token is available and the keyboard is left as it is.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}

	/**
	 * 弹出输入法窗口
	 */
	private void showKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_bt_feed_back:
			hideKeyboard();
			// The text is trimmed, so input made only of spaces counts as empty.
			String feedbackContent = feedbackInput.getText().toString().trim();
			if (StringUtils.isEmptyOrNull(feedbackContent)) {
				// 输入空内容 提醒用户
				feedbackInput.requestFocus();
				UiUtils.showTipWithIcon(R.string.feedback_empty, R.mipmap.wrong_tip);
				// Clearing the field removes any leftover whitespace, so the user starts again
				// from an empty input.
				feedbackInput.setText("");
				return;
			}
			if (checkNetwork()) {
				submitFeedback(feedbackContent);
			}
			break;
		default:
			break;
		}
	}

}
