/*
 * Shows one student's homework task and the message thread about it. The task bean arrives as an
 * intent extra and fills the header, the message counts and the call button. Messages are then
 * fetched with a GET and shown through MultiStateView as content, empty or error. Sending a
 * message goes through TaskActionHelper and then reloads the thread. The call button sends praise
 * or roll call depending on the task status. taskStatus is static, so every instance shares it.
 */
package com.velvalin.teacherplatform.activity;

import android.content.Context;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.adapter.MessageChatAdapter;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.event.TokenEvent;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.MessageBean;
import com.velvalin.teacherplatform.model.StudentTaskDetailBean;
import com.velvalin.teacherplatform.net.JsonParser;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.task.TaskActionHelper;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.velvalin.teacherplatform.view.RoundImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;

public class HomeworkDetailSessionActivity extends CommonToolBarActivity {

    public static final String KEY_HOMEWORK_TASK = "key_homework_task";
    /**
     * Compared with getTaskSucessStatus(): 0 is undone and 1 is done. Any other value matches
     * neither title branch.
     */
    private static final int STATUS_UNDONE = 0;
    private static final int STATUS_DONE = STATUS_UNDONE + 1;
    /**
     * Being static, the value is shared by all instances and outlives this activity until another
     * initData overwrites it.
     */
    public static int taskStatus = STATUS_UNDONE;
    private final int startPage = 1;
    private StudentTaskDetailBean studentTask;
    private EditText messageInput;
    private TextView studentNameView;
    private TextView messageView;
    private TextView replyView;
    private RoundImageView studentAvatar;
    private TextView callButton;
    private TextView sendButton;
    private RecyclerView messageList;
    private MessageChatAdapter messageAdapter;
    /**
     * Reset by setPageSize before the first load: 20 for done tasks, 10 otherwise.
     */
    private int pageSize = 20;
    /**
     * Replaced by the parsed list on each successful load.
     */
    private ArrayList<MessageBean> messages = new ArrayList<>();
    private MultiStateView stateView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_homework_detail_session;
    }

    @Override
    protected void initView(View view) {
        studentNameView = (TextView) view.findViewById(R.id.tv_student_name);
        messageView = (TextView) view.findViewById(R.id.tv_message);
        replyView = (TextView) view.findViewById(R.id.tv_reply);
        studentAvatar = (RoundImageView) view.findViewById(R.id.iv_student);
        callButton = (TextView) view.findViewById(R.id.tv_call);
        sendButton = (TextView) view.findViewById(R.id.tv_send);
        messageInput = (EditText) view.findViewById(R.id.et_message);
        messageList = (RecyclerView) view.findViewById(R.id.rv_message);
        stateView = (MultiStateView) view.findViewById(R.id.msv_container);
    }

    @Override
    protected void initData() {
        studentTask = (StudentTaskDetailBean) getIntent().getSerializableExtra(KEY_HOMEWORK_TASK);
        // instanceof is false for null, so a missing extra leaves the screen unbound and sends no
        // request.
        if (studentTask instanceof StudentTaskDetailBean) {
            taskStatus = studentTask.getTaskSucessStatus();
            bindTaskDetail();
            loadMessages();
        }
    }

    @Override
    protected void handleMessage(Message msg) {
    }

    private void bindTaskDetail() {
        // The status-dependent setters run before the text and listeners are bound, so pageSize is
        // set before loadMessages builds its URL.
        setTitle(taskStatus);
        setPageSize(taskStatus);
        updateCallButton(taskStatus);
        studentNameView.setText(studentTask.getStudentName());
        // The 回复 label shows the student's message count and 留言 shows the teacher's.
        messageView.setText("回复 " + studentTask.getStudentSendMessageNum());
        replyView.setText("留言 " + studentTask.getTeacherSendMessageNum());
        sendButton.setOnClickListener(HomeworkDetailSessionActivity.this);
        // The fallback image is configured before the display call below, so an avatar that fails
        // to load shows bg_fav_stu.
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.bg_fav_stu);
        // The retry button inside the state view reloads the thread with the same task and page
        // size.
        stateView.findViewById(R.id.ll_refresh_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMessages();
            }
        });
        bitmapUtils.display(studentAvatar, StringUtils.toAbsoluteUrl(studentTask.getStudentPhotoPath()));

        // The adapter is built only once here, and each successful load swaps in a new adapter
        // anyway.
        if (messageAdapter == null) {
            messageAdapter = new MessageChatAdapter(this, messages, studentTask.getStudentPhotoPath());
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            messageList.setLayoutManager(manager);
            messageList.setAdapter(messageAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_send:
                TaskActionHelper helper = new TaskActionHelper(this);
                // Sends the input text as it is, even when empty. The task id becomes a string
                // through the "" prefix.
                helper.leaveMessage("" + studentTask.getTaskId(), studentTask.getId(), messageInput.getText().toString());
                // The reload, keyboard hiding and clearing of the input happen right after
                // leaveMessage is called.
                onReplySent();
                break;
            case R.id.tv_call:
                // A done task sends code "1", matching the 点赞 label, and any other status sends
                // "2", matching 点名. The button is passed to the helper as well.
                if (STATUS_DONE == taskStatus) {
                    TaskActionHelper helperOfThumb = new TaskActionHelper(this);
                    helperOfThumb.praiseOrRollCall("" + studentTask.getId(), "" + studentTask.getStudentId(), "1", callButton);
                } else {
                    TaskActionHelper helperOfCall = new TaskActionHelper(this);
                    helperOfCall.praiseOrRollCall("" + studentTask.getId(), "" + studentTask.getStudentId(), "2", callButton);
                }
                break;
        }
    }


    private void loadMessages() {
        String urlFirst = ApiUrls.getMessagesByStudentUrl();
        // Always requests page startPage (1), with pageSize 20 for done tasks and 10 otherwise,
        // for example &currentPage=1&pageSize=10.
        String url = UrlBuilder.appendParam(urlFirst, "&taskId=" + studentTask.getTaskId(),
                "&studentId=" + studentTask.getStudentId(),
                "&currentPage=" + startPage + "&pageSize=" + pageSize);
        url = UrlBuilder.appendCommonParams(url, getApplicationContext());

        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                try {
                    // The callback is typed Object, so the result is turned into a string with
                    // toString() before parsing.
                    BaseJsonInfo response = ResponseParser.parseBaseJsonInfo(responseInfo.result.toString(), getApplicationContext());
                    LogUtils.log("messagedetails" + response.getJsonData());
                    messages = JsonParser.parseMessages(response.getJsonData());
                    // A null or empty list shows the EMPTY state. Parse and login exceptions below
                    // show ERROR.
                    if (messages != null && messages.size() != 0) {
                        stateView.setViewState(MultiStateView.ViewState.CONTENT);
                        messageList.setAdapter(new MessageChatAdapter(HomeworkDetailSessionActivity.this, messages, studentTask.getStudentPhotoPath()));
                    } else {
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                } catch (JSONException e) {
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    e.printStackTrace();
                } catch (NotLoginException e) {
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    e.printStackTrace();
                } catch (JsonNotstatusException e) {
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                stateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onEventMainThread(TokenEvent event) {
        // Only the exact value "sucess" triggers the update. The count is the bean's teacher count
        // plus one, for example 3 shows 留言 4, and then the thread reloads.
        if (event.getValue().equals("sucess")) {
            int messageNumber = studentTask.getTeacherSendMessageNum() + 1;
            replyView.setText("留言 " + messageNumber);
            loadMessages();
        }
    }

    /**
     * Reloads the thread, hides the keyboard and clears the input, in that order.
     */
    private void onReplySent() {
        loadMessages();
        hideKeyboard();
        messageInput.setText("");
    }

    private void hideKeyboard() {
        // Skipped when the decor view is not yet created, since there is no window token to pass.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void setTitle(int status) {
        // Any status other than 0 or 1 leaves the toolbar title unchanged.
        if (STATUS_DONE == status) {
            setToolbarTitle("已完成任务");

        } else if (status == STATUS_UNDONE) {
            setToolbarTitle("未完成任务");
        }
    }

    public void setPageSize(int status) {
        // Done tasks fetch 20 messages per request, and every other status fetches 10.
        if (STATUS_DONE == status) {
            pageSize = 20;
        } else {
            pageSize = 10;
        }
    }

    public void updateCallButton(int status) {
        // The label depends on the status and on isCall(). This activity is attached as the click
        // listener only when isCall() is false.
        if (STATUS_DONE == status) {
            if (studentTask.isCall()) {
                callButton.setText("已点赞");
            } else {
                callButton.setText("点赞");
                callButton.setOnClickListener(HomeworkDetailSessionActivity.this);
            }
        } else {
            if (studentTask.isCall()) {
                callButton.setText("已点名");

            } else {
                callButton.setText("点名");
                callButton.setOnClickListener(HomeworkDetailSessionActivity.this);
            }
        }
    }
}
