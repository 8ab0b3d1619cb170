/*
 * Shows the signed-in teacher's classes in a paged, pull-to-refresh list inside a multi-state
 * container, and lets the user create, rename and delete classes. Pull-to-refresh, the retry
 * button, the create and delete events, and a successful rename each clear classList, reset
 * currentPage to 1 and call loadClassList. Load-more increments currentPage and calls
 * loadClassList, which appends each fetched page to classList. loadSeq lets loadClassList drop
 * answers to requests that a newer call has replaced. Delete and rename arrive through the
 * adapter's action callbacks, show a loading popup, POST to the server, and close the popup in
 * every callback.
 */
package com.velvalin.teacherplatform.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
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
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.adapter.ClassListAdapter;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.event.TitleEvent;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.ClassBean;
import com.velvalin.teacherplatform.net.JsonParser;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.api.RequestParams;
import com.velvalin.teacherplatform.util.AppConstants;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.EventBusUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.ToastUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.UserSession;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.velvalin.teacherplatform.view.cptr.PtrClassicFrameLayout;
import com.velvalin.teacherplatform.view.cptr.PtrFrameLayout;
import com.velvalin.teacherplatform.view.cptr.PtrHandler;
import com.velvalin.teacherplatform.view.cptr.loadmore.OnLoadMoreListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the adapter's action listener in bindListeners, so the list rows' delete and
 * rename actions arrive at onDeleteClass and onRenameClass.
 */
public class MyClassesActivity extends CommonToolBarActivity implements ClassListAdapter.OnClassActionListener {
    private PtrClassicFrameLayout refreshFrame;
    private ListView classListView;
    private MultiStateView stateView;
    private Button createButton;
    private TextView editButton;
    private LinearLayout refreshLayout;
    private ClassListAdapter classAdapter;
    /**
     * Handed to the adapter when it is built; the code only clears and appends to this list and
     * never reassigns it, and refreshAdapter must follow each change so the rows match.
     */
    private List<ClassBean> classList = new ArrayList<>();
    /**
     * Page number sent as the currentPage query parameter; each reload resets it to 1 and each
     * accepted load-more adds one.
     */
    private int currentPage = 1;
    /**
     * Set when a list request starts and cleared when the current request answers; load-more does
     * nothing while it is set, so the page counter cannot move twice for one pending request.
     */
    private boolean isLoading = false;
    private boolean isFirstLoad = true;
    /**
     * Counts list requests; responses to requests that a newer one has replaced are ignored.
     */
    private int loadSeq = 0;
    /**
     * Set by deleteClass and renameClass and nulled by dismissLoading once closed.
     */
    private PopupWindow loadingPopup;
    private AnimationDrawable loadingAnimation;
    private Dialog nameDialog, deleteDialog;
    /**
     * Values of the "success" field in a rename reply; renameClass checks only -2 and 0 and treats
     * every other value as success.
     */
    private static final int STATUS_NAME_EXISTS = -2;
    private static final int STATUS_OK = 1;
    private static final int STATUS_NONE = 0;

