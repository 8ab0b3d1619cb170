/*
 * Shows the favourite students saved locally during registration and keeps the list current while
 * the screen is open. initData loads them from DbOperations into the students list and binds the
 * adapter to it; a broadcast receiver registered in initView reloads the same list whenever
 * action_notify_data_changed arrives. The add button opens RegisterAddFavouriteStudentActivity
 * with action_add. MultiStateView shows the content when students exist and its error state when
 * the query returns nothing.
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
import com.velvalin.teacherplatform.adapter.FavouriteStudentAdapter;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.model.StudentBean;
import com.velvalin.teacherplatform.util.DbOperations;
import com.velvalin.teacherplatform.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册时的得意门生列表，展示本地保存的得意门生数据
 */
public class RegisterLocalFavouriteStudentListActivity extends CommonToolBarActivity {

    private ListView studentListView;
    private FavouriteStudentAdapter studentAdapter;
    private Button addStudentButton;

    private PopupWindow popupWindow;

    /**
     * The same list instance is handed to the adapter, so it is refreshed with clear and addAll
     * rather than replaced.
     */
    private List<StudentBean> students = new ArrayList<StudentBean>();

    private MultiStateView stateView;

    private BroadcastReceiver dataReceiver;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_favourite_student_list;
    }

    @Override
    protected void initView(View view) {
        setToolbarTitle("得意门生");
        addStudentButton = (Button) view.findViewById(R.id.btn_add_student);
        studentListView = (ListView) view.findViewById(R.id.lv_favourite_student);
        stateView = (MultiStateView) view.findViewById(R.id.msv_container);
        // The empty tip lives inside stateView and gets a prompt telling the user to add students.
        TextView tip = (TextView) stateView.findViewById(R.id.tv_empty_tip);
        tip.setText("赶紧去添加得意门生吧");
        addStudentButton.setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so updates are only received while this
        // screen exists.
        registerDataReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dataReceiver != null) {
            unregisterReceiver(dataReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.btn_add_student:
            Intent intent = new Intent(this, RegisterAddFavouriteStudentActivity.class);
            // key_action carries action_add for the add-student screen.
            intent.putExtra("key_action", "action_add");
            startActivity(intent);
            break;
        }
    }

    @Override
    protected void initData() {
        // loadStudents has to fill students before the adapter is created on top of that list.
        loadStudents();
        studentAdapter = new FavouriteStudentAdapter(this, students);
        studentListView.setAdapter(studentAdapter);
    }

    @Override
    protected void handleMessage(Message msg) {
    }

    public void registerDataReceiver() {
        dataReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    if ("action_notify_data_changed".equals(action)) {
                        // Re-queries all local students on every notification; a null or empty
                        // result switches the view to the error state and leaves the list contents
                        // as they were.
                        List<StudentBean> studentList = DbOperations.getAllStudents(RegisterLocalFavouriteStudentListActivity.this, false);
                        if (studentList != null && studentList.size() > 0) {
                            // Clearing first and then adding keeps the adapter's reference valid
                            // and avoids duplicate entries when the whole set is reloaded.
                            students.clear();
                            students.addAll(studentList);
                            studentAdapter.notifyDataSetChanged();
                            stateView.setViewState(MultiStateView.ViewState.CONTENT);
                        } else {
                            stateView.setViewState(MultiStateView.ViewState.ERROR);
                        }
                    }
                }
            }
        };

        IntentFilter dataFilter = new IntentFilter();
        dataFilter.addAction("action_notify_data_changed");
        registerReceiver(dataReceiver, dataFilter);

    }

    /**
     * 读取本地保存的得意门生信息
     */
    public void loadStudents() {
        // Called once from initData; it only appends, so it relies on students being empty at that
        // point.
        List<StudentBean> studentList = DbOperations.getAllStudents(this, false);
        if (studentList != null && studentList.size() > 0) {
            students.addAll(studentList);
            stateView.setViewState(MultiStateView.ViewState.CONTENT);
        } else {
            stateView.setViewState(MultiStateView.ViewState.ERROR);
        }

    }

}
