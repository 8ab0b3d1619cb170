/*
 * Lets a teacher enter or view the achievements text during registration. initData fills the
 * editor according to the auth status stored in preferences (default 1). A text watcher installed
 * from initView keeps the remaining-character counter and removes emoji or text past 300 chars.
 * saveAchievement validates the text and writes it to preferences. Both back paths go through
 * handleExit, which compares the editor with the stored or server copy and either finishes or
 * opens a save dialog; setupEditText, initData and handleExit each re-read the status, so it
 * decides editability in all three.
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

/**
 * 教师注册，填写名师成就
 */
public class RegisterTeacherAchievementActivity extends CommonToolBarActivity {

    private EditText achievementEdit;
    private TextView charCountView;
    /**
     * Kept so onDestroy and the dialog buttons can dismiss the same dialog that showSaveDialog
     * created.
     */
    private Dialog saveDialog;
    private int maxLength = 300;// 最大字数
    private int minLength = 0;// 剩余字数下限
    /**
     * Recomputed on every edit as maxLength minus the text length, clamped at minLength; e.g. 280
     * chars gives 20, and 310 chars gives 0 rather than -10.
     */
    private int remainingCount = 0;// 还可以输入的字数
    /**
     * Filled only for editable statuses in initData; saveAchievement uses it to finish without
     * re-saving when the text is unchanged.
     */
    private String savedAchievement;
    /**
     * One Toast shared by showToast, so a new message replaces the one on screen instead of
     * queuing behind it.
     */
    Toast toast = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_teacher_achievement;
    }

    @Override
    protected void initView(View v) {
        setToolbarTitle("名师成就");
        setRightText("完成");
        achievementEdit = ((EditText)v.findViewById(R.id.et_teacher_achievement));
        charCountView = ((TextView)v.findViewById(R.id.tv_char_num));
        // Runs after both views are bound, because the watcher writes to charCountView.
        setupEditText();
    }

    @Override
    protected void handleMessage(Message message) {
    }

    @Override
    protected void onViewClick(View v) {
        // The back button id cancels any toast and runs the same exit check as the hardware back
        // key.
        switch (v.getId()) {
            case R.id.tv_bt_feed_back:
                saveAchievement();
                break;
            case R.id.tv_back_button:
                cancelToast();
                handleExit();
            default:
                break;
        }
    }

    /**
     * 可编辑状态下禁止长按复制粘贴，并限制字数和表情符号
     */
    private void setupEditText() {
        // Restrictions apply only for status 1, which is also the default when nothing is stored,
        // or 10; other statuses get no watcher, no counter updates and no copy blocking.
        int statusType = PreferenceUtils.getInt("key_type_auth_status", 1);
        if (statusType == 1 || statusType == 10) {
            // Returning false from onCreateActionMode stops the selection action bar from
            // appearing, so text can't be copied or pasted through it.
            achievementEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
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
            achievementEdit.setLongClickable(false);
            achievementEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);// 不使用全屏输入界面
            achievementEdit.addTextChangedListener(new TextWatcher() {

                private CharSequence wordNum;// 记录文本内容
                private int selectionStart;
                private int selectionEnd;
                // Where the latest change began and how many chars it inserted, so
                // afterTextChanged can delete exactly that range.
                private int changeStart;
                private int changeCount;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    wordNum = s;// 实时记录输入的文本内容
                    changeStart = start;
                    changeCount = count;
                    remainingCount = maxLength - s.length();
                    if (remainingCount <= minLength) {
                        remainingCount = minLength;
                    }
                    charCountView.setText(String.valueOf(remainingCount));
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    selectionStart = achievementEdit.getSelectionStart();
                    selectionEnd = achievementEdit.getSelectionEnd();
                    int insertStart = changeStart;
                    int insertEnd = changeStart + changeCount;
                    // The check covers the whole text; on a hit the entire inserted range goes,
                    // e.g. inserting two letters plus one emoji (4 chars) at position 5 deletes
                    // chars 5 to 8.
                    if (EmojiUtil.containsEmoji(wordNum.toString())) {
                        showToast("不支持输入表情符号");
                        // Removes the chars inserted by this change, which hold the emoji.
                        s.delete(insertStart, insertEnd);
                        // Reassigning the text fires the watcher again, so the counter is
                        // recomputed from the cleaned text; the cursor is then put at the end.
                        achievementEdit.setText(s);
                        CharSequence text1 = achievementEdit.getText();
                        if (text1 instanceof Spannable) {
                            Selection.setSelection((Spannable)text1, text1.length());
                        }
                    }
                    // Example: inserting 10 chars at 100 into 295 gives length 305 and insertEnd
                    // 110, so cut = max(100, 110 - 5) = 105 and chars 105 to 109 go, leaving 300;
                    // the max keeps text typed before this change intact.
                    if (wordNum.length() > maxLength) {
                        showToast("字数超过" + maxLength);
                        // Removes the part of the inserted chars past the limit, never half a pair.
                        int cut = Math.max(insertStart, insertEnd - (wordNum.length() - maxLength));
                        // If char 104 were a high surrogate, cut would drop to 104 and 299 chars
                        // would remain.
                        if (cut > insertStart && Character.isHighSurrogate(s.charAt(cut - 1))) {
                            cut--;
                        }
                        s.delete(cut, insertEnd);
                        achievementEdit.setText(s);
                        CharSequence text1 = achievementEdit.getText();
                        if (text1 instanceof Spannable) {
                            Selection.setSelection((Spannable)text1, text1.length());
                        }
                    }
                }
            });
        }
    }

    /**
     * 保存教师成就内容
     */
    public void saveAchievement() {
        String teacherAchievement = achievementEdit.getText().toString();
        // Checks run in order: empty, emoji, over 300 chars, unchanged since load; only text
        // passing all four is stored.
        if (StringUtils.isEmptyOrNull(teacherAchievement)) {
            showToast("请填名师成就");
        } else if (!StringUtils.isEmptyOrNull(teacherAchievement) && EmojiUtil.containsEmoji(teacherAchievement)) {
            showToast("不支持输入表情符号");
        } else if (teacherAchievement.length() > maxLength) {
            showToast("字数超过" + maxLength);
        } else if (!StringUtils.isEmptyOrNull(savedAchievement) && savedAchievement.equals(teacherAchievement)) {
            // Unchanged text just closes the page: nothing is written and no TitleEvent is posted.
            finish();
        } else {
            PreferenceUtils.putString("key_teacher_achievement", teacherAchievement);// 保存数据
            showToast("名师成就已经保存成功");
            // Subscribers on the default EventBus receive this string tag after the new text is
            // stored.
            EventBus.getDefault().post(new TitleEvent("teacher_achievement_changed"));
            finish();
        }
    }

    public void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    protected void initData() {
        int statusType = PreferenceUtils.getInt("key_type_auth_status", 1);
        // Statuses 2 and 3 are read-only: the right text is hidden, the editor disabled and the
        // session user's copy shown as rendered HTML.
        if (statusType == 3 || statusType == 2) {
            setRightTextVisible(false);
            achievementEdit.setEnabled(false);
            User user = UserSession.getInstance(AppContext.getAppContext()).getUser();
            if (user != null) {
                String achievement = user.getTeacherAchievement();
                if (!StringUtils.isEmptyOrNull(achievement)) {
                    achievementEdit.setText(Html.fromHtml(achievement));
                    // The length here is that of the raw HTML string, so markup counts toward the
                    // 300 that turns on scrolling.
                    if (achievement.length() > maxLength) {
                        achievementEdit.setMovementMethod(ScrollingMovementMethod.getInstance());
                    }
                } else {
                    achievementEdit.setText("暂无数据");
                }
                charCountView.setVisibility(View.INVISIBLE);
            }
        } else if (statusType == 10) {
            setRightTextVisible(true);
            achievementEdit.setEnabled(true);
            // Status 10 prefers the locally saved draft and falls back to the server copy only
            // when none is stored; savedAchievement then stays empty, so saveAchievement never
            // treats that text as unchanged.
            savedAchievement = PreferenceUtils.getString("key_teacher_achievement", "");
            if (!StringUtils.isEmptyOrNull(savedAchievement)) {
                charCountView.setText(String.valueOf(savedAchievement.length()));
                achievementEdit.setText(savedAchievement);
            } else {
                User user = UserSession.getInstance(AppContext.getAppContext()).getUser();
                if (user != null) {
                    String achievement = user.getTeacherAchievement();
                    if (!StringUtils.isEmptyOrNull(achievement)) {
                        charCountView.setText(String.valueOf(achievement.length()));
                        achievementEdit.setText(Html.fromHtml(achievement));
                        if (achievement.length() > maxLength) {
                            achievementEdit.setMovementMethod(ScrollingMovementMethod.getInstance());
                        }
                    }
                }
            }
        } else {
            setRightTextVisible(true);
            achievementEdit.setEnabled(true);
            savedAchievement = PreferenceUtils.getString("key_teacher_achievement", "");
            if (!StringUtils.isEmptyOrNull(savedAchievement)) {
                // Shows what remains, e.g. a 120-char draft shows 180; max keeps it at 0 or above.
                charCountView.setText(String.valueOf(Math.max(minLength, maxLength - savedAchievement.length())));
                achievementEdit.setText(savedAchievement);
            }
        }
    }

    /**
     * 退出当前页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelToast();
            handleExit();
            // Consuming the key stops the default back handling from closing the page before
            // handleExit decides.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-open save dialog so its window isn't left attached to a destroyed
        // activity.
        dismissSaveDialog();
    }

    /**
     * 处理退出逻辑
     */
    public void handleExit() {
        int statusType = PreferenceUtils.getInt("key_type_auth_status", 1);
        if (statusType == 3 || statusType == 2) {
            // Read-only statuses have nothing to save, so they close at once.
            finish();
        } else {
            String editText = achievementEdit.getText().toString();
            String localText = PreferenceUtils.getString("key_teacher_achievement", "");
            if (statusType == 10) {
                if (!StringUtils.isEmptyOrNull(localText)) {
                    // Compared against the same source initData filled the editor from, so an
                    // untouched page closes without asking.
                    if (editText.equals(localText)) {
                        finish();
                    } else {
                        showSaveDialog();
                    }
                } else {
                    User user = UserSession.getInstance(AppContext.getAppContext()).getUser();
                    String achievement = user == null ? null : user.getTeacherAchievement();
                    String text = "";
                    if (!StringUtils.isEmptyOrNull(achievement)) {
                        // A throwaway EditText converts the HTML the same way initData did, giving
                        // the plain text the editor would hold if untouched.
                        EditText et = new EditText(this);
                        et.setText(Html.fromHtml(achievement));
                        text = et.getText().toString();
                    }
                    if (editText.equals(text)) {
                        finish();
                    } else {
                        showSaveDialog();
                    }
                }
            } else {
                // With no draft stored, localText is the empty default, so an empty editor closes
                // without the dialog.
                if (localText.equals(editText)) {
                    finish();
                } else {
                    showSaveDialog();
                }
            }
        }
    }

    /**
     * 显示保存设置Dialog
     */
    public void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否保存当前页面编辑内容");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // saveAchievement finishes only when it stores or the text is unchanged; invalid
                // text shows a toast and the page stays open once the dialog closes.
                saveAchievement();
                dismissSaveDialog();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissSaveDialog();
                // Cancel discards the edits and closes the page.
                finish();
            }
        });
        saveDialog = builder.create();
        saveDialog.show();
    }

    /**
     * 取消Dialog
     */
    public void dismissSaveDialog() {
        // The isShowing guard makes repeat calls do nothing, including the one from onDestroy
        // after a button already dismissed the dialog.
        if (saveDialog != null && saveDialog.isShowing()) {
            saveDialog.dismiss();
        }
    }
}
