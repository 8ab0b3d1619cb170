/*
 * Shows a paged list of micro-course videos ranked by praise count, play count or publish time,
 * loaded from the server twenty at a time. The three sort buttons call updateSortLayout, which
 * sets orderField and orderType and reloads from page 1; scrolling to the footer row calls
 * loadData(true) to fetch the next page. The response callback fills dataSet, which the adapter
 * shares, and records in the footer's tag whether more pages exist. isLoading and that tag
 * together stop overlapping or useless requests. initView must run before initData, because
 * initData attaches the footer to the list view that initView finds.
 */
package com.velvalin.teacherplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MicroCourseRankListActivity extends DefaultToolBarActivity {

    /**
     * Used both as the request size and as the end test: a page with fewer than this many items
     * marks the last page.
     */
    private int pageSize = 20;
    /**
     * One-based page index sent to the server; loadData resets it to 1 on refresh and increments
     * it before each load-more request.
     */
    private int pageNum = 1;
    /**
     * Set only in updateSortLayout: 1 when the selected arrow is rotated 180 degrees, otherwise 0.
     */
    private int orderType = 0;//表示降序还是升序
    /**
     * Server sort key mapped in updateSortLayout: 2 for praise count, 1 for play count, 3 for
     * publish time. The default 2 matches praiseLayout being the initial selected tag.
     */
    private int orderField = 2;

    /**
     * The same list instance is handed to the adapter, so changes here appear in the list after
     * setAdapter or notifyDataSetChanged.
     */
    private ArrayList<MicroCourseBean> dataSet = new ArrayList<>();
    private MultiStateView stateView;
    private ListView listView;
    private PopupWindow popupWindow;
    private MicroCourseAdapter adapter;

    private boolean isLoading = false;//是否已经在加載中
    private boolean refreshFlag = false;
    /**
     * Its tag holds the currently selected sort layout, which updateSortLayout compares against to
     * decide whether a tap flips the direction.
     */
    private LinearLayout sortButtonContainer;
    private LinearLayout praiseLayout;
    private LinearLayout playLayout;
    private LinearLayout publishLayout;

    /**
     * Its tag holds a Boolean that is true when the server has no more pages; the scroll listener
     * reads it before requesting another page.
     */
    private View footerView;

    private User user;
    private ImageView loadingIcon;
    private TextView loadingText;

    /**
     * Measured once in initData and used as a negative top padding to collapse the footer without
     * removing it from the list.
     */
    private int footerHeight;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UiUtils.dismissPopup(popupWindow, this);
    }

    @Override
    protected void loadUser() {
        super.loadUser();
        this.user = userSession.getUser();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Needs footerView, so initData must already have run by the time the window is
        // attached.
        startRefresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 更新布局的显示状态
     *
     * @param layout
     * @param enabled 是否选择了当前的layout
     */
    public void updateSortLayout(LinearLayout layout, boolean enabled) {
        // Each sort layout is expected to hold its label at child 0 and its arrow image at child
        // 1.
        TextView textView = (TextView) layout.getChildAt(0);
        textView.setEnabled(enabled);

        ImageView arrowView = (ImageView) layout.getChildAt(1);
        if (enabled) {
            //如果是选中的，直接升序或降序
            LinearLayout currentLinearLayout = (LinearLayout) sortButtonContainer.getTag();
            // Only a second tap on the already selected button flips the arrow. For example, with
            // praise selected and the arrow at 0, tapping praise again rotates it to 180, so
            // orderType becomes 1. Tapping play instead leaves play's arrow at 0, because
            // deselection reset it, so orderType is 0.
            if (currentLinearLayout == layout) {
                if (arrowView.getRotation() == 180) {
                    arrowView.setRotation(0);
                } else {
                    arrowView.setRotation(180);
                }
            }
            arrowView.setVisibility(View.VISIBLE);
            sortButtonContainer.setTag(layout);//更新tag的值

            //更新orderField的显示
            switch (layout.getId()) {
                case R.id.ll_praise_count:
                    orderField = 2;
                    break;
                case R.id.ll_play_count:
                    orderField = 1;
                    break;
                case R.id.ll_publish_time:
                    orderField = 3;
                    break;
            }

            if (arrowView.getRotation() == 180) {
                orderType = 1;
            } else {
                orderType = 0;
            }

            // startRefresh shows the loading popup and clears the no-more-data tag, so the sort
            // change starts from a clean paging state.
            startRefresh();
            loadData(false);
        } else {
            //如果没有选中，但是之前选择过，就rotation = 0,角标不可见
            arrowView.setVisibility(View.INVISIBLE);
            arrowView.setRotation(0);
        }
    }

    private void startRefresh() {
        //还原状态
        //还原footer的tag
        isLoading = false;
        // Clearing the tag lets the scroll listener request pages again after an earlier load hit
        // the last page.
        footerView.setTag(false);

        //显示popup的dialog
        if (isNetworkAvailable()) {
            popupWindow = UiUtils.showLoadingPopup(this, true, 0);
        }
    }

    public void selectSortLayout(LinearLayout selectedLayout) {
        // Called once for each button, so exactly one is enabled and the other two lose their
        // arrows.
        updateSortLayout(praiseLayout, (selectedLayout == praiseLayout));
        updateSortLayout(playLayout, (selectedLayout == playLayout));
        updateSortLayout(publishLayout, (selectedLayout == publishLayout));
    }

    public void hideFooterLoading() {
        // Shifting the content up by its own height hides the footer while it stays attached, so
        // it still counts as the last list position.
        footerView.setPadding(0, -footerHeight, 0, 0);
        ((AnimationDrawable) loadingIcon.getBackground()).stop();//停止动画
    }

    public void showFooterLoading() {
        footerView.setPadding(0, 0, 0, 0);
        loadingText.setText("正在加载中...");
        loadingIcon.setVisibility(View.VISIBLE);
        //开启帧动画
        ((AnimationDrawable) loadingIcon.getBackground()).start();
    }

    /**
     * 是否有更多数据
     *
     * @param noMoreData
     */
    public void setNoMoreData(boolean noMoreData) {
        // The tag is written before the footer is updated, so the scroll listener sees the end
        // state even if the footer is showing.
        footerView.setTag(noMoreData);
        if (noMoreData) {
            footerView.setPadding(0, 0, 0, 0);
            loadingText.setText("没有更多数据了");
            loadingIcon.setVisibility(View.GONE);
            //记住要停止动画
            ((AnimationDrawable) loadingIcon.getBackground()).stop();
        } else {
            showFooterLoading();
        }
    }

    private boolean isNetworkAvailable() {
        // When offline, the empty state and a no-network tip are shown and any loading popup is
        // dismissed; callers treat false as a signal to skip the request.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            stateView.setViewState(MultiStateView.ViewState.EMPTY);
            UiUtils.dismissPopup(popupWindow, this);
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return false;
        }
        return true;
    }

    /**
     * 从网络中加载数据
     *
     * @param loadMore
     */
    public void loadData(final boolean loadMore) {
        if (!isNetworkAvailable()) {
            return;
        }

        // The page number changes before the request is sent; onLoadFailed undoes the increment if
        // a load-more request fails.
        if (!loadMore) {
            pageNum = 1;
        } else {
            pageNum++;
        }
        isLoading = true;
        String videoSortUrl = ApiUrls.getCourseSortUrl();
        String videoSortStr = UrlBuilder.appendParam(videoSortUrl, "fmid=", String.valueOf(user.getMid()), "&orderField=", String.valueOf(orderField), "&orderType=", String.valueOf(orderType), "&pageNum=", String.valueOf(pageNum), "&size=", String.valueOf(pageSize));
        String urlStr = UrlBuilder.appendCommonParams(videoSortStr, AppContext.getAppContext());

        LogUtils.log("rank_list", "urlStr = " + urlStr);
        httpUtils.send(HttpRequest.HttpMethod.GET, urlStr, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                try {
                    String resultData = response.result.toString();
                    // The base response is unwrapped first; its payload is parsed as a JSON array
                    // of course objects.
                    resultData = ResponseParser.parseBaseJsonInfo(resultData, AppContext.getAppContext()).getJsonData();

                    JSONArray jsonArray = new JSONArray(resultData);
                    ArrayList<MicroCourseBean> tempDataSet = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MicroCourseBean dataBean = new MicroCourseBean();
                        // Each item needs all six keys with matching types; a missing or mistyped
                        // key throws JSONException and the whole page goes to onLoadFailed.
                        JSONObject object = jsonArray.getJSONObject(i);
                        dataBean.setPraiseCount(object.getInt("praiseCount"));
                        dataBean.setPlayCount(object.getInt("playCount"));
                        dataBean.setTitle(object.getString("title"));
                        dataBean.setVideoId(object.getInt("videoId"));
                        dataBean.setVideoPath(object.getString("videoPath"));
                        dataBean.setVideoPic(object.getString("videoPic"));

                        tempDataSet.add(dataBean);
                    }
                    // For example, a refresh returning 13 items sets the tag to true and just
                    // hides the footer. A load-more returning 13 items, or 0 after a full page of
                    // 20, shows "no more data" instead. A full page of 20 leaves paging open.
                    if (tempDataSet.size() < pageSize) {
                        footerView.setTag(true);
                        //没有更多数据了
                        if (!loadMore) {
                            hideFooterLoading();
                        } else {
                            setNoMoreData(true);
                        }
                    } else {
                        footerView.setTag(false);
                        hideFooterLoading();
                    }

                    // A refresh replaces the list and reattaches the adapter; a load-more appends
                    // to it and only notifies the adapter.
                    if (!loadMore) {
                        dataSet.clear();
                        dataSet.addAll(tempDataSet);
                        listView.setAdapter(adapter);
                    } else {
                        dataSet.addAll(tempDataSet);
                        LogUtils.log("rank_list", "tempDataSet.size = " + tempDataSet.size() + ",mDataSet.size = " + dataSet.size());
                        adapter.notifyDataSetChanged();
                    }
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppContext.logException(e);
                    onLoadFailed(loadMore);
                } catch (NotLoginException e) {
                    e.printStackTrace();
                    AppContext.logException(e);
                    onLoadFailed(loadMore);
                } catch (JsonNotstatusException e) {
                    e.printStackTrace();
                    AppContext.logException(e);
                    onLoadFailed(loadMore);
                } catch (Exception e) {
                    AppContext.logException(e);
                    onLoadFailed(loadMore);
                } finally {
                    //popup不可见
                    UiUtils.dismissPopup(popupWindow, MicroCourseRankListActivity.this);
                    isLoading = false;
                    if (loadMore) {
                        isLoading = false;
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                onLoadFailed(loadMore);
                UiUtils.dismissPopup(popupWindow, MicroCourseRankListActivity.this);
                isLoading = false;
            }
        });
    }

    public void onLoadFailed(boolean loadMore) {
        //还原footer的tag值
        footerView.setTag(false);
        if (loadMore) {
            // The failed page was not loaded, so the next scroll to the footer asks for it again.
            pageNum--;
            hideFooterLoading();
        } else {
            // A failed first page shows the error state, whose refresh button (set up in initView)
            // reloads page 1.
            stateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the three sort buttons are handled here; other clicks go to the base class.
        switch (v.getId()) {
            case R.id.ll_praise_count:
                selectSortLayout(praiseLayout);
                break;
            case R.id.ll_play_count:
                selectSortLayout(playLayout);
                break;
            case R.id.ll_publish_time:
                selectSortLayout(publishLayout);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_micro_course_rank_list;
    }

    @Override
    protected void initView(View view) {
        setToolbarTitle("视频排行");
        stateView = (MultiStateView) findViewById(R.id.msv_container);
        LinearLayout refreshLayout = (LinearLayout) stateView.findViewById(R.id.ll_refresh_bt);
        // This button in the error or empty state shows the popup itself and reloads page 1
        // without touching the sort state.
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow = UiUtils.showLoadingPopup(MicroCourseRankListActivity.this, true, 0);
                loadData(false);
            }
        });
        ((TextView) stateView.findViewById(R.id.tv_empty_tip)).setText("您还没有上传微课");

        sortButtonContainer = (LinearLayout) view.findViewById(R.id.ll_rank_bt_container);
        praiseLayout = (LinearLayout) view.findViewById(R.id.ll_praise_count);
        playLayout = (LinearLayout) view.findViewById(R.id.ll_play_count);
        publishLayout = (LinearLayout) view.findViewById(R.id.ll_publish_time);

        listView = (ListView) view.findViewById(R.id.lv_micro_course_list);

        // Praise is the initial selection, so the first tap on the praise button flips it to the
        // other direction rather than selecting it anew.
        sortButtonContainer.setTag(praiseLayout);
    }

    @Override
    protected void initData() {
        // Inflating with the list as parent but not attaching lets the inflater apply the footer
        // layout's parameters.
        footerView = getLayoutInflater().inflate(R.layout.listview_footer_loading_more, listView, false);
        loadingIcon = (ImageView) footerView.findViewById(R.id.iv_loading);
        loadingText = (TextView) footerView.findViewById(R.id.tv_loading_tip);

        footerView.setTag(false);//里面存储的是是否有更多数据的标记
        // The footer is attached here, before the adapter is first set in loadData's success path.
        listView.addFooterView(footerView);
        //footer隐藏，首先得调用measure()，才能获得view的宽高
        footerView.measure(0, 0);
        footerHeight = footerView.getMeasuredHeight();
        LogUtils.log("rank_list", "footerHeight = " + footerHeight);
        hideFooterLoading();

        // The adapter is created over the shared dataSet but is only attached to the list once the
        // first page arrives.
        adapter = new MicroCourseAdapter(this, dataSet);
        //首先默认是点赞的
        loadData(false);
        LogUtils.log("mDataSet.size()  = " + dataSet.size());
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        praiseLayout.setOnClickListener(this);
        playLayout.setOnClickListener(this);
        publishLayout.setOnClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    LogUtils.log("rank_list", "getLastVisiblePosition = " + view.getLastVisiblePosition() + "," + dataSet.size());
                    // With N items loaded, the footer sits at position N, so this test is true
                    // only when the footer row is on screen. For example, with 20 items the footer
                    // is position 20. The check runs only when scrolling stops.
                    if (!isLoading && view.getLastVisiblePosition() == dataSet
                            .size()) {

                        // The tag is always a Boolean here, because initData, startRefresh and
                        // every load path set it before any scroll event can read it.
                        boolean tag = (Boolean) footerView.getTag();
                        LogUtils.log("rank_list", "---getDataFromNet---" + tag);
                        if (!tag && !isLoading) {
                            //显示
                            showFooterLoading();
                            //访问更多数据
                            loadData(true);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Binds each MicroCourseBean to a row and opens the video player when a row is tapped; it
     * reads the activity's dataSet directly.
     */
    private static class MicroCourseAdapter extends BaseAdapter {

        private ArrayList<MicroCourseBean> dataList;
        private Context context;
        private final com.lidroid.xutils.BitmapUtils bitmapUtils;

        MicroCourseAdapter(Context context, ArrayList<MicroCourseBean> dataSet) {
            this.context = context;
            dataList = dataSet;
            bitmapUtils = BitmapHelper.createBitmapConfig(context);
        }

        @Override
        public int getCount() {
            return dataList.size();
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
            View newView = convertView;
            if (newView == null) {
                newView = View.inflate(context, R.layout.item_micro_course_list, null);
            }

            // The listener is replaced on every bind so it uses the current position, even when a
            // recycled row is reused.
            newView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MicroCourseBean bean = dataList.get(position);
                    // 跳转到 VideoViewPlayingActivity 视频播放界面
                    Intent intent = new Intent(context, VideoViewPlayingActivity.class);
                    VideoEntity videoEntity = new VideoEntity();
                    // The teacher id passed to the player comes from the logged-in user in the
                    // session, not from the course item.
                    videoEntity.setmTeacherId(UserSession.getInstance(context).getUser().getMid() + "");
                    videoEntity.setUrl(bean.getVideoPath());
                    videoEntity.setmCourseName(bean.getTitle());

                    videoEntity.setId(bean.getVideoId() + "");
                    intent.putExtra("videoinfo", videoEntity);
                    context.startActivity(intent);
                    LogUtils.log("rank_list", "已经跳转到视频播放的列表");

                }
            });

            ViewHolder holder = ViewHolder.from(newView);
            MicroCourseBean dataBean = dataList.get(position);
            holder.playCountView.setText(String.valueOf(dataBean.getPlayCount()));
            holder.praiseCountView.setText(String.valueOf(dataBean.getPraiseCount()));
            holder.titleView.setText(dataBean.getTitle());
            // The stored picture path is turned into an absolute URL before the bitmap helper
            // loads it into the row image.
            bitmapUtils.display(holder.videoPicView, StringUtils.toAbsoluteUrl(dataBean.getVideoPic()));

            // Visibility is set on every bind, so a recycled row always shows its praise count and
            // icon.
            holder.praiseCountView.setVisibility(View.VISIBLE);
            holder.praiseIconView.setVisibility(View.VISIBLE);


            return newView;
        }

        public static class ViewHolder {
            private TextView titleView;
            private TextView praiseCountView;
            private TextView playCountView;
            private ImageView videoPicView;
            private ImageView praiseIconView;

            public ViewHolder(View itemView) {
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                praiseCountView = (TextView) itemView.findViewById(R.id.tv_praise_count);
                playCountView = (TextView) itemView.findViewById(R.id.tv_play_count);
                videoPicView = (ImageView) itemView.findViewById(R.id.iv_video_pic);
                praiseIconView = (ImageView) itemView.findViewById(R.id.iv_praise_count);
            }

            /**
             * Returns the holder kept in the view's tag when one is present; otherwise it builds a
             * new one by looking up the row's child views.
             */
            public static ViewHolder from(View convertView) {
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                if (viewHolder == null) {
                    viewHolder = new ViewHolder(convertView);
                }
                return viewHolder;
            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {

    }

}
