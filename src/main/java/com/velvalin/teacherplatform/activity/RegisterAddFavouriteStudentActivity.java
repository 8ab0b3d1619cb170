/*
 * Collects a favourite student's name, school, description and photo, validates them and saves the
 * result as a StudentBean through DbOperations. initView reads the intent's action ("action_show"
 * or "action_add"), which sets the title, and initData fills the form to match. The photo path
 * runs from a bottom dialog to the camera or gallery, then to a crop activity; onActivityResult
 * routes each step by request code, and the cropped bitmap is shown, written to a file and
 * uploaded. A successful upload stores the returned file path in preferences under
 * "key_favourite_student" and sets photoUploaded; submit reads that key and clears it. Leaving
 * with any text or photo present first asks whether to save.
 */
package com.velvalin.teacherplatform.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.StudentBean;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.api.RequestParams;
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
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RegisterAddFavouriteStudentActivity  添加得意门生界面
 */
public class RegisterAddFavouriteStudentActivity extends CommonToolBarActivity {
    private static final String KEY_STUDENT_DESCRIPTION = "key_student_description";

    /**
     * Counts down the characters still allowed in the description; it is updated on every text
     * change.
     */
    private TextView charCountView;
    private EditText nameEdit;
    private EditText schoolEdit;
    private ImageView photoView;
    private TextView deleteView;
    private EditText descriptionEdit;
    private RelativeLayout photoLayout;

    /**
     * Read from the intent extra "key_action". With null or any value other than "action_show" or
     * "action_add", the title and the form are left untouched.
     */
    private String action;
    /**
     * Supplies the initial field values in show mode. It stays null when the intent has no
     * "studentBean" extra.
     */
    private StudentBean student;

    /**
     * Upper bound on description length, enforced both while typing and again in submit.
     */
    private int maxDescriptionLength = 300;
    /**
     * Floor for the remaining-character counter, so the counter never shows a negative number.
     */
    private int minRemaining = 0;
    private int remainingCount = 0;

    /**
     * Request codes for the three started activities; onActivityResult switches on them to route
     * each result.
     */
    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_PICK = 2;
    /**
     * Set once the camera or gallery returns an image. While it is non-null, leaving the screen
     * asks whether to save, even if every text field is empty.
     */
    private Uri photoUri;
    private String photoFileName = "student_upload_photo.jpg";
    /**
     * Cache directory path set by takePhoto. onCaptureResult goes on only when it is non-empty.
     */
    private String capturePath;
    private File captureFile;
    /**
     * 选择照片的对话框
     */
    private Dialog pickPhotoDialog;
    private static final int REQUEST_CROP = 3;

    /**
     * 弹出是否保存对话框
     */
    private Dialog saveConfirmDialog;

    private String pendingText;

    /**
     * 是否已经上传照片
     */
    private boolean photoUploaded = false;

    /**
     * readIntent must run first because the title choice below depends on action. bindListeners
     * runs last because its listeners use the views found here.
     */
    @Override
    protected void initView(View view) {
        //read intent
        readIntent();
        if (action != null && "action_show".equals(action)) {
            setToolbarTitle("得意门生");
        } else if (action != null && "action_add".equals(action)) {
            setToolbarTitle("添加得意门生");
        }
        setRightText("完成");
        photoView = (ImageView) view.findViewById(R.id.iv_stu_photo);//学生头像
        nameEdit = (EditText) view.findViewById(R.id.et_stu_name);//学生姓名
        schoolEdit = (EditText) view.findViewById(R.id.et_stu_school);//学生学校
        descriptionEdit = (EditText) view.findViewById(R.id.et_description);//个人描述
        nameEdit = (EditText) view.findViewById(R.id.et_stu_name);//姓名
        charCountView = (TextView) view.findViewById(R.id.tv_char_num);//输入字符个数
        deleteView = (TextView) view.findViewById(R.id.tv_delete);//删除
        photoLayout = (RelativeLayout) view.findViewById(R.id.rl_register_stu_photo);
        bindListeners();
    }

