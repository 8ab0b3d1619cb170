/*
 * Lists the courses of one recommended course package. initData reads a serialized
 * RecoCoursePackageBean from the intent extra "recoCoursePackageBean", titles the toolbar with its
 * name, copies its recommend reason and then requests the package's videos by basic package id. A
 * non-empty payload is parsed into packages and shown through a fresh CourseDetailAdapter; an
 * empty payload, a parse or login exception, or an HTTP failure shows ERROR. A loading popup
 * opened when the window attaches is closed by every path of the request callback.
 * isNetworkAvailable also handles the offline case by showing EMPTY and a tip.
 */
package com.velvalin.teacherplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.adapter.CourseDetailAdapter;
import com.velvalin.teacherplatform.base.DefaultToolBarActivity;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.CoursePackageBean;
import com.velvalin.teacherplatform.model.RecoCoursePackageBean;
import com.velvalin.teacherplatform.net.JsonParser;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velvalin.teacherplatform.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 我的课程套餐列表页面
 */
public class MyCoursePackageListActivity extends DefaultToolBarActivity {
    private RecyclerView recyclerView;
    private CourseDetailAdapter adapter;
    /**
     * Replaced with each parsed response, not appended to.
     */
    private List<CoursePackageBean> packages = new ArrayList<>();
    private MultiStateView stateView;
    private PopupWindow loadingWindow;
    /**
     * Must be set before setupRecyclerView, because the adapter receives it only at construction.
     */
    private String recommendReason;

    private RecoCoursePackageBean recoPackage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        stateView = (MultiStateView) findViewById(R.id.msv_container);
        // The retry button resends the same package request.
        LinearLayout refreshButton = (LinearLayout) stateView.findViewById(R.id.ll_refresh_bt);
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPackages();
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        view.findViewById(R.id.tv_back_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    /**
     * Builds a new layout manager and adapter on every call, so a retried request replaces the
     * previous list.
     */
    public void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CourseDetailAdapter(this, recommendReason,packages);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Order matters: readIntentExtras fills recoPackage, which the next three lines read.
        // getName is called without a null check, so the intent must carry the extra.
        readIntentExtras();
        setToolbarTitle(TextUtils.isEmpty(recoPackage.getName()) ? "" : recoPackage.getName());
        loadRecommendReason();
        requestPackages();
    }

    public void loadRecommendReason() {

        recommendReason = recoPackage.getRecommendReason();

    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            recoPackage = (RecoCoursePackageBean) intent.getSerializableExtra("recoCoursePackageBean");
        }

    }

    @Override
    protected void handleMessage(Message msg) {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The popup is opened only when online; offline, isNetworkAvailable has already shown
        // EMPTY and the tip instead.
        if (isNetworkAvailable()) {
            loadingWindow = UiUtils.showLoadingPopup(this, true, 0);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_package_list;
    }

    public void requestPackages() {

        // A null recoPackage or no network sends nothing. Offline the state becomes EMPTY; a null
        // package leaves it untouched.
        if (recoPackage != null && isNetworkAvailable()) {
           String url = ApiUrls.getPackageVideosUrl();
           url = UrlBuilder.appendParam(url, "vPackageId=", String.valueOf(recoPackage.getBasicPackageId()));
           url=UrlBuilder.appendCommonParams(url, getApplicationContext());

           LogUtils.log("dbg==" + url);

                httpUtils.send(HttpRequest.HttpMethod.GET,url, new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        String jsonData = null;
                        try {
                            BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result.toString(),
                                    getApplicationContext());
                            jsonData = baseJsonInfo.getJsonData();
                            LogUtils.log("dbg==" + jsonData);

                            // An empty payload counts as an error here. The early return still
                            // runs the finally block, so the popup is dismissed.
                            if (StringUtils.isEmptyOrNull(jsonData)) {
                                stateView.setViewState(MultiStateView.ViewState.ERROR);
                                return;
                            } else {
                                packages = JsonParser.parseCoursePackageCourses(jsonData);
                                setupRecyclerView();
                                stateView.setViewState(MultiStateView.ViewState.CONTENT);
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
                        } finally {
                            // Runs on success, early return and each caught exception alike.
                            UiUtils.dismissPopup(loadingWindow, MyCoursePackageListActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        UiUtils.dismissPopup(loadingWindow, MyCoursePackageListActivity.this);
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                });
        }
    }



    /**
     * On no network it sets EMPTY and shows the tip before returning false, so callers need not
     * handle the offline UI themselves.
     */
    private boolean isNetworkAvailable() {
        boolean availableNet = NetworkUtils.isNetworkAvailable(AppContext.getAppContext());
        if (!availableNet) {
            stateView.setViewState(MultiStateView.ViewState.EMPTY);
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return false;
        }
        return true;
    }
}
