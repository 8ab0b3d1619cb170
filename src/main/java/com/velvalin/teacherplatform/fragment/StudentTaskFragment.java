/*
 * Shows the student entries of one task, fetched over HTTP, and switches a MultiStateView between
 * content, empty and error states. onCreateView binds the views, then onRefresh sets up the
 * session, the HTTP client and (once) the adapter before calling loadTasks. The refresh button and
 * every TokenEvent from EventBus call loadTasks again. loadTasks empties taskList, checks the
 * network and sends a GET with the task id; on success it refills taskList and passes the first
 * row's count to the host activity. The fragment stays registered on EventBus from onCreate to
 * onDestroy.
 */
package com.velvalin.teacherplatform.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.callback.TaskHost;
import com.velvalin.teacherplatform.adapter.StudentTaskAdapter;
import com.velvalin.teacherplatform.event.TokenEvent;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.StudentTaskDetailBean;
import com.velvalin.teacherplatform.net.JsonParser;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.UserSession;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.velvalin.teacherplatform.view.cptr.adapter.HeaderFooterAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.json.JSONException;

/**
 * Lists entries with status=0 for one task. loadTasks casts getActivity() to TaskHost for the
 * task id and the unfinished count, so this fragment works inside a page that implements it.
 */
public class StudentTaskFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the page number.
     */
    private static final String PAGE_ARG = "current_page";
    protected UserSession dataManager = null;
    protected HttpUtils httpUtils = null;
    private StudentTaskAdapter adapter;
    private RecyclerView recyclerView;
    private HeaderFooterAdapter wrapperAdapter;
    private LinearLayout refreshButton;
    private MultiStateView stateView;
    private LinearLayout messageLayout;
    private TextView sendButton;

    /**
     * Handed to the adapter when it is built; loadTasks clears and refills this list in place and
     * then calls notifyDataSetChanged on that adapter.
     */
    private ArrayList<StudentTaskDetailBean> taskList = new ArrayList<StudentTaskDetailBean>();

    private int currentPage = 1;
    private boolean isLoading = false;

    /**
     * 新建一个StudentTaskFragment实例
     *
     * @param page 页码
     * @return studentTaskFragment
     */
    public static StudentTaskFragment newInstance(int page) {
        // The page travels in the arguments Bundle, which the framework keeps and restores when it
        // recreates the fragment, unlike constructor parameters.
        StudentTaskFragment studentTaskFragment = new StudentTaskFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE_ARG, page);
        studentTaskFragment.setArguments(args);
        return studentTaskFragment;
    }

    /**
     * Registering in onCreate and unregistering in onDestroy keeps TokenEvent delivery active for
     * the fragment's whole life, not only while its view exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销事件
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the container only supplies layout parameters.
        View layout = inflater.inflate(R.layout.fragment_activate_layout, container, false);
        initViews(layout);
        // Must follow initViews, since onRefresh sets the layout manager and adapter on
        // recyclerView; the first load therefore starts while the view is still being created.
        onRefresh();
        setListeners();
        return layout;
    }

    /**
     * Every TokenEvent triggers a full reload. Each response replaces the list, so rows are not
     * added twice even when reloads overlap.
     */
    public void onEventMainThread(TokenEvent event) {
        loadTasks();
    }

    public void initViews(View view) {
        stateView = (MultiStateView) view.findViewById(R.id.msv_container);
        refreshButton = (LinearLayout) stateView.findViewById(R.id.ll_refresh_bt);
        recyclerView = (RecyclerView) view.findViewById(R.id.test_recycler_view);
        sendButton = (TextView) view.findViewById(R.id.tv_send);
        messageLayout = (LinearLayout) view.findViewById(R.id.ll_message);
    }

    /**
     * The session and HTTP client are fetched again on every call, but the adapter and its
     * HeaderFooterAdapter wrapper are built only while adapter is null, so repeated calls keep one
     * adapter bound to taskList.
     */
    public void onRefresh() {
        dataManager = UserSession.getInstance(getActivity());
        httpUtils = BitmapHelper.createHttpConfig();
        if (adapter == null) {
            adapter = new StudentTaskAdapter(getActivity(), taskList, 2);
            wrapperAdapter = new HeaderFooterAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The RecyclerView holds the wrapper, while loadTasks notifies the inner adapter
            // directly.
            recyclerView.setAdapter(wrapperAdapter);
        }
        loadTasks();
    }

    private void setListeners() {
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked here as well because loadTasks clears taskList before its own network
                // test; returning early keeps the current rows on screen when the tap happens
                // offline.
                if (!NetworkUtils.isNetworkAvailable((Context) getActivity())) {
                    UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
                    return;
                }
                currentPage = 1;
                loadTasks();
            }
        });
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the send view is handled; tapping it hides the message bar and does nothing else.
        switch (v.getId()) {
            case R.id.tv_send:
                messageLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void loadTasks() {
        // The list is emptied before the network check, so an offline reload leaves no rows while
        // the state view keeps its previous state.
        if (taskList != null && taskList.size() > 0) {
            taskList.clear();
            adapter.notifyDataSetChanged();
        }
        if (!NetworkUtils.isNetworkAvailable((Context) getActivity())) {
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return;
        }
        String urlLink = ApiUrls.getStudyTaskByStatusUrl();
        // For a host whose getStudyTaskId returns 42 the appended text is "taskId=42&status=0".
        // The cast throws ClassCastException when the hosting activity does not implement
        // TaskHost.
        String url = UrlBuilder.appendParam(urlLink, "taskId=" + ((TaskHost) (getActivity())).getStudyTaskId() + "&status=0");
        url = UrlBuilder.appendCommonParams(url, getContext().getApplicationContext());
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                // The response can arrive after the activity has finished; returning here avoids
                // touching views or casting a missing activity.
                if (!UiUtils.isActivityAlive(getActivity())) {
                    return;
                }
                try {
                    // parseBaseJsonInfo may throw any of the three checked exceptions caught
                    // below, and each of them ends in the ERROR state.
                    BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result, getActivity());
                    com.lidroid.xutils.util.LogUtils.d("=json=" + baseJsonInfo.getJsonData());
                    if (StringUtils.isNotEmptyOrNull(baseJsonInfo.getJsonData())) {
                        List<StudentTaskDetailBean> tempList = JsonParser.parseStudentTaskDetails(baseJsonInfo.getJsonData(), ((TaskHost) getActivity()).getStudyTaskId());
                        // Only a non-empty result updates the host. The unfinished count comes
                        // from the first row alone: if the first row reports getCount() 5, the
                        // host gets 5, however many rows arrived.
                        if (tempList != null && tempList.size() > 0) {
                            ((TaskHost) getActivity()).setUnfinishedCount(tempList.get(0).getCount());
                            taskList.clear();
                            taskList.addAll(tempList);
                            adapter.notifyDataSetChanged();
                            stateView.setViewState(MultiStateView.ViewState.CONTENT);
                        } else {
                            // A parsed but empty list shows EMPTY, and taskList stays as it was
                            // cleared at the start of loadTasks.
                            stateView.setViewState(MultiStateView.ViewState.EMPTY);
                        }
                    } else {
                        // A blank jsonData is treated as an error rather than as an empty result.
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                } catch (NotLoginException e) {
                    e.printStackTrace();
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                } catch (JsonNotstatusException e) {
                    e.printStackTrace();
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure shows ERROR; the rows were already removed when the request
                // began.
                stateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        });
    }

    /**
     * Callback type with a single onRefresh method matching this fragment's public onRefresh; the
     * fragment does not implement it itself.
     */
    public interface RefreshListener {
        void onRefresh();
    }
}