    @Override
    protected void initData() {
        //填充学生信息
        fillForm();
    }

    /**
     * In show mode, null or empty student fields become empty strings, and a null student leaves
     * the form blank. In add mode the description is empty, so the counter starts at the full 300.
     */
    public void fillForm() {
        //对传过来的数据进行填充
        if (action != null && action.equals("action_show")) {
            //switch show to ui
            if (student != null) {
                //show student info
                nameEdit.setText(StringUtils.isEmptyOrNull(student.getName()) ? "" : student.getName());
                schoolEdit.setText(StringUtils.isEmptyOrNull(student.getSchool()) ? "" : student.getSchool());
                descriptionEdit.setText(StringUtils.isEmptyOrNull(student.getDescription()) ? "" : student.getDescription());
                deleteView.setVisibility(View.VISIBLE);//删除按钮可见
            }

        } else if (action != null && action.equals("action_add")) {
                charCountView.setVisibility(View.VISIBLE);
                charCountView.setText(String.valueOf(maxDescriptionLength));
                deleteView.setVisibility(View.GONE);//删除按钮不可见
        }
    }

    /**
     * Pulls the mode string and the Serializable student from the launching intent. Both stay null
     * when the intent lacks them.
     */
    public void readIntent() {
        //读取intent
        Intent intent = getIntent();
        if (intent != null) {
            action = intent.getStringExtra("key_action");
            student = (StudentBean) intent.getSerializableExtra("studentBean");
        }
    }

