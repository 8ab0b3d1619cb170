/*
 * Shows a paged list of activities for the signed-in user, each row with a status badge and an
 * image, and opens a row's link in ActivityDetailActivity. loadData fetches a page over GET and
 * parses it into ActivityBean objects. It either replaces activityList on a refresh or appends to
 * it on a pull-up, and ActivityAdapter holds that same list object. The footer view's Boolean tag,
 * pageNum and isLoading together decide whether reaching the bottom asks for another page. A
 * MultiStateView switches between content, empty and error states, and a loading popup covers
 * refreshes.
 */
package com.velvalin.teacherplatform.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.base.DefaultToolBarActivity;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.ActivityBean;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动列表页
 * 活动状态  status：0 – 活动已结束；1 – 活动进行中；2 – 活动new
 */
public class ActivityCenterActivity extends DefaultToolBarActivity {
    /**
     * Values of each item's status field; ActivityAdapter maps them to badge text and background.
     */
    public static final int STATUS_ENDED = 0;
    public static final int STATUS_ONGOING = 1;
    public static final int STATUS_NEW = 2;
    private TextView tipView;
    /**
     * Dismisses any popup still showing so it is not left on a window whose activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UiUtils.dismissPopup(loadingPopup, ActivityCenterActivity.this);
    }

    public static final String EXTRA_SPECIAL_ID = "specialId";
    public static final String EXTRA_TITLE = "title";
    private User currentUser;
    private PopupWindow loadingPopup;
    private MultiStateView stateView;
    private ListView listView;
    private ArrayList<ActivityBean> activityList = new ArrayList<ActivityBean>();
    private ActivityAdapter adapter;
    private View footerView;
    private ImageView loadingIcon;
    private TextView loadingText;
    private int footerHeight;
    private int pageCount;
    /**
     * Page of the latest request: set to 1 on refresh, incremented on pull-up, and stepped back
     * when a pull-up fails.
     */
    private int pageNum = 1;
    //  返回的每页条数
    public int pageSize = 20;

    private boolean hasMore = false;

    /**
     * isLoading stops a second pull-up from starting while a request is in flight; both HTTP
     * callbacks clear it.
     */
    private boolean isLoading = false, isRefreshing = false;

    /**
     * Clears the loading flags and sets the footer tag to false so more pages may load. It then
     * shows the loading popup only when the network is up; when it is down, isNetworkAvailable has
     * already switched to EMPTY and shown the tip.
     */
    private void resetLoadState() {
        this.isRefreshing = false;
        this.isLoading = false;
        footerView.setTag(false);
        if(isNetworkAvailable()){
            loadingPopup = UiUtils.showLoadingPopup(ActivityCenterActivity.this, true, 0);
        }
    }

