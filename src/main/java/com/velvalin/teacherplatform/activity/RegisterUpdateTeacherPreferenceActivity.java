/*
 * Runs a profile screen with three work-photo slots, one VCR video slot and six
 * qualification-material photo slots, each filled by the system camera, recorder or picker and
 * then uploaded. Each slot click stores the slot in pendingImageView and creates a cache file,
 * then opens a bottom dialog. The result comes back through onActivityResult, which compresses
 * images or size-checks video before uploading, and the upload callbacks read pendingImageView
 * again to choose which views and preference key to update. Uploaded paths go to draft preference
 * keys, and commitSavedDraft merges them onto the committed keys that validateAndSubmit checks and
 * restoreCachedPhotos shows. authStatus, read from preferences, decides whether initial images
 * come from the server, from committed keys or not at all, and whether Back runs the draft check.
 */
package com.velvalin.teacherplatform.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.config.AppFlags;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.api.RequestParams;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.FileUtils;
import com.velvalin.teacherplatform.util.ImageUtil;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.StorageUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.ToastUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.UrlCodec;
import com.velvalin.teacherplatform.util.UserDataCleaner;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velvalin.teacherplatform.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the base activity's hooks getLayoutId, initView, initData and onViewClick, and uses
 * the httpUtils and bitmapUtils fields that this class does not declare, so they come from
 * CommonToolBarActivity.
 */
public class RegisterUpdateTeacherPreferenceActivity extends CommonToolBarActivity {
    /** 拍照 */
    private static final int REQUEST_CAPTURE_IMAGE = 1;
    /** 从相册获取图片 */
    private static final int REQUEST_PICK_IMAGE = 2;
    private static final int REQUEST_CROP_IMAGE = 3;
    /** 更新工作照片1 */
    private ImageView workPhotoView1;
    /** 更新工作照片2 */
    private ImageView workPhotoView2;
    /** 更新工作照片3 */
    private ImageView workPhotoView3;
    /** VCR视图 */
    private ImageView vcrView;
    /** VCR提示 */
    private TextView vcrHintView;
    /** 工作照片提示1 */
    private TextView workPhoto1HintView;
    /** 工作照片提示2 */
    private TextView workPhoto2HintView;
    /** 工作照片提示3 */
    private TextView workPhoto3HintView;
    /** 工作照片上传layout1 */
    private RelativeLayout workPhoto1Layout;
    /** 工作照片上传layout2 */
    private RelativeLayout workPhoto2Layout;
    /** 工作照片上传layout3 */
    private RelativeLayout workPhoto3Layout;
    /** Vcr layout */
    private RelativeLayout vcrLayout;
    /** 基础信息 --- 教学资质材料1 */
    private FrameLayout identificationMaterialLayout1;
    /** 基础信息 --- 教学资质材料2 */
    private FrameLayout identificationMaterialLayout2;
    /** 基础信息 --- 教学资质材料3 */
    private FrameLayout identificationMaterialLayout3;
    /** 基础信息 --- 教学资质材料4 */
    private FrameLayout identificationMaterialLayout4;
    /** 基础信息 --- 教学资质材料5 */
    private FrameLayout identificationMaterialLayout5;
    /** 基础信息 --- 教学资质材料6 */
    private FrameLayout identificationMaterialLayout6;
    /** 工作照片load1 */
    private ProgressBar workPhoto1Progress;
    /** 工作照片load2 */
    private ProgressBar workPhoto2Progress;
    /** 工作照片load3 */
    private ProgressBar workPhoto3Progress;
    /** Vcr进度load */
    private ProgressBar vcrProgress;
    /** 工作照片frame1 */
    private FrameLayout workPhoto1Frame;
    /** 工作照片frame2 */
    private FrameLayout workPhoto2Frame;
    /** 工作照片frame3 */
    private FrameLayout workPhoto3Frame;
    /** Vcr frame */
    private FrameLayout vcrFrame;
    /** 基础信息 --- 教学资质图片1 */
    private ImageView identificationPhotoView1;
    /** 基础信息 --- 教学资质图片2 */
    private ImageView identificationPhotoView2;
    /** 基础信息 --- 教学资质图片3 */
    private ImageView identificationPhotoView3;
    /** 基础信息 --- 教学资质图片4 */
    private ImageView identificationPhotoView4;
    /** 基础信息 --- 教学资质图片5 */
    private ImageView identificationPhotoView5;
    /** 基础信息 --- 教学资质图片6 */
    private ImageView identificationPhotoView6;
    /** 基础信息 --- 教学资质提示1 */
    private TextView identificationPicHint1;
    /** 基础信息 --- 教学资质提示2 */
    private TextView identificationPicHint2;
    /** 基础信息 --- 教学资质提示3 */
    private TextView identificationPicHint3;
    /** 基础信息 --- 教学资质提示4 */
    private TextView identificationPicHint4;
    /** 基础信息 --- 教学资质提示5 */
    private TextView identificationPicHint5;
    /** 基础信息 --- 教学资质提示6 */
    private TextView identificationPicHint6;
    /** 基础信息 --- 教学资质上传进度1 */
    private ProgressBar identificationProgress1;
    /** 基础信息 --- 教学资质上传进度2 */
    private ProgressBar identificationProgress2;
    /** 基础信息 --- 教学资质上传进度3 */
    private ProgressBar identificationProgress3;
    /** 基础信息 --- 教学资质上传进度4 */
    private ProgressBar identificationProgress4;
    /** 基础信息 --- 教学资质上传进度5 */
    private ProgressBar identificationProgress5;
    /** 基础信息 --- 教学资质上传进度6 */
    private ProgressBar identificationProgress6;
    /** 基础信息 --- 教学资质上传layout1 */
    private RelativeLayout identificationUploadingLayout1;
    /** 基础信息 --- 教学资质上传layout2 */
    private RelativeLayout identificationUploadingLayout2;
    /** 基础信息 --- 教学资质上传layout3 */
    private RelativeLayout identificationUploadingLayout3;
    /** 基础信息 --- 教学资质上传layout4 */
    private RelativeLayout identificationUploadingLayout4;
    /** 基础信息 --- 教学资质上传layout5 */
    private RelativeLayout identificationUploadingLayout5;
    /** 基础信息 --- 教学资质上传layout6 */
    private RelativeLayout identificationUploadingLayout6;
    /** VCR上传中提示 */
    private TextView vcrUploadingText;
    /** 工作照片上传提示 */
    private TextView workPhotoLoadingTip1;
    private TextView workPhotoLoadingTip2;
    private TextView workPhotoLoadingTip3;
    /** 基础信息 --- 教学资质上传提示 */
    private TextView loadingTip1;
    private TextView loadingTip2;
    private TextView loadingTip3;
    private TextView loadingTip4;
    private TextView loadingTip5;
    private TextView loadingTip6;

    /** 当前选择图片的view */
    private ImageView pendingImageView;
    /**
     * Loading views whose background animation ImageLoadCallback starts and stops; each one pairs
     * with the image slot of the same number.
     */
    private ImageView workLoadingView1;
    private ImageView workLoadingView2;
    private ImageView workLoadingView3;
    private ImageView vcrLoadingView;
    private ImageView identificationLoadingView1;
    private ImageView identificationLoadingView2;
    private ImageView identificationLoadingView3;
    private ImageView identificationLoadingView4;
    private ImageView identificationLoadingView5;
    private ImageView identificationLoadingView6;

    /** 选择图片参数 */
    private Uri pickedUri;
    /**
     * Cache files that onViewClick creates for each slot on click; the camera writes into them,
     * and handleCapturedImage picks the one whose view matches pendingImageView.
     */
    private File workPhotoFile1;
    private File workPhotoFile2;
    private File workPhotoFile3;
    private File identificationFile1;
    private File identificationFile2;
    private File identificationFile3;
    private File identificationFile4;
    private File identificationFile5;
    private File identificationFile6;
    /**
     * Set on the VCR click and replaced when a video is picked; both video paths measure, delete
     * or upload this file.
     */
    private File vcrFile;

    /**
     * Holds the latest save prompt so dismissSaveDialog can close it; showSaveDialog replaces it
     * on each call.
     */
    private Dialog saveDialog;

    /**
     * Filled on every click in onViewClick; handleCapturedPhoto does nothing while it is empty, so
     * a capture result only gets processed after a click in this activity instance.
     */
    private String cacheDirPath;

    /** 拍摄视频 */
    private static final int REQUEST_CAPTURE_VIDEO = 4;
    /** 从相册获取视频 */
    private static final int REQUEST_PICK_VIDEO = 5;
    /** 拍照选择 */
    private static final int ACTION_TAKE_PHOTO = 0x00;
    /** 摄像选择 */
    private static final int ACTION_CAPTURE_VIDEO = 0x01;
    /**
     * The latest pick dialog. Each showPickPhotoDialog replaces it, and the dialog's buttons
     * dismiss whatever this field holds when they are clicked.
     */
    private Dialog pickDialog;

    /**
     * One field shared by the video and image uploads' loading popups; a second upload started
     * before the first ends replaces it, and each callback dismisses whatever it holds at that
     * moment.
     */
    private PopupWindow uploadPopup;

    // 缩放图片缓存文件名
    private String scaledWorkPhotoFileName1 = "temp_teacher_pick_photo_work_scale_1.jpg";
    /**
     * Scaled names serve picked images: displayCompressedBitmap writes its quality-100 copy and
     * its quality-50 upload copy under the same one of these names.
     */
    private String scaledWorkPhotoFileName2 = "temp_teacher_pick_photo_work_scale_2.jpg";
    private String scaledWorkPhotoFileName3 = "temp_teacher_pick_photo_work_scale_3.jpg";
    private String scaledIdentificationFileName1 = "temp_teacher_pick_photo_idenfify_scale_1.jpg";
    private String scaledIdentificationFileName2 = "temp_teacher_pick_photo_idenfify_scale_2.jpg";
    private String scaledIdentificationFileName3 = "temp_teacher_pick_photo_idenfify_scale_3.jpg";
    private String scaledIdentificationFileName4 = "temp_teacher_pick_photo_idenfify_scale_4.jpg";
    private String scaledIdentificationFileName5 = "temp_teacher_pick_photo_idenfify_scale_5.jpg";
    private String scaledIdentificationFileName6 = "temp_teacher_pick_photo_idenfify_scale_6.jpg";

