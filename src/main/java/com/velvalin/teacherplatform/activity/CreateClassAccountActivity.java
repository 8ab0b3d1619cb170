/*
 * Shows one training class's sharing and member screen: the class arrives as a serialized intent
 * extra, its QR image and class code are displayed, and its students are loaded page by page into
 * a list that supports deleting members and editing notes. initView reads the intent first, then
 * builds the adapter, the pull-to-refresh frame and the share helper, and initData then loads the
 * QR image and the member count. A delayed automatic refresh requests page 1, load-more requests
 * the following pages, and the loading flag keeps list requests from overlapping. Delete and note
 * actions come back from the adapter through StudentActionListener and are sent to the server, and
 * the adapter changes only when the response carries error code 3000. A bottom sheet lets the user
 * save the QR bitmap to the gallery or copy the class code.
 */
package com.velvalin.teacherplatform.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.adapter.StudentListAdapter;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.api.RequestParams;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.ClassBean;
import com.velvalin.teacherplatform.model.ClassStudentInfoBean;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.net.JsonParser;
import com.velvalin.teacherplatform.util.StorageUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.ToastUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UserSession;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.ImageUtil;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.AppConstants;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.velvalin.teacherplatform.view.cptr.PtrClassicFrameLayout;
import com.velvalin.teacherplatform.view.cptr.PtrFrameLayout;
import com.velvalin.teacherplatform.view.cptr.PtrHandler;
import com.velvalin.teacherplatform.view.cptr.loadmore.OnLoadMoreListener;
import com.velvalin.umengsharemodel.ShareHelper;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 创建班级账号
 */
