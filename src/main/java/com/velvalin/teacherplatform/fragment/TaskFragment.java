/*
 * Shows a paged list of study tasks, 20 per request, and lets the user start publishing a new
 * task. loadTasks sends a GET for currentPage; on success, page 1 replaces the adapter's rows and
 * later pages append. The scroll listener raises currentPage and calls loadTasks when the last row
 * is visible and hasMore is true. An empty page clears hasMore, and failures step currentPage
 * back. A ContentEvent carrying "msg_sucess" resets the list, the page and hasMore, then loads
 * from page 1. EventBus registration spans onCreate to onDestroy, and onPause releases the
 * adapter's audio player.
 */
package com.velvalin.teacherplatform.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.adapter.TaskAdapter;
import com.velvalin.teacherplatform.event.ContentEvent;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.TaskDetailsBean;
import com.velvalin.teacherplatform.net.JsonParser;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.task.TaskPublishHelper;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.ToastUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

import org.json.JSONException;

public class TaskFragment extends Fragment implements View.OnClickListener {
    private LinearLayout emptyLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ArrayList<TaskDetailsBean> taskList = new ArrayList<TaskDetailsBean>();
    private RelativeLayout titleLayout;
    private ProgressBar progressBar;
    private TaskAdapter adapter;
    private TextView addTaskButton;
    private int taskType = 0;
    private int dividerHeight = UiUtils.dpToPx(50.0F);
    private com.lidroid.xutils.BitmapUtils dbUtils;
    private HttpUtils httpUtils;
    private MultiStateView stateView;
    /**
     * Sent as pageSize with every request. currentPage counts from 1 and is raised by the scroll
     * listener before each request. hasMore gates those scroll-triggered requests.
     */
    private final int pageSize = 20;
    private int currentPage = 1;
    private boolean hasMore = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root the layout's own layout_ attributes are not applied and the view is not
        // attached; the fragment manager attaches it later.
        View rootView = inflater.inflate(R.layout.fragment_task, null);
        // The HTTP client must exist before setListeners runs, because setListeners makes the
        // first loadTasks call.
        httpUtils = BitmapHelper.createHttpConfig();
        dbUtils = BitmapHelper.createBitmapConfig(getContext());
        initViews(rootView);
        setListeners();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册事件
        EventBus.getDefault().register(this);
    }

    private void initViews(View rootView) {
        addTaskButton = (TextView) rootView.findViewById(R.id.tv_task_add);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_task);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_task_title);
        stateView = (MultiStateView) rootView.findViewById(R.id.mMultiStateView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Kept in a field because the scroll listener asks it for the last visible position.
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);// 设置为垂直布局
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built here with taskList, so it already exists when the first response
        // arrives.
        adapter = new TaskAdapter(getActivity(), this.taskList);
        recyclerView.setAdapter(adapter);
        setupScrollListener();
    }

    /**
     * Adds scroll listening behavior to {@link #recyclerView}.
     */
    public void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only once scrolling stops. Example: with 20 rows and position 19 the
                // last visible one, 19 + 1 == 20, so page 2 is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (hasMore && layoutManager.findLastVisibleItemPosition() + 1 == adapter.getItemCount()) {
                        // The page is raised before the request. loadTasks lowers it again when
                        // the network is down or the request fails, so the same page is retried on
                        // the next scroll.
                        currentPage += 1;
                        loadTasks();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void loadTasks() {
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            // When offline, the empty layout appears only if the first page has nothing to show.
            // The page also steps back: page 3 requested offline drops back to 2.
            if (currentPage == 1 && (taskList == null || taskList.size() == 0)) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            if (currentPage > 1) {
                currentPage -= 1;
            }
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return;
        } else {
            // The progress bar is shown only when a request is actually sent; both callbacks hide
            // it.
            progressBar.setVisibility(View.VISIBLE);
        }
        String urlLink = ApiUrls.getStudyTaskListUrl();
        // For page 2 the appended parameters read "currentPage=2&pageSize=20".
        String url = UrlBuilder.appendParam(urlLink, "currentPage=", currentPage + "", "&pageSize=", pageSize + "");
        url = UrlBuilder.appendCommonParams(url, getContext().getApplicationContext());
        LogUtils.log("--->" + url);
        HttpRequest.HttpMethod methType = HttpRequest.HttpMethod.GET;
        httpUtils.send(methType, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                progressBar.setVisibility(View.GONE);
                // When the activity is gone the response is ignored, apart from possibly revealing
                // the empty layout for an empty first page.
                if (!UiUtils.isActivityAlive(getActivity())) {
                    if (currentPage == 1 && (taskList == null || taskList.size() == 0)) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                try {
                    // Parsing errors go to the catch blocks below rather than to the empty-data
                    // branches.
                    BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(
                            responseInfo.result.toString(), getActivity());
                    String htmlString = baseJsonInfo.getJsonData();
                    LogUtils.log("--->" + responseInfo.result);
                    if (!StringUtils.isEmptyOrNull(htmlString)) {
                        ArrayList<TaskDetailsBean> tempList = new ArrayList<TaskDetailsBean>();
                        tempList = JsonParser.parseTaskDetails(htmlString);
                        if (tempList != null && tempList.size() != 0) {
                            if (tempList != null && tempList.size() <= 0) {
                                if (currentPage > 1) {
                                    ToastUtils.showToast("没有更多数据");
                                }
                            } else {
                                // Rows arrived, so the empty layout is hidden even if an earlier
                                // load revealed it.
                                emptyLayout.setVisibility(View.GONE);
                                if (adapter == null) {
                                    new TaskAdapter(getActivity(), taskList);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    // Page 1 (the first load or a ContentEvent reload) clears the
                                    // adapter's rows before appending; later pages add after the
                                    // existing rows.
                                    if (currentPage == 1) {
                                        adapter.clearTasks();
                                    }
                                    adapter.appendTasks(tempList);
                                }
                            }
                        } else {// 得到空的数据
                            // An empty page stops further scroll loads, and only a ContentEvent
                            // sets hasMore back to true. currentPage keeps the number that
                            // returned nothing.
                            hasMore = false;
                            if (taskList == null || taskList.size() == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                            return;
                        }
                    } else {// 得到空的数据
                        // Blank jsonData is handled the same way as an empty page.
                        hasMore = false;
                        if (taskList == null || taskList.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                } catch (JSONException e) {
                    // JSON and login errors switch the state view to CONTENT; the
                    // JsonNotstatusException catch and the general catch only print the stack
                    // trace.
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    e.printStackTrace();
                } catch (NotLoginException e) {
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    e.printStackTrace();
                } catch (JsonNotstatusException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progressBar.setVisibility(View.GONE);
                // The page is lowered before the activity check, so the counter matches the last
                // loaded page even when the result is discarded. For example, a failed page 2
                // returns to 1, after which the empty-layout check below can apply.
                if (currentPage > 1) {
                    currentPage -= 1;
                }
                if (!UiUtils.isActivityAlive(getActivity())) {
                    return;
                }
                // The same "no more data" toast is shown for any failure, including a failure on
                // the first page.
                ToastUtils.showToast("没有更多数据");
                if (currentPage == 1 && (taskList == null || taskList.size() == 0)) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    public void onEventMainThread(ContentEvent event) {
        // Only this exact value triggers the reset; other ContentEvent values are ignored.
        if (event.getValue().equals("msg_sucess")) {
            // Both the fragment's list and the adapter's rows are cleared and paging is reset, so
            // scroll loading resumes from page 1.
            taskList.clear();
            adapter.clearTasks();
            currentPage = 1;
            hasMore = true;
            loadTasks();
        }
    }

    /**
     * Besides wiring the add button, this starts the first load.
     */
    private void setListeners() {
        addTaskButton.setOnClickListener(this);
        loadTasks();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_task_add:
                // A fresh TaskDetailsBean with setChange(true) is handed to TaskPublishHelper,
                // which runs the publishing flow from here.
                TaskDetailsBean task = new TaskDetailsBean();
                task.setChange(true);
                new TaskPublishHelper(getActivity()).publishTask(task, true);
                break;
            default:
                break;
        }
    }

    private void replaceTasks(ArrayList<TaskDetailsBean> tempList) {
        taskList.clear();
        taskList.addAll(tempList);
        adapter.replaceTasks(taskList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销事件
        EventBus.getDefault().unregister(this);
        new TaskPublishHelper(getActivity()).dismissDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause: an existing player is released and the adapter's reference to it is
        // cleared.
        if (adapter.getAudioPlayer() != null) {
            adapter.getAudioPlayer().releasePlayer();
            adapter.setAudioPlayer(null);
        }
    }

}