    // 拍照照片及视频缓存文件名
    private String workPhotoFileName1 = "temp_teacher_pick_photo_work_1.jpg";
    /**
     * Capture names back the files the camera writes into; handleCapturedPhoto later saves its
     * compressed copy under the same name in the cache directory.
     */
    private String workPhotoFileName2 = "temp_teacher_pick_photo_work_2.jpg";
    private String workPhotoFileName3 = "temp_teacher_pick_photo_work_3.jpg";
    private String identificationFileName1 = "temp_teacher_pick_photo_idenfify_1.jpg";
    private String identificationFileName2 = "temp_teacher_pick_photo_idenfify_2.jpg";
    private String identificationFileName3 = "temp_teacher_pick_photo_idenfify_3.jpg";
    private String identificationFileName4 = "temp_teacher_pick_photo_idenfify_4.jpg";
    private String identificationFileName5 = "temp_teacher_pick_photo_idenfify_5.jpg";
    private String identificationFileName6 = "temp_teacher_pick_photo_idenfify_6.jpg";
    /**
     * Recording and picking both use this one name, so each new VCR overwrites the previous cache
     * copy.
     */
    private String captureVideoFileName = "temp_teacher_capture_video.mp4";
    private String captureVideoPhotoFileName = "temp_teacher_capture_video_photo.jpg";

