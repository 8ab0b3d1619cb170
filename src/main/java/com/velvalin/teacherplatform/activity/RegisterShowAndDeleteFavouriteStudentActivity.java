/*
 * Shows one student record from the intent for viewing or editing, and lets the user save changes
 * to it or delete it. The int preference "key_type_auth_status" picks the mode on each check: 2 or
 * 3 makes the fields read-only, and any other value makes them editable. A new photo goes through
 * capture or gallery pick, then the crop activity, then is saved to a file and uploaded. The
 * returned file path waits in the "key_favourite_student" preference until the record is saved, or
 * is cleared when changes are discarded. Saving validates the fields, writes the record through
 * DbOperations by studentId, then posts an EventBus event, a broadcast and an activity result
 * before finishing.
 */
package com.velvalin.teacherplatform.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.api.RequestParams;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.event.TitleEvent;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.StudentBean;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.DbOperations;
import com.velvalin.teacherplatform.util.EmojiUtil;
import com.velvalin.teacherplatform.util.FileUtils;
import com.velvalin.teacherplatform.util.ImageUtil;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.StorageUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 得意门生注册页面
 */
public class RegisterShowAndDeleteFavouriteStudentActivity extends CommonToolBarActivity {
    /**
     * Shows the stored photo, and shows the cropped bitmap as soon as cropping returns, before the
     * upload finishes.
     */
    private ImageView photoView;

    /**
     * Shows how many description characters are left, computed as maxLength minus the current
     * length and floored at minCount.
     */
    private TextView charCountView;

    /**
     * Upper limit on description characters, enforced both while typing and again in saveStudent.
     */
    private int maxLength = 300;

    /**
     * Floor for the remaining-count display, so input past maxLength shows 0 and never a negative
     * number.
     */
    private int minCount = 0;

    private int remainingCount = 0;

    /**
     * The delete confirmation; kept so its button handlers can dismiss it.
     */
    private Dialog deleteDialog;

    /**
     * The save-or-discard dialog; kept so its handlers and onDestroy can dismiss it.
     */
    private Dialog saveDialog;

    /**
     * The bottom photo-source chooser; each of its options dismisses it after acting.
     */
    private Dialog pickPhotoDialog;

    /**
     * Request codes that onActivityResult uses to route camera, gallery and crop results to their
     * handlers.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_PICK_PHOTO = 2;
    private static final int REQUEST_CROP_PHOTO = 3;

    /**
     * Target file for the camera's full-size output; handleCaptureResult reads it because the
     * camera's result intent is not used.
     */
    private File captureFile;
    /**
     * Set only by takePhoto; handleCaptureResult uses its presence to tell that a capture was
     * started in this instance.
     */
    private String capturePath;
    private Uri imageUri;

    /**
     * File name the cropped bitmap is written under before upload.
     */
    private String photoFileName = "student_upload_photo.jpg";

    private TextView deleteView;
    /**
     * Read from the intent's "key_action" extra.
     */
    private String action;
    /**
     * The record being shown; saveStudent writes the edited fields back into this same object
     * before passing it to DbOperations.
     */
    private StudentBean student;
    private EditText descriptionEdit;
    private EditText nameEdit;
    private EditText schoolEdit;
    private RelativeLayout photoLayout;

    /**
     * Loading indicator shown during the upload; both upload callbacks dismiss it.
     */
    private PopupWindow loadingPopup;

