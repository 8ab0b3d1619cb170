/*
 * Fetches the student task details of the host activity's current study task and shows them in a
 * header/footer-wrapped RecyclerView inside a MultiStateView. A load also runs when the view is
 * created and when the retry button is pressed with a network present, always through loadDetails.
 * A successful non-empty response replaces the details list and passes the first item's count to
 * the host through setCompletedCount; an empty list shows EMPTY, and parse or network errors show
 * ERROR. The message layout is hidden on pause and when the send button is tapped.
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
import com.velvalin.teacherplatform.view.MultiStateView;
import com.velvalin.teacherplatform.view.cptr.adapter.HeaderFooterAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Lists student task details for the task id held by the host TaskHost, with status 1.
 * The whole list is reloaded whenever a TokenEvent arrives.
 */
public class TaskStudentFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument key under which newInstance stores the page number.
     */
    private static final String CURRENT_PAGE_KEY = "current_page";
    protected HttpUtils httpUtils = null;
    private MultiStateView stateView;
    private LinearLayout retryButton;
    private RecyclerView recyclerView;
    private StudentTaskAdapter adapter;
    private TextView sendButton;
    private LinearLayout messageLayout;
    private HeaderFooterAdapter headerAdapter;
    /**
     * Shared by reference with adapter, so editing it and notifying adapter changes the rows on
     * screen.
     */
    private ArrayList<StudentTaskDetailBean> details = new ArrayList<>();
    /**
     * Reset to 1 by the retry button.
     */
    private int pageNum = 1;
    private boolean loading = false;

    public static TaskStudentFragment newInstance(int page) {
        TaskStudentFragment fragment = new TaskStudentFragment();
        Bundle args = new Bundle();
        // Puts the page into the argument Bundle, which Android keeps when it re-creates the
        // fragment.
        args.putInt(CURRENT_PAGE_KEY, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initAdapter needs recyclerView from initViews and starts the first load, and bindClicks
        // needs the retry and send views.
        View view = inflater.inflate(R.layout.fragment_activate_layout, container, false);
        initViews(view);
        initAdapter();
        bindClicks();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, so TokenEvent posts stop reaching this instance
        // once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus runs onEventMainThread methods on the main thread, so loadDetails can touch the
     * adapter and views directly.
     */
    public void onEventMainThread(TokenEvent event) {
        loadDetails();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the message bar whenever the fragment pauses, the same as a tap on the send button
        // does.
        messageLayout.setVisibility(View.GONE);
    }

    public void initViews(View view) {
        stateView = (MultiStateView) view.findViewById(R.id.msv_container);
        // The retry button sits inside the MultiStateView's layout, so it is looked up there.
        retryButton = (LinearLayout) stateView.findViewById(R.id.ll_refresh_bt);
        recyclerView = (RecyclerView) view.findViewById(R.id.test_recycler_view);
        sendButton = (TextView) view.findViewById(R.id.tv_send);
        messageLayout = (LinearLayout) view.findViewById(R.id.ll_message);
    }

    public void initAdapter() {
        httpUtils = BitmapHelper.createHttpConfig();
        // The adapter pair is built only once per fragment instance, while loadDetails runs on
        // every call.
        if (adapter == null) {
            adapter = new StudentTaskAdapter(getActivity(), details, 1);
            headerAdapter = new HeaderFooterAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(headerAdapter);
        }
        loadDetails();
    }

    private void bindClicks() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network only the tip is shown; the page number and the view state stay
                // as they are.
                if (!NetworkUtils.isNetworkAvailable((Context) getActivity())) {
                    UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
                } else {
                    pageNum = 1;
                    loadDetails();
                }
            }
        });
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                messageLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The host activity must be a TaskHost, because it is cast to read the task id. The
     * list is cleared before each request, so a load replaces the data instead of appending to it.
     */
    public void loadDetails() {
        // Clearing before the request makes the old rows disappear while new ones load; the size
        // check skips the notify when nothing is shown.
        if (details != null && details.size() > 0) {
            details.clear();
            adapter.notifyDataSetChanged();
        }
        // With no network only the tip is shown and no request is sent, so the view state stays as
        // it was.
        if (!NetworkUtils.isNetworkAvailable((Context) getActivity())) {
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
        } else {
            // Example: for task id 7 the query gets taskId=7&status=1, and appendCommonParams then
            // adds the shared parameters using the application context.
            final String url = UrlBuilder.appendParam(ApiUrls.getStudyTaskByStatusUrl(), "taskId=" + ((TaskHost) getActivity()).getStudyTaskId()
                    + "&status=" + 1);
            httpUtils.send(HttpRequest.HttpMethod.GET, UrlBuilder.appendCommonParams(url, getContext().getApplicationContext()), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The callback may run after the host has finished, so nothing is parsed, cast
                    // or shown unless UiUtils.isActivityAlive accepts the activity.
                    if (UiUtils.isActivityAlive(getActivity())) {
                        try {
                            BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result, getActivity());
                            com.lidroid.xutils.util.LogUtils.d("=json=" + baseJsonInfo.getJsonData());
                            // Null or empty JSON data shows ERROR rather than EMPTY.
                            if (StringUtils.isNotEmptyOrNull(baseJsonInfo.getJsonData())) {
                                List<StudentTaskDetailBean> items = JsonParser.parseStudentTaskDetails(baseJsonInfo.getJsonData(), ((TaskHost) getActivity()).getStudyTaskId());
                                // A non-empty list gives its first item's count to the host as the
                                // completed count; an empty or null list shows EMPTY.
                                if (items != null && items.size() > 0) {
                                    ((TaskHost) getActivity()).setCompletedCount(items.get(0).getCount());
                                    // Cleared again because another load may have filled the list
                                    // since this request was sent; without it, overlapping loads
                                    // such as a TokenEvent and a retry would both append.
                                    details.clear();
                                    details.addAll(items);
                                    adapter.notifyDataSetChanged();
                                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                                } else {
                                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                                }
                            } else {
                                stateView.setViewState(MultiStateView.ViewState.ERROR);
                            }
                        } catch (JSONException e) {
                            // Each parse failure switches to the ERROR view, where the retry
                            // button can start a new load.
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
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // The rows were already cleared when the request began, so a failure shows the
                    // ERROR view over an empty list; no activity-alive check runs here.
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                }
            });
        }
    }
}