    /**
     * 接收传递过来的事件
     */
    public void onEvent(TitleEvent event) {
        // 创建新班级后返回
        if (event.getValue().equals("user_action_create_class_success")) {
            // The list is emptied before the reload, so page 1 from the server replaces the rows
            // instead of being added after them.
            if (classList != null && classList.size() > 0) {
                classList.clear();
            }
            refreshAdapter();
            currentPage = 1;
            loadClassList();
        }
        // 删除班级后的刷新
        if (event.getValue().equals("user_action_delete_class_success")) {
            // The deleted class is still in the list when this event arrives.
            boolean hasOtherClass = classList != null && classList.size() > 1;
            if (classList != null && classList.size() > 0) {
                classList.clear();
            }
            refreshAdapter();
            currentPage = 1;
            loadClassList();
            // hasOtherClass was read before the clear, because the list is always empty at this
            // point.
            if (!hasOtherClass) {
                // The per-user flag is keyed by "TeacherHasClass" plus the user's mid, and it is
                // set to false only when the deleted class was the last one shown.
                PreferenceUtils.putBoolean("TeacherHasClass" + UserSession.getInstance(AppContext.getAppContext()).getUser().getMid(), false);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_classes_layout;
    }

    @Override
    protected void initView(View v) {
        setToolbarTitle("我的班级");
        setRightImage(R.mipmap.bg_btn_create_class);
        refreshFrame = (PtrClassicFrameLayout) v.findViewById(R.id.ptr_fresh_view);
        stateView = (MultiStateView) v.findViewById(R.id.msv_container);
        createButton = (Button) stateView.findViewById(R.id.btn_create_classes);
        refreshLayout = (LinearLayout) stateView.findViewById(R.id.ll_refresh_bt);
        classListView = (ListView) v.findViewById(R.id.lv_classes);
        editButton = (TextView) v.findViewById(R.id.edit_text);
        // The adapter must exist before bindListeners, which attaches this activity as its
        // listener only when the adapter is not null.
        refreshAdapter();
        setupRefresh();
        bindListeners();
    }

    /**
     * The first call builds the adapter over classList and attaches it to the ListView; later
     * calls only notify it that the data changed.
     */
    private void refreshAdapter() {
        if (classAdapter == null) {
            classAdapter = new ClassListAdapter(this, classList);
            classListView.setAdapter(classAdapter);
        } else {
            classAdapter.notifyDataSetChanged();
        }
    }

    private void bindListeners() {
        if (classAdapter != null) {
            classAdapter.setListener(this);
        }
        // The retry area in the state view repeats a full reload from page 1, but only when a
        // network is available.
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(MyClassesActivity.this)) {
                    classList.clear();
                    refreshAdapter();
                    currentPage = 1;
                    loadClassList();
                    // The pull header is closed right after the request is sent, so it does not
                    // wait for the response.
                    refreshFrame.refreshComplete();
                    refreshFrame.setLoadMoreEnable(true);
                } else {
                    UiUtils.showTipWithIcon(R.string.tip_no_network,R.mipmap.no_net_tip);
                }
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCreateClass();
            }
        });

        // 编辑
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode lives in the adapter; the button label follows its state after each
                // toggle.
                classAdapter.toggleEditMode();
                classAdapter.notifyDataSetChanged();
                if (classAdapter.isEditMode()) {
                    editButton.setText("完成");
                } else {
                    editButton.setText("编辑");
                }
            }
        });
    }

    private void setupRefresh() {
        // Started about 150 ms later on the refresh frame's queue; the automatic refresh runs
        // onRefreshBegin and so triggers the first page load.
        refreshFrame.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshFrame.autoRefresh(false);
            }
        }, 150);
        refreshFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
                    // Without a network the EMPTY state is shown and no request is made.
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
                    refreshFrame.refreshComplete();
                } else {
                    if (classList != null && classList.size() > 0) {
                        classList.clear();
                    }
                    refreshAdapter();
                    currentPage = 1;
                    loadClassList();
                    refreshFrame.refreshComplete();
                    // Load-more is turned back on for the new first page.
                    refreshFrame.setLoadMoreEnable(true);
                }
            }
        });

        refreshFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
                    UiUtils.showTipWithIcon(R.string.tip_no_network,R.mipmap.no_net_tip);
                } else {
                    // A load-more gesture while a request is pending is ignored; otherwise the
                    // counter moves to the next page and the footer is closed at once, without
                    // waiting for the reply.
                    if (!isLoading) {
                        currentPage++;
                        loadClassList();
                        refreshFrame.loadMoreComplete(true);
                    }
                }
            }
        });
    }

    /**
     * 跳转到创建班级页面
     */
    public void startCreateClass() {
        Intent it = new Intent(this, CreateClassesActivity.class);
        startActivity(it);
    }

    /**
     * A click on the view with id iv_pic opens the create-class screen; any other id gets only the
     * base handling.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_pic:
                startCreateClass();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleMessage(Message msg) {

    }

    /**
     * 执行网络请求 加载数据
     */
    public synchronized void loadClassList() {
        if (!NetworkUtils.isNetworkAvailable(MyClassesActivity.this)) {
            UiUtils.showTipWithIcon(R.string.tip_no_network,R.mipmap.no_net_tip);
        } else {
            isLoading = true;
            // Each call takes a new sequence number that both callbacks keep. Example: a load-more
            // sends request 2, then a refresh sends request 3; when request 2 answers, 2 differs
            // from loadSeq 3, so its rows are not appended to the fresh list and isLoading stays
            // set until request 3 answers.
            final int seq = ++loadSeq;
            // Adds the currentPage and pageSize query parameters, then the app's shared
            // parameters.
            String url = UrlBuilder.appendParam(ApiUrls.getTrainingClassUrl(),
                    "currentPage=",
                    String.valueOf(currentPage),
                    "&pageSize=",
                    String.valueOf(AppConstants.PAGE_SIZE));
            url = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());
            LogUtils.d("tjx=加载班级列表=" + url);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                    if (seq != loadSeq) {
                        return;
                    }
                    MyClassesActivity.this.isLoading = false;
                    dismissLoading();
                    BaseJsonInfo baseJsonInfo;
                    try {
                        baseJsonInfo = ResponseParser.parseBaseJsonInfo(stringResponseInfo.result, MyClassesActivity.this);
                        LogUtils.d("tjx==加载班级列表=loadNetData=" + baseJsonInfo.getJsonData());

                        if (!StringUtils.isEmptyOrNull(baseJsonInfo.getJsonData())) {
                            List<ClassBean> list = JsonParser.parseClasses(baseJsonInfo.getJsonData());
                            if (list != null && list.size() > 0) {
                                // Pages accumulate, so classList holds every page fetched since
                                // the last reset.
                                classList.addAll(list);
                                refreshAdapter();
                                // This compares the total row count, not this page's count. If
                                // PAGE_SIZE were 10, a first page of 7 rows marks the end, but
                                // after pages of 10 and 7 the total of 17 does not.
                                if (classList.size() < AppConstants.PAGE_SIZE) {
                                    refreshFrame.setNoMoreData();
                                }
                                stateView.setViewState(MultiStateView.ViewState.CONTENT);
                            } else {
                                // An empty page with nothing shown yet shows the ERROR view, whose
                                // retry area can reload; with rows already shown it only marks the
                                // end of the data.
                                if (classList != null && classList.size() <= 0) {
                                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                                } else {
                                    refreshFrame.setNoMoreData();
                                }
                            }
                        } else {
                            if (classList != null && classList.size() <= 0) {// 没有数据，显示错误页,可点击重载
                                stateView.setViewState(MultiStateView.ViewState.ERROR);
                            } else {
                                refreshFrame.setNoMoreData();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Parse, login and status exceptions all show the ERROR view; isLoading
                        // was already cleared above.
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    } catch (NotLoginException e) {
                        e.printStackTrace();
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    } catch (com.velvalin.teacherplatform.exceptions.JsonNotstatusException e) {
                        e.printStackTrace();
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Failures of replaced requests are dropped as well; a failure of the current
                    // request shows the ERROR view even when earlier rows are present.
                    if (seq != loadSeq) {
                        return;
                    }
                    dismissLoading();
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    MyClassesActivity.this.isLoading = false;
                }
            });
        }
    }

    /**
     * Inflates the loading layout, starts the frame animation kept as the iv_loading background,
     * and shows it as a focusable popup centred on the window. The caller must store the result in
     * loadingPopup, or dismissLoading cannot close it.
     */
    private PopupWindow showLoadingPopup(Activity act) {

        View view = LayoutInflater.from(act).inflate(R.layout.loading_view, null);
        PopupWindow pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ImageView loading = (ImageView) view.findViewById(R.id.iv_loading);
        // The cast needs the image's background in the layout to be an AnimationDrawable; the
        // animation is kept in the field so dismissLoading can stop it.
        loadingAnimation = (AnimationDrawable) loading.getBackground();
        loadingAnimation.start();
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.showAtLocation(
                act.getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
        return pw;
    }

    /**
     * Called from every callback of the list, delete and rename requests. The popup is closed and
     * forgotten only when it is showing and the activity is not finishing; the animation is
     * stopped in every case.
     */
    public void dismissLoading() {
        if (loadingPopup != null && loadingPopup.isShowing() && !MyClassesActivity.this.isFinishing()) {
            loadingPopup.dismiss();
            loadingPopup = null;
        }
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }

    /**
     * 执行删除班级
     * @param classBean 要删除的班级
     */
    private void deleteClass(final ClassBean classBean) {

        if (!NetworkUtils.isNetworkAvailable(MyClassesActivity.this)) {
            UiUtils.showTipWithIcon(R.string.tip_no_network,R.mipmap.no_net_tip);
        } else {
            loadingPopup = showLoadingPopup(this);
            RequestParams params = new RequestParams(MyClassesActivity.this);
            params.put("id", String.valueOf(classBean.getClassId()));
            LogUtils.d("tjx=删除班级参数=" + params.toString());
            httpUtils.send(HttpRequest.HttpMethod.POST, ApiUrls.getDelTrainingClassUrl(), params.getHttpParams(), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                    dismissLoading();
                    BaseJsonInfo baseJsonInfo;
                    try {
                        baseJsonInfo = ResponseParser.parseBaseJsonInfo(stringResponseInfo.result, MyClassesActivity.this);
                        LogUtils.d("tjx==删除班级=" + baseJsonInfo.getJsonData());
                        // Error code 3000 is the only success case; any other code just closes the
                        // popup without a message.
                        if (baseJsonInfo.getErrorCode() == 3000) {
                            ToastUtils.showToast("删除成功");
                            // 请求页面刷新
                            EventBusUtils.postEvent(new TitleEvent("user_action_delete_class_success"));
                            if (classAdapter != null) {
                                classAdapter.removeClass(classBean);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast("删除失败");
                    } catch (NotLoginException e) {
                        e.printStackTrace();
                        ToastUtils.showToast("删除失败");
                    } catch (com.velvalin.teacherplatform.exceptions.JsonNotstatusException e) {
                        e.printStackTrace();
                        ToastUtils.showToast("删除失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    dismissLoading();
                    ToastUtils.showToast("删除失败");
                }
            });
        }
    }

    /**
     * 修改班级名称
     */
    private void renameClass(final ClassBean classBean, String name) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            UiUtils.showTipWithIcon(R.string.tip_no_network,R.mipmap.no_net_tip);
        } else {
            loadingPopup = showLoadingPopup(this);
            RequestParams params = new RequestParams(MyClassesActivity.this);
            params.put("id", String.valueOf(classBean.getClassId()));
            params.put("name", name);
            LogUtils.d("tjx=修改班级名称参数=" + params.toString());
            httpUtils.send(HttpRequest.HttpMethod.POST, ApiUrls.getModifyTrainingClassUrl(), params.getHttpParams(), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                    dismissLoading();
                    BaseJsonInfo baseJsonInfo;
                    try {
                        baseJsonInfo = ResponseParser.parseBaseJsonInfo(stringResponseInfo.result, MyClassesActivity.this);
                        LogUtils.d("tjx==修改班级=" + baseJsonInfo.getJsonData());
                        // A 3000 reply still needs the "success" field in its data. optInt returns
                        // 0 when the field is missing, so a reply without it is reported as a
                        // failed rename.
                        if (baseJsonInfo.getErrorCode() == 3000) {
                            JSONObject json = new JSONObject(baseJsonInfo.getJsonData());
                            int k = json.optInt("success");
                            if (k == STATUS_NAME_EXISTS) {
                                ToastUtils.showToast("班级名称已经存在，请重新命名");
                            } else if (k == STATUS_NONE) {
                                ToastUtils.showToast("班级名称修改失败");
                            } else {
                                ToastUtils.showToast("修改成功");
                                if (classAdapter != null) {
                                    classAdapter.notifyClassChanged(classBean);
                                }
                                // The list is reloaded from page 1 after the in-place update, so
                                // the rows again match the server.
                                classList.clear();
                                refreshAdapter();
                                currentPage = 1;
                                loadClassList();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast("修改失败");
                    } catch (NotLoginException e) {
                        e.printStackTrace();
                        ToastUtils.showToast("修改失败");
                    } catch (com.velvalin.teacherplatform.exceptions.JsonNotstatusException e) {
                        e.printStackTrace();
                        ToastUtils.showToast("修改失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    dismissLoading();
                    ToastUtils.showToast("修改失败");
                }
            });
        }
    }

    /**
     * 删除班级
     * @param classBean
     */
    @Override
    public void onDeleteClass(ClassBean classBean) {
        // A null class is ignored, so no dialog is shown.
        if (classBean != null) {
            showDeleteDialog(classBean);
        }
    }

    /**
     * 重命名班级
     * @param classBean
     * @param newName
     */
    @Override
    public void onRenameClass(ClassBean classBean, String newName) {
        // A null class is ignored, so no request is sent.
        if (classBean != null) {
            renameClass(classBean, newName);
        }
    }

    /**
     * 弹出确认框
     */
    public void showDeleteDialog(final ClassBean classBean) {
        View view = View.inflate(MyClassesActivity.this, R.layout.dialog_delete, null);
        TextView contentText = (TextView) view.findViewById(R.id.tv_dialog_content);
        // The warning replaces the layout's default text only when the student count is neither
        // empty nor "0".
        if (classBean != null && !"0".equals(classBean.getStudentNum()) && !StringUtils.isEmptyOrNull(classBean.getStudentNum())) {
            contentText.setText("该班级中还有学生，确定要删除吗？");
        }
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
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
                // The dialog is closed before the request starts, so the loading popup is not
                // covered by it.
                deleteClass(classBean);
            }
        });

        deleteDialog = new Dialog(MyClassesActivity.this, R.style.ShareDialogStyle);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setCancelable(false);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.getWindow().setContentView(view);
        WindowManager.LayoutParams lp = deleteDialog.getWindow().getAttributes();
        // Full width and anchored to the bottom-left, so the dialog sits along the bottom edge of
        // the screen.
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        deleteDialog.getWindow().setAttributes(lp);
        deleteDialog.show();
    }
}
