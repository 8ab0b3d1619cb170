/*
 * Shows the teacher's favourite students from the local database and opens the add screen from a
 * button. Until the flag is_loaded_favourite_student is set, initData downloads the list, stores
 * only records the database lacks and broadcasts action_notify_data_changed. The receiver
 * registered in initView then reloads everything from the database into the shared students list,
 * refreshes the adapter and the MultiStateView, and marks the list modified. Once the flag is set,
 * visits read the database directly. Any broadcast of that action while the activity lives also
 * refreshes the list, until onDestroy unregisters the receiver.
 */
package com.velvalin.teacherplatform.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.adapter.FavouriteStudentAdapter;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.StudentBean;
import com.velvalin.teacherplatform.net.JsonParser;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.DbOperations;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 编辑或添加得意门生列表
 */
public class RegisterUpdateFavouriteStudentListActivity extends CommonToolBarActivity {

    private Button addButton;// 增加得意门生按钮
    private ListView studentListView;
    /**
     * One list filled by both loaders and cleared and refilled by the receiver; initData builds
     * the adapter over it.
     */
    private List<StudentBean> students = new ArrayList<StudentBean>();
    private FavouriteStudentAdapter adapter;
    private BroadcastReceiver dataChangedReceiver;
    private MultiStateView stateView;
    /**
     * Held so both network callbacks can dismiss the same loading popup.
     */
    private PopupWindow loadingPopup;// 加载网络数据时的弹出框

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_favourite_student_list;
    }

    @Override
    protected void initView(View v) {
        setToolbarTitle("得意门生");
        addButton = (Button)v.findViewById(R.id.btn_add_student);
        studentListView = (ListView)v.findViewById(R.id.lv_favourite_student);
        addButton.setOnClickListener(this);
        registerDataReceiver();
        stateView = (MultiStateView)v.findViewById(R.id.msv_container);
        TextView tipsView = (TextView)stateView.findViewById(R.id.tv_empty_tip);
        tipsView.setText("赶紧去添加得意门生吧");
    }

    @Override
    protected void handleMessage(Message message) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_add_student:// 跳转到添加得意门生页面
                Intent editFavouriteStudentIntent = new Intent(this, RegisterAddFavouriteStudentActivity.class);
                editFavouriteStudentIntent.putExtra("key_action", "action_add");
                startActivity(editFavouriteStudentIntent);
                break;
        }
    }

    @Override
    protected void initData() {
        // The flag is set only after a network load returned at least one student, so until then
        // every visit fetches from the server again.
        boolean isLoadLocal = PreferenceUtils.getBoolean("is_loaded_favourite_student", false);
        if (isLoadLocal) {
            loadLocalStudents();
        } else {
            loadNetStudents();
        }
        // The network path is asynchronous, so the adapter exists by the time its broadcast calls
        // notifyDataSetChanged; the local path has filled the list before this line.
        adapter = new FavouriteStudentAdapter(this, students);
        studentListView.setAdapter(adapter);
    }

    /**
     * 加载本地得意门生列表
     */
    public void loadLocalStudents() {
        List<StudentBean> students2 = DbOperations.getAllStudents(this, false);
        if (students2 != null && students2.size() > 0) {
            students.addAll(students2);
            stateView.setViewState(MultiStateView.ViewState.CONTENT);
        } else {
            stateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    /**
     * 向服务器请求数据
     */
    public void loadNetStudents() {
        // Cleared first so a reload doesn't append to old entries.
        if (students != null && students.size() > 0) {
            students.clear();
        }
        // Without a network the method returns after the tip, leaving the view state unchanged and
        // no popup open.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return;
        }
        loadingPopup = UiUtils.showLoadingPopup(this, true, 0);
        String url = ApiUrls.getFamousStudentsUrl();
        url = UrlBuilder.appendParam(url, "fmid=", userSession.getUser().getMid() + "");
        url = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());
        LogUtils.d("dev=加载得意门神列表=" + url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // Failure only closes the popup; the list and view state stay as they were.
                UiUtils.dismissPopup(loadingPopup, RegisterUpdateFavouriteStudentListActivity.this);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    BaseJsonInfo jsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result, RegisterUpdateFavouriteStudentListActivity.this);
                    LogUtils.d("dev==加载得意门神列表=loadNetData=" + jsonInfo.getJsonData());
                    // Any non-empty payload triggers the broadcast, even one parsing to no
                    // students; the receiver then shows ERROR if the database is empty too.
                    if (!StringUtils.isEmptyOrNull(jsonInfo.getJsonData())) {
                        // 保存本地还没有的得意门生，并将已加载标记置为true
                        List<StudentBean> netStudents = JsonParser.parseStudents(jsonInfo.getJsonData());
                        if (netStudents != null && netStudents.size() > 0) {
                            for (StudentBean student : netStudents) {
                                // Students already in the database are skipped, so repeated loads
                                // don't duplicate rows.
                                if (DbOperations.getStudent(RegisterUpdateFavouriteStudentListActivity.this, student) == null) {
                                    DbOperations.saveStudent(RegisterUpdateFavouriteStudentListActivity.this, student);
                                }
                            }
                            PreferenceUtils.putBoolean("is_loaded_favourite_student", true);
                        }
                        Intent intent = new Intent("action_notify_data_changed");
                        // The list isn't touched here; the receiver reloads it from the database.
                        sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    // Parse, login and status errors are only logged; the finally still closes the
                    // popup.
                    e.printStackTrace();
                } catch (NotLoginException e) {
                    e.printStackTrace();
                } catch (JsonNotstatusException e) {
                    e.printStackTrace();
                } finally {
                    UiUtils.dismissPopup(loadingPopup, RegisterUpdateFavouriteStudentListActivity.this);
                }
            }
        });
    }

    /**
     * 注册广播监听器，得意门生数据变化后刷新列表
     */
    public void registerDataReceiver() {
        dataChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && "action_notify_data_changed".equals(intent.getAction())) {
                    // This local name shadows the field, hence the qualified this on the next
                    // lines.
                    List<StudentBean> students = DbOperations.getAllStudents(RegisterUpdateFavouriteStudentListActivity.this, false);
                    if (students != null && students.size() > 0) {
                        RegisterUpdateFavouriteStudentListActivity.this.students.clear();
                        RegisterUpdateFavouriteStudentListActivity.this.students.addAll(students);
                        adapter.notifyDataSetChanged();
                        stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    } else {
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                    // Set on every matching broadcast, even when the list came back empty.
                    PreferenceUtils.putBoolean("is_modified_favourite_student", true);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_notify_data_changed");
        registerReceiver(dataChangedReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dataChangedReceiver != null) {
            unregisterReceiver(dataChangedReceiver);
        }
    }
}
