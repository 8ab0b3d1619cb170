/*
 * Shows the signed-in user's list of students, loaded from the server and displayed in a
 * MultiStateView that switches between CONTENT, ERROR and EMPTY. initData hides the add button and
 * calls loadNetData, which clears the shared students list, shows a loading popup and sends an
 * asynchronous GET through the inherited httpUtils. The success callback unwraps the response
 * envelope with ResponseParser, parses students with JsonParser and appends them to that same
 * list, which the adapter was given. Each outcome ends by dismissing the popup. The refresh button
 * in the error layout checks the network and then reruns loadNetData.
 */
package com.velvalin.teacherplatform.activity;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.adapter.FavouriteStudentAdapter;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.net.JsonParser;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.StudentBean;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.UserSession;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class RegisterNetFavouriteStudentListActivity extends CommonToolBarActivity {

    private ListView listView;
    private FavouriteStudentAdapter adapter;
    /**
     * This list object is handed to the adapter when the adapter is created, and afterwards it is
     * only cleared and refilled in place, never reassigned, so notifyDataSetChanged works on the
     * list the adapter was given.
     */
    private List<StudentBean> students = new ArrayList<>();
    private MultiStateView stateView;
    private Button addStudentButton;
    private boolean loaded = false;
    /**
     * Holds the most recently shown loading popup; loadNetData and onAttachedToWindow both
     * overwrite it, and every dismissal goes through this field.
     */
    private PopupWindow loadingPopup;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_favourite_student_list;
    }

    @Override
    protected void initView(View view) {

        setToolbarTitle("得意门生");
        addStudentButton = (Button) view.findViewById(R.id.btn_add_student);
        listView = (ListView) view.findViewById(R.id.lv_favourite_student);
        stateView = (MultiStateView) view.findViewById(R.id.msv_container);
        TextView tip = (TextView) stateView.findViewById(R.id.tv_empty_tip);
        tip.setText("没有你要得数据！");
        LinearLayout refresh = (LinearLayout) stateView.findViewById(R.id.ll_refresh_bt);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断网络
                if (!NetworkUtils.isNetworkAvailable((Context) RegisterNetFavouriteStudentListActivity.this)) {
                    UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
                } else {
                    loadNetData();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The add-student button is part of the shared layout but is hidden on this screen before
        // the first load.
        addStudentButton.setVisibility(View.GONE);
        loadNetData();
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // If the device is online, initData's popup, made before the window had a token, is
        // replaced by one shown as soon as the window attaches. If it is offline, checkNetwork
        // switches the view to EMPTY and shows the no-network tip instead.
        if (checkNetwork()) {
            UiUtils.dismissPopup(loadingPopup, this);
            loadingPopup = UiUtils.showLoadingPopup(this, true, 0);
        }
    }

    /**
     * Returns false when offline, and in that case also moves the view to EMPTY, dismisses any
     * popup and shows the tip; EMPTY is set only here, while failed loads use ERROR.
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
     * The lock is on the activity instance and covers only the clear and the request dispatch; the
     * callbacks run after this method has returned.
     */
    public synchronized void loadNetData() {
        // Earlier rows are dropped first so that a reload appends to an empty list instead of
        // duplicating entries.
        if (students != null && students.size() > 0) {
            students.clear();
        }

        //判断网络
        if (!NetworkUtils.isNetworkAvailable((Context) this)) {
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
        } else {

            //添加 mid 和加载网络

            loadingPopup = UiUtils.showLoadingPopup(this, true, 0);
            // The user's mid becomes text by concatenation with an empty string, so a mid of 42 is
            // sent as the fmid value "42"; common parameters are then added to the URL.
            String url = UrlBuilder.appendParam(ApiUrls.getFamousStudentsUrl(), "fmid=", UserSession.getInstance(AppContext.getAppContext()).getUser().getMid() + "");
            url = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());
            LogUtils.d("dev=加载得意门神列表=" + url);

            httpUtils.send(HttpRequest.HttpMethod.GET, url, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        //解析JSON数据
                        BaseJsonInfo fmo = ResponseParser.parseBaseJsonInfo(responseInfo.result, RegisterNetFavouriteStudentListActivity.this);
                        LogUtils.d("dev==加载得意门神列表=loadNetData=" + fmo.getJsonData());

                        List<StudentBean> tmp = null;
                        // A null or empty data payload counts as a failed load and shows ERROR,
                        // not EMPTY.
                        if (!StringUtils.isEmptyOrNull(fmo.getJsonData())) {
                            tmp = JsonParser.parseStudents(fmo.getJsonData());
                            if (tmp != null && tmp.size() > 0) {
                                students.addAll(tmp);
                                // The adapter is created lazily on the first non-empty result;
                                // later reloads reuse it and only notify it of the refilled list.
                                if (adapter == null) {
                                    adapter = new FavouriteStudentAdapter(RegisterNetFavouriteStudentListActivity.this, students);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                stateView.setViewState(MultiStateView.ViewState.CONTENT);
                            } else {
                                // The payload parsed but held no students, which is also shown as
                                // ERROR.
                                stateView.setViewState(MultiStateView.ViewState.ERROR);
                            }
                        } else {
                            stateView.setViewState(MultiStateView.ViewState.ERROR);
                        }

                    } catch (JSONException e) {
                        // The parse, not-logged-in and missing-status exceptions are all handled
                        // the same way: log the trace and show ERROR.
                        e.printStackTrace();
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    } catch (NotLoginException e) {
                        e.printStackTrace();
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    } catch (JsonNotstatusException e) {
                        e.printStackTrace();
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    } finally {
                        // Runs on every path through onSuccess, including the caught exceptions,
                        // so the popup never outlives the response.
                        UiUtils.dismissPopup(loadingPopup, RegisterNetFavouriteStudentListActivity.this);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A transport-level failure never reaches the parser; the popup is dismissed
                    // and the view shows ERROR.
                    UiUtils.dismissPopup(loadingPopup, RegisterNetFavouriteStudentListActivity.this);
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                }
            });
        }
    }
}
