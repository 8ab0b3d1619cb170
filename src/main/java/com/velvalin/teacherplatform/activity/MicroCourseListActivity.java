/*
 * Shows a paged list of micro courses for the special id passed in the launching intent, and opens
 * a video player when a row is tapped. initView reads the intent extras and finds the views,
 * initData builds the adapter and list footer, and initListeners installs the scroll listener and
 * requests the first page. The code needs initView to run before initData, because listView is
 * assigned there and used by initAdapter. loadData sends a GET request, turns the returned JSON
 * array into beans, and then either replaces or extends microCourseList, which the inner adapter
 * reads directly. pageNum, isLoading and the footer's tag together decide whether a scroll to the
 * bottom asks for another page, and every failure path goes through onLoadFailed.
 */
package com.velvalin.teacherplatform.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.velvalin.teacherplatform.model.MicroCourseBean;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.model.VideoEntity;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.UserSession;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list of micro courses for one special. The footer view's tag always holds a Boolean. It is
 * true once the last page has been reached, and that stops further scroll-triggered loads.
 */
public class MicroCourseListActivity extends DefaultToolBarActivity {

    /**
     * Intent extra keys read in initView. A missing special id becomes -1 and is still sent in the
     * request.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SPECIAL_ID = "specialId";
    private MultiStateView stateView;
    private PopupWindow popupWindow;
    private TextView emptyTipView;
    private ListView listView;
    private User user;
    private View footerView;

    /**
     * The adapter holds this same list instance, so clearing or adding here changes what the list
     * shows once the adapter is set or notified.
     */
    private ArrayList<MicroCourseBean> microCourseList = new ArrayList<MicroCourseBean>();
    private MicroCourseAdapter adapter;
    /**
     * Page sent to the server. loadData resets it to 1 for a refresh and increments it before each
     * pull-more, and onLoadFailed steps it back when a pull-more fails.
     */
    private int pageNum = 1;
    /**
     * Sent as the size parameter. A page shorter than this marks the last page.
     */
    public int pageSize = 20;
    /**
     * Natural footer height, measured once in initAdapter and used as a negative top padding to
     * hide the footer.
     */
    private int footerHeight;
    private boolean hasLoaded = false;

    /**
     * True from the start of a request until its callback runs. The scroll listener ignores idle
     * events while it is set.
     */
    private boolean isLoading = false;

    private boolean isRefreshing = false;

    private TextView loadingTip;

    private ImageView loadingIcon;