    /**
     * Key used for the DbOperations update and delete; it is 0 when the intent has no "stu_id"
     * extra.
     */
    private int studentId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_favourite_student;
    }

    @Override
    protected void initView(View rootView) {
        // Extras are read before initData runs, so student is already set when the fields are
        // filled.
        readIntentExtras();
        photoView = (ImageView) rootView.findViewById(R.id.iv_stu_photo);
        nameEdit = (EditText) rootView.findViewById(R.id.et_stu_name);
        schoolEdit = (EditText) rootView.findViewById(R.id.et_stu_school);
        descriptionEdit = (EditText) rootView.findViewById(R.id.et_description);
        nameEdit = (EditText) rootView.findViewById(R.id.et_stu_name);
        charCountView = (TextView) rootView.findViewById(R.id.tv_char_num);
        deleteView = (TextView) rootView.findViewById(R.id.tv_delete);
        photoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_register_stu_photo);
        setupEditListeners();
    }

    @Override
    protected void initData() {
        int authStatus = PreferenceUtils.getInt("key_type_auth_status", 1);
        if (authStatus == 3 || authStatus == 2) {
            setToolbarTitle("得意门生");
            setRightTextVisible(false);
            deleteView.setVisibility(View.INVISIBLE);
            nameEdit.setEnabled(false);
            schoolEdit.setEnabled(false);
            descriptionEdit.setEnabled(false);
            photoLayout.setEnabled(false);
            charCountView.setVisibility(View.INVISIBLE);
            if (student != null) {
                loadPhoto(student, photoView);
                // Stored values may hold HTML, so they are rendered with Html.fromHtml; null or
                // empty values become an empty string.
                nameEdit.setText(Html.fromHtml(StringUtils.isEmptyOrNull(student.getName()) ? "" : student.getName()));
                schoolEdit.setText(Html.fromHtml(StringUtils.isEmptyOrNull(student.getSchool()) ? "" : student.getSchool()));
                descriptionEdit.setText(Html.fromHtml(StringUtils.isEmptyOrNull(student.getDescription()) ? "" : student.getDescription()));
            }
        } else {
            setToolbarTitle("添加得意门生");
            setRightText("完成");
            setRightTextVisible(true);
            deleteView.setVisibility(View.VISIBLE);
            nameEdit.setEnabled(true);
            schoolEdit.setEnabled(true);
            descriptionEdit.setEnabled(true);
            photoLayout.setEnabled(true);
            fillStudentInfo();
        }
    }

    /**
     * Fills the editable form from student and sets the remaining-character counter; with no
     * student the form stays empty.
     */
    public void fillStudentInfo() {
        if (student != null) {
            loadPhoto(student, photoView);
            nameEdit.setText(Html.fromHtml(StringUtils.isEmptyOrNull(student.getName()) ? "" : student.getName()));
            schoolEdit.setText(Html.fromHtml(StringUtils.isEmptyOrNull(student.getSchool()) ? "" : student.getSchool()));
            descriptionEdit.setText(Html.fromHtml(StringUtils.isEmptyOrNull(student.getDescription()) ? "" : student.getDescription()));
            charCountView.setVisibility(View.VISIBLE);
            if (student.getDescription() != null) {
                // Example: a 120-character stored description shows 180 remaining.
                remainingCount = maxLength - student.getDescription().length();
                charCountView.setText(String.valueOf(remainingCount));
            } else {
                charCountView.setText(String.valueOf(maxLength));
            }
        }
    }

    /**
     * Loads the picture from the absolute form of the stored path, using a config built by
     * BitmapHelper with the bg_fav_stu mipmap.
     */
    public void loadPhoto(StudentBean student,ImageView photoView) {
        bitmapUtils.display(photoView, StringUtils.toAbsoluteUrl(student.getPicPath()),BitmapHelper.createBitmapUtils(this,R.mipmap.bg_fav_stu));
    }

    /**
     * Copies the action string, the serialized StudentBean and the integer id from the launching
     * intent; a null intent leaves all three at their defaults.
     */
    public void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            action = intent.getStringExtra("key_action");
            student = (StudentBean) intent.getSerializableExtra("studentBean");
            studentId = intent.getIntExtra("stu_id", 0);
        }
    }

    /**
     * The selection menu is blocked and the length and emoji watcher is added only for statuses 1
     * and 10; the click listeners are set for every status.
     */
    private void setupEditListeners() {
        int authStatus = PreferenceUtils.getInt("key_type_auth_status", 1);
        if (authStatus == 1 || authStatus == 10) {
            descriptionEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }
            });
            // Long-press is also turned off, closing the other way to reach copy and paste.
            descriptionEdit.setLongClickable(false);
            // Keeps the keyboard from opening its full-screen extract editor, so all edits go
            // through this field and its watcher.
            descriptionEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            descriptionEdit.addTextChangedListener(new TextWatcher() {

                // Values saved in onTextChanged for afterTextChanged: the new text and the start
                // and length of the inserted range.
                private CharSequence lastText;
                private int selectionStart;
                private int selectionEnd;
                private int insertStart;
                private int insertCount;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Example: pasting 10 characters into 295 gives length 305, so remaining is -5
                    // and is clamped to 0.
                    lastText = s;
                    insertStart = start;
                    insertCount = count;
                    remainingCount = maxLength - s.length();
                    if (remainingCount <= minCount) {
                        remainingCount = minCount;
                    }
                    charCountView.setText(String.valueOf(remainingCount));
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The cursor position is captured before any deletion below changes it.
                    selectionStart = descriptionEdit.getSelectionStart();
                    selectionEnd = descriptionEdit.getSelectionEnd();
                    // Deletes the text just typed or pasted (which holds the emoji) and puts the
                    // cursor at the end. setText triggers this watcher again with the shortened
                    // text.
                    if (EmojiUtil.containsEmoji(lastText.toString())) {
                        showToast("不支持输入表情符号");
                        // Removes exactly the range recorded in onTextChanged: insertCount
                        // characters starting at insertStart.
                        s.delete(insertStart, insertStart + insertCount);
                        descriptionEdit.setText(s);
                        CharSequence charSequence = descriptionEdit.getText();
                        if (charSequence instanceof Spannable) {
                            Spannable spanText = (Spannable) charSequence;
                            // Selection is only set when the field's text is Spannable, so the
                            // cast is guarded.
                            Selection.setSelection(spanText, charSequence.length());
                        }
                    }
                    // Rollback for input past maxLength: one char before the cursor is removed per
                    // change.
                    if (lastText.length() > maxLength) {
                        showToast("字数超过" + maxLength);
                        // Removes one character before the cursor, from selectionStart - 1 up to
                        // selectionEnd.
                        s.delete(selectionStart - 1, selectionEnd);
                        descriptionEdit.setText(s);
                        CharSequence charSequence = descriptionEdit.getText();
                        if (charSequence instanceof Spannable) {
                            Spannable spanText = (Spannable) charSequence;
                            Selection.setSelection(spanText, charSequence.length());
                        }
                    }
                }
            });
        }
        // Set for every status; onViewClick ignores photo clicks in read-only mode.
        deleteView.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
    }

    @Override
    protected void handleMessage(Message msg) {
    }

    @Override
    protected void onViewClick(View v) {
        // The status is read again on each click, so a change to the preference while the screen
        // is open takes effect at once.
        int authStatus = PreferenceUtils.getInt("key_type_auth_status", 1);
        switch (v.getId()) {
            // The view with id tv_bt_feed_back triggers the save.
            case R.id.tv_bt_feed_back: {
                saveStudent();
            }
            break;
            case R.id.tv_delete: {
                showDeleteDialog();
            }
            break;
            case R.id.rl_register_stu_photo: {
                // In read-only mode the photo area ignores clicks, even though its listener is
                // set.
                if (authStatus != 3 && authStatus != 2) {
                    showPhotoPicker();
                }
            }
            break;
            case R.id.tv_back_button: {
                // Read-only mode closes at once; edit mode first compares the fields with the
                // stored record.
                if (authStatus == 3 || authStatus == 2) {
                    finish();
                } else {
                    checkUnsavedChanges();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode this may show the save dialog, and the key goes no further; read-only mode
        // passes it on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int authStatus = PreferenceUtils.getInt("key_type_auth_status", 1);
            if (authStatus != 3 && authStatus != 2) {
                checkUnsavedChanges();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Compares each field with the stored record and with any photo upload still waiting to be
     * saved. On any difference it offers the save dialog, otherwise it closes the screen.
     */
    public void checkUnsavedChanges() {
        String desc = descriptionEdit.getText().toString();
        String name = nameEdit.getText().toString();
        String school = schoolEdit.getText().toString();
        String picPath = null;
        if (student != null) {
            picPath = student.getPicPath();
            String sName = student.getName();
            String sSchool = student.getSchool();
            String sDesc = student.getDescription();
            String path = PreferenceUtils.getString("key_favourite_student", "");
            // Both sides go through toPlainText, so stored HTML such as "&amp;" matches the
            // displayed "&".
            boolean isDiffName = !TextUtils.equals(toPlainText(sName), toPlainText(name));
            boolean isDiffSchool = !TextUtils.equals(toPlainText(sSchool), toPlainText(school));
            boolean isDiffDesc = !TextUtils.equals(toPlainText(sDesc), toPlainText(desc));
            // Counts as a photo change only when both a pending upload path and a stored path
            // exist and they differ.
            boolean isDiffPhoto = !StringUtils.isEmptyOrNull(path) && !StringUtils.isEmptyOrNull(picPath) ? !path.equals(picPath) : false;
            // a stored path means a newly uploaded photo that has not been saved yet
            boolean hasNewPhoto = !StringUtils.isEmptyOrNull(path);
            if (isDiffName || isDiffSchool || isDiffDesc || isDiffPhoto || hasNewPhoto) {
                showSaveDialog();
            } else {
                finish();
            }
        }
    }

    /**
     * Converts HTML to the text the form would show by rendering it into a throwaway EditText. It
     * returns null for null or empty input, so an empty stored value and an empty field compare as
     * equal.
     */
    public String toPlainText (String htmlText) {
        String plainText = null;
        if (!StringUtils.isEmptyOrNull(htmlText)) {
            EditText editText = new EditText(this);
            editText.setText(Html.fromHtml(htmlText));
            plainText = editText.getText().toString();
        }
        return plainText;
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast. It then
     * writes the record and notifies listeners in three ways before closing with RESULT_OK.
     */
    public void saveStudent() {
        // A non-empty value here is the server path of a photo uploaded during this edit and not
        // saved yet.
        String path = PreferenceUtils.getString("key_favourite_student", "");
        String desc = descriptionEdit.getText().toString();
        String name = nameEdit.getText().toString();
        String school = schoolEdit.getText().toString();

        if (StringUtils.isEmptyOrNull(name)) {
            showToast("姓名不能为空");
            return;
        }
        // Only 2 to 10 characters from the CJK Unified Ideographs block U+4E00 to U+9FA5 pass. For
        // example, a two-ideograph name passes, while a single ideograph, Latin letters or any
        // spaces fail.
        if (!name.matches("^[\\u4e00-\\u9fa5]{2,10}$")) {
            showToast("姓名不正确，2-10个汉字");
            return;
        }
        if (StringUtils.isEmptyOrNull(school)) {
            showToast("学校不能为空");
            return;
        }
        // Same character rule as the name, but allowing 2 to 20 characters.
        if (!school.matches("^[\\u4e00-\\u9fa5]{2,20}$")) {
            showToast("学校格式不正确，2-20个汉字");
            return;
        }

        if (StringUtils.isEmptyOrNull(desc)) {
            showToast("描述不能为空");
            return;
        }
        if (!StringUtils.isEmptyOrNull(desc) && EmojiUtil.containsEmoji(desc)) {
            showToast("不支持输入表情符号");
            return;
        }
        // Checked again here in case the description reached the save without the typing watcher
        // trimming it.
        if (desc.length() > maxLength) {
            showToast("字数超过" + maxLength);
            return;
        }
        if (student != null) {
            student.setName(name);
            student.setSchool(school);
            student.setDescription(desc);
            if (!StringUtils.isEmptyOrNull(path)) {
                // The uploaded photo replaces the stored path only when an upload succeeded in
                // this session.
                student.setPicPath(path);
            }
            // The pending path is cleared once applied, so a later edit does not treat it as a new
            // photo.
            PreferenceUtils.remove("key_favourite_student");
        }
        DbOperations.updateStudent(this,studentId, student);
        // Three notifications follow: an EventBus TitleEvent, the "action_notify_data_changed"
        // broadcast, and a result intent carrying the same action under "key_action".
        EventBus.getDefault().post(new TitleEvent("add_student_changed"));
        Intent broadcast = new Intent();
        broadcast.setAction("action_notify_data_changed");
        sendBroadcast(broadcast);
        Intent intent = new Intent();
        intent.putExtra("key_action","action_notify_data_changed");
        setResult(RESULT_OK,intent);
        finish();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks for confirmation, then deletes the record by studentId, broadcasts
     * "action_notify_data_changed" and closes; the negative button only closes the dialog.
     */
    public void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否删除当前页面内容");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog(deleteDialog);
                DbOperations.deleteStudent(RegisterShowAndDeleteFavouriteStudentActivity.this,studentId);
                showToast("刪除成功");
                sendBroadcast(new Intent("action_notify_data_changed"));
                finish();
            }
        });
        builder.setNegativeButton("不删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog(deleteDialog);
            }
        });
        deleteDialog = builder.create();
        deleteDialog.show();
    }

    /**
     * Offers to save or discard edits. Confirming runs saveStudent, which on a validation failure
     * shows a toast and stays on the screen with the dialog dismissed. Cancelling drops any
     * pending uploaded photo path and closes.
     */
    public void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否保存当前页面编辑内容");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveStudent();
                dismissDialog(saveDialog);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removing the pending path here keeps a discarded upload from being applied the
                // next time a record is edited and saved.
                PreferenceUtils.remove("key_favourite_student");
                dismissDialog(saveDialog);
                finish();
            }
        });
        saveDialog = builder.create();
        saveDialog.show();
    }

    /**
     * Safe to call with null or with a dialog that is already closed.
     */
    public void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing while the activity is destroyed keeps the save dialog's window from outliving
        // it.
        dismissDialog(saveDialog);
    }

    /**
     * Builds the chooser from the dialog_pick_photo layout with MyDialogStyle and anchors its
     * window to the bottom of the screen.
     */
    private void showPhotoPicker() {
        View view = View.inflate(this, R.layout.dialog_pick_photo, null);
        setPickerDialogListener(view);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStyle);
        builder.setView(view);
        pickPhotoDialog = builder.create();
        pickPhotoDialog.getWindow().setGravity(Gravity.BOTTOM);
        pickPhotoDialog.show();
    }

    /**
     * Wires the three chooser options; the camera and gallery options start their activity first
     * and then dismiss the chooser.
     */
    public void setPickerDialogListener(View view) {
        TextView takePhotoView = (TextView) view.findViewById(R.id.tv_take_photo);
        TextView pickPhotoView = (TextView) view.findViewById(R.id.tv_pick_photo);
        TextView cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        takePhotoView.setText("拍照");
        takePhotoView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                takePhoto();
                dismissDialog(pickPhotoDialog);
            }
        });
        pickPhotoView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pickFromGallery();
                dismissDialog(pickPhotoDialog);
            }
        });
        cancelView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog(pickPhotoDialog);
            }
        });
    }

    /**
     * Asks the camera to write its full-size image to a fixed file in the app cache directory, so
     * each capture overwrites the previous one.
     */
    public void takePhoto() {
        File mediaStorageDir = StorageUtils.getCacheDirectory(this);
        capturePath = mediaStorageDir.getAbsolutePath();
        captureFile = FileUtils.createFile(mediaStorageDir, "temp_student_capture_photo.jpg");
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(captureFile));
        startActivityForResult(intentFromCapture, REQUEST_TAKE_PHOTO);
    }

    /**
     * Opens the system picker on external-storage images; the chosen URI comes back in the result
     * intent's data.
     */
    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Cancelled or failed results are ignored, so the photo and the pending path stay as they
        // were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO:
                    handleCaptureResult(intent);
                    break;
                case REQUEST_PICK_PHOTO:
                    handlePickResult(intent);
                    break;
                case REQUEST_CROP_PHOTO:
                    handleCropResult(intent);
                    break;
            }
        }
    }

    /**
     * The result intent is ignored because the image is read from captureFile, which takePhoto set
     * as EXTRA_OUTPUT; the guard skips the crop when no capture was started in this instance.
     */
    public void handleCaptureResult(Intent intent) {
        if (!StringUtils.isEmptyOrNull(capturePath)) {
            Uri uri = Uri.fromFile(captureFile);
            if (uri != null) {
                imageUri = uri;
                startCrop(uri);
            }
        }

    }

    /**
     * Crops the image at the URI returned by the picker; a null intent or URI does nothing.
     */
    public void handlePickResult(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                imageUri = uri;
                startCrop(uri);
            }
        }
    }

    /**
     * Because startCrop asks for return-data, the cropped bitmap arrives in the "data" extra. It
     * is shown at once, saved at JPEG quality 100 under photoFileName and uploaded with type 2.
     */
    public void handleCropResult(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Bitmap photo = extras.getParcelable("data");
                // The URI is only logged; the bitmap extra is what gets used.
                Uri uri = intent.getData();
                if (uri != null) {
                    String imgPath = uri.toString();
                    LogUtils.d("dbg=裁剪后的图片uri=" + imgPath);
                }
                if (photo != null) {
                    photoView.setImageBitmap(photo);
                    File file = saveBitmap(photo, photoFileName, 100);
                    uploadPhoto(2, file);
                }
            }
        }
    }

    /**
     * Returns null both for a null bitmap and when ImageUtil.saveBitmap throws; uploadPhoto then
     * skips the upload.
     */
    public File saveBitmap(Bitmap bitmap, String filename, int quality) {
        if (bitmap == null) {
            return null;
        }
        try {
            return ImageUtil.saveBitmap(this, bitmap, filename, quality);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Asks the crop activity for a square (aspect 1:1) 130×130 result returned as a bitmap extra,
     * with face detection off.
     */
    public void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 130);
        intent.putExtra("outputY", 130);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    /**
     * Does nothing for a null file and shows a tip when there is no network. Otherwise it POSTs
     * the file and type as a multipart request, with the loading popup shown until a callback
     * finishes.
     */
    public void uploadPhoto(int type, File photoFile) {
        if (photoFile != null) {
            if (!NetworkUtils.isNetworkAvailable((Context) this)) {
                UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
                return;
            }
            loadingPopup = UiUtils.showLoadingPopup(this, true, 0);
            RequestParams requestParams = new RequestParams(this);
            requestParams.put("type", String.valueOf(type));
            requestParams.putFile("file", photoFile);
            LogUtils.d("dbg==" + requestParams.toString());
            com.lidroid.xutils.http.client.HttpRequest.HttpMethod httpMethod = com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST;
            String url = ApiUrls.getUploadFilesUrl();
            httpUtils.send(httpMethod, url, requestParams.getHttpParams(), new RequestCallBack<String>() {

									// Transport failure: removes the popup and reports that the
									// upload failed.
									@Override
									public void onFailure(HttpException e, String s) {
									    UiUtils.dismissPopup(loadingPopup, RegisterShowAndDeleteFavouriteStudentActivity.this);
									    Toast.makeText(RegisterShowAndDeleteFavouriteStudentActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										try {
											BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result, RegisterShowAndDeleteFavouriteStudentActivity.this);
											LogUtils.d("dbg==uploadPhoto==" + baseJsonInfo.getJsonData());
											int errorCode = baseJsonInfo.getErrorCode();
											// Error code 3000 is treated as success; the returned
											// "filePath" is stored as the pending photo path that
											// saveStudent and checkUnsavedChanges read.
											if (errorCode == 3000) {
								                Toast.makeText(RegisterShowAndDeleteFavouriteStudentActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
								                JSONObject jsonObject = new JSONObject(baseJsonInfo.getJsonData());
								                String url = jsonObject.optString("filePath");
								                // A success reply without a filePath still shows the
								                // success toast but stores nothing.
								                if (!StringUtils.isEmptyOrNull(url)) {
								                    PreferenceUtils.putString("key_favourite_student", url);
								                }
								            } else {
								                Toast.makeText(RegisterShowAndDeleteFavouriteStudentActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
								            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(RegisterShowAndDeleteFavouriteStudentActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                                        } catch (NotLoginException e) {
                                            e.printStackTrace();
                                            Toast.makeText(RegisterShowAndDeleteFavouriteStudentActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                                        } catch (JsonNotstatusException e) {
                                            e.printStackTrace();
                                            Toast.makeText(RegisterShowAndDeleteFavouriteStudentActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                                        } finally {
                                            // The popup is dismissed in finally, so it closes on
                                            // success and on every caught exception.
                                            UiUtils.dismissPopup(loadingPopup, RegisterShowAndDeleteFavouriteStudentActivity.this);
                                        }
									}
                            });
        }
    }

}