    /**
     * Starts at 1 and is replaced in initData from key_type_auth_status. Only 10 and 1 trigger
     * initial loading and the Back draft check; any other value skips both.
     */
    private int authStatus = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_teacher_preference;
    }

    /**
     * No messages are handled; the hook is left empty.
     */
    @Override
    protected void handleMessage(Message msg) {
    }

    /**
     * Binds every view and registers this activity as click listener for the three work-photo
     * images, the VCR image and the six qualification frames; onViewClick dispatches on their ids.
     */
    @Override
    protected void initView(View view) {
        setToolbarTitle("名师风采");
        setRightText("完成");

        workLoadingView1 = (ImageView) view.findViewById(R.id.iv_loading_work_1);
        workLoadingView2 = (ImageView) view.findViewById(R.id.iv_loading_work_2);
        workLoadingView3 = (ImageView) view.findViewById(R.id.iv_loading_work_3);
        vcrLoadingView = (ImageView) view.findViewById(R.id.iv_loading_vcr);
        identificationLoadingView1 = (ImageView) view.findViewById(R.id.iv_loading_identification_1);
        identificationLoadingView2 = (ImageView) view.findViewById(R.id.iv_loading_identification_2);
        identificationLoadingView3 = (ImageView) view.findViewById(R.id.iv_loading_identification_3);
        identificationLoadingView4 = (ImageView) view.findViewById(R.id.iv_loading_identification_4);
        identificationLoadingView5 = (ImageView) view.findViewById(R.id.iv_loading_identification_5);
        identificationLoadingView6 = (ImageView) view.findViewById(R.id.iv_loading_identification_6);

        workPhotoView1 = (ImageView) view.findViewById(R.id.iv_work_photo_1);
        workPhotoView2 = (ImageView) view.findViewById(R.id.iv_work_photo_2);
        workPhotoView3 = (ImageView) view.findViewById(R.id.iv_work_photo_3);
        vcrView = (ImageView) view.findViewById(R.id.iv_vcr);

        vcrHintView = (TextView) view.findViewById(R.id.tv_vcr_hint);
        workPhoto1HintView = (TextView) view.findViewById(R.id.tv_work_photo_1_hint);
        workPhoto2HintView = (TextView) view.findViewById(R.id.tv_work_photo_2_hint);
        workPhoto3HintView = (TextView) view.findViewById(R.id.tv_work_photo_3_hint);

        workPhoto1Layout = (RelativeLayout) view.findViewById(R.id.rl_work_photo_1);
        workPhoto2Layout = (RelativeLayout) view.findViewById(R.id.rl_work_photo_2);
        workPhoto3Layout = (RelativeLayout) view.findViewById(R.id.rl_work_photo_3);

        // 信息列表
        identificationPhotoView1 = (ImageView) view.findViewById(R.id.iv_identification_pic1);
        identificationPhotoView2 = (ImageView) view.findViewById(R.id.iv_identification_pic2);
        identificationPhotoView3 = (ImageView) view.findViewById(R.id.iv_identification_pic3);
        identificationPhotoView4 = (ImageView) view.findViewById(R.id.iv_identification_pic4);
        identificationPhotoView5 = (ImageView) view.findViewById(R.id.iv_identification_pic5);
        identificationPhotoView6 = (ImageView) view.findViewById(R.id.iv_identification_pic6);

        identificationMaterialLayout1 = (FrameLayout) view.findViewById(R.id.fl_identification_material1);
        identificationMaterialLayout2 = (FrameLayout) view.findViewById(R.id.fl_identification_material2);
        identificationMaterialLayout3 = (FrameLayout) view.findViewById(R.id.fl_identification_material3);
        identificationMaterialLayout4 = (FrameLayout) view.findViewById(R.id.fl_identification_material4);
        identificationMaterialLayout5 = (FrameLayout) view.findViewById(R.id.fl_identification_material5);
        identificationMaterialLayout6 = (FrameLayout) view.findViewById(R.id.fl_identification_material6);

        workPhoto1Frame = (FrameLayout) view.findViewById(R.id.fl_work_photo_1);
        workPhoto1Frame = (FrameLayout) view.findViewById(R.id.fl_work_photo_1);
        workPhoto1Frame = (FrameLayout) view.findViewById(R.id.fl_work_photo_1);
        vcrFrame = (FrameLayout) view.findViewById(R.id.fl_vcr);

        identificationPicHint1 = (TextView) view.findViewById(R.id.tv_identification_pic_hint1);
        identificationPicHint2 = (TextView) view.findViewById(R.id.tv_identification_pic_hint2);
        identificationPicHint3 = (TextView) view.findViewById(R.id.tv_identification_pic_hint3);
        identificationPicHint4 = (TextView) view.findViewById(R.id.tv_identification_pic_hint4);
        identificationPicHint5 = (TextView) view.findViewById(R.id.tv_identification_pic_hint5);
        identificationPicHint6 = (TextView) view.findViewById(R.id.tv_identification_pic_hint6);

        identificationProgress1 = (ProgressBar) view.findViewById(R.id.pb_identification_loading1);
        identificationProgress2 = (ProgressBar) view.findViewById(R.id.pb_identification_loading2);
        identificationProgress3 = (ProgressBar) view.findViewById(R.id.pb_identification_loading3);
        identificationProgress4 = (ProgressBar) view.findViewById(R.id.pb_identification_loading4);
        identificationProgress5 = (ProgressBar) view.findViewById(R.id.pb_identification_loading5);
        identificationProgress6 = (ProgressBar) view.findViewById(R.id.pb_identification_loading6);

        workPhoto1Progress = (ProgressBar) view.findViewById(R.id.pb_work_photo_loading1);
        workPhoto2Progress = (ProgressBar) view.findViewById(R.id.pb_work_photo_loading2);
        workPhoto3Progress = (ProgressBar) view.findViewById(R.id.pb_work_photo_loading3);
        vcrProgress = (ProgressBar) view.findViewById(R.id.pb_vcr);

        loadingTip1 = (TextView) view.findViewById(R.id.tv_loading_tip1);
        loadingTip2 = (TextView) view.findViewById(R.id.tv_loading_tip2);
        loadingTip3 = (TextView) view.findViewById(R.id.tv_loading_tip3);
        loadingTip4 = (TextView) view.findViewById(R.id.tv_loading_tip4);
        loadingTip5 = (TextView) view.findViewById(R.id.tv_loading_tip5);
        loadingTip6 = (TextView) view.findViewById(R.id.tv_loading_tip6);

        vcrUploadingText = (TextView) view.findViewById(R.id.tv_vcr_uploading);
        workPhotoLoadingTip1 = (TextView) view.findViewById(R.id.tv_work_photo_loading_tip1);
        workPhotoLoadingTip2 = (TextView) view.findViewById(R.id.tv_work_photo_loading_tip2);
        workPhotoLoadingTip3 = (TextView) view.findViewById(R.id.tv_work_photo_loading_tip3);

        identificationUploadingLayout1 = (RelativeLayout) view.findViewById(R.id.rl_identification_uploading_1);
        identificationUploadingLayout2 = (RelativeLayout) view.findViewById(R.id.rl_identification_uploading_2);
        identificationUploadingLayout3 = (RelativeLayout) view.findViewById(R.id.rl_identification_uploading_3);
        identificationUploadingLayout4 = (RelativeLayout) view.findViewById(R.id.rl_identification_uploading_4);
        identificationUploadingLayout5 = (RelativeLayout) view.findViewById(R.id.rl_identification_uploading_5);
        identificationUploadingLayout6 = (RelativeLayout) view.findViewById(R.id.rl_identification_uploading_6);

        vcrLayout = (RelativeLayout) view.findViewById(R.id.rl_vcr);
        // The tv_bt_feed_back and tv_back_button ids handled in onViewClick are not registered in
        // this method.
        workPhotoView1.setOnClickListener(this);
        workPhotoView2.setOnClickListener(this);
        workPhotoView3.setOnClickListener(this);

        vcrView.setOnClickListener(this);

        identificationMaterialLayout1.setOnClickListener(this);
        identificationMaterialLayout2.setOnClickListener(this);
        identificationMaterialLayout3.setOnClickListener(this);
        identificationMaterialLayout4.setOnClickListener(this);
        identificationMaterialLayout5.setOnClickListener(this);
        identificationMaterialLayout6.setOnClickListener(this);
    }

    /**
     * Resolves the cache directory before dispatch, so every slot's file and cacheDirPath come
     * from the same place. Each slot branch first checks the network, because a chosen image is
     * uploaded straight away. When online, it records the slot in pendingImageView, creates that
     * slot's cache file and opens the pick dialog. The slot stays recorded until the next click,
     * and all later result and upload callbacks route by it.
     */
    @Override
    protected void onViewClick(View v) {
        File cacheDir = StorageUtils.getCacheDirectory(RegisterUpdateTeacherPreferenceActivity.this);
        cacheDirPath = cacheDir.getAbsolutePath();
        switch (v.getId()) {
            case R.id.tv_bt_feed_back:
                if (!NetworkUtils.isNetworkAvailable(RegisterUpdateTeacherPreferenceActivity.this)) {
                    UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
                } else {
                    // Validation runs only when a network is available, like every other action on
                    // this screen.
                    validateAndSubmit();
                }
                break;
            case R.id.iv_work_photo_1:
                if (!NetworkUtils.isNetworkAvailable(RegisterUpdateTeacherPreferenceActivity.this)) {
                    UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
                } else {
                    // pendingImageView has to be set before the dialog opens, because
                    // onActivityResult and the upload callbacks compare against it by reference.
                    pendingImageView = workPhotoView1;
                    workPhotoFile1 = FileUtils.createFile(cacheDir, workPhotoFileName1);
                    showPickPhotoDialog(ACTION_TAKE_PHOTO, workPhotoFile1);
                }
                break;
            case R.id.iv_work_photo_2:
                if (!NetworkUtils.isNetworkAvailable(RegisterUpdateTeacherPreferenceActivity.this)) {
                    UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
                } else {
                    pendingImageView = workPhotoView2;
                    workPhotoFile2 = FileUtils.createFile(cacheDir, workPhotoFileName2);
                    showPickPhotoDialog(ACTION_TAKE_PHOTO, workPhotoFile2);
                }
                break;
            case R.id.iv_work_photo_3:
                if (!NetworkUtils.isNetworkAvailable(RegisterUpdateTeacherPreferenceActivity.this)) {
                    UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
                } else {
                    pendingImageView = workPhotoView3;
                    workPhotoFile3 = FileUtils.createFile(cacheDir, workPhotoFileName3);
                    showPickPhotoDialog(ACTION_TAKE_PHOTO, workPhotoFile3);
                }
                break;

            case R.id.iv_vcr:
                if (!NetworkUtils.isNetworkAvailable(RegisterUpdateTeacherPreferenceActivity.this)) {
                    UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
                } else {
                    // The VCR slot passes the video action, so the dialog offers recording and a
                    // video picker, and the target is the shared capture-video file.
                    pendingImageView = vcrView;
                    vcrFile = FileUtils.createFile(cacheDir, captureVideoFileName);
                    showPickPhotoDialog(ACTION_CAPTURE_VIDEO, vcrFile);
                }
                break;

            case R.id.fl_identification_material1:
                if (!NetworkUtils.isNetworkAvailable(RegisterUpdateTeacherPreferenceActivity.this)) {
                    UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
                } else {
                    // Qualification slots take clicks on their frames but record the ImageView
                    // inside as pending, because the result and upload routing compares against
                    // the ImageViews.
                    pendingImageView = identificationPhotoView1;
                    identificationFile1 = FileUtils.createFile(cacheDir, identificationFileName1);
                    showPickPhotoDialog(ACTION_TAKE_PHOTO, identificationFile1);
                }
                break;

            case R.id.fl_identification_material2:
                if (!NetworkUtils.isNetworkAvailable(RegisterUpdateTeacherPreferenceActivity.this)) {
                    UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
                } else {
                    pendingImageView = identificationPhotoView2;
                    identificationFile2 = FileUtils.createFile(cacheDir, identificationFileName2);
                    showPickPhotoDialog(ACTION_TAKE_PHOTO, identificationFile2);
                }
                break;

            case R.id.fl_identification_material3:
                if (!NetworkUtils.isNetworkAvailable(RegisterUpdateTeacherPreferenceActivity.this)) {
                    UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
                } else {
                    pendingImageView = identificationPhotoView3;
                    identificationFile3 = FileUtils.createFile(cacheDir, identificationFileName3);
                    showPickPhotoDialog(ACTION_TAKE_PHOTO, identificationFile3);
                }
                break;
            case R.id.fl_identification_material4:
                if (!NetworkUtils.isNetworkAvailable(RegisterUpdateTeacherPreferenceActivity.this)) {
                    UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
                } else {
                    pendingImageView = identificationPhotoView4;
                    identificationFile4 = FileUtils.createFile(cacheDir, identificationFileName4);
                    showPickPhotoDialog(ACTION_TAKE_PHOTO, identificationFile4);
                }
                break;
            case R.id.fl_identification_material5:
                if (!NetworkUtils.isNetworkAvailable(RegisterUpdateTeacherPreferenceActivity.this)) {
                    UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
                } else {
                    pendingImageView = identificationPhotoView5;
                    identificationFile5 = FileUtils.createFile(cacheDir, identificationFileName5);
                    showPickPhotoDialog(ACTION_TAKE_PHOTO, identificationFile5);
                }
                break;
            case R.id.fl_identification_material6:
                if (!NetworkUtils.isNetworkAvailable(RegisterUpdateTeacherPreferenceActivity.this)) {
                    UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
                } else {
                    pendingImageView = identificationPhotoView6;
                    identificationFile6 = FileUtils.createFile(cacheDir, identificationFileName6);
                    showPickPhotoDialog(ACTION_TAKE_PHOTO, identificationFile6);
                }
                break;
            case R.id.tv_back_button:
                // 状态10 和 状态1 回退处理相同：有草稿时弹出保存提示
                if (authStatus == 10) {
                    checkUnsavedAndExit();
                } else if (authStatus == 1) {
                    checkUnsavedAndExit();
                } else {
                    finish();
                }

            default:
                break;
        }
    }

    /** 检查是否有未保存的草稿，草稿校验 */
    public void checkUnsavedAndExit() {
        // Looks only at the ten draft keys that successful uploads write. If any of them holds a
        // value, the user decides in the save dialog; otherwise the screen closes with nothing to
        // save. The draft VCR preview key is not read, but uploadVideo writes it only together
        // with the draft VCR path.
        String savedWorkPhoto1 = PreferenceUtils.getString("key_teacher_work_saved_photo_1", "");
        String savedWorkPhoto2 = PreferenceUtils.getString("key_teacher_work_saved_photo_2", "");
        String savedWorkPhoto3 = PreferenceUtils.getString("key_teacher_work_saved_photo_3", "");
        String savedVcr = PreferenceUtils.getString("key_teacher_saved_vcr", "");
        String savedIdentification1 = PreferenceUtils.getString("key_teacher_identificaton_saved_photo_1", "");
        String savedIdentification2 = PreferenceUtils.getString("key_teacher_identificaton_saved_photo_2", "");
        String savedIdentification3 = PreferenceUtils.getString("key_teacher_identificaton_saved_photo_3", "");
        String savedIdentification4 = PreferenceUtils.getString("key_teacher_identificaton_saved_photo_4", "");
        String savedIdentification5 = PreferenceUtils.getString("key_teacher_identificaton_saved_photo_5", "");
        String savedIdentification6 = PreferenceUtils.getString("key_teacher_identificaton_saved_photo_6", "");
        if (!StringUtils.isEmptyOrNull(savedWorkPhoto1) || !StringUtils.isEmptyOrNull(savedWorkPhoto2)
                || !StringUtils.isEmptyOrNull(savedWorkPhoto3) || !StringUtils.isEmptyOrNull(savedVcr)
                || !StringUtils.isEmptyOrNull(savedIdentification1)
                || !StringUtils.isEmptyOrNull(savedIdentification2)
                || !StringUtils.isEmptyOrNull(savedIdentification3)
                || !StringUtils.isEmptyOrNull(savedIdentification4)
                || !StringUtils.isEmptyOrNull(savedIdentification5)
                || !StringUtils.isEmptyOrNull(savedIdentification6)) {
            showSaveDialog();
        } else {
            // 直接返回
            finish();
        }
    }

    /** 保存dialog弹起 */
    public void showSaveDialog() {
        // Builds a fresh dialog on each call. Confirm merges the drafts onto the committed keys
        // before closing. Cancel removes the drafts, so they are neither offered again on the next
        // Back nor committed later by validateAndSubmit.
        AlertDialog.Builder aDialog = new AlertDialog.Builder(RegisterUpdateTeacherPreferenceActivity.this);
        aDialog.setTitle("提示");
        aDialog.setMessage("是否保存当前页面编辑内容");
        aDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                commitSavedDraft();
                finish();
                dismissSaveDialog();
            }
        });
        aDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearSavedDraft();
                dismissSaveDialog();
                finish();
            }
        });
        saveDialog = aDialog.create();
        saveDialog.show();
    }

    /**
     * Removes each draft key that holds a value and leaves empty ones as they are. Committed keys
     * are untouched, so after a cancel the next visit shows the last committed state.
     */
    public void clearSavedDraft() {
        // 有就清空
        String savedWorkPhoto1 = PreferenceUtils.getString("key_teacher_work_saved_photo_1", "");
        String savedWorkPhoto2 = PreferenceUtils.getString("key_teacher_work_saved_photo_2", "");
        String savedWorkPhoto3 = PreferenceUtils.getString("key_teacher_work_saved_photo_3", "");
        String savedVcr = PreferenceUtils.getString("key_teacher_saved_vcr", "");
        String savedIdentification1 = PreferenceUtils.getString("key_teacher_identificaton_saved_photo_1", "");
        String savedIdentification2 = PreferenceUtils.getString("key_teacher_identificaton_saved_photo_2", "");
        String savedIdentification3 = PreferenceUtils.getString("key_teacher_identificaton_saved_photo_3", "");
        String savedIdentification4 = PreferenceUtils.getString("key_teacher_identificaton_saved_photo_4", "");
        String savedIdentification5 = PreferenceUtils.getString("key_teacher_identificaton_saved_photo_5", "");
        String savedIdentification6 = PreferenceUtils.getString("key_teacher_identificaton_saved_photo_6", "");
        if (!StringUtils.isEmptyOrNull(savedWorkPhoto1)) {
            PreferenceUtils.remove("key_teacher_work_saved_photo_1");
        }
        if (!StringUtils.isEmptyOrNull(savedWorkPhoto2)) {
            PreferenceUtils.remove("key_teacher_work_saved_photo_2");
        }
        if (!StringUtils.isEmptyOrNull(savedWorkPhoto3)) {
            PreferenceUtils.remove("key_teacher_work_saved_photo_3");
        }
        // The draft VCR preview key goes together with the VCR path, matching how uploadVideo
        // writes both.
        if (!StringUtils.isEmptyOrNull(savedVcr)) {
            PreferenceUtils.remove("key_teacher_saved_vcr");
            PreferenceUtils.remove("key_teacher_saved_vcr_photo");

        }
        if (!StringUtils.isEmptyOrNull(savedIdentification1)) {
            PreferenceUtils.remove("key_teacher_identificaton_saved_photo_1");
        }
        if (!StringUtils.isEmptyOrNull(savedIdentification2)) {
            PreferenceUtils.remove("key_teacher_identificaton_saved_photo_2");
        }
        if (!StringUtils.isEmptyOrNull(savedIdentification3)) {
            PreferenceUtils.remove("key_teacher_identificaton_saved_photo_3");
        }
        if (!StringUtils.isEmptyOrNull(savedIdentification4)) {
            PreferenceUtils.remove("key_teacher_identificaton_saved_photo_4");
        }
        if (!StringUtils.isEmptyOrNull(savedIdentification5)) {
            PreferenceUtils.remove("key_teacher_identificaton_saved_photo_5");
        }
        if (!StringUtils.isEmptyOrNull(savedIdentification6)) {
            PreferenceUtils.remove("key_teacher_identificaton_saved_photo_6");
        }
    }

    /** 关闭保存dialog */
    public void dismissSaveDialog() {
        // The null and showing checks let this run safely when no prompt was built or it has
        // already closed.
        if (saveDialog != null && saveDialog.isShowing()) {
            saveDialog.dismiss();
        }
    }

    @Override
    protected void initData() {

        // Defaults to 1 when the key was never written, which takes the local-restore branch
        // below.
        authStatus = PreferenceUtils.getInt("key_type_auth_status", 1);
        // is_loaded_failure_data becomes true only after a complete server load. Before that, a
        // status-10 entry always asks the server. After it, the committed keys are used unless all
        // ten are empty.
        if (authStatus == 10) {
            boolean isLoadFailed = PreferenceUtils.getBoolean("is_loaded_failure_data", false);
            LogUtils.log("wxm===是否加载失败数据" + isLoadFailed);
            if (!isLoadFailed) {
                // 直接加载网络数据
                loadTeacherResources();
            } else {
                // The VCR is represented here by its preview key, not its path key, matching what
                // restoreCachedPhotos displays.
                String workPhoto1Value = PreferenceUtils.getString("key_teacher_work_photo_1", "");
                String workPhoto2Value = PreferenceUtils.getString("key_teacher_work_photo_2", "");
                String workPhoto3Value = PreferenceUtils.getString("key_teacher_work_photo_3", "");
                String vcrValue = PreferenceUtils.getString("key_teacher_vcr_photo", "");
                String identificationValue1 = PreferenceUtils.getString("key_teacher_identificaton_photo_1", "");
                String identificationValue2 = PreferenceUtils.getString("key_teacher_identificaton_photo_2", "");
                String identificationValue3 = PreferenceUtils.getString("key_teacher_identificaton_photo_3", "");
                String identificationValue4 = PreferenceUtils.getString("key_teacher_identificaton_photo_4", "");
                String identificationValue5 = PreferenceUtils.getString("key_teacher_identificaton_photo_5", "");
                String identificationValue6 = PreferenceUtils.getString("key_teacher_identificaton_photo_6", "");
                if (StringUtils.isEmptyOrNull(workPhoto1Value) && StringUtils.isEmptyOrNull(workPhoto2Value)
                        && StringUtils.isEmptyOrNull(workPhoto3Value) && StringUtils.isEmptyOrNull(vcrValue)
                        && StringUtils.isEmptyOrNull(identificationValue1)
                        && StringUtils.isEmptyOrNull(identificationValue2)
                        && StringUtils.isEmptyOrNull(identificationValue3)
                        && StringUtils.isEmptyOrNull(identificationValue4)
                        && StringUtils.isEmptyOrNull(identificationValue5)
                        && StringUtils.isEmptyOrNull(identificationValue6)) {
                    // 本地数据都为空，请求网络刷新
                    loadTeacherResources();
                } else {
                    // 本地数据不为空，使用本地数据
                    restoreCachedPhotos();
                }
            }

        } else if (authStatus == 1) {
            // 本地取出图片路径，加载
            restoreCachedPhotos();
        }
    }

    /** 从本地取得保存值 以及 图片Layout 是否显示 */
    public void restoreCachedPhotos() {
        // Shows the work photos and the VCR preview straight from the committed keys;
        // loadImageFromKey displays nothing for an empty key.
        loadImageFromKey(workPhotoView1, "key_teacher_work_photo_1", workLoadingView1);
        loadImageFromKey(workPhotoView2, "key_teacher_work_photo_2", workLoadingView2);
        loadImageFromKey(workPhotoView3, "key_teacher_work_photo_3", workLoadingView3);
        loadImageFromKey(vcrView, "key_teacher_vcr_photo", vcrLoadingView);

        String identificationValue1 = PreferenceUtils.getString("key_teacher_identificaton_photo_1", "");
        String identificationValue2 = PreferenceUtils.getString("key_teacher_identificaton_photo_2", "");
        String identificationValue3 = PreferenceUtils.getString("key_teacher_identificaton_photo_3", "");
        String identificationValue4 = PreferenceUtils.getString("key_teacher_identificaton_photo_4", "");
        String identificationValue5 = PreferenceUtils.getString("key_teacher_identificaton_photo_5", "");
        String identificationValue6 = PreferenceUtils.getString("key_teacher_identificaton_photo_6", "");
        // Qualification frames open in a chain: a value in slot n shows frame n and frame n+1, so
        // the next empty slot is offered. For example, values in slots 1 and 2 make frames 2 and 3
        // visible, while frames 4 to 6 keep their layout visibility.
        if (!StringUtils.isEmptyOrNull(identificationValue1)) {
            identificationMaterialLayout2.setVisibility(View.VISIBLE);
            loadImageFromKey(identificationPhotoView1, "key_teacher_identificaton_photo_1", identificationLoadingView1);
        }
        if (!StringUtils.isEmptyOrNull(identificationValue2)) {
            identificationMaterialLayout2.setVisibility(View.VISIBLE);
            identificationMaterialLayout3.setVisibility(View.VISIBLE);
            loadImageFromKey(identificationPhotoView2, "key_teacher_identificaton_photo_2", identificationLoadingView2);
        }
        if (!StringUtils.isEmptyOrNull(identificationValue3)) {
            identificationMaterialLayout3.setVisibility(View.VISIBLE);
            identificationMaterialLayout4.setVisibility(View.VISIBLE);
            loadImageFromKey(identificationPhotoView3, "key_teacher_identificaton_photo_3", identificationLoadingView3);
        }
        if (!StringUtils.isEmptyOrNull(identificationValue4)) {
            identificationMaterialLayout4.setVisibility(View.VISIBLE);
            identificationMaterialLayout5.setVisibility(View.VISIBLE);
            loadImageFromKey(identificationPhotoView4, "key_teacher_identificaton_photo_4", identificationLoadingView4);
        }

        if (!StringUtils.isEmptyOrNull(identificationValue5)) {
            identificationMaterialLayout5.setVisibility(View.VISIBLE);
            identificationMaterialLayout6.setVisibility(View.VISIBLE);
            loadImageFromKey(identificationPhotoView5, "key_teacher_identificaton_photo_5", identificationLoadingView5);
        }

        if (!StringUtils.isEmptyOrNull(identificationValue6)) {
            identificationMaterialLayout6.setVisibility(View.VISIBLE);
            loadImageFromKey(identificationPhotoView6, "key_teacher_identificaton_photo_6", identificationLoadingView6);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the pick dialog if it is still open when the activity is destroyed.
        super.onDestroy();
        dismissPickedDialog(pickDialog);
    }

    /**
     * With status 10 or 1, Back runs the draft check, which decides; other statuses pass the key
     * event to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (authStatus == 10) {
                checkUnsavedAndExit();
                // Returning true consumes Back, so the system does not finish the activity;
                // checkUnsavedAndExit finishes it directly or through the save dialog's buttons.
                return true;
            } else if (authStatus == 1) {
                checkUnsavedAndExit();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 已经审核通过值替换为临时保存值 保存值清除 */
    public void commitSavedDraft() {
        // Copies each non-empty draft onto its committed key and leaves committed values alone
        // where no draft exists, then calls UserDataCleaner.clearTeacherSavedPhotos. For example,
        // a draft only for work photo 2 replaces key_teacher_work_photo_2 and keeps photos 1 and
        // 3. validateAndSubmit and the save dialog's confirm both rely on this merge.
        String savedWorkPhoto1 = PreferenceUtils.getString("key_teacher_work_saved_photo_1", "");
        String savedWorkPhoto2 = PreferenceUtils.getString("key_teacher_work_saved_photo_2", "");
        String savedWorkPhoto3 = PreferenceUtils.getString("key_teacher_work_saved_photo_3", "");
        String savedVcr = PreferenceUtils.getString("key_teacher_saved_vcr", "");
        String savedVcrPhoto = PreferenceUtils.getString("key_teacher_saved_vcr_photo", "");

        String savedIdentification1 = PreferenceUtils.getString("key_teacher_identificaton_saved_photo_1", "");
        String savedIdentification2 = PreferenceUtils.getString("key_teacher_identificaton_saved_photo_2", "");
        String savedIdentification3 = PreferenceUtils.getString("key_teacher_identificaton_saved_photo_3", "");
        String savedIdentification4 = PreferenceUtils.getString("key_teacher_identificaton_saved_photo_4", "");
        String savedIdentification5 = PreferenceUtils.getString("key_teacher_identificaton_saved_photo_5", "");
        String savedIdentification6 = PreferenceUtils.getString("key_teacher_identificaton_saved_photo_6", "");
        if (!StringUtils.isEmptyOrNull(savedWorkPhoto1)) {
            PreferenceUtils.putString("key_teacher_work_photo_1", savedWorkPhoto1);
        }
        if (!StringUtils.isEmptyOrNull(savedWorkPhoto2)) {
            PreferenceUtils.putString("key_teacher_work_photo_2", savedWorkPhoto2);
        }
        if (!StringUtils.isEmptyOrNull(savedWorkPhoto3)) {
            PreferenceUtils.putString("key_teacher_work_photo_3", savedWorkPhoto3);
        }
        // The draft VCR path and preview are copied separately, to key_teacher_vcr and
        // key_teacher_vcr_photo; validateAndSubmit checks the first and restoreCachedPhotos
        // displays the second.
        if (!StringUtils.isEmptyOrNull(savedVcr)) {
            PreferenceUtils.putString("key_teacher_vcr", savedVcr);
        }
        if (!StringUtils.isEmptyOrNull(savedVcrPhoto)) {
            PreferenceUtils.putString("key_teacher_vcr_photo", savedVcrPhoto);
        }

        if (!StringUtils.isEmptyOrNull(savedIdentification1)) {
            PreferenceUtils.putString("key_teacher_identificaton_photo_1", savedIdentification1);
        }
        if (!StringUtils.isEmptyOrNull(savedIdentification2)) {
            PreferenceUtils.putString("key_teacher_identificaton_photo_2", savedIdentification2);
        }
        if (!StringUtils.isEmptyOrNull(savedIdentification3)) {
            PreferenceUtils.putString("key_teacher_identificaton_photo_3", savedIdentification3);
        }
        if (!StringUtils.isEmptyOrNull(savedIdentification4)) {
            PreferenceUtils.putString("key_teacher_identificaton_photo_4", savedIdentification4);
        }
        if (!StringUtils.isEmptyOrNull(savedIdentification5)) {
            PreferenceUtils.putString("key_teacher_identificaton_photo_5", savedIdentification5);
        }
        if (!StringUtils.isEmptyOrNull(savedIdentification6)) {
            PreferenceUtils.putString("key_teacher_identificaton_photo_6", savedIdentification6);
        }
        UserDataCleaner.clearTeacherSavedPhotos();
    }

    /** 表单校验 */
    public void validateAndSubmit() {
        // Merges drafts first, so uploads from this visit count toward the checks. The checks run
        // in order: three work photos, then the VCR path, then at least one qualification photo.
        // The first failure shows its toast and stops. Passing all checks only closes the screen;
        // nothing is sent from here.
        commitSavedDraft();
        String workPhoto1Value = PreferenceUtils.getString("key_teacher_work_photo_1", "");
        String workPhoto2Value = PreferenceUtils.getString("key_teacher_work_photo_2", "");
        String workPhoto3Value = PreferenceUtils.getString("key_teacher_work_photo_3", "");
        String vcrValue = PreferenceUtils.getString("key_teacher_vcr", "");
        String identificationValue1 = PreferenceUtils.getString("key_teacher_identificaton_photo_1", "");
        String identificationValue2 = PreferenceUtils.getString("key_teacher_identificaton_photo_2", "");
        String identificationValue3 = PreferenceUtils.getString("key_teacher_identificaton_photo_3", "");
        String identificationValue4 = PreferenceUtils.getString("key_teacher_identificaton_photo_4", "");
        String identificationValue5 = PreferenceUtils.getString("key_teacher_identificaton_photo_5", "");
        String identificationValue6 = PreferenceUtils.getString("key_teacher_identificaton_photo_6", "");
        // Example: three work photos, a VCR and only qualification slot 4 filled passes; two work
        // photos fail at this first check whatever else is set.
        if (!StringUtils.isEmptyOrNull(workPhoto1Value) && !StringUtils.isEmptyOrNull(workPhoto2Value)
                && !StringUtils.isEmptyOrNull(workPhoto3Value)) {
            if (StringUtils.isEmptyOrNull(vcrValue)) {
                ToastUtils.showToast("必须上传VCR！");
            } else if (StringUtils.isEmptyOrNull(identificationValue1)
                    && StringUtils.isEmptyOrNull(identificationValue2)
                    && StringUtils.isEmptyOrNull(identificationValue3)
                    && StringUtils.isEmptyOrNull(identificationValue4)
                    && StringUtils.isEmptyOrNull(identificationValue5)
                    && StringUtils.isEmptyOrNull(identificationValue6)) {
                ToastUtils.showToast("请至少上传一张资质证明材料照！");
            } else {
                finish();
            }
        } else {
            ToastUtils.showToast("必须上传三张工作照！");
        }
    }

    /** 显示选择图片dialog */
    private void showPickPhotoDialog(int actionType, File file) {

        // Inflates the pick layout, binds its buttons to the given action and file, and shows it
        // at the bottom with the custom style. pickDialog is assigned after binding but before any
        // click can happen, which the listeners need because they dismiss through that field.
        View root = View.inflate(RegisterUpdateTeacherPreferenceActivity.this, R.layout.dialog_pick_photo, null);
        bindPickDialogActions(root, actionType, file);

        AlertDialog.Builder aDialog = new AlertDialog.Builder(RegisterUpdateTeacherPreferenceActivity.this,
                R.style.MyDialogStyle);
        aDialog.setView(root);
        pickDialog = aDialog.create();
        pickDialog.getWindow().setGravity(Gravity.BOTTOM);
        pickDialog.show();
    }

    /** 绑定选择图片dialog事件 */
    public void bindPickDialogActions(View root, final int actionType, final File file) {
        // The first button's label and action depend on actionType: 0 records a camera photo into
        // the file, and 1 records video into it. Any other value leaves that button without a
        // listener. The second button opens an image or video picker and ignores the file, since
        // picked content is saved or copied later. Each button dismisses the dialog after acting.
        TextView takePhotoText = (TextView) root.findViewById(R.id.tv_take_photo);
        TextView pickPhotoText = (TextView) root.findViewById(R.id.tv_pick_photo);
        TextView cancelText = (TextView) root.findViewById(R.id.tv_cancel);
        if (actionType == ACTION_TAKE_PHOTO) {
            takePhotoText.setText("拍照");
            takePhotoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startImageCapture(file);
                    dismissPickedDialog(pickDialog);
                }
            });
        } else if (actionType == ACTION_CAPTURE_VIDEO) {
            takePhotoText.setText("摄像");
            takePhotoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 录制视频
                    startVideoCapture(file);
                    dismissPickedDialog(pickDialog);
                }
            });
        }

        pickPhotoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionType == ACTION_CAPTURE_VIDEO) {
                    startPickVideo();
                } else {
                    startPickImage();
                }
                dismissPickedDialog(pickDialog);
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPickedDialog(pickDialog);
            }
        });
    }

    /** 调用系统拍摄 */
    public void startVideoCapture(File file) {
        // Does nothing for a null file. If no app can handle the intent, nothing is launched and
        // no result ever arrives, so the slot stays as it was.
        if (file != null) {
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // Quality 1 is the high end of MediaStore's 0 and 1 video quality scale.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // 50 × 1024 × 1024 = 52,428,800 bytes is passed to the recorder as its size limit; the
            // file is still measured again in handleCapturedVideo.
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 50 * 1024 * 1024);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, REQUEST_CAPTURE_VIDEO);
            }
        }
    }

    /**
     * 调用系统拍照
     */
    public void startImageCapture(File file) {
        // The camera writes the full photo into the given file through EXTRA_OUTPUT, so the result
        // intent carries no image and handleCapturedImage reads the file instead. If no camera app
        // resolves, nothing starts.
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
        }
    }

    /**
     * 从系统图片库获取图片
     */
    private void startPickImage() {

        // setType clears the data URI given to the constructor, so the picker is chosen by the
        // image MIME type alone.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);

    }

    /** 从系统库获取视频 */
    private void startPickVideo() {

        // As with images, setType drops the constructor's URI, so the images collection named here
        // does not restrict the pick; the video MIME type does.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        startActivityForResult(intent, REQUEST_PICK_VIDEO);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored entirely, which leaves the slot's cache file and
        // views untouched. The handlers find their slot through pendingImageView or vcrFile, both
        // set by the last click, not through the intent.
        LogUtils.log("wxm==resultcode = " + resultCode);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAPTURE_IMAGE:
                    handleCapturedImage(data);
                    break;
                case REQUEST_PICK_IMAGE:
                    handlePickedImage(data);
                    break;
                case REQUEST_CAPTURE_VIDEO:
                    handleCapturedVideo(data);
                    break;
                case REQUEST_PICK_VIDEO:
                    // Falls into default, which only breaks.
                    handlePickedVideo(data);
                default:
                    break;
            }
        }
    }

    public void handleCapturedVideo(Intent data) {
        // Works from vcrFile, where the recorder wrote the clip; the intent is only logged. The
        // measured size is compared with 50; a larger clip is deleted and a toast asks for a
        // smaller file, otherwise the clip is uploaded.
        LogUtils.log("wxm==captureVideo = " + data);
        if (vcrFile != null) {
            double fileOrFilesSize = FileUtils.getFolderSize(vcrFile.getAbsolutePath(), 3);
            if (fileOrFilesSize > 50) {
                ToastUtils.showToast("请选择小于50MB的视频文件");
                if (vcrFile != null) {
                    vcrFile.delete();
                }
            } else {
                uploadVideo(vcrFile);
            }
        }
    }

    public void handlePickedVideo(Intent data) {
        // Copies the picked content through the ContentResolver into the cache, checks the copy's
        // size and uploads it. An open or copy failure shows the failure toast. The input stream
        // is closed in finally whichever way the try ends.
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                LogUtils.log("wxm===pick video==uri==" + uri);
                ContentResolver cr = this.getContentResolver();
                InputStream is = null;
                try {
                    is = cr.openInputStream(uri);

                    File cacheDir = StorageUtils.getCacheDirectory(RegisterUpdateTeacherPreferenceActivity.this);
                    // The picked video is copied into the same cache file the recorder uses,
                    // replacing any earlier VCR. A stream need not tell its length ahead, so the
                    // size is that of the copy; a rejected copy is deleted, as a recorded one is.
                    vcrFile = FileUtils.createFile(cacheDir, captureVideoFileName);
                    FileUtils.writeStreamToFile(is, vcrFile);
                    // 8192 × 128 = 1,048,576, so this is the length in whole mebibytes, rounded
                    // down. For example, 52,428,800 bytes gives 50 and passes, 53,477,375 bytes
                    // still gives 50, and 53,477,376 bytes gives 51 and is rejected.
                    int bytesize = (int) (vcrFile.length() / (8192 * 128));
                    LogUtils.log("wangxiaoming=pickVideo==" + bytesize);
                    if (bytesize > 50) {
                        ToastUtils.showToast("请选择小于50MB的视频文件");
                        vcrFile.delete();
                    } else {
                        uploadVideo(vcrFile);
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ToastUtils.showToast("上传失败");
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.showToast("上传失败");
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
    }

    /** 获取拍摄的照片 */
    public void handleCapturedImage(Intent data) {
        // Maps the pending view to the file created for that slot; at most one branch matches
        // because each view is a distinct object. A pending VCR view matches none, so a photo
        // result for it does nothing. The intent is unused because the camera wrote to the file.
        if (pendingImageView != null) {
            if (pendingImageView == workPhotoView1) {
                handleCapturedPhoto(workPhotoFile1);
            }
            if (pendingImageView == workPhotoView2) {
                handleCapturedPhoto(workPhotoFile2);
            }
            if (pendingImageView == workPhotoView3) {
                handleCapturedPhoto(workPhotoFile3);
            }

            if (pendingImageView == identificationPhotoView1) {
                handleCapturedPhoto(identificationFile1);
            }
            if (pendingImageView == identificationPhotoView2) {
                handleCapturedPhoto(identificationFile2);
            }
            if (pendingImageView == identificationPhotoView3) {
                handleCapturedPhoto(identificationFile3);
            }

            if (pendingImageView == identificationPhotoView4) {
                handleCapturedPhoto(identificationFile4);
            }
            if (pendingImageView == identificationPhotoView5) {
                handleCapturedPhoto(identificationFile5);
            }
            if (pendingImageView == identificationPhotoView6) {
                handleCapturedPhoto(identificationFile6);
            }
        }
    }

    public void handleCapturedPhoto(File file) {
        // Reads the file's EXIF rotation, decodes a sample sized for a 110 dp square, and rotates
        // it when the angle is positive. It then saves it as JPEG at quality 50 under the same
        // name in the cache directory and uploads it with type 4. A failed save shows the failure
        // toast instead.
        if (!StringUtils.isEmptyOrNull(cacheDirPath)) {
            int angle = ImageUtil.readPictureDegree(file.getAbsolutePath());
            LogUtils.log("wxm==拍照图片角度==" + angle);
            Bitmap yourSelectedImage = ImageUtil.decodeSampledBitmap(file.getAbsolutePath(), UiUtils.dpToPx(110.0F),
                    UiUtils.dpToPx(110.0F));
            // An angle of 0 skips rotation; no negative angle is rotated either.
            if (angle > 0) {
                yourSelectedImage = ImageUtil.rotateBitmap(yourSelectedImage, angle);
            }
            File picFile = saveBitmapToFile(yourSelectedImage, file.getName(), 50);
            if (picFile != null) {
                uploadImage(4, picFile);
            } else {
                ToastUtils.showToast("上传失败");
            }
        }
    }

    /**
     * 先保存选取的图片，再按尺寸缩放读入内存，旋转后压缩上传
     * 
     * @param view 目标图片view
     * @param imageBitmap 选取的图片
     * @param pickPhotoFileName 缓存文件名
     * @param angle 旋转角度
     */
    public void displayCompressedBitmap(ImageView view, Bitmap imageBitmap, String pickPhotoFileName, int angle) {
        // Uses two passes because decodeSampledBitmap reads from a path. The full picked bitmap is
        // first written at quality 100, then read back sampled to 110 dp, rotated and rewritten
        // under the same name at quality 50 before upload. A null bitmap, as after a failed read
        // in handlePickedImage, makes the first save return null and ends here with the failure
        // toast.
        File smallPhotoFile = saveBitmapToFile(imageBitmap, pickPhotoFileName, 100);
        if (smallPhotoFile == null) {
            ToastUtils.showToast("上传失败");
            return;
        }
        Bitmap yourSelectedImage = ImageUtil.decodeSampledBitmap(smallPhotoFile.getAbsolutePath(),
                UiUtils.dpToPx(110.0F), UiUtils.dpToPx(110.0F));
        if (angle > 0) {
            yourSelectedImage = ImageUtil.rotateBitmap(yourSelectedImage, angle);
        }
        File picFile = saveBitmapToFile(yourSelectedImage, pickPhotoFileName, 50);
        if (picFile != null) {
            uploadImage(4, picFile);
        } else {
            ToastUtils.showToast("上传失败");
        }
    }

    /** 系统图片库 图片显示 获取Bitmap */
    public void handlePickedImage(Intent data) {
        // Reads the full bitmap and its rotation from the picked URI, then passes both to
        // displayCompressedBitmap with the pending slot's scaled file name. If getBitmap throws,
        // the bitmap stays null and the flow ends in the failure toast. If only the rotation read
        // throws, the angle stays 0 and the image is used unrotated.
        if (data != null) {
            Uri uri = data.getData();
            // A result without a URI or without a pending slot is dropped; a pending VCR view also
            // matches no branch below.
            if (null != uri && null != pendingImageView) {
                Bitmap smallBitmap = null;
                int angle = 0;
                if (uri != null) {
                    try {
                        smallBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                        angle = ImageUtil.readPictureDegreeFromUri(RegisterUpdateTeacherPreferenceActivity.this, uri);
                        LogUtils.log("wxm==选取图片角度==" + angle);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (pendingImageView == workPhotoView1) {
                    displayCompressedBitmap(workPhotoView1, smallBitmap, scaledWorkPhotoFileName1, angle);
                }
                if (pendingImageView == workPhotoView2) {
                    displayCompressedBitmap(workPhotoView2, smallBitmap, scaledWorkPhotoFileName2, angle);
                }
                if (pendingImageView == workPhotoView3) {
                    displayCompressedBitmap(workPhotoView3, smallBitmap, scaledWorkPhotoFileName3, angle);
                }

                if (pendingImageView == identificationPhotoView1) {
                    displayCompressedBitmap(identificationPhotoView1, smallBitmap, scaledIdentificationFileName1,
                            angle);
                }
                if (pendingImageView == identificationPhotoView2) {
                    displayCompressedBitmap(identificationPhotoView2, smallBitmap, scaledIdentificationFileName2,
                            angle);
                }
                if (pendingImageView == identificationPhotoView3) {
                    displayCompressedBitmap(identificationPhotoView3, smallBitmap, scaledIdentificationFileName3,
                            angle);
                }

                if (pendingImageView == identificationPhotoView4) {
                    displayCompressedBitmap(identificationPhotoView4, smallBitmap, scaledIdentificationFileName4,
                            angle);
                }
                if (pendingImageView == identificationPhotoView5) {
                    displayCompressedBitmap(identificationPhotoView5, smallBitmap, scaledIdentificationFileName5,
                            angle);
                }
                if (pendingImageView == identificationPhotoView6) {
                    displayCompressedBitmap(identificationPhotoView6, smallBitmap, scaledIdentificationFileName6,
                            angle);
                }
            }
        }

    }

    /** 保存缩放过的bitmap，失败时返回null */
    public File saveBitmapToFile(Bitmap bitmap, String fileName, int quality) {
        // Returns the file only when compress reports success; a null bitmap, an exception or a
        // false compress all give null, which callers turn into the failure toast. The stream is
        // closed and set to null inside the try, so finally only closes it when an exception came
        // first.
        File scaleFile = null;
        if (bitmap != null) {
            File cacheDir = StorageUtils.getCacheDirectory(RegisterUpdateTeacherPreferenceActivity.this);
            FileOutputStream out = null;
            try {
                File outFile = FileUtils.createFile(cacheDir, fileName);
                out = new FileOutputStream(outFile);
                // 按质量压缩保存
                boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.flush();
                out.close();
                out = null;
                if (compressed) {
                    scaleFile = outFile;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return scaleFile;
    }

    /**
     * 关闭选择图片dialog
     */
    public void dismissPickedDialog(Dialog dialog) {
        // Accepts null and already-closed dialogs, so the buttons and onDestroy can call it
        // without checks.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 上传视频
     */
    public void uploadVideo(File file) {
        // Posts the file as the multipart field named file to the video upload URL while a loading
        // popup shows. The callbacks run when the request progresses or ends, so they see whatever
        // pendingImageView holds at that time, not at the start of the upload.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
        } else {
            LogUtils.log("wxm==上传读取的文件==" + file + "===" + file.getAbsolutePath());
            uploadPopup = UiUtils.showLoadingPopup(this, true, 0);
            RequestParams requestParams = new RequestParams(this);
            requestParams.putFile("file", file);
            String url = ApiUrls.getUploadVideoUrl();
            httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams.getHttpParams(),
                    new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> t) {

                    try {
                        BaseJsonInfo baseJsonInfo;

                        // Parsing can throw NotLoginException or JsonNotstatusException, caught
                        // below; only error code 3000 counts as success.
                        baseJsonInfo = ResponseParser.parseBaseJsonInfo(t.result, RegisterUpdateTeacherPreferenceActivity.this);
                        int errorCode = baseJsonInfo.getErrorCode();

                        if (errorCode == 3000) {
                            // Toast duration 0 is Toast.LENGTH_SHORT.
                            Toast.makeText(RegisterUpdateTeacherPreferenceActivity.this, "上传成功", 0).show();
                            // optString gives an empty string for a missing field, so a response
                            // without filePath stores an empty draft path.
                            JSONObject object = new JSONObject(baseJsonInfo.getJsonData());
                            String filePath = object.optString("filePath");
                            String vcrPic = object.optString("vcrPic");
                            // The draft VCR path and preview are written only while the VCR is
                            // still the pending slot; otherwise the upload succeeds but nothing is
                            // kept.
                            if (pendingImageView == vcrView) {
                                hideUploadProgress(vcrHintView, vcrLayout, vcrProgress, vcrUploadingText);
                                loadRemoteImage(vcrView, vcrPic, vcrLoadingView);
                                PreferenceUtils.putString("key_teacher_saved_vcr", filePath);
                                PreferenceUtils.putString("key_teacher_saved_vcr_photo", vcrPic);
                            }
                        } else {
                            // 上传失败
                            Toast.makeText(RegisterUpdateTeacherPreferenceActivity.this, "上传失败", 0).show();
                        }
                    } catch (JSONException e) {
                        // Parse and login errors are only logged with no toast; the popup is still
                        // closed in finally.
                        e.printStackTrace();
                    } catch (NotLoginException e) {
                        e.printStackTrace();
                    } catch (JsonNotstatusException e) {
                        e.printStackTrace();
                    } finally {
                        UiUtils.dismissPopup(uploadPopup, RegisterUpdateTeacherPreferenceActivity.this);
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    LogUtils.log("wxm==uploading==total==" + total + "=current=" + current + "=isUploading=" + isUploading);
                    if (pendingImageView == vcrView) {
                        // Progress goes to the VCR views only while the VCR is pending.
                        showUploadProgress(vcrHintView, vcrLayout, vcrProgress, vcrUploadingText, total, current);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    UiUtils.dismissPopup(uploadPopup, RegisterUpdateTeacherPreferenceActivity.this);
                    Toast.makeText(RegisterUpdateTeacherPreferenceActivity.this, "上传失败", 0).show();
                    // On failure the VCR progress views are reset without checking the pending
                    // slot.
                    hideUploadProgress(vcrHintView, vcrLayout, vcrProgress, vcrUploadingText);
                }
            });
        }

    }

    /**
     * 上传图片
     */
    public void uploadImage(int type, File file) {
        // Same request as uploadVideo plus a type form field sent as its decimal string. On code
        // 3000 the returned filePath is shown in the pending slot and written to that slot's draft
        // key. A later click changes which slot these callbacks update, because they read
        // pendingImageView when they run.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
        } else {
            // 获取file上传给服务器
            uploadPopup = UiUtils.showLoadingPopup(this, true, 0);
            RequestParams requestParams = new RequestParams(this);
            requestParams.put("type", String.valueOf(type));
            requestParams.putFile("file", file);
            String url = ApiUrls.getUploadFilesUrl();
            httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams.getHttpParams(),
                    new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> t) {

                    try {
                        BaseJsonInfo baseJsonInfo;

                        baseJsonInfo = ResponseParser.parseBaseJsonInfo(t.result, RegisterUpdateTeacherPreferenceActivity.this);
                        int errorCode = baseJsonInfo.getErrorCode();
                        LogUtils.log("wxm==uploadFile==" + errorCode + "==" + baseJsonInfo.getJsonData());
                        if (errorCode == 3000) {
                            Toast.makeText(RegisterUpdateTeacherPreferenceActivity.this, "上传成功", 0).show();
                            // A missing filePath comes back from optString as an empty string,
                            // which is stored as the draft and leaves the next frame closed.
                            JSONObject object = new JSONObject(baseJsonInfo.getJsonData());
                            String filePath = object.optString("filePath");

                            if (pendingImageView == workPhotoView1) {
                                hideUploadProgress(workPhoto1HintView, workPhoto1Layout, workPhoto1Progress,
                                        workPhotoLoadingTip1);
                                loadRemoteImage(workPhotoView1, filePath, workLoadingView1);
                                PreferenceUtils.putString("key_teacher_work_saved_photo_1", filePath);
                            } else if (pendingImageView == workPhotoView2) {
                                hideUploadProgress(workPhoto2HintView, workPhoto2Layout, workPhoto2Progress,
                                        workPhotoLoadingTip2);
                                loadRemoteImage(workPhotoView2, filePath, workLoadingView2);
                                PreferenceUtils.putString("key_teacher_work_saved_photo_2", filePath);
                            } else if (pendingImageView == workPhotoView3) {
                                hideUploadProgress(workPhoto3HintView, workPhoto3Layout, workPhoto3Progress,
                                        workPhotoLoadingTip3);
                                loadRemoteImage(workPhotoView3, filePath, workLoadingView3);
                                PreferenceUtils.putString("key_teacher_work_saved_photo_3", filePath);
                            } else if (pendingImageView == identificationPhotoView1) {
                                hideUploadProgress(identificationPicHint1, identificationUploadingLayout1,
                                        identificationProgress1, loadingTip1);
                                loadRemoteImage(identificationPhotoView1, filePath, identificationLoadingView1);
                                PreferenceUtils.putString("key_teacher_identificaton_saved_photo_1", filePath);

                                // A non-empty path opens the next qualification frame, so
                                // materials are filled one after another; slot 6 has no next frame
                                // to open.
                                if (!StringUtils.isEmptyOrNull(filePath)) {
                                    identificationMaterialLayout2.setVisibility(View.VISIBLE);
                                }
                            } else if (pendingImageView == identificationPhotoView2) {
                                hideUploadProgress(identificationPicHint2, identificationUploadingLayout2,
                                        identificationProgress2, loadingTip2);
                                loadRemoteImage(identificationPhotoView2, filePath, identificationLoadingView2);
                                PreferenceUtils.putString("key_teacher_identificaton_saved_photo_2", filePath);

                                if (!StringUtils.isEmptyOrNull(filePath)) {
                                    identificationMaterialLayout3.setVisibility(View.VISIBLE);
                                }
                            } else if (pendingImageView == identificationPhotoView3) {
                                hideUploadProgress(identificationPicHint3, identificationUploadingLayout3,
                                        identificationProgress3, loadingTip3);
                                loadRemoteImage(identificationPhotoView3, filePath, identificationLoadingView3);
                                PreferenceUtils.putString("key_teacher_identificaton_saved_photo_3", filePath);

                                if (!StringUtils.isEmptyOrNull(filePath)) {
                                    identificationMaterialLayout4.setVisibility(View.VISIBLE);
                                }
                            } else if (pendingImageView == identificationPhotoView4) {
                                hideUploadProgress(identificationPicHint4, identificationUploadingLayout4,
                                        identificationProgress4, loadingTip4);
                                loadRemoteImage(identificationPhotoView4, filePath, identificationLoadingView4);
                                PreferenceUtils.putString("key_teacher_identificaton_saved_photo_4", filePath);

                                if (!StringUtils.isEmptyOrNull(filePath)) {
                                    identificationMaterialLayout5.setVisibility(View.VISIBLE);
                                }
                            } else if (pendingImageView == identificationPhotoView5) {
                                hideUploadProgress(identificationPicHint5, identificationUploadingLayout5,
                                        identificationProgress5, loadingTip5);
                                loadRemoteImage(identificationPhotoView5, filePath, identificationLoadingView5);
                                PreferenceUtils.putString("key_teacher_identificaton_saved_photo_5", filePath);

                                if (!StringUtils.isEmptyOrNull(filePath)) {
                                    identificationMaterialLayout6.setVisibility(View.VISIBLE);
                                }
                            } else if (pendingImageView == identificationPhotoView6) {
                                hideUploadProgress(identificationPicHint6, identificationUploadingLayout6,
                                        identificationProgress6, loadingTip6);
                                loadRemoteImage(identificationPhotoView6, filePath, identificationLoadingView6);
                                PreferenceUtils.putString("key_teacher_identificaton_saved_photo_6", filePath);
                            }

                        } else {
                            // 上传失败
                            Toast.makeText(RegisterUpdateTeacherPreferenceActivity.this, "上传失败", 0).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NotLoginException e) {
                        e.printStackTrace();
                    } catch (JsonNotstatusException e) {
                        e.printStackTrace();
                    } finally {
                        UiUtils.dismissPopup(uploadPopup, RegisterUpdateTeacherPreferenceActivity.this);
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    LogUtils.log("wxm==uploading==total==" + total + "=current=" + current + "=isUploading=" + isUploading);
                    if (pendingImageView == workPhotoView1) {
                        // Each progress callback updates the pending slot's views; a pending VCR
                        // view matches no branch here.
                        showUploadProgress(workPhoto1HintView, workPhoto1Layout, workPhoto1Progress,
                                workPhotoLoadingTip1, total, current);
                    } else if (pendingImageView == workPhotoView2) {
                        showUploadProgress(workPhoto2HintView, workPhoto2Layout, workPhoto2Progress,
                                workPhotoLoadingTip2, total, current);
                    } else if (pendingImageView == workPhotoView3) {
                        showUploadProgress(workPhoto3HintView, workPhoto3Layout, workPhoto3Progress,
                                workPhotoLoadingTip3, total, current);
                    } else if (pendingImageView == identificationPhotoView1) {
                        showUploadProgress(identificationPicHint1, identificationUploadingLayout1,
                                identificationProgress1, loadingTip1, total, current);
                    } else if (pendingImageView == identificationPhotoView2) {
                        showUploadProgress(identificationPicHint2, identificationUploadingLayout2,
                                identificationProgress2, loadingTip2, total, current);
                    } else if (pendingImageView == identificationPhotoView3) {
                        showUploadProgress(identificationPicHint3, identificationUploadingLayout3,
                                identificationProgress3, loadingTip3, total, current);
                    } else if (pendingImageView == identificationPhotoView4) {
                        showUploadProgress(identificationPicHint4, identificationUploadingLayout4,
                                identificationProgress4, loadingTip4, total, current);
                    } else if (pendingImageView == identificationPhotoView5) {
                        showUploadProgress(identificationPicHint5, identificationUploadingLayout5,
                                identificationProgress5, loadingTip5, total, current);
                    } else if (pendingImageView == identificationPhotoView6) {
                        showUploadProgress(identificationPicHint6, identificationUploadingLayout6,
                                identificationProgress6, loadingTip6, total, current);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    UiUtils.dismissPopup(uploadPopup, RegisterUpdateTeacherPreferenceActivity.this);
                    Toast.makeText(RegisterUpdateTeacherPreferenceActivity.this, "上传失败", 0).show();
                    // Failure hides the pending slot's progress views, the same ones success
                    // hides, and leaves its image as it was.
                    if (pendingImageView == workPhotoView1) {
                        hideUploadProgress(workPhoto1HintView, workPhoto1Layout, workPhoto1Progress,
                                workPhotoLoadingTip1);
                    } else if (pendingImageView == workPhotoView2) {
                        hideUploadProgress(workPhoto2HintView, workPhoto2Layout, workPhoto2Progress,
                                workPhotoLoadingTip2);
                    } else if (pendingImageView == workPhotoView3) {
                        hideUploadProgress(workPhoto3HintView, workPhoto3Layout, workPhoto3Progress,
                                workPhotoLoadingTip3);
                    } else if (pendingImageView == identificationPhotoView1) {
                        hideUploadProgress(identificationPicHint1, identificationUploadingLayout1,
                                identificationProgress1, loadingTip1);
                    } else if (pendingImageView == identificationPhotoView2) {
                        hideUploadProgress(identificationPicHint2, identificationUploadingLayout2,
                                identificationProgress2, loadingTip2);
                    } else if (pendingImageView == identificationPhotoView3) {
                        hideUploadProgress(identificationPicHint3, identificationUploadingLayout3,
                                identificationProgress3, loadingTip3);
                    } else if (pendingImageView == identificationPhotoView4) {
                        hideUploadProgress(identificationPicHint4, identificationUploadingLayout4,
                                identificationProgress4, loadingTip4);
                    } else if (pendingImageView == identificationPhotoView5) {
                        hideUploadProgress(identificationPicHint5, identificationUploadingLayout5,
                                identificationProgress5, loadingTip5);
                    } else if (pendingImageView == identificationPhotoView6) {
                        hideUploadProgress(identificationPicHint6, identificationUploadingLayout6,
                                identificationProgress6, loadingTip6);
                    }
                }
            });
        }

    }

    /** 显示上传进度 */
    public void showUploadProgress(TextView hint, RelativeLayout uploading, ProgressBar progressBar,
            TextView uploadingText, long total, long current) {
        // Hides the slot's hint and shows its uploading layout, bar and text, then scales the bar
        // to the byte counts narrowed to int. One is added after setting progress: with total 1000
        // and current 400 the bar shows 401, and at the end the bar is clamped to its max.
        hint.setVisibility(View.GONE);
        uploading.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        uploadingText.setVisibility(View.VISIBLE);
        progressBar.setMax((int) total);
        progressBar.setProgress((int) current);
        progressBar.incrementProgressBy(1);
    }

    /** 隐藏上传进度 */
    public void hideUploadProgress(TextView hint, RelativeLayout uploading, ProgressBar progressBar, TextView textview) {
        // All four views go GONE, the hint included, so after an upload the slot shows only its
        // image.
        hint.setVisibility(View.GONE);
        uploading.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        textview.setVisibility(View.GONE);
    }

    /** 加载老师风采数据 */
    public void loadTeacherResources() {
        // approvalType is 1 when AppFlags.enabled is set and 0 otherwise. The GET response's pic,
        // vcr and teachPic arrays fill the work photos, VCR preview and qualification slots; with
        // status 10, each value is also written to its committed key. Empty data or an error code
        // other than 3000 leaves the views and the flag unchanged.
        int audit = 0;
        if (AppFlags.enabled) {
            audit = 1;
        }
        if (!NetworkUtils.isNetworkAvailable(RegisterUpdateTeacherPreferenceActivity.this)) {
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
        } else {
            String url1 = ApiUrls.getTeacherResourcesUrl();
            url1 = UrlBuilder.appendParam(url1, "approvalType=", String.valueOf(audit));
            url1 = UrlBuilder.appendCommonParams(url1, AppContext.getAppContext());
            LogUtils.log("wxm==" + url1);
            httpUtils.send(HttpRequest.HttpMethod.GET, url1, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> t) {

                    try {
                        BaseJsonInfo baseJsonInfo;
                        baseJsonInfo = ResponseParser.parseBaseJsonInfo(t.result, RegisterUpdateTeacherPreferenceActivity.this);
                        int errorCode = baseJsonInfo.getErrorCode();
                        LogUtils.log("wxm==loadTeacherResources==" + baseJsonInfo.getJsonData());

                        if (!StringUtils.isEmptyOrNull(baseJsonInfo.getJsonData())) {
                            if (errorCode == 3000) {
                                JSONObject object = new JSONObject(baseJsonInfo.getJsonData());
                                // Entries 0 to 2 fill the three work photos; an entry with an
                                // empty resourceContent leaves its slot alone, and later entries
                                // are ignored.
                                String picJson = object.optString("pic");
                                if (!StringUtils.isEmptyOrNull(picJson)) {
                                    JSONArray array = new JSONArray(picJson);
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object1 = array.optJSONObject(i);
                                        String value = object1.optString("resourceContent");
                                        if (!StringUtils.isEmptyOrNull(value)) {
                                            if (i == 0) {
                                                loadRemoteImage(workPhotoView1, value, workLoadingView1);
                                                if (authStatus == 10) {
                                                    PreferenceUtils.putString("key_teacher_work_photo_1", value);
                                                }
                                            }
                                            if (i == 1) {
                                                loadRemoteImage(workPhotoView2, value, workLoadingView2);
                                                if (authStatus == 10) {
                                                    PreferenceUtils.putString("key_teacher_work_photo_2", value);
                                                }
                                            }
                                            if (i == 2) {
                                                loadRemoteImage(workPhotoView3, value, workLoadingView3);
                                                if (authStatus == 10) {
                                                    PreferenceUtils.putString("key_teacher_work_photo_3", value);
                                                }
                                            }
                                        }
                                    }
                                }

                                String vcrJson = object.optString("vcr");
                                if (!StringUtils.isEmptyOrNull(vcrJson)) {
                                    JSONArray array = new JSONArray(vcrJson);
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object1 = array.optJSONObject(i);
                                        String value = object1.optString("resourceContent");
                                        String vedioPic = object1.optString("vedioPic");
                                        if (!StringUtils.isEmptyOrNull(value)) {
                                            if (value.contains("http://")) {
                                                value = value.substring("http://".length(), value.length());
                                            }
                                            if (value.contains(".flv")) {
                                                value = value.substring(0, value.lastIndexOf(".flv"));
                                            }
                                            try {
                                                value = UrlCodec.getInstance().decode(value);
                                                if (value.contains("http://www.media-site.example")) {
                                                    value = value.substring("http://www.media-site.example".length(),
                                                            value.length());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Only entry 0 is used. Its preview loads even when its
                                        // path was empty, and with status 10 the path and preview
                                        // are both committed, empty or not.
                                        if (i == 0) {
                                            loadRemoteImage(vcrView, vedioPic, vcrLoadingView);
                                            if (authStatus == 10) {
                                                PreferenceUtils.putString("key_teacher_vcr", value);
                                                PreferenceUtils.putString("key_teacher_vcr_photo", vedioPic);
                                            }
                                        }
                                    }
                                }
                                String teachPicJson = object.optString("teachPic");
                                // The literal [] is skipped without parsing. Any other non-empty
                                // text must be a JSON array, or the JSONException ends the whole
                                // handler before the flag is set.
                                if (!StringUtils.isEmptyOrNull(teachPicJson) && !teachPicJson.equals("[]")) {
                                    JSONArray array = new JSONArray(teachPicJson);
                                    // Entries 0 to 5 fill qualification slots 1 to 6, and later
                                    // entries are ignored. Slots 2 to 6 always show their own
                                    // frame. Slots 1 to 5 reveal the following frame only
                                    // when authStatus is 10.
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object1 = array.optJSONObject(i);
                                        String filePath = object1.optString("filePath");

                                        if (!StringUtils.isEmptyOrNull(filePath)) {
                                            if (i == 0) {
                                                loadRemoteImage(identificationPhotoView1, filePath,
                                                        identificationLoadingView1);
                                                if (authStatus == 10) {
                                                    identificationMaterialLayout2.setVisibility(View.VISIBLE);
                                                    PreferenceUtils.putString("key_teacher_identificaton_photo_1",
                                                            filePath);
                                                }
                                            }
                                            if (i == 1) {
                                                identificationMaterialLayout2.setVisibility(View.VISIBLE);
                                                loadRemoteImage(identificationPhotoView2, filePath,
                                                        identificationLoadingView2);
                                                if (authStatus == 10) {
                                                    identificationMaterialLayout3.setVisibility(View.VISIBLE);
                                                    PreferenceUtils.putString("key_teacher_identificaton_photo_2",
                                                            filePath);
                                                }
                                            }
                                            if (i == 2) {
                                                identificationMaterialLayout3.setVisibility(View.VISIBLE);
                                                loadRemoteImage(identificationPhotoView3, filePath,
                                                        identificationLoadingView3);
                                                if (authStatus == 10) {
                                                    identificationMaterialLayout4.setVisibility(View.VISIBLE);
                                                    PreferenceUtils.putString("key_teacher_identificaton_photo_3",
                                                            filePath);
                                                }
                                            }
                                            if (i == 3) {
                                                identificationMaterialLayout4.setVisibility(View.VISIBLE);
                                                loadRemoteImage(identificationPhotoView4, filePath,
                                                        identificationLoadingView4);
                                                if (authStatus == 10) {
                                                    identificationMaterialLayout5.setVisibility(View.VISIBLE);
                                                    PreferenceUtils.putString("key_teacher_identificaton_photo_4",
                                                            filePath);
                                                }
                                            }
                                            if (i == 4) {
                                                identificationMaterialLayout5.setVisibility(View.VISIBLE);
                                                loadRemoteImage(identificationPhotoView5, filePath,
                                                        identificationLoadingView5);
                                                if (authStatus == 10) {
                                                    identificationMaterialLayout6.setVisibility(View.VISIBLE);
                                                    PreferenceUtils.putString("key_teacher_identificaton_photo_5",
                                                            filePath);
                                                }
                                            }
                                            if (i == 5) {
                                                identificationMaterialLayout6.setVisibility(View.VISIBLE);
                                                loadRemoteImage(identificationPhotoView6, filePath,
                                                        identificationLoadingView6);
                                                if (authStatus == 10) {
                                                    PreferenceUtils.putString("key_teacher_identificaton_photo_6",
                                                            filePath);
                                                }
                                            }
                                        }
                                    }
                                }

                                // Set only after all three sections are handled, so later
                                // status-10 entries switch to the committed keys only after a load
                                // that got this far.
                                PreferenceUtils.putBoolean("is_loaded_failure_data", true);
                            }
                        }
                    } catch (JSONException e) {
                        // Parse and login errors are only logged; slots already filled in this
                        // pass keep their images.
                        e.printStackTrace();
                    } catch (NotLoginException e) {
                        e.printStackTrace();
                    } catch (JsonNotstatusException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {
                }
            });
        }
    }

    /**
     * 加载本地保存的图片数据
     */
    public void loadImageFromKey(ImageView imageView, String localPhotoKey, ImageView loadingView) {
        // Shows the value stored under the key. When the value does not already contain the domain
        // URL, the domain is added in front, so a stored relative path becomes the domain followed
        // by that path. An empty value displays nothing and leaves the loading view as it is.
        // bitmapUtils is created on first use.
        String localPhotoValue = PreferenceUtils.getString(localPhotoKey, "");
        if (null == bitmapUtils) {
            bitmapUtils = BitmapHelper.createBitmapConfig(AppContext.getAppContext());
        }
        if (!StringUtils.isEmptyOrNull(localPhotoValue)) {
            // The check uses contains, not a prefix test, so a value with the domain anywhere in
            // it is used as it stands.
            if (localPhotoValue.contains(ApiUrls.getDomainUrl())) {
                bitmapUtils.display(imageView, localPhotoValue, new ImageLoadCallback(loadingView));
            } else {
                bitmapUtils.display(imageView, ApiUrls.getDomainUrl() + localPhotoValue, new ImageLoadCallback(loadingView));
            }
        }
    }

    /** 加载远程图片数据，缺少域名时补全 */
    public void loadRemoteImage(ImageView imageView, String remotePhotoUrl, ImageView loadingView) {

        // Same domain and empty-value rules as loadImageFromKey, but for a value already in hand;
        // the uploads and the server load use it.
        if (null == bitmapUtils) {
            bitmapUtils = BitmapHelper.createBitmapConfig(AppContext.getAppContext());
        }
        if (!StringUtils.isEmptyOrNull(remotePhotoUrl)) {

            if (remotePhotoUrl.contains(ApiUrls.getDomainUrl())) {
                bitmapUtils.display(imageView, remotePhotoUrl, new ImageLoadCallback(loadingView));
            } else {
                bitmapUtils.display(imageView, ApiUrls.getDomainUrl() + remotePhotoUrl, new ImageLoadCallback(loadingView));
            }
        }
    }

    public void startLoadingAnimation(ImageView imageView) {
        // The loading view's background has to be an AnimationDrawable; the view is made visible
        // and its animation started, and a null view is skipped.
        if (null != imageView) {
            imageView.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
            animationDrawable.start();
        }
    }

    public void stopLoadingAnimation(ImageView imageView) {
        // Hides the loading view and stops its background animation; a null view is skipped.
        if (null != imageView) {
            imageView.setVisibility(View.GONE);
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
            animationDrawable.stop();
        }
    }

    /**
     * Ties one bitmap load to its loading view: the start and progress callbacks run the
     * animation, and completion or failure stops it. A completed load with a bitmap is drawn
     * center-cropped into the target; a null bitmap leaves the view's current image.
     */
    class ImageLoadCallback extends com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack<ImageView> {
        ImageView targetView;

        ImageLoadCallback(ImageView imageView) {
            this.targetView = imageView;
        }

        @Override
        public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig config,
                BitmapLoadFrom bitmapLoadFrom) {
            stopLoadingAnimation(targetView);
            if (null != bitmap) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
            stopLoadingAnimation(targetView);
        }

        @Override
        public void onLoading(ImageView imageView, String s, BitmapDisplayConfig config, long total, long current) {
            startLoadingAnimation(targetView);
        }

        @Override
        public void onLoadStarted(ImageView imageView, String s, BitmapDisplayConfig config) {
            startLoadingAnimation(targetView);
        }
    }

}
