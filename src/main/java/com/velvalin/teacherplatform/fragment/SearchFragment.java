/*
 * Shows the hot-search screen: one request returns a hot teacher list and a hot video list, each
 * bound to its own two-column RecyclerView. The view is built once and kept in rootView, and the
 * request is sent the first time the view is created and again from the refresh button. Tapping
 * the search bar or its text field opens SearchActivity. Both adapters get this fragment as their
 * ErrorCallback, and onError sends the type and id it receives as an analytics event.
 */
package com.velvalin.teacherplatform.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.adapter.HotVideoAdapter;
import com.velvalin.teacherplatform.adapter.HotTeacherAdapter;
import com.velvalin.teacherplatform.activity.MainActivity;
import com.velvalin.teacherplatform.activity.SearchActivity;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.callback.ErrorCallback;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.HotSearchBean;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.view.CustomItemAnimator;
import com.velvalin.teacherplatform.view.GridMeasureLayoutManager;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class SearchFragment extends Fragment implements ErrorCallback {
    /**
     * Taken from getActivity in onCreate and later cast to Activity and MainActivity, so the host
     * must be a MainActivity or those casts throw ClassCastException.
     */
    private Context context;
    /**
     * Kept across view re-creation, so the lists, listeners and loaded data are built and
     * requested only once.
     */
    private View rootView = null;
    private com.lidroid.xutils.HttpUtils httpUtils; // xutils包提供的工具类
    private MultiStateView stateView; // 包装布局

    /**
     * Shared by the refresh button's popup and loadHotSearch's own; checkNetwork and both
     * callbacks dismiss whatever it holds.
     */
    private PopupWindow loadingPopup; // 加载等待弹窗
    private RecyclerView teacherRecyclerView; // 用于显示Item的View
    private RecyclerView classRecyclerView; // 用于显示Item的View
    private HotVideoAdapter hotVideoAdapter;
    private HotTeacherAdapter hotTeacherAdapter;
    private View searchLayout;
    private EditText searchEdit;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        httpUtils = BitmapHelper.createHttpConfig(15000);
    }

    /**
     * 检查网络
     *
     * @return 是否有网络
     */
    private boolean checkNetwork() {
        // Dismissing here matters because the refresh button shows a popup before calling
        // loadHotSearch, and no request callback will run to close it.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            stateView.setViewState(MultiStateView.ViewState.ERROR);
            UiUtils.dismissPopup(loadingPopup, (Activity) context);
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return false;
        } else {
            return true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (null == rootView) {
            // Inflated with the container as parent but not attached, so layout params come from
            // the container.
            rootView = inflater.inflate(R.layout.fragment_search, container, false);
            stateView = (MultiStateView) rootView.findViewById(R.id.msv_container);

            teacherRecyclerView = (RecyclerView) rootView.findViewById(R.id.teacher_recycler_view);
            classRecyclerView = (RecyclerView) rootView.findViewById(R.id.class_recycler_view);

            initRecyclerView(teacherRecyclerView);
            initRecyclerView(classRecyclerView);

            searchLayout = rootView.findViewById(R.id.search_layout);
            searchEdit = (EditText) rootView.findViewById(R.id.search_edit);
            // The search bar and its EditText both open SearchActivity, so a tap on either leads
            // to the same screen.
            searchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, SearchActivity.class));
                }
            });
            searchEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, SearchActivity.class));
                }
            });

            LinearLayout llTopbar = (LinearLayout) stateView.findViewById(R.id.ll_refresh_bt);
            llTopbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shown before loadHotSearch runs, offset by MainActivity's tab host height,
                    // so loadHotSearch finds it showing and adds no second popup.
                    loadingPopup = UiUtils.showLoadingPopupWithVisibility((MainActivity) context, false,
                            ((MainActivity) context).getTabHostHeight(), true);
                    loadHotSearch();
                }
            });

            loadHotSearch();
        }
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化recycler
     *
     * @param recyclerView recycleview
     */
    private void initRecyclerView(RecyclerView recyclerView) {
        // Called once per list, each getting its own layout manager, since one layout manager can
        // be attached to only one RecyclerView at a time.
        GridMeasureLayoutManager layoutManager = new GridMeasureLayoutManager(context,
                2);
        layoutManager.setOrientation(1); // 设置为垂直布局
        recyclerView.setItemAnimator(new CustomItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false); // 禁止嵌套滚动
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
    }

    /**
     * 加载热门搜索
     */
    private void loadHotSearch() {
        if (!checkNetwork()) {
            return;
        }
        // No popup is added when the state view shows LOADING or a popup (the refresh button's)
        // is still showing.
        if (!stateView.getViewState().equals(MultiStateView.ViewState.LOADING)
                && (null == loadingPopup || !loadingPopup.isShowing())) {
            loadingPopup = UiUtils.showLoadingPopup((MainActivity) context, true, 0);
        }

        // The hot-search URL takes no parameters of its own beyond the common ones added next.
        String url = UrlBuilder.appendParam(ApiUrls.getHotSearchUrl());
        url = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());
        LogUtils.log("zwc==" + url);

        httpUtils.send(HttpRequest.HttpMethod.GET, url, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
                try {
                    BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result,
                            context);
                    String jsonInfo = baseJsonInfo.getJsonData();
                    // An empty or null data string leaves the state view as it was; the popup is
                    // still dismissed below.
                    if (!StringUtils.isEmptyOrNull(jsonInfo)) {
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        HotSearchBean hotSearchBean = gson.fromJson(jsonInfo, HotSearchBean.class);
                        // EMPTY only when the bean is null or both lists are null or empty; one
                        // non-empty list is enough for CONTENT, and both adapters are then created
                        // even if the other list is null or empty.
                        if (null == hotSearchBean ||
                                ((null == hotSearchBean.getHotTeacherList() ||
                                        hotSearchBean.getHotTeacherList().isEmpty()) &&
                                        (null == hotSearchBean.getHotVideoList() ||
                                                hotSearchBean.getHotVideoList().isEmpty()))) {
                            stateView.setViewState(MultiStateView.ViewState.EMPTY);
                        } else {
                            stateView.setViewState(MultiStateView.ViewState.CONTENT);
                            // Every successful load makes new adapters, replacing those set by an
                            // earlier refresh.
                            hotVideoAdapter = new HotVideoAdapter(context, hotSearchBean.getHotVideoList(), SearchFragment.this);
                            classRecyclerView.setAdapter(hotVideoAdapter);
                            hotTeacherAdapter = new HotTeacherAdapter(context, hotSearchBean.getHotTeacherList(), SearchFragment.this);
                            teacherRecyclerView.setAdapter(hotTeacherAdapter);
                        }
                    }
                } catch (JSONException e) {
                    // Parse, login and status errors all show ERROR and fall through to the popup
                    // dismissal.
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    e.printStackTrace();
                } catch (NotLoginException e) {
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    e.printStackTrace();
                } catch (JsonNotstatusException e) {
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    e.printStackTrace();
                }
                // Reached after the success path and each caught exception, since no branch in the
                // try returns early.
                UiUtils.dismissPopup(loadingPopup, (Activity) context);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Any HTTP failure shows ERROR even if hot lists are already displayed.
                stateView.setViewState(MultiStateView.ViewState.ERROR);
                UiUtils.dismissPopup(loadingPopup, (Activity) context);
            }
        });
    }

    /**
     * 热点视频点击监听
     */
    @Override
    public void onError(int type, String id) {
        // String.valueOf on the String id gives the text null when id is null, so the event still
        // has both keys.
        Map<String, String> mapData = new HashMap<>();
        mapData.put("type", String.valueOf(type));
        mapData.put("id", String.valueOf(id));
        // Each call reports one develop_click event with the type and id as its attributes.
        MobclickAgent.onEvent(context, "develop_click", mapData);
    }
}