    private int specialId;
    /**
     * Holds the most recently shown recommendation dialog, so that the close icon and onDestroy
     * can dismiss it.
     */
    private AlertDialog recoReasonDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading popup and any open recommendation dialog together with the activity.
        UiUtils.dismissPopup(popupWindow, this);
        dismissRecoReasonDialog();
    }

    /**
     * Clears the loading flags and the last-page tag. The loading popup is shown only when a
     * network is available, because checkNetwork switches to the empty state instead when offline.
     */
    private void resetLoadState() {
        isRefreshing = false;
        isLoading = false;
        footerView.setTag(false);
        if (checkNetwork()) {
            popupWindow = UiUtils.showLoadingPopup(this, true, 0);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The popup shown from here is dismissed by loadData's callbacks or by checkNetwork.
        resetLoadState();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_micro_course_list;
    }

    @Override
    protected void initData() {
        initAdapter();
        user = userSession.getUser();
    }

    // Shows the empty state and a no-network tip when offline
    private boolean checkNetwork() {
        boolean isConnected;
        // When offline, any loading popup is also dismissed, so callers that stop on false leave
        // no spinner behind.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            stateView.setViewState(MultiStateView.ViewState.EMPTY);
            UiUtils.dismissPopup(popupWindow, this);
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            isConnected = false;
        } else {
            isConnected = true;
        }
        return isConnected;
    }

    @Override
    protected void initView(View view) {
        Intent intent = getIntent();
        // Defaults to -1 when the launching intent carries no special id.
        specialId = intent.getIntExtra(EXTRA_SPECIAL_ID, -1);
        setToolbarTitle(intent.getStringExtra(EXTRA_TITLE));
        stateView = (MultiStateView) findViewById(R.id.msv_container);

        LinearLayout refreshButton = (LinearLayout) stateView.findViewById(R.id.ll_refresh_bt);
        // The refresh button inside the state container reloads the first page and shows a fresh
        // loading popup, which the request callbacks dismiss.
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow = UiUtils.showLoadingPopup(MicroCourseListActivity.this, true, 0);
                loadData(false);
            }
        });

        emptyTipView = (TextView) stateView.findViewById(R.id.tv_empty_tip);

        emptyTipView.setText("\u60a8\u8fd8\u6ca1\u6709\u4e0a\u4f20\u5fae\u8bfe");

        // initAdapter needs this field, so this assignment must happen before initData runs.
        listView = ((ListView) findViewById(R.id.lv_micro_course_list));
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    protected void initAdapter() {
        // Row taps are handled by the click listener that getView sets on each row.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // The adapter is not attached here. The first successful page attaches it through
        // setAdapter.
        adapter = new MicroCourseAdapter(this, microCourseList);

        // Passing the list as parent without attaching gives the footer layout params suited to a
        // list child.
        footerView = getLayoutInflater()
                .inflate(R.layout.listview_footer_loading_more, listView, false);
        loadingIcon = (ImageView) footerView.findViewById(R.id.iv_loading);
        loadingTip = (TextView) footerView.findViewById(R.id.tv_loading_tip);
        footerView.setTag(false);

        // The footer is added before any setAdapter call, which older platform versions require
        // for footer views.
        listView.addFooterView(footerView);

        // A measure spec of 0 means UNSPECIFIED, so the footer reports its natural height before
        // any layout pass.
        footerView.measure(0, 0);

        footerHeight = footerView.getMeasuredHeight();
        LogUtils.log("wll", "footerHeight = " + footerHeight);

        // The footer stays hidden until a pull-more starts.
        hideFooter();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {// 当停止滚动
                    // 判断滚动到底部
                    LogUtils.log("wll", "getLastVisiblePosition = " + view.getLastVisiblePosition()
                            + "," + microCourseList.size());
                    if (isLoading) {
                        return;
                    }
                    // Rows occupy positions 0 to size-1, so the footer sits at position size. With
                    // 20 rows loaded, a last visible position of 20 means the footer is on screen.
                    if (view.getLastVisiblePosition() == microCourseList.size()) {
                        // A true tag means the last page has already arrived, so no request is
                        // made.
                        boolean isLastPage = (Boolean) footerView.getTag();
                        LogUtils.log("wll", "---getDataFromNet---" + isLastPage);
                        if (!isLastPage && !isLoading) {
                            showFooterLoading();
                            loadData(true);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });

        // The first page is requested only after the scroll listener is installed.
        loadData(false);
    }

    /**
     * With isPullMore false, page 1 is requested and its rows replace the list. With true, the
     * next page is requested and its rows are appended. When offline, it returns before changing
     * pageNum or isLoading.
     */
    public void loadData(final boolean isPullMore) {
        if (!checkNetwork()) {
            return;
        }
        if (!isPullMore) {
            pageNum = 1;
        } else {
            pageNum++;
        }
        isLoading = true;
        // user is set in initData, so this call must come after it. The mid value, special id,
        // page and size go into the query string.
        String urlStr = UrlBuilder.appendParam(ApiUrls.getVideoAndCourseBySpecialUrl(),
                "fmid=",
                String.valueOf(user.getMid()),
                "&specialId=" + specialId,
                "&pageNum=" + pageNum,
                "&size=" + pageSize);
        urlStr = UrlBuilder.appendCommonParams(urlStr, AppContext.getAppContext());
        LogUtils.log("wll", "urlStr = " + urlStr);
        httpUtils.send(HttpRequest.HttpMethod.GET, urlStr, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The data payload comes back as text. The literal text null is handled like a
                    // failed load.
                    String dataJson = ResponseParser.parseBaseJsonInfo(
                            responseInfo.result.toString(), AppContext
                                    .getAppContext()).getJsonData();
                    if (dataJson.equals("null")) {
                        onLoadFailed(isPullMore);
                        return;
                    }
                    JSONArray jay = new JSONArray(dataJson);
                    ArrayList<MicroCourseBean> microCourseBeanList = new ArrayList<MicroCourseBean>();
                    // getInt and getString throw JSONException when a key is missing, which fails
                    // the whole page. The opt calls fall back to an empty string or 0 instead.
                    for (int i = 0; i < jay.length(); i++) {
                        MicroCourseBean microCourseBean = new MicroCourseBean();
                        JSONObject json = jay.getJSONObject(i);
                        microCourseBean.setPraiseCount(json.getInt("praiseCount"));
                        microCourseBean.setPlayCount(json.getInt("playCount"));
                        microCourseBean.setTitle(json.getString("title"));
                        microCourseBean.setVideoId(json.getInt("videoId"));
                        microCourseBean.setVideoPath(json.getString("videoPath"));
                        microCourseBean.setVideoPic(json.getString("videoPic"));
                        microCourseBean.setPublishTime(json.optString("publishTime"));
                        microCourseBean.setvSource(json.optInt("vSource"));
                        microCourseBean
                                .setRecommandReason(json.optString("recommandReason"));

                        microCourseBeanList.add(microCourseBean);
                    }
                    // 设置脚视图是否隐藏。
                    if (microCourseBeanList.size() < pageSize) {
                        // A short page ends paging. For example, if 20 are requested and 7 come
                        // back, the tag becomes true. On a first page the footer then stays
                        // hidden, and on a pull-more it shows the no-more-data text. A full page
                        // of 20 keeps the tag false, so an exactly full last page is only detected
                        // when the next request returns fewer.
                        footerView.setTag(true);
                        if (!isPullMore) {
                            hideFooter();
                        } else {
                            updateFooter(true);
                        }
                    } else {
                        footerView.setTag(false);
                        hideFooter();
                    }

                    // 设置数据源
                    if (!isPullMore) {
                        // 刷新才清空集合
                        microCourseList.clear();
                        microCourseList.addAll(microCourseBeanList);
                        // setAdapter attaches the adapter on the first success and rebinds the
                        // list on later refreshes. A pull-more only needs notifyDataSetChanged.
                        listView.setAdapter(adapter);
                    } else {
                        microCourseList.addAll(microCourseBeanList);
                        adapter.notifyDataSetChanged();
                    }
                    // Switches away from the empty or error state once rows are in place.
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onLoadFailed(isPullMore);

                } catch (NotLoginException e) {
                    e.printStackTrace();
                    onLoadFailed(isPullMore);
                } catch (JsonNotstatusException e) {
                    e.printStackTrace();
                    onLoadFailed(isPullMore);
                } finally {
                    // Runs after success and after each of the three caught exceptions, so the
                    // popup closes and new scroll loads are allowed again.
                    UiUtils.dismissPopup(popupWindow, MicroCourseListActivity.this);
                    isLoading = false;
                    if (isPullMore) {
                        isRefreshing = false;
                    }

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure also steps the page back for a pull-more, through
                // onLoadFailed.
                hideFooter();
                onLoadFailed(isPullMore);
                UiUtils.dismissPopup(popupWindow, MicroCourseListActivity.this);
                isLoading = false;
            }

        });
    }

    /**
     * Every failure sets the tag to false, so scrolling to the footer may request a page again. For
     * pull-more, the page number is stepped back and the footer is hidden. A failed first page
     * switches to the error state.
     */
    public void onLoadFailed(boolean isPullMore) {
        footerView.setTag(false);
        if (isPullMore) {
            // The failed page was not loaded, so the next scroll to the footer asks for it again.
            pageNum--;
            hideFooter();
        } else {
            stateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    public void hideFooter() {
        // Top padding equal to minus the measured height pulls the footer out of sight while
        // keeping its list position. For example, a height of 120 gives padding -120.
        footerView.setPadding(0, -footerHeight, 0, 0);
    }

    public void showFooterLoading() {
        // Zero padding restores the natural height so that the spinner and loading text are
        // visible.
        footerView.setPadding(0, 0, 0, 0);
        loadingTip.setText("\u6b63\u5728\u52a0\u8f7d\u4e2d...");
        loadingIcon.setVisibility(View.VISIBLE);
    }

    public void updateFooter(boolean isHasAllData) {
        // true shows the no-more-data text without the spinner. false shows the loading state.
        if (isHasAllData) {
            footerView.setPadding(0, 0, 0, 0);
            loadingTip.setText("\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86");
            loadingIcon.setVisibility(View.GONE);

        } else {
            showFooterLoading();
        }
    }


    /**
     * Binds rows from the shared course list and starts the player for the tapped row.
     */
    private class MicroCourseAdapter extends BaseAdapter {
        private ArrayList<MicroCourseBean> courseList;
        private Activity activity;
        private final BitmapUtils bitmapUtils;
        private BitmapDisplayConfig displayConfig;

        MicroCourseAdapter(Activity activity, ArrayList<MicroCourseBean> courseList) {
            this.activity = activity;
            this.courseList = courseList;

            // The same default image serves as both the loading and the failure placeholder for
            // covers.
            bitmapUtils = BitmapHelper.createBitmapConfig(activity);
            Drawable defaultImg = this.activity.getResources().getDrawable(R.mipmap.tspackage_3x);
            displayConfig = new BitmapDisplayConfig();
            displayConfig.setLoadFailedDrawable(defaultImg);
            displayConfig.setLoadingDrawable(defaultImg);
        }

        @Override
        public int getCount() {

            // Reads the shared list, so appended rows count as soon as notifyDataSetChanged is
            // called.
            return courseList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A recycled row is reused, and a new one is inflated only when none is offered.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_micro_course_list, null);
            }
            // The listener is set again on every bind so that it captures the current position.
            // Without this, a recycled row would open the course it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MicroCourseBean currentCourse = courseList.get(position);
                    Intent intent = new Intent(activity, VideoViewPlayingActivity.class);
                    VideoEntity video = new VideoEntity();
                    // The teacher id comes from the session user, the URL, title and id come from
                    // the tapped course, and the entity goes to the player under the key
                    // videoinfo.
                    video.setmTeacherId("" + UserSession.getInstance(activity).getUser().getMid());
                    video.setUrl(currentCourse.getVideoPath());
                    video.setmCourseName(currentCourse.getTitle());
                    video.setId("" + currentCourse.getVideoId());
                    intent.putExtra("videoinfo", video);
                    activity.startActivity(intent);
                    LogUtils.log("wll", "\u5df2\u7ecf\u8df3\u8f6c\u5230\u89c6\u9891\u64ad\u653e\u7684\u5217\u8868");
                }
            });

            // Views are looked up again on every bind through a new holder.
            MicroCourseViewHolder mcvh = new MicroCourseViewHolder(convertView);

            final MicroCourseBean bean = courseList.get(position);
            mcvh.playCountView.setText(String.valueOf(bean.getPlayCount()));
            mcvh.praiseCountView.setText(String.valueOf(bean.getPraiseCount()));
            mcvh.titleView.setText(bean.getTitle());
            // Shows at most the first 10 characters of the publish time. A missing field is the
            // empty string from optString and shows nothing.
            mcvh.timeView.setText(bean.getPublishTime().length() > 10 ? bean.getPublishTime()
                    .substring(0, 10) : bean.getPublishTime());
            // Any nonzero vSource shows the flag. A missing field reads as 0, which hides it.
            if (bean.getvSource() != 0) {
                mcvh.factoryFlagView.setVisibility(View.VISIBLE);
            } else {
                mcvh.factoryFlagView.setVisibility(View.GONE);
            }

            // The recommendation label appears only when a reason text exists. Tapping it opens
            // the dialog with that text.
            if (!StringUtils.isEmptyOrNull(bean.getRecommandReason())) {
                mcvh.recommendReasonView.setVisibility(View.VISIBLE);
            } else {
                mcvh.recommendReasonView.setVisibility(View.GONE);
            }
            // The cover path is made absolute before loading, with the placeholder image shown
            // meanwhile and on failure.
            bitmapUtils.display(mcvh.coverImage, StringUtils.toAbsoluteUrl(bean.getVideoPic()),
                    displayConfig);

            // 推荐理由的显示
            mcvh.recommendReasonView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // bean is final, so the tap shows the reason of the row bound at that moment.
                    showRecoReasonDialog(activity, bean.getRecommandReason());

                }
            });

            return convertView;
        }

        /**
         * Caches a row's child views by their ids.
         */
        public class MicroCourseViewHolder {
            private TextView titleView;
            private TextView praiseCountView;
            private TextView playCountView;
            private ImageView coverImage;
            private TextView factoryFlagView;
            private TextView timeView;
            private TextView recommendReasonView;

            public MicroCourseViewHolder(View convertView) {
                titleView = (TextView) convertView.findViewById(R.id.tv_title);
                praiseCountView = (TextView) convertView.findViewById(R.id.tv_praise_count);
                playCountView = (TextView) convertView.findViewById(R.id.tv_play_count);
                coverImage = (ImageView) convertView.findViewById(R.id.iv_video_pic);
                factoryFlagView = (TextView) convertView.findViewById(R.id.tv_course_factory_flag);
                timeView = (TextView) convertView.findViewById(R.id.tv_time);
                recommendReasonView = (TextView) convertView
                        .findViewById(R.id.tv_recommend_reason);
            }

            public MicroCourseViewHolder getHolder(View convertView) {
                // Reads a holder from the view's tag and builds a new one when the tag is empty.
                MicroCourseViewHolder holder = (MicroCourseViewHolder) convertView.getTag();
                if (holder == null) {
                    holder = new MicroCourseViewHolder(convertView);
                }
                return holder;
            }

        }

    }

    /**
     * Builds a new dialog on every call and stores it in recoReasonDialog, replacing any earlier
     * reference. The close icon dismisses it through dismissRecoReasonDialog.
     */
    public void showRecoReasonDialog(Context context, String recommandReason) {
        View dialogView = View.inflate(context, R.layout.dialog_reco_reason, null);
        recoReasonDialog = new AlertDialog.Builder(context).create();
        recoReasonDialog.setView(dialogView);
        ImageView closeIcon = (ImageView) dialogView.findViewById(R.id.iv_close);
        closeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissRecoReasonDialog();
            }
        });

        TextView contentTv = (TextView) dialogView.findViewById(R.id.tv_dialog_content);
        contentTv.setText(recommandReason);

        recoReasonDialog.show();

    }

    public void dismissRecoReasonDialog() {
        // Safe to call when no dialog was ever created or when it is already closed.
        if (recoReasonDialog != null && recoReasonDialog.isShowing()) {
            recoReasonDialog.dismiss();
        }
    }

}