    /**
     * Wires the photo picker and the description guards: blocking selection actions, the character
     * counter, emoji removal and length trimming.
     */
    private void bindListeners() {
        //选择照片时的监听
        photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickDialog();
            }
        });

        //检查编辑框的合法性，是否匹配正确，是否输入超过总字数的限定并进行toast提示
        descriptionEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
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
        descriptionEdit.setLongClickable(false);
        // Keeps the IME from opening its full-screen extract editor, so edits happen in this
        // EditText where the watcher sees them.
        descriptionEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        descriptionEdit.addTextChangedListener(new TextWatcher() {

            // Values captured in onTextChanged and used in afterTextChanged: the new text, and the
            // start and length of the inserted span.
            private CharSequence currentText;
            private int selectionStart;
            private int selectionEnd;
            private int insertStart;
            private int insertCount;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentText = s;
                insertStart = start;
                insertCount = count;
                // Remaining characters are 300 minus the current length, clamped at the floor. For
                // example, 120 characters shows 180, and 305 characters shows 0 rather than -5.
                remainingCount = maxDescriptionLength - s.length();
                if (remainingCount <= minRemaining) {
                    remainingCount = minRemaining;
                }
                charCountView.setText(String.valueOf(remainingCount));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Selection is read before editing: for over-length input the character just
                // before the cursor is treated as the newly typed one and removed.
                selectionStart = descriptionEdit.getSelectionStart();
                selectionEnd = descriptionEdit.getSelectionEnd();

                // The whole current text is checked for emoji, not only the inserted span.
                if (EmojiUtil.containsEmoji(currentText.toString())) {
                    showToast("不支持输入表情符号");
                    // Removes the text just typed or pasted, which holds the emoji.
                    s.delete(insertStart, insertStart + insertCount);
                    // Writing the trimmed text back resets the cursor, so the lines below move it
                    // to the end.
                    descriptionEdit.setText(s);
                    CharSequence text = descriptionEdit.getText();
                    if (text instanceof Spannable) {
                        Spannable spanableText = (Spannable) text;
                        Selection.setSelection(spanableText, text.length());
                    }
                }
                if (currentText.length() > maxDescriptionLength) {
                    showToast("字数超过" + maxDescriptionLength);
                    // For example, typing a 301st character at the end leaves the cursor at 301
                    // with no selection, so the range 300 to 301 is deleted and exactly that
                    // character goes.
                    s.delete(selectionStart - 1, selectionEnd);
                    descriptionEdit.setText(s);
                    CharSequence text = descriptionEdit.getText();
                    if (text instanceof Spannable) {
                        Spannable spanableText = (Spannable) text;
                        Selection.setSelection(spanableText, text.length());
                    }
                }
            }
        });
    }

    /**
     * 弹出拍照或从相册选择照片的对话框
     */
    private void showPickDialog() {
        // A new dialog is built on every tap and kept in pickPhotoDialog, so its buttons and
        // onDestroy can dismiss it. The buttons read that field only when clicked, which is after
        // create has assigned it.
        View view = View.inflate(RegisterAddFavouriteStudentActivity.this, R.layout.dialog_pick_photo, null);
        setPickerDialogListener(view);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStyle);
        builder.setView(view);
        pickPhotoDialog = builder.create();
        // Pins the chooser to the bottom of the screen.
        pickPhotoDialog.getWindow().setGravity(Gravity.BOTTOM);
        pickPhotoDialog.show();
    }

    /**
     * Each choice starts its activity first and then dismisses the chooser. Cancel only dismisses
     * it.
     */
    public void setPickerDialogListener(View view) {
        TextView takePhotoView = (TextView) view.findViewById(R.id.tv_take_photo);
        TextView pickPhotoView = (TextView) view.findViewById(R.id.tv_pick_photo);
        TextView cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        takePhotoView.setText("拍照");
        takePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
                dismissDialog(pickPhotoDialog);
            }
        });
        pickPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFromGallery();
                dismissDialog(pickPhotoDialog);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(pickPhotoDialog);
            }
        });
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        // The capture file has a fixed name in the cache directory, so each new photo overwrites
        // the previous one. EXTRA_OUTPUT makes the camera write the image to that file, which is
        // why onCaptureResult uses captureFile rather than the returned intent.
        File cacheDir = StorageUtils.getCacheDirectory(this);
        capturePath = cacheDir.getAbsolutePath();
        String captureOriginTempName = "temp_student_capture_photo.jpg";
        captureFile = FileUtils.createFile(cacheDir, captureOriginTempName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //指定照片的输出文件
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    /**
     * 从相册中选择照片
     */
    private void pickFromGallery() {
        // Opens the system picker over images in external storage. The chosen URI comes back in
        // the result's data.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancel, is ignored for all three requests, so
        // a cancelled crop keeps the previously shown photo.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAPTURE:
                    onCaptureResult(data);
                    break;
                case REQUEST_PICK:
                    onPickResult(data);
                    break;
                case REQUEST_CROP:
                    onCropResult(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The captured image is read from captureFile, not from the returned intent, and passed on to
     * cropping.
     */
    public void onCaptureResult(Intent data) {
        if (!StringUtils.isEmptyOrNull(capturePath)) {
            //get catpured photo uri
            Uri uri = Uri.fromFile(captureFile);
            if (uri == null) {
                return;
            }
            photoUri = uri;
            cropImage(uri);
        }
    }

    /**
     * The gallery returns the chosen image as the result's data URI. A missing intent or URI ends
     * the flow quietly.
     */
    public void onPickResult(Intent data) {
        if (data == null) {
            return;
        }
        Uri uri = data.getData();
        if (uri == null) {
            return;
        }
        photoUri = uri;
        cropImage(uri);
    }

    /**
     * Because cropImage asks for return-data, the cropped 130x130 bitmap arrives in the extras
     * under "data". The returned URI is only logged.
     */
    public void onCropResult(Intent data) {
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }
        Bitmap bitmap = bundle.getParcelable("data");
        Uri uri = data.getData();
        if (uri != null) {
            com.lidroid.xutils.util.LogUtils.d("zwc=裁剪后的图片uri=" + uri);
        }
        if (bitmap == null) {
            return;
        }
        photoView.setImageBitmap(bitmap);
        //display image and upload image to server
        uploadPhoto(2, saveBitmap(bitmap, photoFileName, 100));

    }


    /**
     * Wraps ImageUtil.saveBitmap and turns any exception into a null result, which callers treat
     * as "nothing to upload".
     */
    public File saveBitmap(Bitmap bitmap, String bitName, int quality) {
        if (bitmap == null) {
            return null;
        }
        try {
            return ImageUtil.saveBitmap(this, bitmap, bitName, quality);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Sends the image to the system crop action with a 1:1 aspect ratio, a 130x130 output size and
     * return-data set. onCropResult relies on the bitmap that comes back in the extras.
     */
    public void cropImage(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

		/*
         * 尺寸
		 */
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

		/*
         * 大小
		 */
        intent.putExtra("outputX", 130);
        intent.putExtra("outputY", 130);

		/*
         * 返回图片数据
		 */
        intent.putExtra("return-data", true);

		/*
         * 不做人脸识别
		 * */
        intent.putExtra("noFaceDetection", true);

		/*
         * 打开窗口
		 * */
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * The right-hand view submits. The toolbar back button asks to save when a photo or any text
     * is present; otherwise it returns RESULT_OK with "action_notify_data_changed" before the base
     * class handles the click.
     */
    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_bt_feed_back:
                //submit
                submit();
                break;
            case R.id.tv_back_button:
                String descriptionStr = descriptionEdit.getText().toString();
                String name = nameEdit.getText().toString();
                String school = schoolEdit.getText().toString();
                //如果图片的Uri不为空或者其它三项编辑框中任有一项非空，弹出保存提示对话框
                if (!(photoUri == null) || !(StringUtils.isEmptyOrNull(name)) ||
                        !(StringUtils.isEmptyOrNull(school)) || !(StringUtils.isEmptyOrNull(descriptionStr))) {
                    showSaveConfirmDialog();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("key_action", "action_notify_data_changed");
                    setResult(RESULT_OK, intent);
                    super.onViewClick(view);
                }
                break;
        }
    }

    public void submit() {
        String descriptionStr = descriptionEdit.getText().toString();
        String name = nameEdit.getText().toString();
        String school = schoolEdit.getText().toString();
        if (StringUtils.isEmptyOrNull(name)) {
            showToast("姓名不能为空");
        } else if (name.length() > 20) {
            showToast("姓名太长");
        } else if (!name.matches("^[\\u4e00-\\u9fa5]{2,10}$")) {
            showToast("姓名不正确，2-10个汉字");
        } else if (StringUtils.isEmptyOrNull(school)) {
            showToast("学校不能为空");
        } else if (school.length() > 20) {
            showToast("学校名称太长");
        } else if (!school.matches("^[\\u4e00-\\u9fa5]{2,20}$")) {
            showToast("学校格式不正确，2-20个汉字");
        } else if (StringUtils.isEmptyOrNull(descriptionStr)) {
            showToast("描述不能为空");
        } else if (!StringUtils.isEmptyOrNull(descriptionStr) &&
                EmojiUtil.containsEmoji(descriptionStr)) {
            showToast("不支持输入表情符号");
        } else if (descriptionStr.length() > maxDescriptionLength) {
            showToast("字数超过" + maxDescriptionLength);
        } else {
            StudentBean studentBean = new StudentBean();
            // The uploaded file key is attached only when it is present and this activity uploaded
            // it. The key is removed once used, so the next student does not inherit it.
            String key = PreferenceUtils.getString("key_favourite_student", "");
            if (!StringUtils.isEmptyOrNull(key) && photoUploaded) {
                studentBean.setPicPath(key);
                PreferenceUtils.remove("key_favourite_student");
            }
            studentBean.setName(name);
            studentBean.setSchool(school);
            studentBean.setDescription(descriptionStr);
            DbOperations.saveStudent(this, studentBean);//保存学生信息
            showToast("保存成功");
            //发广播
            Intent intent=new Intent("action_notify_data_changed");
            sendBroadcast(intent);
            finish();
        }
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    /**
     * 封装toast
     */
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 弹出保存提示对话框
     */
    public void showSaveConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否保存当前页面编辑内容");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submit();
                dismissDialog(saveConfirmDialog);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferenceUtils.remove("key_favourite_student");
                dismissDialog(saveConfirmDialog);
                finish();
            }
        });
        saveConfirmDialog = builder.create();
        saveConfirmDialog.show();
    }

    /**
     * Back uses the same check as the toolbar back button but finishes without setting a result.
     * Returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String descriptionStr = descriptionEdit.getText().toString();
            String name = nameEdit.getText().toString();
            String school = schoolEdit.getText().toString();
            //如果图片的Uri不为空或者其它三项编辑框中的任一项不为空，弹出保存提示对话框
            if (!(photoUri == null) || !(StringUtils.isEmptyOrNull(name)) ||
                    !(StringUtils.isEmptyOrNull(school)) || !(StringUtils.isEmptyOrNull(descriptionStr))) {
                showSaveConfirmDialog();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Accepts null and dialogs that are not showing, so callers need no checks of their own.
     */
    public void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Dismisses any open dialog so its window does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog(saveConfirmDialog);
        dismissDialog(pickPhotoDialog);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_favourite_student;
    }

    /**
     * Set when an upload starts and dismissed in both the success and the failure callbacks.
     */
    private PopupWindow loadingPopup;

    /**
     * 上传照片
     */
    public void uploadPhoto(int type, File file) {
        if (file == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            //本地判断网络状态 在主线程中做
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return;
        }
        //添加loading 在主线程做
        int loading_strId = 0;
        loadingPopup = UiUtils.showLoadingPopup(this, true, loading_strId);
        RequestParams params = new RequestParams(this);
        params.put("type", String.valueOf(type));
        params.putFile("file", file);
        com.lidroid.xutils.util.LogUtils.d("zwc==" + params.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, ApiUrls.getUploadFilesUrl(), params.getHttpParams(),
                new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String result = responseInfo.result;
                            BaseJsonInfo jsonInfo = ResponseParser.parseBaseJsonInfo(result, RegisterAddFavouriteStudentActivity.this);
                            com.lidroid.xutils.util.LogUtils.d("zwc==uploadPhoto==" + jsonInfo.getJsonData());
                            //analyze result
                            if (jsonInfo.getErrorCode() == 3000) {
                                //request success
                                Toast.makeText(RegisterAddFavouriteStudentActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                                JSONObject data = new JSONObject(jsonInfo.getJsonData());
                                String photoKey = data.optString("filePath");
                                if (!StringUtils.isEmptyOrNull(photoKey)) {
                                    photoUploaded = true;
                                    PreferenceUtils.putString("key_favourite_student", photoKey);
                                }
                            } else {
                                //request fail
                                Toast.makeText(RegisterAddFavouriteStudentActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Parse errors are logged and reported as a failed upload; the finally
                            // block still removes the loading popup.
                            e.printStackTrace();
                            Toast.makeText(RegisterAddFavouriteStudentActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                        } catch (NotLoginException e) {
                            e.printStackTrace();
                            Toast.makeText(RegisterAddFavouriteStudentActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                        } catch (JsonNotstatusException e) {
                            e.printStackTrace();
                            Toast.makeText(RegisterAddFavouriteStudentActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                        } finally {
                            //移除loading  在主线程做
                            UiUtils.dismissPopup(loadingPopup, RegisterAddFavouriteStudentActivity.this);
                        }
                    }


                    @Override
                    public void onFailure(HttpException error, String msg) {
                        //移除loading  在主线程做
                        UiUtils.dismissPopup(loadingPopup, RegisterAddFavouriteStudentActivity.this);
                        Toast.makeText(RegisterAddFavouriteStudentActivity.this, "上传失败", Toast.LENGTH_SHORT).show();

                    }
                });
    }
}
