/*
 * Shows two subscription-count leaderboards, one monthly and one all-time, as two RecyclerView
 * pages in a ViewPager that a radio-group indicator switches between. initData sends both GET
 * requests and then builds the pages. Each response is parsed into TeacherRankBean objects and
 * appended to monthRanks or totalRanks. These are the same lists the two RankAdapter instances
 * read, so notifyDataSetChanged is enough to show the new rows. A MultiStateView and a loading
 * popup track progress: checkNetwork switches to the empty state when offline, a handled response
 * switches to content, and a failed request keeps content shown if either list has rows.
 */
package com.velvalin.teacherplatform.activity;

import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.base.DefaultToolBarActivity;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.TeacherRankBean;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.UserSession;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.velvalin.teacherplatform.view.SimpleRadioGroupIndicator4ViewPager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜页面
 */
public class SubscribeRankActivity extends DefaultToolBarActivity {
    // 本月排行榜标示
    public static int RANK_MONTH = 1;
    // 总排行榜标示
    public static int RANK_TOTAL = 2;

    private ViewPager rankViewPager;
    private RecyclerView monthRecycler, totalRecycler;
    private RankAdapter monthRankAdapter, totalRankAdapter;
    /**
     * Switches between the ranking content and the empty layout; the refresh button is looked up
     * inside this view.
     */
    private MultiStateView stateView;
    /**
     * Assigned by the refresh button and by showLoading. It is dismissed by checkNetwork when
     * offline and by every response, so only the most recently shown popup is the one closed.
     */
    private PopupWindow loadingPopup;
    /**
     * The same list object is passed to monthRankAdapter, so rows appended here appear after
     * notifyDataSetChanged. Only month responses add to it.
     */
    public ArrayList<TeacherRankBean> monthRanks = new ArrayList<TeacherRankBean>();
    /**
     * The same list object is passed to totalRankAdapter; any response whose num is not RANK_MONTH
     * adds to it.
     */
    public ArrayList<TeacherRankBean> totalRanks = new ArrayList<TeacherRankBean>();

	private SimpleRadioGroupIndicator4ViewPager rankIndicator;

	/**
	 * Assigned only in loadUser. loadRank reads its mid for every request, so it must be set
	 * before initData starts loading.
	 */
	private User user;

	@Override
    public int getLayoutId() {
        return R.layout.activity_subscribe_rank_activity;
    }

