/*
 * Lets the user pick a school from a server list filtered by the area id and education level
 * passed in the launching intent. initData reads those extras and calls loadSchools, and
 * onAttachedToWindow shows a loading popup when the device is online. The callbacks of loadSchools
 * dismiss that popup and set the MultiStateView state. Schools are sorted with SchoolComparator
 * and shown with a side letter bar that jumps to the first position for a letter. Tapping a row
 * returns the chosen SchoolBean to the caller under "choose_school" with RESULT_OK and finishes
 * the activity.
 */
package com.velvalin.teacherplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.adapter.SchoolComparator;
import com.velvalin.teacherplatform.adapter.SchoolAdapter;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.net.JsonParser;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.SchoolBean;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.velvalin.teacherplatform.view.sortlistview.SideBar;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class RegisterSchoolActivity extends CommonToolBarActivity {

    private SideBar sideBar;
    private TextView letterHint;
    private ListView listView;

    private SchoolAdapter adapter;
    private SchoolComparator comparator;
    private PopupWindow loadingPopup;
    private MultiStateView stateView;

    /**
     * Both filters stay 0 when the intent lacks the matching extra, and they are sent to the
     * server as "0" in that case.
     */
    private int areaId = 0;
    private int education = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_district;
    }

    @Override
    protected void initView(View view) {
        setToolbarTitle("选择学校");

        letterHint = (TextView) view.findViewById(R.id.dialog);
        sideBar = (SideBar) view.findViewById(R.id.sb_sortbar);
        sideBar.setTextView(letterHint);
        listView = (ListView) view.findViewById(R.id.lv_sort);

        stateView = (MultiStateView) view.findViewById(R.id.msv_container);
        TextView tip = (TextView) stateView.findViewById(R.id.tv_empty_tip);
        LinearLayout refresh = (LinearLayout) stateView.findViewById(R.id.ll_refresh_bt);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loadSchools shows no popup of its own, so the refresh path shows one here before
                // reloading, and the callbacks dismiss it.
                if (!NetworkUtils.isNetworkAvailable((Context) RegisterSchoolActivity.this)) {
                    UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
                } else {
                    loadingPopup = UiUtils.showLoadingPopup(RegisterSchoolActivity.this, true, 0);
                    loadSchools();
                }
            }
        });
        bindListeners();
    }

    @Override
    protected void initData() {

        // Extras are read before loadSchools because the request URL is built from areaId and
        // education.
        Intent intent = getIntent();
        if (intent != null) {
            education = intent.getIntExtra("education", 0);
            areaId = intent.getIntExtra("areaId", 0);
        }

        loadSchools();
    }

    private void bindListeners() {
        //设置右侧SideBar触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (adapter != null) {
                    //该字母首次出现的位置
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        // Scrolls the list so that the first row for the touched letter is
                        // selected.
                        listView.setSelection(position);
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    // The adapter is read only after it exists, which means a load has succeeded;
                    // tapping before that has no effect.
                    SchoolBean schoolBean = adapter.getItem(position);
                    if (schoolBean != null) {
                        Intent intent = new Intent();
                        // putExtra accepts the bean directly, so SchoolBean must be Serializable
                        // or Parcelable for this overload to compile; the caller reads it back
                        // under the "choose_school" key.
                        intent.putExtra("choose_school", schoolBean);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    /**
     * 检查网络状态
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The loading popup for the first load is shown only once the window is attached and the
        // device is online; offline, checkNetwork shows EMPTY and the tip instead.
        if (checkNetwork()) {
            loadingPopup = UiUtils.showLoadingPopup(this, true, 0);
        }
    }

    /**
     * When offline, moves the view to EMPTY, dismisses any popup and shows the tip, then returns
     * false; failed loads use ERROR instead.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            stateView.setViewState(MultiStateView.ViewState.EMPTY);
            UiUtils.dismissPopup(loadingPopup, this);
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return false;
        }
        return true;
    }


    /**
     * Not synchronized and does not clear any state; each successful load builds a fresh adapter
     * that replaces the previous one.
     */
    public void loadSchools() {
        //判断网络
        if (!NetworkUtils.isNetworkAvailable((Context) this)) {
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
        } else {

            // Both filters become text by concatenation, so areaId 12 and education 2 append
            // "areaId=12" and "&education=2"; unlike the favourite list, no common parameters are
            // added.
            String url = UrlBuilder.appendParam(ApiUrls.getSchoolByAreaUrl(), "areaId=", areaId + "", "&education=", education + "");
            LogUtils.d("dev=loadProvince=" + url);

            httpUtils.send(HttpRequest.HttpMethod.GET, url, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {

                        //解析JSON数据
                        BaseJsonInfo fmo = ResponseParser.parseBaseJsonInfo(responseInfo.result, RegisterSchoolActivity.this);
                        LogUtils.d("dev==loadSchool==" + fmo.getJsonData());

                        List<SchoolBean> tmp = JsonParser.parseSchools(fmo.getJsonData());
                        // An empty school list is shown as ERROR, the same as a parse failure.
                        if (tmp.size() > 0) {
                            comparator = new SchoolComparator();
                            // Sorting happens before the adapter is built, so the list and the
                            // side-bar position lookup both use the comparator's order.
                            Collections.sort(tmp, comparator);
                            adapter = new SchoolAdapter(RegisterSchoolActivity.this, tmp);
                            listView.setAdapter(adapter);

                            stateView.setViewState(MultiStateView.ViewState.CONTENT);

                        } else {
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
                    } finally {
                        // Dismisses the popup on every path through onSuccess, including the
                        // caught exceptions.
                        UiUtils.dismissPopup(loadingPopup, RegisterSchoolActivity.this);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A network-level failure skips parsing; the view shows ERROR and the refresh
                    // button can retry.
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    UiUtils.dismissPopup(loadingPopup, RegisterSchoolActivity.this);
                }
            });
        }
    }
}
