/*
 * Edits a teacher's personal introduction, up to 300 characters, kept as a draft under
 * "key_teacher_introduction" in preferences. Behaviour depends on the "key_type_auth_status"
 * preference, which defaults to 1. Statuses 2 and 3 show the session user's resume read-only.
 * Status 10 loads the saved draft, or the session resume when there is no draft. Every other
 * status loads the draft. A TextWatcher, installed only for statuses 1 and 10, rejects emoji and
 * trims over-length input as the user types. Saving writes the draft, posts a
 * TitleEvent("individual_resume_changed") and finishes. Back and the toolbar back button compare
 * the text with what was loaded and ask whether to save.
 */
package com.velvalin.teacherplatform.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.event.TitleEvent;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.EmojiUtil;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UserSession;

import de.greenrobot.event.EventBus;

public class RegisterIndividualResumeActivity extends CommonToolBarActivity {

    private EditText contentEdit;
    private TextView charCountText;
    /**
     * Input limit; the counter shows maxLength minus the text length, and never less than
     * minLength.
     */
    private int maxLength = 300;
    private int minLength = 0;
    private int remainingCount = 0;
    /**
     * The draft loaded in initData, used to detect a save that changes nothing; it is never set
     * for statuses 2 and 3.
     */
    private String introduction;
    private boolean toastBusy = false;
    /**
     * One Toast is reused, so each new message replaces the previous one rather than queueing
     * behind it.
     */
    Toast toast = null;
    private Dialog dialog;

    @Override
    protected void initView(View view) {

        setToolbarTitle("个人简介");
        setRightText("完成");
        contentEdit = (EditText) view.findViewById(R.id.et_individual_resume);
        charCountText = (TextView) view.findViewById(R.id.tv_individual_resume_char_num);
        setupEditText();
    }