    /**
     * Shows the loading popup once the window exists; the callbacks of the first refresh dismiss
     * it.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        resetLoadState();
    }

    @Override
    protected void loadUser() {
        super.loadUser();
        // loadData reads this user's mid for the fmid parameter, so it must be set before the
        // first request.
        currentUser = userSession.getUser();
    }

    /**
     * Without network, switches to EMPTY, dismisses the popup and shows the no-network tip, then
     * returns false. loadData then sends nothing and leaves pageNum unchanged.
     */
    private boolean isNetworkAvailable() {
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            stateView.setViewState(MultiStateView.ViewState.EMPTY);
            UiUtils.dismissPopup(loadingPopup, ActivityCenterActivity.this);
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return false;
        }
        return true;
    }

    /**
     * isPullUp false reloads page 1 and replaces the list; true asks for the next page and appends
     * it. Uses footerView, adapter and the footer views created in initData.
     */
    public void loadData(final boolean isPullUp) {
        if (!isNetworkAvailable()) return;//检查网络

        if (!isPullUp) {
            pageNum = 1;
        } else {
            pageNum++;
        }
        isLoading = true;
        // The query carries the user's mid, the page number and pageSize, with the common
        // parameters appended around it.
        String urlStr = UrlBuilder.appendCommonParams(UrlBuilder.appendParam(ApiUrls.getActivitiesByPageUrl(), "fmid=", String.valueOf(currentUser.getMid()), "&pageNum=" + pageNum, "&size=" + pageSize), AppContext.getAppContext());
        LogUtils.log("wll", "urlStr = " + urlStr);
        httpUtils.send(HttpRequest.HttpMethod.GET, urlStr, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = ResponseParser.parseBaseJsonInfo(responseInfo.result.toString(),AppContext.getAppContext()).getJsonData();
                    com.lidroid.xutils.util.LogUtils.d("zwc==" + result);
                    // A data field of "null" counts as a failed load: a refresh shows ERROR and a
                    // pull-up rolls pageNum back.
                    if(result.equals("null")){
                        onLoadFailed(isPullUp);
                        return;
                    }
                    JSONObject baseObj = new JSONObject(result);
                    // optString returns an empty string when the key is absent. Parsing that as a
                    // JSONArray throws JSONException, which ends in onLoadFailed.
                    String resultArr = baseObj.optString("result");
                    ArrayList<ActivityBean> tempDataSet = new ArrayList<ActivityBean>();
                    if (resultArr != null) {
                        JSONArray names = new JSONArray(resultArr);
                        for (int i = 0; i < names.length(); i++) {
                            JSONObject jsonObject = names.getJSONObject(i);
                            ActivityBean activityBean = new ActivityBean();
                            activityBean.setId(jsonObject.optInt("id"));
                            activityBean.setPic(jsonObject.optString("pic"));
                            activityBean.setStatus(jsonObject.optInt("status"));
                            activityBean.setUrl(jsonObject.optString("url"));
                            activityBean.setContent(jsonObject.optString("content"));
                            tempDataSet.add(activityBean);
                        }
                    }
                    // A page shorter than pageSize is the last one. With pageSize 20, a page of 12
                    // items sets the tag to true: a refresh just hides the footer, and a pull-up
                    // shows the no-more-data text. A page of 20 keeps the tag false and hides the
                    // footer, so the next scroll to the bottom asks for pageNum + 1.
                    if (tempDataSet.size() < pageSize) {
                        footerView.setTag(true);
                        if (!isPullUp) {
                            hideFooter();
                        } else {
                            showFooterState(true);//已经加载完成
                        }
                    } else {
                        footerView.setTag(false);
                        hideFooter();
                    }
                    // The list is cleared before adding so old pages do not stay. The adapter
                    // holds this same list object, so setAdapter or notifyDataSetChanged is enough
                    // to show the change.
                    if (!isPullUp) {//刷新
                        activityList.clear();
                        activityList.addAll(tempDataSet);
                        listView.setAdapter(adapter);
                    } else {
                        activityList.addAll(tempDataSet);
                        LogUtils.log("wll", "tempDataSet.size = " + tempDataSet.size() + ",mDataSet.size = " + activityList.size());
                        adapter.notifyDataSetChanged();
                    }
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onLoadFailed(isPullUp);
                } catch (NotLoginException e) {
                    e.printStackTrace();
                    onLoadFailed(isPullUp);
                } catch (JsonNotstatusException e) {
                    e.printStackTrace();
                    onLoadFailed(isPullUp);
                }finally {
                    UiUtils.dismissPopup(loadingPopup, ActivityCenterActivity.this);
                    isLoading = false;
                    if(isPullUp)
                        isRefreshing = false;
                }
                LogUtils.log("wll", "result = " + responseInfo.result);
            }

            // A network or HTTP failure hides the footer, then rolls the page back or shows ERROR
            // in the same way as a parse failure.
            @Override
            public void onFailure(HttpException error, String msg) {
                hideFooter();
                onLoadFailed(isPullUp);
                UiUtils.dismissPopup(loadingPopup, ActivityCenterActivity.this);
                isLoading = false;
            }
        });
    }

    /**
     * Setting the tag to false lets a later scroll to the footer load again. A failed refresh shows
     * the ERROR state with its refresh button. A failed pull-up steps the page number back and
     * hides the footer.
     */
    public void onLoadFailed(boolean isPullUp) {
        footerView.setTag(false);
        if (isPullUp) {
            // The failed page was not loaded, so the next scroll to the footer asks for it again.
            pageNum--;
            hideFooter();
        } else {
            stateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    /**
     * A negative top padding equal to the measured footer height pulls its content out of sight.
     * The footer stays in the list, so its position still counts for getLastVisiblePosition.
     */
    public void hideFooter() {
        footerView.setPadding(0, -footerHeight, 0, 0);
    }

    /**
     * Makes the footer visible. isLoaded true shows the end-of-data text without the spinner;
     * false shows the loading text and the spinner.
     */
    public void showFooterState(boolean isLoaded) {
        footerView.setPadding(0, 0, 0, 0);
        loadingText.setText(isLoaded ? "没有更多数据了" : "正在加载中...");
        loadingIcon.setVisibility(isLoaded ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_activity_center_list;
    }

    @Override
    protected void initView(View view) {
        setToolbarTitle("活动中心");
        stateView = (MultiStateView) findViewById(R.id.msv_container);
        // The refresh button inside the state view shows the popup and reloads page 1.
        LinearLayout refreshBt = (LinearLayout) stateView.findViewById(R.id.ll_refresh_bt);
        refreshBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingPopup = UiUtils.showLoadingPopup(ActivityCenterActivity.this, true, 0);
                loadData(false);
            }
        });
        TextView emptyTipView = (TextView) stateView.findViewById(R.id.tv_empty_tip);
        emptyTipView.setText("没有任何活动");
        listView = (ListView) findViewById(R.id.lv_activity_list);
    }

    @Override
    protected void initData() {
        adapter = new ActivityAdapter(ActivityCenterActivity.this, activityList);
        // Inflated with listView as parent for its layout params but not attached, then added as a
        // footer so it sits after the last item.
        footerView = getLayoutInflater().inflate(R.layout.listview_footer_loading_more, listView, false);
        loadingIcon = (ImageView) footerView.findViewById(R.id.iv_loading);
        loadingText = (TextView) footerView.findViewById(R.id.tv_loading_tip);
        // false means more pages may still follow.
        footerView.setTag(false);
        listView.addFooterView(footerView);
        // measure(0, 0) passes an UNSPECIFIED spec, giving the footer's natural height, which
        // hideFooter needs to hide it.
        footerView.measure(0, 0);
        footerHeight = footerView.getMeasuredHeight();
        LogUtils.log("wll", "footerHeight = " + footerHeight);
        hideFooter();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checks only when scrolling stops. The footer's position equals
                // activityList.size(): with 20 items the footer is at position 20, so seeing it
                // means the bottom was reached.
                if (scrollState == SCROLL_STATE_IDLE) {
                    LogUtils.log("wll", "getLastVisiblePosition = " + view.getLastVisiblePosition() + "," + activityList.size());
                    if (!isLoading && view.getLastVisiblePosition() == activityList.size()) {//拉到底求数据
                        // true means the last page was reached.
                        boolean getDataFromNet=(Boolean) footerView.getTag();
                        LogUtils.log("wll", "---getDataFromNet---"+getDataFromNet);
                        // Shows the spinner footer first, then asks for the next page.
                        if (!getDataFromNet) {
                            if (isLoading) return;
                            showFooterState(false);
                            loadData(true);//为拉得到底，从网络加载数据
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // First load: page 1, replacing the list.
        loadData(false);//获取活动列表数据
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    /**
     * Renders rows from the activity's own list object. Images load through the xUtils BitmapUtils
     * built by BitmapHelper, with one default drawable shown while loading and on failure.
     */
    private static class ActivityAdapter extends BaseAdapter {
        private Activity activity;
        private ArrayList<ActivityBean> activities;
        private final com.lidroid.xutils.BitmapUtils bitmapUtils;
        private BitmapDisplayConfig bitmapConfig;
        ActivityAdapter(Activity activity, ArrayList<ActivityBean> activities) {
            this.activity = activity;
            this.activities = activities;
            bitmapUtils = BitmapHelper.createBitmapConfig(activity);
            bitmapConfig = new BitmapDisplayConfig();
            Drawable defaultDrawable = this.activity.getResources().getDrawable(R.mipmap.activity_default);
            bitmapConfig.setLoadFailedDrawable(defaultDrawable);
            bitmapConfig.setLoadingDrawable(defaultDrawable);
        }

        @Override
        public int getCount() {
            return activities.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View itemView, ViewGroup parent) {
            if (itemView == null) {
                itemView = View.inflate(activity, R.layout.item_activity_center, null);
            }
            // The listener is set on every bind so it captures this row's position. A tap reports
            // a click event to MobclickAgent and opens the detail page only when the row's url is
            // non-empty.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(activity, "activity_tip_click");
                    String url = activities.get(position).getUrl();
                    LogUtils.log("zwc==活动中心单个活动点击==url==" + url);
                    if (!StringUtils.isEmptyOrNull(url)) {
                        Intent intent = new Intent(activity, ActivityDetailActivity.class);
                        intent.putExtra(ActivityDetailActivity.EXTRA_URL, url);
                        activity.startActivity(intent);
                    }
                }
            });
            ViewHolder holder = ViewHolder.from(itemView);
            ActivityBean activityBean = activities.get(position);
            // Maps status 2, 1 and 0 to the NEW, ongoing and ended badges; other values set no
            // text or background.
            switch (activityBean.getStatus()) {
                case STATUS_NEW:
                    holder.statusText.setText(" NEW ");
                    holder.statusText.setBackgroundResource(R.mipmap.activity_new);
                    break;
                case STATUS_ONGOING:
                    holder.statusText.setText("进行中");
                    holder.statusText.setBackgroundResource(R.mipmap.activity_showing);
                    break;
                case STATUS_ENDED:
                    holder.statusText.setText("已结束");
                    holder.statusText.setBackgroundResource(R.mipmap.activity_end);
                    break;
            }
            holder.contentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bitmapUtils.display(holder.contentImage,
                    StringUtils.toAbsoluteUrl(activityBean.getPic()),
                    bitmapConfig);

            // Only the last row hides its separator line.
            if(position == activities.size()-1) {
                holder.separateLine.setVisibility(View.GONE);
            } else {
                holder.separateLine.setVisibility(View.VISIBLE);
            }

            return itemView;
        }

        public static class ViewHolder {
            private TextView statusText;
            private ImageView contentImage;
            private View separateLine;

            public ViewHolder(View view) {
                statusText = (TextView) view.findViewById(R.id.tv_activity_flag_status);
                contentImage = (ImageView) view.findViewById(R.id.iv_activity_content);
                separateLine = view.findViewById(R.id.seperate_line);
            }

            /**
             * Returns the holder stored in the view's tag, or builds one that looks up the badge,
             * image and separator views.
             */
            public static ViewHolder from(View view) {
                ViewHolder holder = (ViewHolder) view.getTag();
                if (holder == null) {
                    holder = new ViewHolder(view);
                }
                return holder;
            }
        }
    }
}