public class CreateClassAccountActivity extends CommonToolBarActivity
        implements StudentListAdapter.StudentActionListener {

    private ImageView qrImageView;
    private TextView editView, accountNumberView, codeView;
    private LinearLayout saveLayout, codeLayout;
    private RelativeLayout accountNumberLayout;
    private Button feedbackButton, submitButton;
    private MultiStateView stateView;
    private LinearLayout refreshLayout;
    private AlertDialog alertDialog;
    private ShareHelper shareDialog;
    /**
     * Stays null until loadQrCode's completion callback stores the downloaded bitmap, so saving
     * the image does nothing before that.
     */
    private Bitmap qrBitmap;
    private Dialog saveDialog;
    /**
     * Read from the "classBean" extra in readIntent; every request, label and share link on this
     * screen depends on it, and most paths skip their work when it is null.
     */
    private ClassBean classBean;
    private ListView listView;
    private StudentListAdapter studentAdapter;
    /**
     * The list handed to the adapter when it is created; later pages are appended here and then
     * announced with notifyDataSetChanged.
     */
    private List<ClassStudentInfoBean> students = new ArrayList<>();
    /**
     * Shared by the list loader, which fills it from UiUtils.showLoadingPopup, and by the delete
     * and note requests, which use showLoadingPopup; whichever request set it last is the one that
     * gets dismissed.
     */
    private PopupWindow loadingPopup;
    /**
     * Handle of the latest list request, kept so a pull-to-refresh can cancel a page that is still
     * loading.
     */
    private HttpHandler<String> listHandler;
    /**
     * One-based page number sent as currentPage; load-more raises it before each request and a
     * refresh resets it to 1.
     */
    private int currentPage = 1;
    private PtrClassicFrameLayout ptrFrame;
    private boolean loading = false;
    private boolean hasMore = true;
    /**
     * True until the first list request reports success or failure; while it is true no loading
     * popup is shown.
     */
    private boolean firstLoad = true;
    private AnimationDrawable loadingAnimation;
    private Dialog deleteDialog;
    private final int modeNone = 0;
    private final int modeAlternate = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_account_layout;
    }

    /**
     * 初始化分享者数据
     */
    private void initShareContent() {
        // The share helper is built only when a class was passed in, so the share click later on
        // does nothing without one.
        if (classBean != null) {
            User u = UserSession.getInstance(this).getUser();
            String code = String.valueOf(classBean.getClassId());
            String name = StringUtils.isEmptyOrNull(classBean.getName()) ? "" : classBean.getName();
            // Title is the teacher's name (or empty), the invitation text, and the class name (or
            // empty); a missing teacher or class name leaves just the fixed text around it.
            String title = (StringUtils.isEmptyOrNull(u.getName()) ? "" : u.getName())
                    + "老师邀请你，加入" + name + "班级,乐学课堂一起学~";

            // The share page gets the class id as its tcId query parameter, so a class with id 57
            // is shared with "?tcId=57" appended.
            String internetUrl = "http://www.classshare.example/trainingclass/qrCodeShare.html"
                    + "?tcId=" + code;
            shareDialog = new ShareHelper.Builder(CreateClassAccountActivity.this)
                    .setTitle(title)
                    .setText("加入班级，就可以看到老师在线布置的作业啦，还等什么呢，快点加入吧！")
                    .setTargetUrl(internetUrl)
                    .setImageResId(R.mipmap.ic_launcher)
                    .create();
        }
    }

    @Override
    protected void initView(View view) {
        setRightText("分享");
        // Must run first: classBean is read here, and initShareContent, the refresh callbacks and
        // initData all rely on it.
        readIntent();
        qrImageView = (ImageView) view.findViewById(R.id.iv_qrcode);
        editView = (TextView) view.findViewById(R.id.tv_edit);
        stateView = (MultiStateView) view.findViewById(R.id.msv_container);
        submitButton = (Button) stateView.findViewById(R.id.btn_submit);
        refreshLayout = (LinearLayout) stateView.findViewById(R.id.ll_refresh_bt);
        accountNumberView = (TextView) view.findViewById(R.id.tv_class_account_number);
        codeView = (TextView) view.findViewById(R.id.iv_only_code);
        saveLayout = (LinearLayout) view.findViewById(R.id.save_layout);
        feedbackButton = (Button) view.findViewById(R.id.btn_submit);
        listView = (ListView) view.findViewById(R.id.lv_classes_accounts);
        accountNumberLayout = (RelativeLayout) view.findViewById(R.id.rl_class_account_number);
        ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_refresh);
        codeLayout = (LinearLayout) view.findViewById(R.id.tv_class_code_layout);
        // The adapter is created before the refresh frame is set up because the refresh callback
        // clears the list and notifies this adapter.
        setupAdapter();
        setupRefreshLayout();
        initShareContent();
        // Runs after setupAdapter so the activity can be registered as the adapter's
        // StudentActionListener.
        bindListeners();
    }

    private void setupAdapter() {
        // On the first call it creates and attaches the adapter; every later call only tells the
        // existing adapter that students has changed.
        if (studentAdapter == null) {
            studentAdapter = new StudentListAdapter(this, students, listView);
            listView.setAdapter(studentAdapter);
        } else {
            studentAdapter.notifyDataSetChanged();
        }
    }

    private void setupRefreshLayout() {
        // The automatic refresh is posted with a 150 ms delay instead of being started at once; it
        // opens the pull-to-refresh without a gesture, and the first page is requested from
        // onRefreshBegin below.
        ptrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrame.autoRefresh(false);
            }
        }, 150);
        // 设置PtrFrameLayout下拉刷新监听器
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Cancelling an in-flight page keeps its response from being appended after the
                // list is cleared; the cancel callback also resets the loading flag.
                if (loading && listHandler != null) {
                    listHandler.cancel();
                }
                if (students != null && students.size() > 0) {
                    students.clear();
                    studentAdapter.notifyDataSetChanged();
                }
                currentPage = 1;
                // A refresh always restarts from page 1 with an empty list.
                loadClassStudents(null);
                accountNumberLayout.setClickable(false);
                stateView.setViewState(MultiStateView.ViewState.CONTENT);
                // The refresh header is closed right after the request is sent, without waiting
                // for the response.
                ptrFrame.refreshComplete();
                // Load-more is switched back on so a list that reached setNoMoreData in an earlier
                // pass can page again after a refresh.
                ptrFrame.setLoadMoreEnable(true);
            }
        });
        // 设置LoadMore监听器
        ptrFrame.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {
                // loading stays true from the start of a list request until its success, failure
                // or onCancelled() callback. This stops a second page request from starting while one is
                // still running.
                if (loading || !hasMore) {
                    return;
                }
                // The page number is raised before the request, e.g. from 2 to 3;
                // loadClassStudents lowers it back when there is no network.
                currentPage++;
                loadClassStudents(null);
                // Load-more is marked complete as soon as the request is sent; the new rows arrive
                // later in onSuccess.
                ptrFrame.loadMoreComplete(true);
            }
        });
    }

    private void bindListeners() {
        if (studentAdapter != null) {
            studentAdapter.setListener(this);
        }
        // The activity is the click listener for all four views; onClick below dispatches on the
        // view id.
        saveLayout.setOnClickListener(this);
        editView.setOnClickListener(this);
        accountNumberLayout.setOnClickListener(this);
        codeLayout.setOnClickListener(this);
    }

    /**
     * Requests one page of students for classBean at currentPage and appends it to students; the
     * token argument is not read.
     */
    private void loadClassStudents(String token) {
        if (classBean == null) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Set before sending and cleared in each of the three callbacks, which is what
            // loadMore checks to avoid overlapping pages.
            loading = true;
            if (!firstLoad) {
                loadingPopup = UiUtils.showLoadingPopup(this, true, 0);
            }

            // A new HTTP client is created for every list request.
            httpUtils = BitmapHelper.createHttpConfig();
            String bzbId = String.valueOf(classBean.getClassId());
            codeView.setText(classBean.getTcCode());
            // For page 2 this gives the students URL followed by
            // "id=<classId>&currentPage=2&pageSize=<PAGE_SIZE>", and the common app parameters are
            // then added.
            String url = UrlBuilder.appendParam(ApiUrls.getTrainingClassStudentsUrl(),
                    "id=", bzbId,
                    "&currentPage=", String.valueOf(currentPage),
                    "&pageSize=", String.valueOf(AppConstants.PAGE_SIZE));
            url = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());
            LogUtils.d("dev=加载班级列表=" + url);
            listHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The first finished request, successful or not, switches the loader to
                    // showing the popup on later loads.
                    if (firstLoad) {
                        firstLoad = false;
                    }
                    try {
                        String json = responseInfo.result;
                        BaseJsonInfo bji = ResponseParser.parseBaseJsonInfo(json,
                                CreateClassAccountActivity.this);
                        // Only a response whose error code is 3000 changes the list; any other
                        // code leaves it as it was and only the finally block runs.
                        if (bji.getErrorCode() == 3000) {
                            String data = bji.getJsonData();
                            if (!StringUtils.isEmptyOrNull(data)) {
                                List<ClassStudentInfoBean> classes = JsonParser
                                        .parseClassStudents(data);
                                if (classes != null && classes.size() > 0) {
                                    students.addAll(classes);
                                    setupAdapter();
                                    int size = students.size();
                                    // The check uses the size of the whole list, not of this page:
                                    // if PAGE_SIZE were 20, a first page of 12 rows stops paging,
                                    // but a second page of 5 after 20 rows does not.
                                    if (size < AppConstants.PAGE_SIZE) {
                                        ptrFrame.setNoMoreData();
                                    }
                                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                                } else {
                                    // An empty page on an empty list shows the empty state; an
                                    // empty page after earlier rows only marks the end of the
                                    // data.
                                    if (students != null && students.size() <= 0) {
                                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                                    } else {
                                        ptrFrame.setNoMoreData();
                                    }
                                }
                                // The edit button is revealed once at least one student is listed;
                                // deleteStudent hides it again when the last one is removed.
                                if (students.size() > 0) {
                                    editView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (students != null && students.size() <= 0) {
                                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                                } else {
                                    ptrFrame.setNoMoreData();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Each of the three parse errors ends in the same timeout toast and leaves
                        // the list unchanged.
                        e.printStackTrace();
                        ToastUtils.showToast(getString(R.string.error_timeout));
                    } catch (NotLoginException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(getString(R.string.error_timeout));
                    } catch (JsonNotstatusException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(getString(R.string.error_timeout));
                    } finally {
                        // Runs on every outcome of onSuccess, so the flag is cleared and the popup
                        // closed even when parsing throws.
                        loading = false;
                        UiUtils.dismissPopup(loadingPopup, CreateClassAccountActivity.this);
                    }

                }

                @Override
                public void onFailure(HttpException arg0, String msg) {
                    // A failed page shows no message; the popup is closed and the list keeps what
                    // it already had.
                    loading = false;
                    if (firstLoad) {
                        firstLoad = false;
                    }
                    UiUtils.dismissPopup(loadingPopup, CreateClassAccountActivity.this);
                }

                @Override
                public void onCancelled() {
                    loading = false;
                    UiUtils.dismissPopup(loadingPopup, CreateClassAccountActivity.this);
                }

            });
        } else {
            // No request was sent, so the next load-more asks for the same page again.
            if (currentPage > 1) {
                currentPage--;
            }
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
        }

    }

    /**
     * Reads the class from the intent and sets the toolbar title from its name, cutting names
     * longer than 10 characters, e.g. "Grade Three Math" becomes "Grade Thre...".
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            classBean = (ClassBean) intent.getSerializableExtra("classBean");
            // When the class or its name is missing, the toolbar title is left as it is.
            if (classBean != null && !StringUtils.isEmptyOrNull(classBean.getName())) {
                String name;
                if (StringUtils.isEmptyOrNull(classBean.getName())) {
                    name = "";
                } else {
                    if (classBean.getName().length() > 10) {
                        name = classBean.getName().substring(0, 10) + "...";
                    } else {
                        name = classBean.getName();
                    }
                }
                setToolbarTitle(name);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The class code row and the save row open the same save or copy sheet.
            case R.id.tv_class_code_layout:
                showSaveDialog();
                break;
            case R.id.save_layout:
                showSaveDialog();
                break;
            case R.id.tv_edit:
                toggleEditMode();
                break;
            case R.id.tv_bt_feed_back:
                if (shareDialog != null) {
                    shareDialog.show();
                }
                break;
            default:
                break;
        }
    }

    private void saveQrCodeImage() {
        try {
            // Nothing is saved, and no message is shown, while the QR bitmap has not finished
            // loading.
            if (qrBitmap != null) {
                // The bitmap's byte size is compared with the free space of the cache directory;
                // when it does not fit, a message is shown and the method returns before writing.
                if (ImageUtil.getBitmapSize(qrBitmap) > StorageUtils
                        .getAvailableBytes(StorageUtils.getCacheDirectory(this))) {
                    ToastUtils.showToast("保存失败，存储空间不足");
                    return;
                }
                String name = (classBean != null && !StringUtils
                        .isEmptyOrNull(classBean.getName())) ? classBean.getName() : "";
                // The file is named after the class, e.g. "<class name>_IMG_<millis>.jpg", or
                // "_IMG_<millis>.jpg" when the class has no name; the millisecond time keeps
                // repeated saves apart.
                String imageName = name + "_IMG_" + System.currentTimeMillis() + ".jpg";
                name = classBean.getName();
                // The gallery description joins the app name, the teacher's name and the class
                // name.
                String description = "乐学课堂教师版，"
                        + UserSession.getInstance(this).getUser().getName()
                        + "老师，" + name;
                File qrCodeFile = ImageUtil.saveBitmap(this,
                        qrBitmap, imageName, 100);
                // The media store copies the saved file into the album; the file itself is not
                // scanned as well, so the album gets one entry.
                MediaStore.Images.Media.insertImage(getContentResolver(),
                        qrCodeFile.getAbsolutePath(),
                        imageName,
                        description);
                ToastUtils.showToast("已保存到" + qrCodeFile.getAbsolutePath());
            }
        } catch (Exception e) {
            ToastUtils.showToast("保存失败");
        }
        // The sheet is dismissed whatever the outcome; dismissDialog ignores a dialog that is
        // already closed.
        dismissDialog(saveDialog);
    }

    private void copyCode() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies whatever the code view shows, which initData and loadClassStudents fill with the
        // class's tcCode.
        cmb.setText(codeView.getText());
        dismissDialog(saveDialog);
        ToastUtils.showToast("已复制");
    }

    /**
     * Builds a new full-width, untitled sheet at the bottom of the screen on each call and stores
     * it in saveDialog, replacing the previous reference.
     */
    private void showSaveDialog() {
        View view = View.inflate(this, R.layout.dialog_save_qrcode, null);
        TextView savePhoto = (TextView) view.findViewById(R.id.tv_save_photo);
        TextView copyCode = (TextView) view.findViewById(R.id.tv_copy_code);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        saveDialog = new Dialog(this, R.style.ShareDialogStyle);
        saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        saveDialog.setCancelable(false);
        saveDialog.setCanceledOnTouchOutside(true);
        saveDialog.getWindow().setContentView(view);
        WindowManager.LayoutParams params = saveDialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        saveDialog.getWindow().setAttributes(params);
        saveDialog.show();
        savePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option closes the sheet first and then runs its action.
                dismissDialog(saveDialog);
                saveQrCodeImage();
            }
        });

        copyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(saveDialog);
                copyCode();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(saveDialog);
            }
        });
    }

    /**
     * Closes the dialog only when it exists and is showing, so it can be called on null or already
     * closed dialogs.
     */
    public void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 编辑/完成按钮
     */
    private void toggleEditMode() {
        if (studentAdapter != null) {
            // The adapter keeps the editing state; the button text follows it, "完成" while editing
            // and "编辑" otherwise.
            studentAdapter.toggleEditing();
            editView.setText(studentAdapter.isEditing() ? "完成" : "编辑");
        }
    }

    @Override
    protected void initData() {
        // The QR download starts here, while the list itself is loaded by the automatic refresh
        // set up in initView.
        loadQrCode();
        if (classBean != null) {
            // A missing count shows "(目前0人)"; a count of 100 or more shows "(已满)"; e.g. "42" shows
            // "班级成员(目前42人)".
            if (StringUtils.isEmptyOrNull(classBean.getStudentNum())) {
                accountNumberView.setText("班级成员(目前0人)");
            } else {
                // A count that is not a plain integer makes Integer.parseInt throw
                // NumberFormatException.
                int num = Integer.parseInt(classBean.getStudentNum());
                accountNumberView.setText("班级成员"
                        + ((num >= 100) ? "(已满)" : ("(目前" + num + "人)")));
            }
            codeView.setText(classBean.getTcCode());
        }
    }

    private void loadQrCode() {
        if (classBean != null) {
            String url = classBean.getQrCodeUrl();
            if (!StringUtils.isEmptyOrNull(url)) {
                // bitmapUtils loads the image into the view and, on success, this callback keeps
                // the bitmap so it can be saved later.
                bitmapUtils.display(qrImageView, url, new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                                BitmapDisplayConfig config, BitmapLoadFrom from) {
                        if (bitmap != null) {
                            qrBitmap = bitmap;
                            container.setImageBitmap(bitmap);
                        }
                    }

                    // A failed download leaves qrBitmap null, so saving stays a no-op.
                    @Override
                    public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                    }
                });
            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed on to the share helper so a share started from this screen can
        // receive its activity result.
        super.onActivityResult(requestCode, resultCode, data);
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The share helper is reset and the save sheet closed when the activity is destroyed, so
        // neither outlives it.
        if (shareDialog != null) {
            shareDialog.reset();
        }
        dismissDialog(saveDialog);
    }

    /**
     * Called by the adapter; deletion first asks for confirmation and only the "yes" button sends
     * the request.
     */
    @Override
    public void onStudentDelete(final ClassStudentInfoBean bean) {
        if (bean != null) {
            showDeleteDialog(bean);
        }
    }

    /**
     * Called by the adapter with the new note and the row position; the row changes only after the
     * server accepts it.
     */
    @Override
    public void onStudentNoteChange(final ClassStudentInfoBean bean, final String str,
                                    final int position) {
        if (bean != null) {
            addStudentNote(bean, str, position);
        }
    }

    /**
     * Shows a focusable loading popup in the centre of the window and starts its frame animation,
     * keeping the animation in loadingAnimation so dismissLoading can stop it.
     */
    private PopupWindow showLoadingPopup(Activity activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.loading_view, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        ImageView loading = (ImageView) contentView.findViewById(R.id.iv_loading);
        loadingAnimation = (AnimationDrawable) loading.getBackground();
        loadingAnimation.start();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        return popupWindow;
    }

    /**
     * Dismisses the popup only when it is showing and the activity is not finishing, then clears
     * the field; the animation is stopped in every case.
     */
    public void dismissLoading() {
        if (loadingPopup != null && loadingPopup.isShowing() && !isFinishing()) {
            loadingPopup.dismiss();
            loadingPopup = null;
        }
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }

    /**
     * Posts the student's stuId as "id" and removes the student from the adapter only on error
     * code 3000.
     */
    private void deleteStudent(final ClassStudentInfoBean bean) {
        boolean connected = NetworkUtils.isNetworkAvailable(this);
        if (connected) {
            loadingPopup = showLoadingPopup(this);
            RequestParams params = new RequestParams(this);
            params.put("id", String.valueOf(bean.getStuId()));
            LogUtils.d("dev=删除学生参数=" + params.toString());
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    ApiUrls.getDelTrainingClassStudentUrl(), params.getHttpParams(),
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> response) {
                            // The popup is closed before parsing so it goes away on every
                            // response.
                            dismissLoading();
                            try {
                                String json = response.result;
                                BaseJsonInfo bji = ResponseParser.parseBaseJsonInfo(json,
                                        CreateClassAccountActivity.this);
                                LogUtils.d("dev==删除学生=" + bji.getJsonData());
                                if (bji.getErrorCode() == 3000) {
                                    ToastUtils.showToast("删除成功");
                                    if (studentAdapter != null) {
                                        studentAdapter.removeStudent(bean);
                                        // When the last student is removed, the edit button is
                                        // hidden and the empty state is shown.
                                        if (studentAdapter.getCount() <= 0) {
                                            editView.setVisibility(View.GONE);
                                            stateView.setViewState(MultiStateView.ViewState.EMPTY);
                                        }
                                    }
                                } else {
                                    ToastUtils.showToast("删除失败");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Parse errors and non-3000 codes all show the same "delete
                                // failed" toast.
                                ToastUtils.showToast("删除失败");
                            } catch (NotLoginException e) {
                                e.printStackTrace();
                                ToastUtils.showToast("删除失败");
                            } catch (JsonNotstatusException e) {
                                e.printStackTrace();
                                ToastUtils.showToast("删除失败");
                            }
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            dismissLoading();
                            ToastUtils.showToast("删除失败");
                        }
                    });
        } else {
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
        }
    }

    /**
     * Posts the student's stuId as "id" and the new text as "note"; on error code 3000 the adapter
     * replaces the row at position with the new note.
     */
    private void addStudentNote(final ClassStudentInfoBean bean, final String str,
                                final int position) {
        boolean connected = NetworkUtils.isNetworkAvailable(this);
        if (connected) {
            loadingPopup = showLoadingPopup(this);
            RequestParams params = new RequestParams(this);
            params.put("id", String.valueOf(bean.getStuId()));
            params.put("note", str);
            LogUtils.d("dev=添加学生备注信息名称参数=" + params.toString());
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    ApiUrls.getNoteTrainingClassStudentUrl(), params.getHttpParams(),
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> response) {
                            dismissLoading();
                            try {
                                String json = response.result;
                                BaseJsonInfo bji = ResponseParser.parseBaseJsonInfo(json,
                                        CreateClassAccountActivity.this);
                                LogUtils.d("dev==添加学生备注信息=" + bji.getJsonData());
                                if (bji.getErrorCode() == 3000) {
                                    ToastUtils.showToast("添加备注成功");
                                    if (studentAdapter != null) {
                                        studentAdapter.replaceStudent(bean, str, position);
                                    }

                                } else {
                                    ToastUtils.showToast("添加备注失败");
                                }

                            } catch (JSONException e) {
                                // Parse errors here are only printed, with no toast, unlike a
                                // non-3000 code or a network failure.
                                e.printStackTrace();
                            } catch (NotLoginException e) {
                                e.printStackTrace();
                            } catch (JsonNotstatusException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            dismissLoading();
                            ToastUtils.showToast("添加备注失败");
                        }
                    });
        } else {
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
        }
    }

    /**
     * 删除提示对话框
     */
    public void showDeleteDialog(final ClassStudentInfoBean bean) {
        // The confirmation sheet is built on each call; "no" only closes it, "yes" starts the
        // delete request and then closes it.
        View view = View.inflate(this, R.layout.dialog_delete, null);
        view.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteStudent(bean);
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
            }
        });
        // Set up like the save sheet: untitled, full width, at the bottom of the screen, stored in
        // deleteDialog so both buttons can close it.
        deleteDialog = new Dialog(this, R.style.ShareDialogStyle);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setCancelable(false);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.getWindow().setContentView(view);
        WindowManager.LayoutParams params = deleteDialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        deleteDialog.getWindow().setAttributes(params);
        deleteDialog.show();
    }

}
