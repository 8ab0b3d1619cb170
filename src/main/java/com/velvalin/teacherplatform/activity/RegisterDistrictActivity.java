/*
 * Lets the user drill down a region hierarchy, one list screen per level, ending when a county is
 * picked. Each instance requests the children of districtId from the area API, sorts them with
 * DistrictSortComparator and shows them in a list with an A–Z side bar for jumping. Tapping a
 * non-county item starts a new instance for that child, passes on the name built so far and posts
 * a LocationEvent marked not final. Tapping a county posts a final LocationEvent and finishes
 * every instance of this class. Instances register with the application's activity manager in
 * initView and unregister in onDestroy, and finishAllInstances depends on that registry.
 */
package com.velvalin.teacherplatform.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.TeacherPlatformApplication;
import com.velvalin.teacherplatform.adapter.DistrictAdapter;
import com.velvalin.teacherplatform.adapter.DistrictSortComparator;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.event.LocationEvent;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.DistrictBean;
import com.velvalin.teacherplatform.net.JsonParser;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.view.sortlistview.SideBar;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

public class RegisterDistrictActivity extends CommonToolBarActivity {

    private TextView dialogText;
    private SideBar sideBar;
    private ListView listView;
    private DistrictAdapter adapter;
    private DistrictSortComparator sortComparator;
    private List<DistrictBean> districts = new ArrayList<DistrictBean>();
    /**
     * Stays 0 when the intent has no "district_id", so a screen started without that extra sends
     * parent 0.
     */
    private int districtId = 0;
    /**
     * Prefix of the region name built so far; each level adds the tapped item's name to it.
     */
    private String districtName;
    private PopupWindow loadingPopup;

    @Override
    protected void initView(View view) {
        // Registration lets finishAllInstances find and close this screen later.
        TeacherPlatformApplication.activityManager.addActivity(this);
        setToolbarTitle("选择地区");
        dialogText = (TextView) view.findViewById(R.id.dialog);
        sideBar = (SideBar) view.findViewById(R.id.sb_sortbar);
        // The side bar shows the letter being touched in this dialog text view.
        sideBar.setTextView(dialogText);
        listView = (ListView) view.findViewById(R.id.lv_sort);

        setListeners();
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            districtId = intent.getIntExtra("district_id", 0);
            districtName = intent.getStringExtra("district_name");
            // A null name becomes "" because Java string concatenation would otherwise turn it
            // into the text "null" in the joined name below.
            if (StringUtils.isEmptyOrNull(districtName)) {
                districtName = "";
            }
        }
        loadProvinces();
    }

    private void setListeners() {
        /**
         * 设置右侧[A-Z]快速导航栏触摸监听
         */
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (adapter != null) {
                    // adapter is null until a load succeeds; -1 means no item falls in that
                    // letter's section, so the list is not moved.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    DistrictBean districtBean = adapter.getDistrictAt(position);
                    if (districtBean != null) {
                        int id1 = districtBean.getDistrictId();
                        boolean isCounty = districtBean.isCounty();
                        String name = districtBean.getName();
                        if (!isCounty) {
                            Intent intent = new Intent(RegisterDistrictActivity.this, RegisterDistrictActivity.class);
                            intent.putExtra("district_id", id1);
                            // The name builds up level by level: prefix "A" plus item "B" passes
                            // "AB" to the next screen.
                            intent.putExtra("district_name", districtName + name);
                            startActivity(intent);
                            // Posted at every intermediate level, so subscribers see the partial
                            // name and id before the final county event.
                            EventBus.getDefault().post(new LocationEvent(districtName + name, id1, false));
                        } else {
                            EventBus.getDefault().post(new LocationEvent(districtName + name, id1, true));
                            // Closes this screen and all parent screens of this class at once.
                            finishAllInstances();
                        }
                    }
                }
            }
        });
    }

    /**
     * Searches two registries: the application's activity map by its class simple-name key, and
     * the activity manager's list by type, finishing every match in each.
     */
    public void finishAllInstances() {
        // 由于此类有多个界面可以进入,因此需要保证到达最后一个界面时将此类实例均退出
        ConcurrentHashMap<String, Activity> concurrentHashMap = TeacherPlatformApplication.getActivityMap();
        if (concurrentHashMap != null && concurrentHashMap.size() > 0) {
            Set set = concurrentHashMap.entrySet();
            for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                // Only entries stored under this class's simple name are finished.
                if (key.equals(RegisterDistrictActivity.class.getSimpleName())) {
                    TeacherPlatformApplication.removeActivity(RegisterDistrictActivity.this);
                    Activity value = (Activity) entry.getValue();
                    value.finish();
                    LogUtils.log("dev==key==" + key + "==value==" + entry.getValue());
                }
            }
        }
        List<Activity> list = TeacherPlatformApplication.activityManager.getActivities();
        if (list != null && list.size() > 0) {
            for (Activity l : list) {
                if (l != null && l instanceof RegisterDistrictActivity) {
                    l.finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps finished screens out of the list that finishAllInstances walks.
        TeacherPlatformApplication.activityManager.removeActivity(this);
    }

    /**
     * This screen sends itself no messages, so there is nothing to handle.
     */
    @Override
    protected void handleMessage(Message msg) {

    }

    /**
     * 跟随窗口显示后则显示弹窗
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The loading popup appears only when the network is up; otherwise checkNetwork shows the
        // no-network tip instead.
        if (checkNetwork()) {
            loadingPopup = UiUtils.showLoadingPopup(this, true, 0);
        }
    }

    /**
     * 检查网络连接
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            UiUtils.dismissPopup(loadingPopup, this);
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return false;
        }
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_district;
    }

    /**
     * 加载所有的省份
     */
    public void loadProvinces() {
        // With no network no request is sent, matching onAttachedToWindow, which also shows no
        // popup in that case.
        if (!NetworkUtils.isNetworkAvailable((Context) this)) {
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return;
        }
        //跟据id获取省
        String resultURL = UrlBuilder.appendParam(ApiUrls.getAreaByParentIdUrl(), "parent=", districtId + "");
        com.lidroid.xutils.util.LogUtils.d("dev=loadProvince=" + resultURL);
        httpUtils.send(HttpRequest.HttpMethod.GET, resultURL, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
                try {
                    // Parsing can throw NotLoginException, JsonNotstatusException or
                    // JSONException; each is only logged below, and the list stays empty.
                    BaseJsonInfo jsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result, RegisterDistrictActivity.this);
                    com.lidroid.xutils.util.LogUtils.d("dev==loadProvince==" + jsonInfo.getJsonData());
                    List<DistrictBean> districts = JsonParser.parseDistricts(jsonInfo.getJsonData());
                    // An empty result sets no adapter, so the side bar and item clicks stay
                    // inactive.
                    if (districts.size() > 0) {
                        sortComparator = new DistrictSortComparator();
                        // Sorting comes before the adapter is built, so the adapter's letter
                        // positions match the order on screen.
                        Collections.sort(districts, sortComparator);
                        adapter = new DistrictAdapter(RegisterDistrictActivity.this, districts);
                        listView.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NotLoginException e) {
                    e.printStackTrace();
                } catch (JsonNotstatusException e) {
                    e.printStackTrace();
                } finally {
                    // The popup is dismissed however the parse ends.
                    UiUtils.dismissPopup(loadingPopup, RegisterDistrictActivity.this);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure only hides the popup; the list stays empty.
                UiUtils.dismissPopup(loadingPopup, RegisterDistrictActivity.this);
            }
        });
    }
}
