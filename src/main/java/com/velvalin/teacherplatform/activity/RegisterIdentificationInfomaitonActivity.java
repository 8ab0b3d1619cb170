/*
 * Shows and edits a teacher's certification profile: an avatar, a personal introduction, teacher
 * achievements and a list of favourite students. initView binds the views, routes their clicks to
 * onClick and registers a broadcast receiver. initData reads the auth status stored in preferences
 * and uses it to decide three things: whether the texts come from the session user, from locally
 * edited preferences or from both; whether editing controls are shown; and whether the student
 * list comes from the network, from the local database, or from a sync that fills the database and
 * then broadcasts a reload. The avatar flow runs capture or pick, then crop, then save, then
 * upload, with photoFile carried from step to step. The fields favouriteStudents, studentAdapter
 * and loadingPopup are shared by the network callbacks and the receiver.
 */
package com.velvalin.teacherplatform.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.adapter.FavouriteStudentAdapter;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.event.TitleEvent;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.StudentBean;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.net.JsonParser;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.api.RequestParams;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.DbOperations;
import com.velvalin.teacherplatform.util.FileUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.StorageUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.UserSession;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证资料的Activity
 */
public class RegisterIdentificationInfomaitonActivity extends
		CommonToolBarActivity {
	/**
	 * These request codes let onActivityResult tell the three launched activities apart, so they
	 * must stay distinct.
	 */
	private static final int REQUEST_CAPTURE_PHOTO = 1; // activity结果--拍照
	private static final int REQUEST_PICK_PHOTO = 2; // activity结果--选择图片
	private static final int REQUEST_CROP_PHOTO = 3; // activity结果--裁剪图片

	private ImageView updateIntroductionImage;// 添加简介
	private ImageView addFavouriteStudentImage;// 添加得意门神
	private ImageView addAchievementImage;// 添加名师成就

	private RelativeLayout identifiPhotoLayout;// 认证照片布局
	private RelativeLayout workPhotoLayout;// 作业相片
	private RelativeLayout vcrLayout;// 上传录像
	private RelativeLayout identifyMaterialLayout;// 认证资料
	private PopupWindow pickerPopup;// 弹出框
	private ListView favouriteStudentList;// 得意门神列表
	/**
	 * Created in registerDataReceiver and unregistered in onDestroy only when it is non-null.
	 */
	private BroadcastReceiver refreshReceiver;
	private TextView favouriteHintView;// 得意门神的提示

	/**
	 * A new dialog replaces this field on each showPickerDialog call, and the dialog's buttons
	 * dismiss whichever instance the field currently holds.
	 */
	private Dialog pickPhotoDialog;// 选择照片方式的Dialog
	private FavouriteStudentAdapter studentAdapter;// 适配器
	private TextView individualResumeView;// 个人简介
	private TextView teacherAchievementView;// 名师成就
	private ImageView photoImage;// 头像
	/**
	 * Holds the last URI handed to cropPhoto, from either the camera file or the picked image.
	 */
	private Uri photoUri;// 图片路径
	/**
	 * First the camera's output file, then the saved cropped image. A failed save sets it to null,
	 * and onPhotoCropped then skips the upload.
	 */
	private File photoFile;// 图片文件
	/**
	 * Holds the cache directory path, not a file path. onPhotoCaptured uses it only as a non-empty
	 * marker that capturePhoto ran.
	 */
	private String photoPath;// 图片路径
	/**
	 * Shared by uploadPhoto, loadFavouriteStudentsFromNet and syncFavouriteStudents. Each call
	 * overwrites it, so a callback dismisses whichever popup was stored last.
	 */
	private PopupWindow loadingPopup;// 加载的Popup
	private ImageView arrowImage;//右边的箭头

	/**
	 * This same list instance is handed to each FavouriteStudentAdapter, so clearing it and adding
	 * to it followed by notifyDataSetChanged refreshes the rows without a new adapter.
	 */
	private List<StudentBean> favouriteStudents = new ArrayList<>();// 得意门神数据列表

	/**
	 * Reacts to only two TitleEvent values. For each, it rereads the text the edit screens stored
	 * in preferences and shows a prompt when that text is empty; any other value, such as
	 * "fresh_user_info", is ignored.
	 */
	public void onEvent(TitleEvent event) {
		if (event != null) {
			if (event.getValue().equals("individual_resume_changed")) {
				String introduce = PreferenceUtils.getString("key_teacher_introduction", "");
				individualResumeView.setText(StringUtils.isEmptyOrNull(introduce) ? "介绍一下自己": introduce);
			}
			if (event.getValue().equals("teacher_achievement_changed")) {
				String teacherAchievement = PreferenceUtils.getString("key_teacher_achievement", "");
				teacherAchievementView.setText(StringUtils.isEmptyOrNull(teacherAchievement) ? "添加名师成就": teacherAchievement);
			}
		}
	}

	@Override
	protected void initView(View view) {
		setToolbarTitle("认证资料");
		arrowImage = (ImageView) view.findViewById(R.id.iv_arrow);//右边的箭头
		updateIntroductionImage = (ImageView) view
				.findViewById(R.id.iv_update_introduction);
		addAchievementImage = (ImageView) view.findViewById(R.id.iv_identifi_add_achieve);
		addFavouriteStudentImage = (ImageView) view.findViewById(R.id.iv_identifi_add_fav_stu);
		photoImage = (ImageView) view.findViewById(R.id.iv_photo);
		identifiPhotoLayout = (RelativeLayout) view.findViewById(R.id.rl_identifi_photo);
		workPhotoLayout = (RelativeLayout) view.findViewById(R.id.rl_upload_work_photo);
		vcrLayout = (RelativeLayout) view.findViewById(R.id.rl_upload_vcr);
		identifyMaterialLayout = (RelativeLayout) view.findViewById(R.id.rl_upload_identify_material);
		individualResumeView = (TextView) view.findViewById(R.id.tv_individual_resume);// 个人简介
		teacherAchievementView = (TextView)view.findViewById(R.id.tv_teacher_achievement);// 老师成就
		favouriteStudentList = (ListView) view.findViewById(R.id.lv_favourite_student);// 得意门神列表
		favouriteHintView = (TextView) view.findViewById(R.id.tv_favourite_student_hint);

		// Besides setting click listeners, this also registers refreshReceiver, so the receiver
		// exists from view setup onward.
		bindClickListeners();
	}

	private void bindClickListeners() {
		// All seven views send their clicks to this activity's onClick, which switches on the view
		// id.
		updateIntroductionImage.setOnClickListener(this);
		addAchievementImage.setOnClickListener(this);
		addFavouriteStudentImage.setOnClickListener(this);
		identifiPhotoLayout.setOnClickListener(this);
		workPhotoLayout.setOnClickListener(this);
		vcrLayout.setOnClickListener(this);
		identifyMaterialLayout.setOnClickListener(this);
		registerDataReceiver();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.rl_identifi_photo: // 照片
			showPickerDialog();//选择拍照还是选择图片的方式
			break;

		case R.id.iv_update_introduction: // 修改简介
			startActivity(new Intent(this, RegisterIndividualResumeActivity.class));
			break;
		case R.id.iv_identifi_add_achieve: // add 名师成就
			startActivity(new Intent(this, RegisterTeacherAchievementActivity.class));
			break;
		case R.id.iv_identifi_add_fav_stu: // add 得意门神
			Intent intent = new Intent(RegisterIdentificationInfomaitonActivity.this,RegisterAddFavouriteStudentActivity.class);
			intent.putExtra("key_action", "action_add");
			startActivity(intent);
			break;
		case R.id.rl_upload_work_photo: // 作业相片
		case R.id.rl_upload_vcr: // 上传录像
		case R.id.rl_upload_identify_material: // 认证资料
			// A missing status defaults to 1, which falls into the else branch. For example, an
			// account with no stored status opens the editable preference screen, while status 2
			// or 3 opens the read-only one.
			int authStatus = PreferenceUtils.getInt("key_type_auth_status", 1);
			//已经是名师的或者已经认证正在审核中
			if (authStatus == 3 || authStatus == 2) {
				startActivity(new Intent(this, RegisterShowTeacherPreferenceActivity.class));
			} else {
				startActivity(new Intent(this, RegisterUpdateTeacherPreferenceActivity.class));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 动态注册广播接收者
	 */
	public void registerDataReceiver(){
		// On each "action_notify_data_changed" broadcast, reloads every student from the database.
		// The first broadcast creates and sets the adapter; later broadcasts only notify it.
		refreshReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					String action = intent.getAction();
					if ("action_notify_data_changed".equals(action)) {
						List<StudentBean> cacheStudents = DbOperations.getAllStudents(RegisterIdentificationInfomaitonActivity.this, true);
						if(cacheStudents !=null && cacheStudents.size()>=0){
							// Clearing and refilling keeps the same list instance the adapter
							// already holds, so notifyDataSetChanged shows the new rows.
							favouriteStudents.clear();
							favouriteStudents.addAll(cacheStudents);
							if (studentAdapter == null) {
								studentAdapter = new  FavouriteStudentAdapter(RegisterIdentificationInfomaitonActivity.this, favouriteStudents);
								favouriteStudentList.setAdapter(studentAdapter);
							} else {
								studentAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_notify_data_changed");
		// syncFavouriteStudents sends this action with sendBroadcast, so its results reach the
		// list through this receiver.
		registerReceiver(refreshReceiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers an activity destroyed before bindClickListeners ran, when nothing
		// was registered.
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
	}

	/**
	 * 刷新视图的数据
	 */
	@Override
	protected void initData() {
		// Status 2 or 3 locks the profile: the photo row, the arrow and the three add/edit icons
		// are disabled or hidden. Any other value leaves them usable.
		int authStatus = PreferenceUtils.getInt("key_type_auth_status", 1);
		//审核成功或者是名师，就不能点击更换照片上
		if (authStatus == 3 || authStatus == 2) {
			// A disabled layout delivers no clicks, so the photo picker dialog cannot open for
			// locked accounts.
			identifiPhotoLayout.setEnabled(false);
			//箭头隐藏
			arrowImage.setVisibility(View.INVISIBLE);
			//更新个人简介
			updateIntroductionImage.setVisibility(View.GONE);
			//添加名师成就
			addAchievementImage.setVisibility(View.GONE);
			//添加得意门神
			addFavouriteStudentImage.setVisibility(View.GONE);
		} else {
			identifiPhotoLayout.setEnabled(true);
			//更新个人简介
			updateIntroductionImage.setVisibility(View.VISIBLE);
			//添加名师成就
			addAchievementImage.setVisibility(View.VISIBLE);
			//添加得意门神
			addFavouriteStudentImage.setVisibility(View.VISIBLE);
		}
		
		// The avatar is loaded only when the session has a user with a non-empty photo path;
		// otherwise the image from the layout stays.
		User user = userSession.getUser();
		if (user != null) {
			// 加载头像
			if (!StringUtils.isEmptyOrNull(user.getPhotoPath())) {
				// The stored photo path is turned into an absolute URL, and the bitmap config from
				// BitmapHelper carries the circle placeholder image.
				bitmapUtils.display(photoImage, StringUtils.toAbsoluteUrl(userSession.getUser().getPhotoPath()),
						BitmapHelper.createBitmapUtils(RegisterIdentificationInfomaitonActivity.this, R.mipmap.bg_circle_teacher_default));
			}
		}
		
		if (authStatus == 3 || authStatus == 2) {//名师账户，认证中账户，直接从网络加载
			String introduce = userSession.getUser().getIndividualResume();
			String achieve = userSession.getUser().getTeacherAchievement();
			// Server text is rendered as HTML through Html.fromHtml, with "暂无数据" when it is empty.
			individualResumeView.setText(StringUtils.isEmptyOrNull(introduce) ? "暂无数据": Html.fromHtml(introduce));
			teacherAchievementView.setText(StringUtils.isEmptyOrNull(achieve) ? "暂无数据" :Html.fromHtml(achieve));
			//加载得意门神
			loadFavouriteStudentsFromNet();
			//从网络加载个人简介
			loadUserInfo();
		} else if(authStatus == 10){//普通老师账户
			//用户介绍和名师成就
			String introduceTemp = userSession.getUser().getIndividualResume();
			String achieveTemp = userSession.getUser().getTeacherAchievement();
			
			//用户本地更改的简介和名师成就
			String introduce = PreferenceUtils.getString("key_teacher_introduction", "");
			// Precedence is the local preference edit first, then the session user's server text
			// as HTML, then the prompt. For example, preference "" and server "<b>Hi</b>" shows a
			// bold "Hi"; preference "abc" shows "abc" whatever the server holds.
			individualResumeView.setText(StringUtils.isEmptyOrNull(introduce) ? (StringUtils.isEmptyOrNull(introduceTemp) ? "介绍一下自己":Html.fromHtml(introduceTemp)) :introduce);
			
			//用户本地更改的名师成就
			String achieve = PreferenceUtils.getString("key_teacher_achievement", "");
			teacherAchievementView.setText(StringUtils.isEmptyOrNull(achieve) ? (StringUtils.isEmptyOrNull(achieveTemp) ? "添加名师成就":Html.fromHtml(achieveTemp)):achieve);
			
			// Only syncFavouriteStudents sets this flag, and only after it saves a non-empty
			// server list. If the server returns no students, the flag stays false and the sync
			// runs again on each initData.
			boolean isSynced = PreferenceUtils.getBoolean("is_loaded_favourite_student", false);
			if (isSynced) {// 不用加载更新，数据为空的情况下，加载也能获取空的
				loadFavouriteStudentsFromCache();
			} else {
				syncFavouriteStudents();// 同步得意门神的列表
			}
			//加载用户信息
			loadUserInfo();
		} else {//这种情况是，从来没有认证过，或者从来没有认证成功过
			// For any other status, only local preferences and the database are used, and no
			// network request is made.
			String introduce = PreferenceUtils.getString("key_teacher_introduction", "");
			individualResumeView.setText(StringUtils.isEmptyOrNull(introduce) ? "介绍一下自己" :introduce);
			String achieve = PreferenceUtils.getString("key_teacher_achievement", "");
			teacherAchievementView.setText(StringUtils.isEmptyOrNull(achieve) ?"添加名师成就" :achieve);
			loadFavouriteStudentsFromCache();
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_identification_infomaiton;
	}
	
	/**
	 * 选择拍照还是选择图片的方式
	 */
	private void showPickerDialog() {
		// Inflates a fresh layout each time, so the listeners are attached to new views on every
		// open.
		View view = View.inflate(this, R.layout.dialog_pick_photo, null);
		setPickerDialogListener(view);
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStyle);
		builder.setView(view);
		pickPhotoDialog = builder.create();
		// Sets the gravity on the dialog window before show so the dialog appears at the bottom of
		// the screen.
		pickPhotoDialog.getWindow().setGravity(Gravity.BOTTOM);
		pickPhotoDialog.show();
	}

	/**
	 * 设置点击事件
	 */
	public void setPickerDialogListener(View view) {
		TextView takePhotoTextView = (TextView) view
				.findViewById(R.id.tv_take_photo);
		TextView pickPhotoTextView = (TextView) view
				.findViewById(R.id.tv_pick_photo);
		TextView cancelTextView = (TextView) view.findViewById(R.id.tv_cancel);

		takePhotoTextView.setText("拍照");
		takePhotoTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The camera activity is launched before the dialog is dismissed; dismissDialog
				// ignores a dialog that is already closed.
				capturePhoto();//拍照
				dismissDialog(pickPhotoDialog);
			}
		});

		pickPhotoTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pickPhoto();//从手机相册端获取照片
				dismissDialog(pickPhotoDialog);
			}
		});
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismissDialog(pickPhotoDialog);
			}
		});
	}
	
	/**
	 * 通过intent调用相机拍照
	 */
	public void capturePhoto() {
		// The camera is told to write the full image into photoFile through EXTRA_OUTPUT, so
		// onPhotoCaptured reads that file rather than the result intent.
		File cacheDirectory = StorageUtils
				.getCacheDirectory(RegisterIdentificationInfomaitonActivity.this);
		photoPath = cacheDirectory.getAbsolutePath();
		// Uses a fixed file name in the cache directory, so each capture overwrites the previous
		// one.
		photoFile = FileUtils.createFile(cacheDirectory, "teacher_capture_photo.jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		startActivityForResult(intent, REQUEST_CAPTURE_PHOTO);
	}

	/**
	 * 通过intent从本地选择图片获取照片
	 */
	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PICK_PHOTO);// 采用ForResult打开
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, and photoFile and photoUri keep their values
		// from the previous step.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CAPTURE_PHOTO: {
				onPhotoCaptured(data);
				break;
			}
			case REQUEST_PICK_PHOTO: {
				onPhotoPicked(data);
				break;
			}
			case REQUEST_CROP_PHOTO: {
				onPhotoCropped(data);
				break;
			}

			default:
				break;
			}
		}
	}

	public void onPhotoCaptured(Intent data) {
		// The result intent is not used here; the image is taken from photoFile, where the camera
		// wrote it.
		if (!StringUtils.isEmptyOrNull(photoPath)) {
			Uri uri = Uri.fromFile(photoFile);
			if (uri != null) {
				photoUri = uri;
				cropPhoto(uri);
			}
		}
	}

	public void onPhotoPicked(Intent data) {
		if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				photoUri = uri;
				cropPhoto(uri);
			}
		}

	}

	public void onPhotoCropped(Intent data) {
		if (data != null) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// cropPhoto asked for return-data, so the cropped 130x130 bitmap arrives in the
				// "data" extra rather than as a file.
				Bitmap photo = extras.getParcelable("data");
				Uri uriStr = data.getData();
				if (uriStr != null) {
					LogUtils.d("dbg=裁剪后的图片uri=" + uriStr);
				}
				if (photo != null) {
					photoImage.setImageBitmap(photo);
				}
				// 将裁剪之后的图片重新保存到文件中
				savePhoto(photo);
				//上传照片
				if (photoFile != null) {
					// If the crop returned no bitmap, savePhoto does nothing and photoFile still
					// points at the earlier file, which is then uploaded; after a failed save
					// photoFile is null and no upload starts.
					uploadPhoto();
				}
			}
		}
	}

	public void cropPhoto(Uri uri) {
		// Requests a square crop (aspectX and aspectY are both 1) scaled to 130x130, returned as a
		// bitmap in the result extras, with face detection off.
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

	// 将裁剪之后的图片重新保存到文件中
	public void savePhoto(Bitmap bitmap) {
		// A null bitmap is a no-op. Otherwise the bitmap is written as JPEG at quality 100 to a
		// fixed name in the cache directory, overwriting any previous save.
		if (bitmap != null) {
			File dir = StorageUtils
					.getCacheDirectory(RegisterIdentificationInfomaitonActivity.this);
			FileOutputStream fos = null;
			try {
				// photoFile is reassigned before writing, so the later upload sends the cropped
				// image rather than the camera file.
				photoFile = new File(dir, "teacher_pick_photo.jpg");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				photoFile.createNewFile();
				fos = new FileOutputStream(photoFile);
				if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
					// When compress returns false, photoFile becomes null, but the stream is still
					// flushed and closed.
					photoFile = null;
				}
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
				photoFile = null;
			}
			// A null photoFile at this point means compress failed or an exception was thrown;
			// either way the toast is shown.
			if (photoFile == null) {
				Toast.makeText(RegisterIdentificationInfomaitonActivity.this, "保存图片失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 关闭Dialog
	 */
	public void dismissDialog(Dialog dialog) {
		// Checking for null and for isShowing lets callers pass a dialog that was never created or
		// is already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 上传用户头像
	 */
	public void uploadPhoto() {
		// With no network, only the tip is shown: no popup or request, and the cropped bitmap
		// stays displayed locally.
		if (!NetworkUtils.isNetworkAvailable(RegisterIdentificationInfomaitonActivity.this)) {
			UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
		} else {
			loadingPopup = UiUtils.showLoadingPopup(this, true, 0);
			RequestParams requestParams = new RequestParams(RegisterIdentificationInfomaitonActivity.this);
			// type为1代表上传用户头像
			requestParams.put("type", "1");
			requestParams.putFile("file", photoFile);// 头像上传的文件
			// The upload is a multipart POST that carries the "type" field and the file.
			httpUtils.send(HttpRequest.HttpMethod.POST, ApiUrls.getUploadFilesUrl(), requestParams.getHttpParams(), new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseJsonInfo baseJsonInfo;
					try {
						// parseBaseJsonInfo can throw NotLoginException or JsonNotstatusException;
						// each case shows the same failure toast.
						baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result,RegisterIdentificationInfomaitonActivity.this);
						LogUtils.d("dbg==uploadPhoto==" + baseJsonInfo.getJsonData());
						// Only error code 3000 counts as success; any other code shows the failure
						// toast.
						if (baseJsonInfo.getErrorCode() == 3000) {
							Toast.makeText(RegisterIdentificationInfomaitonActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
							JSONObject jsonObject = new JSONObject(baseJsonInfo.getJsonData());
							// This local variable shadows the photoPath field, which keeps the
							// cache directory path.
							String photoPath = jsonObject.optString("filePath");// 图片路径
							UserSession userSession = UserSession.getInstance(RegisterIdentificationInfomaitonActivity.this);
							User user = userSession.getUser();
							// The server's filePath replaces the session user's photo path and is
							// saved, so the next initData shows the new avatar through
							// toAbsoluteUrl.
							user.setPhotoPath(photoPath);
							userSession.saveUser(RegisterIdentificationInfomaitonActivity.this);
							EventBus.getDefault().post(new TitleEvent("fresh_user_info"));
						} else {
							Toast.makeText(RegisterIdentificationInfomaitonActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(RegisterIdentificationInfomaitonActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
					} catch (NotLoginException e) {
						e.printStackTrace();
						Toast.makeText(RegisterIdentificationInfomaitonActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
					} catch (JsonNotstatusException e) {
						e.printStackTrace();
						Toast.makeText(RegisterIdentificationInfomaitonActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
					} finally {
						// The finally block dismisses the popup whether parsing succeeded, failed
						// or threw.
						UiUtils.dismissPopup(loadingPopup, RegisterIdentificationInfomaitonActivity.this);
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					UiUtils.dismissPopup(loadingPopup, RegisterIdentificationInfomaitonActivity.this);
					Toast.makeText(RegisterIdentificationInfomaitonActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 检查网络的情况
	 */
	private boolean checkNetworkAndTip() {
		// Returns false after closing the current loading popup and showing the no-network tip,
		// and returns true otherwise.
		if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
			UiUtils.dismissPopup(loadingPopup, this);
			UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 加载得意门神的数据
	 */
	public void loadFavouriteStudentsFromNet() {
		if (!NetworkUtils.isNetworkAvailable(RegisterIdentificationInfomaitonActivity.this)) {
			UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
		} else {
			loadingPopup = UiUtils.showLoadingPopup(this, true, 0);
			// Appends fmid set to the user's mid, then the common parameters, before the GET
			// request.
			String reqUrl = UrlBuilder.appendParam(ApiUrls.getFamousStudentsUrl(),"fmid=",""+userSession.getUser().getMid());//加载得意门神
			String netUrl = UrlBuilder.appendCommonParams(reqUrl,AppContext.getAppContext());
			LogUtils.d("dbg=加载得意门神列表=" + netUrl);
			httpUtils.send(HttpRequest.HttpMethod.GET, netUrl, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseJsonInfo baseInfo;
					try {
						baseInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result,RegisterIdentificationInfomaitonActivity.this);
						LogUtils.d("dbg==加载得意门神列表=loadNetData="+ baseInfo.getJsonData());
						// An empty payload or an empty parsed list shows the "暂无数据" hint; a
						// non-empty list replaces the rows through a new adapter.
						if(!StringUtils.isEmptyOrNull(baseInfo.getJsonData())){
							List<StudentBean> temps = JsonParser.parseStudents(baseInfo.getJsonData());
							if(temps != null && temps.size()>0){
								//先清空，再添加
								if(favouriteStudents.size()>0){
									favouriteStudents.clear();
								}
								favouriteStudents.addAll(temps);
								studentAdapter = new  FavouriteStudentAdapter(RegisterIdentificationInfomaitonActivity.this, favouriteStudents);
								favouriteStudentList.setAdapter(studentAdapter);
							}else{
								favouriteHintView.setVisibility(View.VISIBLE);
								favouriteHintView.setText("暂无数据");
							}
						}else{
							favouriteHintView.setVisibility(View.VISIBLE);
							favouriteHintView.setText("暂无数据");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NotLoginException e) {
						e.printStackTrace();
					} catch (JsonNotstatusException e) {
						e.printStackTrace();
					}finally{
						UiUtils.dismissPopup(loadingPopup,RegisterIdentificationInfomaitonActivity.this);
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					UiUtils.dismissPopup(loadingPopup,RegisterIdentificationInfomaitonActivity.this);
				}
			});
		}
	}
	
	/**
	 * 加载得意门神的数据，从数据库里面加载
	 */
	public void loadFavouriteStudentsFromCache() {
		// Reads every student from the database. An empty or null result leaves the list, the
		// adapter and the hint unchanged.
		List<StudentBean> temps = DbOperations.getAllStudents(this, true);
		if(temps != null && temps.size()>0){
			favouriteStudents.addAll(temps);
			studentAdapter = new  FavouriteStudentAdapter(this, favouriteStudents);
			favouriteStudentList.setAdapter(studentAdapter);
		}
	}
	
	/**
	 * 同步得意门神列表
	 */
	public void syncFavouriteStudents(){
		// Clears the in-memory list before requesting; the view is refilled only when the receiver
		// handles the broadcast sent below.
		if(favouriteStudents!=null && favouriteStudents.size()>0){
			favouriteStudents.clear();
		}
		if (!NetworkUtils.isNetworkAvailable(RegisterIdentificationInfomaitonActivity.this)) {
			UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
		} else {
			loadingPopup = UiUtils.showLoadingPopup(this, true, 0);
			String reqUrl = UrlBuilder.appendParam(ApiUrls.getFamousStudentsUrl(),"fmid=",""+userSession.getUser().getMid());//加载得意门神
			String netUrl = UrlBuilder.appendCommonParams(reqUrl,AppContext.getAppContext());
			LogUtils.d("dbg=加载得意门神列表=" + netUrl);
			httpUtils.send(HttpRequest.HttpMethod.GET, netUrl, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseJsonInfo baseInfo;
					try {
						baseInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result,RegisterIdentificationInfomaitonActivity.this);
						LogUtils.d("dbg==加载得意门神列表=loadNetData="+ baseInfo.getJsonData());
						if(!StringUtils.isEmptyOrNull(baseInfo.getJsonData())){
							List<StudentBean> temps = JsonParser.parseStudents(baseInfo.getJsonData());
							if(temps != null && temps.size()>0){
								//存到数据库中
								for(StudentBean s: temps){
									// A student is saved only when getStudent finds no matching
									// row, so repeated syncs do not add duplicate rows.
									StudentBean student = DbOperations.getStudent(RegisterIdentificationInfomaitonActivity.this, s);
									if(student == null){
										DbOperations.saveStudent(RegisterIdentificationInfomaitonActivity.this, s);
									}
								}
								PreferenceUtils.putBoolean("is_loaded_favourite_student", true);
							}
							// Sent whenever the payload is non-empty, even when the list was
							// empty; the receiver then rebuilds the view from the database.
							sendBroadcast(new Intent("action_notify_data_changed"));
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NotLoginException e) {
						e.printStackTrace();
					} catch (JsonNotstatusException e) {
						e.printStackTrace();
					}finally{
						UiUtils.dismissPopup(loadingPopup,RegisterIdentificationInfomaitonActivity.this);
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					UiUtils.dismissPopup(loadingPopup, RegisterIdentificationInfomaitonActivity.this);
				}
			});
		}
	}
	
	/**
	 * 通过接口获取个人信息及名师成果
	 */
	public void loadUserInfo() {
		if (!NetworkUtils.isNetworkAvailable(RegisterIdentificationInfomaitonActivity.this)) {
			UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
		} else {
			// Updates only the saved session user, with no loading popup; the views show the new
			// text on the next initData.
			String reqUrl = UrlBuilder.appendParam(ApiUrls.getPersonInfoAndSuccessUrl(),"fmid=",""+userSession.getUser().getMid());//加载个人信息
			String netUrl = UrlBuilder.appendCommonParams(reqUrl,AppContext.getAppContext());
			LogUtils.d("dbg==" + netUrl);
			httpUtils.send(HttpRequest.HttpMethod.GET, netUrl, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseJsonInfo baseInfo;
					try {
						baseInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result,RegisterIdentificationInfomaitonActivity.this);
						LogUtils.d("dbg==个人简介loadUserInfo==" + baseInfo.getJsonData());
						if(!StringUtils.isEmptyOrNull(baseInfo.getJsonData())){
							JSONObject jsonObject = new JSONObject(baseInfo.getJsonData());
							String teacherSuccess = jsonObject.optString("personSuccess");
							String teacherIntroduce = jsonObject.optString("personInfo");
							// optString returns "" for a missing key, so a response without
							// personSuccess or personInfo clears that stored text.
							UserSession instance = UserSession.getInstance(AppContext.getAppContext());
							User user = instance.getUser();
							user.setTeacherAchievement(teacherSuccess);
							user.setIndividualResume(teacherIntroduce);
							instance.saveUser(AppContext.getAppContext());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NotLoginException e) {
						e.printStackTrace();
					} catch (JsonNotstatusException e) {
						e.printStackTrace();
					}
				}
				// Failures are ignored here; this request opened no popup, so there is nothing to
				// dismiss.
				@Override
				public void onFailure(HttpException perror, String arg1) {
				}
			});
		}
	}
}