    /**
     * 设置个人简介的输入框
     */
    private void setupEditText() {
        // Only statuses 1 and 10 get the watcher; other editable statuses are checked for emoji
        // and length only when saving.
        int status = PreferenceUtils.getInt("key_type_auth_status", 1);
        if (status == 1 || status == 10) {
            // Returning false from onCreateActionMode blocks the text-selection action bar; with
            // long-click also disabled, the user cannot copy or paste here.
            contentEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
            contentEdit.setLongClickable(false);
            //横屏时软键盘不使用全屏编辑界面
            contentEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            contentEdit.addTextChangedListener(new TextWatcher() {
                // Set in onTextChanged and read in afterTextChanged to find where the last change
                // inserted text.
                private CharSequence currentText;
                private int selectionStart;
                private int selectionEnd;
                private int changeStart;
                private int changeCount;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    currentText = s;
                    changeStart = start;
                    changeCount = count;
                    // A 280-character text shows 20; a 310-character text would give -10 and is
                    // clamped to 0.
                    remainingCount = maxLength - s.length();
                    if (remainingCount <= minLength) {
                        remainingCount = minLength;
                    }
                    charCountText.setText(String.valueOf(remainingCount));
                }

                @Override
                public void afterTextChanged(Editable s) {
                    selectionStart = contentEdit.getSelectionStart();
                    selectionEnd = contentEdit.getSelectionEnd();
                    // Removes the chars inserted by this change, or for an over-length change the
                    // part of the insertion past the limit, so 300 remain. setText fires this
                    // watcher again, and the cursor is then moved to the end.
                    int insertStart = changeStart;
                    int insertEnd = changeStart + changeCount;
                    // An emoji anywhere in the text removes the whole latest insertion.
                    if (EmojiUtil.containsEmoji(currentText.toString())) {
                        s.delete(insertStart, insertEnd);
                        contentEdit.setText(s);
                        Editable editable = contentEdit.getText();
                        Selection.setSelection((Spannable) editable, editable.length());
//                        让文字的输入光标位置保持在文字末尾
                        showTip("不支持输入表情符号");
                    } else if (currentText.length() > maxLength) {
                        // Worked case: 295 characters plus 10 pasted at the end gives length 305,
                        // insertStart 295 and insertEnd 305. cut is max(295, 305 - 5) = 300, so
                        // 300..305 is removed and 300 remain. If the overflow is larger than the
                        // insertion, cut stops at insertStart.
                        int cut = Math.max(insertStart, insertEnd - (currentText.length() - maxLength));
                        // If the cut would split a surrogate pair, it moves back one so the whole
                        // pair goes, leaving 299 characters.
                        if (cut > insertStart && Character.isHighSurrogate(s.charAt(cut - 1))) {
                            cut--;
                        }
                        s.delete(cut, insertEnd);
                        contentEdit.setText(s);
                        Editable editable = contentEdit.getText();
                        Selection.setSelection((Spannable) editable, editable.length());
//                        让文字的输入光标位置保持在文字末尾
                        showTip("字数超过" + maxLength);
                    }
                }
            });
        }
    }

    public void showTip(String tip) {
        if (!toastBusy) {
            toastBusy = true;
            showToast(tip);
        }
        toastBusy = false;
    }

    /**
     * Confirm dismisses the dialog and runs saveResume; cancel discards the edits and finishes.
     */
    public void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否保存当前页面编辑内容");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                RegisterIndividualResumeActivity.this.dismissDialog();
                // If saveResume's checks fail or nothing changed, it only shows a toast and the
                // screen stays open.
                saveResume();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                RegisterIndividualResumeActivity.this.dismissDialog();
                finish();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            cancelToast();
            checkUnsavedChanges();
            // The back key is consumed so that checkUnsavedChanges alone decides whether to finish
            // or ask.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window.
        dismissDialog();
    }

    public void checkUnsavedChanges() {
        int status = PreferenceUtils.getInt("key_type_auth_status", 1);
        // Read-only statuses have nothing to save.
        if (status == 3 || status == 2) {
            finish();
        } else if (status == 10) {
            String contentString = contentEdit.getText().toString();
            String intro = PreferenceUtils.getString("key_teacher_introduction", "");
            // With a non-empty draft, the edited text is compared with it; otherwise it is
            // compared with the session resume.
            if (!StringUtils.isEmptyOrNull(intro)){
                if (contentString.equals(intro)) {
                    finish();
                } else {
                    showSaveDialog();
                }
            }else {
                UserSession instance = UserSession.getInstance(AppContext.getAppContext());
                User user = instance.getUser();
                String individualResume = user != null ? user.getIndividualResume() : null;
                // A throwaway EditText renders the HTML the same way initData did, so the
                // comparison uses the text as it was shown.
                EditText editText = new EditText(this);
                editText.setText(StringUtils.isEmptyOrNull(individualResume) ? "" : Html.fromHtml(individualResume));
                if (contentString.equals(editText.getText().toString())) {
                    finish();
                } else {
                    showSaveDialog();
                }
            }
        } else {
            String contentString = contentEdit.getText().toString();
            String intro = PreferenceUtils.getString("key_teacher_introduction", "");
            // The draft defaults to "", so an empty field with no draft finishes without asking.
            if (intro.equals(contentString)) {
                finish();
            } else {
                showSaveDialog();
            }
        }
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back_button:
                cancelToast();
                checkUnsavedChanges();
                break;
            case R.id.tv_bt_feed_back:
                // Unlike the back path, this saves at once with no dialog.
                submitResume();
                break;
        }
    }

    /**
     * Unlike submitResume, this accepts empty content and stores "", and an unchanged text only
     * gets a toast without finishing.
     */
    public void saveResume() {
//        保存个人简介
        String content = contentEdit.getText().toString();
        if (StringUtils.isEmptyOrNull(content)) {
            content = "";
        }
        if (!StringUtils.isEmptyOrNull(content) && EmojiUtil.containsEmoji(content)) {
            showToast("不支持输入表情符号");
        } else if (content.length() > maxLength) {
            showToast("字数超过" + maxLength);
        } else {
            // introduction stays null only for statuses 2 and 3, which never reach this path.
            if (introduction != null && introduction.equals(content)) {
                showToast("个人简介已经保存，无需重复保存");
            } else {
                PreferenceUtils.putString("key_teacher_introduction", content);
                showToast("个人简介已经保存成功");
                EventBus.getDefault().post(new TitleEvent("individual_resume_changed"));
                finish();
            }
        }
    }

    public void submitResume() {
//        保存个人简介
        String content = contentEdit.getText().toString();
        // Empty content is refused here, so submitting never stores an empty draft.
        if (StringUtils.isEmptyOrNull(content)) {
            showToast("请填写个人简介");
        } else if (!StringUtils.isEmptyOrNull(content) && EmojiUtil.containsEmoji(content)) {
            showToast("不支持输入表情符号");
        } else if (content.length() > maxLength) {
            showToast("字数超过" + maxLength);
        } else {
            // Unchanged non-empty content finishes without writing or posting the event.
            if (!StringUtils.isEmptyOrNull(introduction) && introduction.equals(content)) {
                finish();
            } else {
                PreferenceUtils.putString("key_teacher_introduction", content);
                showToast("个人简介已经保存成功");
                EventBus.getDefault().post(new TitleEvent("individual_resume_changed"));
                finish();
            }
        }
    }


    public void showToast(String str) {
        if (toast == null) {
            toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        } else {
            toast.setText(str);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Cancelling the toast on back keeps a pending message from showing after the page closes.
     */
    public void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    protected void initData() {
        // Picks read-only or editable mode from the same status value used by setupEditText and
        // checkUnsavedChanges.
        int status = PreferenceUtils.getInt("key_type_auth_status", 1);
        if (status == 3 || status == 2) {
            setRightTextVisible(false);
            contentEdit.setEnabled(false);
            UserSession instance = UserSession.getInstance(AppContext.getAppContext());
            User user = instance.getUser();
            if (user != null) {
                String individualResume = user.getIndividualResume();
                if (!StringUtils.isEmptyOrNull(individualResume)) {
                    charCountText.setVisibility(View.INVISIBLE);
                    contentEdit.setText(Html.fromHtml(individualResume));
                    // The length checked is that of the raw HTML string, not of the text shown;
                    // longer strings make the disabled field scrollable.
                    if (individualResume.length() > maxLength) {
                        contentEdit.setMovementMethod(ScrollingMovementMethod.getInstance());
                    }
                } else {
                    // With no resume the placeholder fills the disabled field; the counter is
                    // hidden after this branch either way.
                    contentEdit.setText("暂无数据");
                }
                charCountText.setVisibility(View.INVISIBLE);
            }
        } else if (status == 10) {
            setRightTextVisible(true);
            contentEdit.setEnabled(true);
            introduction = PreferenceUtils.getString("key_teacher_introduction", "");
            if (!StringUtils.isEmptyOrNull(introduction)){
                // This branch puts the loaded text's length in the counter; the last branch puts
                // the remaining count there.
                charCountText.setText(String.valueOf(introduction.length()));
                contentEdit.setText(introduction);
            }else {
                UserSession instance = UserSession.getInstance(AppContext.getAppContext());
                User user = instance.getUser();
                if (user != null) {
                    String individualResume = user.getIndividualResume();
                    if (!StringUtils.isEmptyOrNull(individualResume)) {
                        charCountText.setText(String.valueOf(individualResume.length()));
                        contentEdit.setText(Html.fromHtml(individualResume));
                        if (individualResume.length() > maxLength) {
                            contentEdit.setMovementMethod(ScrollingMovementMethod.getInstance());
                        }
                    }
                }
            }

        } else {
            setRightTextVisible(true);
            contentEdit.setEnabled(true);
            introduction = PreferenceUtils.getString("key_teacher_introduction", "");
            if (introduction != null) {
                // Shows the remaining count: a 120-character draft shows 180, and a draft over 300
                // shows 0.
                charCountText.setText(String.valueOf(Math.max(minLength, maxLength - introduction.length())));
                contentEdit.setText(introduction);
            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_individual_resume;
    }
}