    @Override
    protected void initView(View view) {
        setToolbarTitle("订阅量排行榜");
        stateView = (MultiStateView)view.findViewById(R.id.msv_container);
        // The refresh button opens a new loading popup and reloads both boards.
        LinearLayout btRefresh = (LinearLayout) stateView.findViewById(R.id.ll_refresh_bt);
        btRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingPopup = UiUtils.showLoadingPopup(SubscribeRankActivity.this, true, 0);
                loadAllRanks();
            }
        });
        rankViewPager = ((ViewPager) view.findViewById(R.id.vp_rank_content));
        rankIndicator = (SimpleRadioGroupIndicator4ViewPager)findViewById(R.id.srg_indicator);
    }

    @Override
    protected void initData() {
        // The requests are sent before the adapters below are created. The callbacks call
        // notifyDataSetChanged on monthRankAdapter and totalRankAdapter, so both must be assigned
        // by the time a response is handled.
        loadAllRanks();
        monthRecycler = new RecyclerView(this);
        monthRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps the monthRanks list itself, which is what lets loadRank append rows to
        // it directly.
        monthRankAdapter = new RankAdapter(monthRanks);
        monthRecycler.setAdapter(monthRankAdapter);

        totalRecycler = new RecyclerView(this);
        totalRecycler.setLayoutManager(new LinearLayoutManager(this));
        totalRankAdapter = new RankAdapter(totalRanks);
        totalRecycler.setAdapter(totalRankAdapter);

        // Two fixed pages: position 0 shows the monthly list and any other position the total
        // list. Each page's key is its own RecyclerView, so isViewFromObject is an identity check.
        // destroyItem detaches the view so the same instance can be added to the container again
        // later.
        rankViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                LogUtils.log("wll", "instantiateItem -- " + position);
                if (position == 0) {
                    container.addView(monthRecycler);
                    return monthRecycler;
                } else {
                    container.addView(totalRecycler);
                    return totalRecycler;
                }
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        rankIndicator.setViewPager(rankViewPager);
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records the analytics event every time the screen comes to the foreground, not only on
        // first open.
        MobclickAgent.onEvent(this, "overview_ranking_click");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

	@Override
	protected void loadUser() {
		super.loadUser();
		user = UserSession.getInstance(AppContext.getAppContext()).getUser();
	}

    /**
     * Sends the month request, then the total request. Each request runs checkNetwork on its own,
     * so when offline the no-network tip is shown once per request.
     */
    private void loadAllRanks(){
        loadRank(RANK_MONTH);
        loadRank(RANK_TOTAL);
    }

    /**
     * When offline, it switches to the empty state with its refresh button, closes any loading
     * popup, shows a no-network tip and returns false. When online it returns true and changes
     * nothing.
     */
    private boolean checkNetwork() {
        boolean flag = true;
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            stateView.setViewState(MultiStateView.ViewState.EMPTY);
            UiUtils.dismissPopup(loadingPopup, this);
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            flag = false;
        }
        return flag;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Shows the loading popup once the window exists, but only when online; offline,
        // checkNetwork has already shown the empty state.
        showLoading();
    }

    public void showLoading() {
        if (checkNetwork()) {
            loadingPopup = UiUtils.showLoadingPopup(this, true, 0);
        }
    }

    /**
     * 获取排行数据
     * @param num RANK_MONTH：月排行榜，RANK_TOTAL：总排行榜
     */
    private void loadRank(final int num) {
        // When offline, nothing is sent and no callback runs, so the empty state set by
        // checkNetwork stays.
        if (checkNetwork()) {
            String dataUrl = ApiUrls.getTeacherRankUrl();
            // The query carries the user's mid as fmid, and num selects the board: 1 for month, 2
            // for total.
            dataUrl = UrlBuilder.appendParam(dataUrl, "fmid=", String.valueOf(user.getMid()), "&num=" + num);
            String urlStr = UrlBuilder.appendCommonParams(dataUrl, AppContext.getAppContext());
            LogUtils.log("wll", "urlStr = " + urlStr);
            httpUtils.send(HttpRequest.HttpMethod.GET, urlStr, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        // num 1 (RANK_MONTH) writes into monthRanks; any other value, including 2,
                        // goes to totalRanks. Rows are appended after whatever the list already
                        // holds.
                        ArrayList<TeacherRankBean> target = num == RANK_MONTH ? monthRanks : totalRanks;
                        // The parsed result's getJsonData payload must be a JSON array of rank
                        // objects. NotLoginException and JsonNotstatusException from the parser
                        // are only printed below.
                        String data = ResponseParser.parseBaseJsonInfo(responseInfo.result.toString(),AppContext.getAppContext()).getJsonData();
                        JSONArray ranks = new JSONArray(data);
                        for (int i = 0; i < ranks.length(); i++) {
                            TeacherRankBean bean = new TeacherRankBean();
                            JSONObject rank = ranks.getJSONObject(i);
                            // Each object must carry fmid, count, name, orderNum and school. A
                            // missing key throws JSONException, which ends the loop but keeps the
                            // rows already added.
                            bean.setMid(rank.getInt("fmid"));
                            bean.setCount(rank.getInt("count"));
                            bean.setName(rank.getString("name"));
                            bean.setOrderNum(rank.getInt("orderNum"));
                            bean.setSchool(rank.getString("school"));
                            target.add(bean);
                        }
                        if (num == RANK_MONTH) {
                            monthRankAdapter.notifyDataSetChanged();
                        } else {
                            totalRankAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NotLoginException e) {
                        e.printStackTrace();
                    } catch (JsonNotstatusException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs whether parsing succeeded or threw, so the popup always closes and
                        // the content view is shown, even when no rows were added.
                        UiUtils.dismissPopup(loadingPopup, SubscribeRankActivity.this);
                        stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }
                    LogUtils.log("wll", "result = " + responseInfo.result.toString());
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    UiUtils.dismissPopup(loadingPopup, SubscribeRankActivity.this);
                    // The other ranking may have loaded; it stays shown.
                    if (monthRanks.isEmpty() && totalRanks.isEmpty()) {
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                }
            });
        }
    }

    /**
     * Binds one list of TeacherRankBean rows. The first three positions get medals, position 9
     * gets a thicker divider and position 10 is shown as the self row.
     */
    public class RankAdapter extends RecyclerView.Adapter<RankAdapter.RankViewHolder> {

        private ArrayList<TeacherRankBean> items;

        public RankAdapter(ArrayList<TeacherRankBean> items) {
            this.items = items;
        }

        @Override
        public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(SubscribeRankActivity.this, R.layout.item_recyclerview_rank, null);
            RankViewHolder holder = new RankViewHolder(itemView);
            // Hidden by default; onBindViewHolder shows it only for the top three positions.
            holder.medalIcon.setVisibility(View.INVISIBLE);
            return holder;
        }

        @Override
        public void onBindViewHolder(RankViewHolder holder, int position) {
            bindItem(holder, position);
            // Holders are recycled, so every branch sets the medal's visibility. Position 0 gets
            // gold, 1 silver and 2 bronze. Position 9 has no break: it raises the divider to 10
            // px, overriding the 1 px that bindItem just set, then falls into default and hides
            // the medal.
            switch (position) {
                case 0:
                    holder.medalIcon.setVisibility(View.VISIBLE);
                    holder.medalIcon.setBackgroundResource(R.mipmap.gold_medal);
                    break;
                case 1:
                    holder.medalIcon.setVisibility(View.VISIBLE);
                    holder.medalIcon.setBackgroundResource(R.mipmap.silver_medal);
                    break;
                case 2:
                    holder.medalIcon.setVisibility(View.VISIBLE);
                    holder.medalIcon.setBackgroundResource(R.mipmap.bronze_medal);
                    break;
                case 9:
                    ViewGroup.LayoutParams params = holder.lineView.getLayoutParams();
                    params.height = 10;
                    holder.lineView.setLayoutParams(params);
                default:
                    holder.medalIcon.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        private void bindItem(RankViewHolder holder, int position) {
            // The bean is read for every position, including 10, so the eleventh row's rank and
            // count still come from the list.
            TeacherRankBean bean = items.get(position);
            if (getItemCount() > 10) {
            }
            // Position 10, the eleventh row, is labelled 我自己 in deep blue with the school and
            // location icon hidden. Every other position shows the bean's name in black plus its
            // school. Both branches set all four views because holders are reused.
            if (position == 10) {
                holder.nameText.setText("我自己");
                holder.nameText.setTextColor(UiUtils.getColor2(R.color.deep_blue));
                holder.schoolText.setVisibility(View.GONE);
                holder.locationIcon.setVisibility(View.GONE);
            }
            else {
                holder.nameText.setText(String.valueOf(bean.getName()));
                holder.nameText.setTextColor(UiUtils.getColor2(R.color.black));
                holder.schoolText.setVisibility(View.VISIBLE);
                holder.schoolText.setText(bean.getSchool());
                holder.locationIcon.setVisibility(View.VISIBLE);
            }
            holder.rankText.setText(String.valueOf(bean.getOrderNum()));
            holder.rankText.setTextColor(UiUtils.getColor2(R.color.deep_blue));
            holder.countText.setText(String.valueOf(bean.getCount()));
            // Resets the divider to 1 px on each bind, so a holder reused from position 9 loses
            // its 10 px height.
            ViewGroup.LayoutParams params = holder.lineView.getLayoutParams();
            params.height = 1;
            holder.lineView.setLayoutParams(params);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Caches the row's views once per holder so binding needs no lookups.
         */
        public class RankViewHolder extends RecyclerView.ViewHolder {
            public TextView rankText, nameText, schoolText, countText;
            public ImageView locationIcon;
            private ImageView medalIcon;
            private View lineView;
            public RankViewHolder(View itemView) {
                super(itemView);
                rankText = (TextView) itemView.findViewById(R.id.tv_rank);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                schoolText = (TextView) itemView.findViewById(R.id.tv_school);
                locationIcon = (ImageView) itemView.findViewById(R.id.iv_school_location);
                countText = (TextView) itemView.findViewById(R.id.tv_subscribe_number);
                medalIcon = (ImageView) itemView.findViewById(R.id.iv_medal);
                lineView = itemView.findViewById(R.id.view_item_line);
            }
        }
    }
}
