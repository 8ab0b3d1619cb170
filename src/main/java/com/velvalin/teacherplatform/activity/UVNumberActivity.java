/*
 * Shows per-year student view counts for the logged-in user. A GET request returns month/value
 * pairs for each year, and these are folded into SubscribeNumAYearBean objects that hold a 13-slot
 * month array, with slot 0 carrying the year's total. The selected year is kept as yearIndex, an
 * offset back from the current calendar year, and each view change goes through refreshYearView,
 * which updates the header texts and passes the offset to YearChartHolder. YearChartHolder owns
 * the WebView: it loads a bundled HTML page once and afterwards asks it to redraw, while its
 * ChartJsBridge answers the page's calls for the offset, the chart size and a generated chart
 * option string. The year picker, fed by YearListAdapter, rewrites yearIndex and calls
 * refreshYearView again, and both initData and the refresh button start loading through
 * loadYearData, which first checks the network.
 */
package com.velvalin.teacherplatform.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.TeacherPlatformApplication;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.base.FloatToolBarWithBtActivity;
import com.velvalin.teacherplatform.chart.ChartPoint;
import com.velvalin.teacherplatform.chart.ChartSeries;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.SubscribeNumAYearBean;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.DateUtils2;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.UserSession;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UVNumberActivity extends FloatToolBarWithBtActivity {
    private boolean dataLoaded = false;
    private MultiStateView stateView;
    private TextView leftText;
    private TextView rightText;
    private TextView itemHeadTitle;
    private WebView webView;
    private PopupWindow loadingDialog;
    /**
     * Key under which initView reads the overall count from the application's shareDataPools; the
     * stored value is cast to String, so any other type stored there throws ClassCastException.
     */
    public static final String KEY_DY_NUMBER = "dyNumber";
    private String totalNumber;
    /**
     * Years back from the current calendar year: 0 is this year, 1 the year before. It is read by
     * refreshYearView, by the title fallback in loadYearData, by the list highlight and, through
     * selectYear, by the chart page.
     */
    private int yearIndex = 0;
    private PopupWindow yearPopup;
    /**
     * One bean per year, in the order the server listed them. Each successful load appends to this
     * list, and the same list instance is passed to YearListAdapter and YearChartHolder.
     */
    private ArrayList<SubscribeNumAYearBean> yearBeans = new ArrayList<SubscribeNumAYearBean>();
    private int reserved;
    /**
     * Stays null until the first successful load, so until then refreshYearView only updates
     * texts.
     */
    private YearChartHolder chartHolder;
    private ImageView loadingImage;
    public static final String KEY_YEARS = "years";
    private User user;

    @Override
    protected void loadUser() {
        super.loadUser();
        // loadYearData reads this user's mid to build the request, so the user has to be loaded
        // before the first load runs.
        user = UserSession.getInstance(this).getUser();
    }

    @Override
    protected void initView(View rootView) {
        // This value is only displayed, in rightText by initData; it comes from shared application
        // data, not from the request made in loadYearData.
        totalNumber = (String) TeacherPlatformApplication.shareDataPools.get(KEY_DY_NUMBER);
        LogUtils.log("zyx", "dy_total_number = " + totalNumber);
        stateView = (MultiStateView) findViewById(com.velvalin.teacherplatform.R.id.msv_container);
        LinearLayout refreshBt = (LinearLayout) stateView.findViewById(com.velvalin.teacherplatform.R.id.ll_refresh_bt);
        refreshBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeping the popup in loadingDialog lets checkNetwork and the response callback
                // dismiss it once the reload ends.
                loadingDialog = UiUtils.showLoadingPopup(UVNumberActivity.this, true, 0);
                loadYearData();
            }
        });
        leftText = (TextView) rootView.findViewById(com.velvalin.teacherplatform.R.id.tv_left_text);
        rightText = (TextView) rootView.findViewById(com.velvalin.teacherplatform.R.id.tv_right_text);
        itemHeadTitle = (TextView) rootView.findViewById(com.velvalin.teacherplatform.R.id.tv_item_head_title);
        webView = (WebView) rootView.findViewById(com.velvalin.teacherplatform.R.id.webview_item_content);
        loadingImage = (ImageView) rootView.findViewById(R.id.iv_loading);
    }

    @Override
    protected void initData() {
        // Every initial load starts on the current year.
        yearIndex = 0;
        rightText.setText(totalNumber);
        loadYearData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_uv_number;
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    /**
     * Returns false when no network is reported, after switching the state view to EMPTY,
     * dismissing the loading popup and showing the no-network tip; the caller then skips the
     * request.
     */
    private boolean checkNetwork() {
        boolean OK = true;
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            OK = false;
            stateView.setViewState(MultiStateView.ViewState.EMPTY);
            UiUtils.dismissPopup(loadingDialog, this);
            UiUtils.showTipWithIcon(com.velvalin.teacherplatform.R.string.tip_no_network, R.mipmap.no_net_tip);
            return OK;
        }
        return OK;
    }

    private void loadYearData() {
        if (!checkNetwork()) {
            // Even without network the title is set, to the current year minus yearIndex followed
            // by a fixed suffix, so with offset 1 it names the previous year.
            setToolbarTitle(Integer.parseInt(DateUtils2.formatCurrentDate("yyyy")) - yearIndex + "年浏览学生数");
            return;
        }

        // 网络

        String url = UrlBuilder.appendParam(new String[]{ApiUrls.getViewStatisticUrl(), "fmid=" + user.getMid()});
        // appendParam first adds the member id as fmid, then the common parameters are added to
        // that same URL.
        url = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());

        LogUtils.log("zyx", "---" + url);

        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    // The response envelope is unwrapped first; a bad status or a logged-out
                    // session surfaces as the two custom exceptions caught below.
                    String jsonData = ResponseParser.parseBaseJsonInfo(responseInfo.result, AppContext.getAppContext()).getJsonData();

                    LogUtils.log("zyx", "jsonData = " + jsonData);
                    // The payload must be an array of objects, each with an integer "year" and a
                    // "data" array of {month, value} entries.
                    JSONArray jsonArray = new JSONArray(jsonData);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        SubscribeNumAYearBean subscribeNumBean = new SubscribeNumAYearBean();
                        JSONObject yearNumber = jsonArray.getJSONObject(i);
                        subscribeNumBean.setYear(yearNumber.getInt("year"));
                        JSONArray months = yearNumber.getJSONArray("data");
                        // Slots 1 to 12 hold month values as text and slot 0 the year's total;
                        // months the server omits stay "-", which buildChartData later plots as
                        // -1.
                        String[] monthN = new String[13];
                        for (int j = 0; j < monthN.length; j++) {
                            monthN[j] = "-";
                        }
                        int totalNum = 0;
                        for (int k = 0; k < months.length(); k++) {

                            JSONObject monthN_Number = months.getJSONObject(k);

                            String value = monthN_Number.getString("value");
                            int month = monthN_Number.getInt("month");

                            // month is used directly as the index, so it must lie in 0 to 12 or
                            // ArrayIndexOutOfBoundsException is thrown, and value must parse as an
                            // int. For entries month 3 → "5" and month 4 → "7", slots 3 and 4
                            // receive those strings and totalNum ends at 12.
                            monthN[month] = value;
                            totalNum += Integer.parseInt(value);
                        }
                        subscribeNumBean.setTotalNumber(totalNum);

                        // Written after the loop, so the total replaces anything a month-0 entry
                        // put in slot 0.
                        monthN[0] = String.valueOf(totalNum);

                        subscribeNumBean.setMonths(monthN);

                        yearBeans.add(subscribeNumBean);
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    dataLoaded = true;
                    // A new holder is built on each successful load. Its bridge constructor sets
                    // the WebView tag back to true, so the next selectYear loads the page again.
                    chartHolder = new YearChartHolder(UVNumberActivity.this, yearBeans, webView, loadingImage);

                    // Shows the year at the current offset and triggers the first chart load for
                    // this holder.
                    refreshYearView();
                } catch (JSONException e) {
                    e.printStackTrace();
                    onLoadFailed();
                } catch (JsonNotstatusException e) {
                    e.printStackTrace();
                } catch (NotLoginException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success and after any caught exception, so the loading popup is
                    // closed and the content state is shown even when parsing failed.
                    UiUtils.dismissPopup(loadingDialog, UVNumberActivity.this);
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                }

                LogUtils.log("zyx", "---" + responseInfo.result.toString());
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                onLoadFailed();
            }

            public void onLoadFailed() {

            }
        });
    }

    @Override
    protected boolean onRightArrowClick(View rightView, boolean showPopup) {

        // The arrow stays disabled while the popup is open; the dismiss listener set below turns
        // it back on.
        setRightArrowEnabled(false);
        if (showPopup) {
            LinearLayout selectWindow = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_select_window, null);
            ListView listView = (ListView) selectWindow.findViewById(R.id.lv_year_list);
            YearListAdapter yearListAdapter = new YearListAdapter(yearBeans, this, yearIndex);
            LinearLayout ll_container = (LinearLayout) selectWindow.findViewById(R.id.ll_container);
            // Each row is 45dp. When all rows fit in under 180dp, the container shrinks to them
            // plus 2dp, so 2 years give 92dp, while 4 or more years keep the layout's own height.
            int totalHeight = yearListAdapter.getCount() * UiUtils.dpToPx(45.0F);
            if (totalHeight < UiUtils.dpToPx(180.0F)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_container.getLayoutParams();
                layoutParams.height = totalHeight + UiUtils.dpToPx(2.0F);
                ll_container.setLayoutParams(layoutParams);
            }

            listView.setAdapter(yearListAdapter);
            LogUtils.log("zyx", "onRightArrowClick");
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The clicked row's year is turned into an offset from the current year.
                    yearIndex = Integer.parseInt(DateUtils2.formatCurrentDate("yyyy")) - yearListAdapter.yearList.get(i);
                    // Dismissing fires the listener set below, which re-enables the arrow, before
                    // the views are refreshed for the new offset.
                    yearPopup.dismiss();
                    LogUtils.log("zyx", "onItemClick --- " + i);
                    refreshYearView();
                }
            });
            yearPopup = new PopupWindow(selectWindow);
            yearPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A fully transparent ColorDrawable background, so only the inflated layout is
            // visible.
            yearPopup.setBackgroundDrawable(new ColorDrawable(0));
            yearPopup.setFocusable(true);
            // Anchored to the window's top right corner and pushed down by 48dp plus the status
            // bar height.
            yearPopup.showAtLocation(rightView,
                    Gravity.TOP | Gravity.RIGHT, 0, UiUtils.dpToPx(48.0F) + UiUtils.getStatusBarHeight());

            yearPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setRightArrowEnabled(true);
                }
            });

        } else {
            // Closing path: yearPopup must already exist from an earlier opening call, or this
            // throws NullPointerException; dismissing it re-enables the arrow through its
            // listener.
            yearPopup.dismiss();
        }

        // True when this call closed the popup, false when it opened one.
        return !showPopup;
    }

    public void refreshYearView() {
        // Converts the offset back to a calendar year, so offset 2 means two years before the
        // current one.
        int year = Integer.parseInt(DateUtils2.formatCurrentDate("yyyy")) - yearIndex;
        // The first bean with that year updates the left count and both titles. If no bean
        // matches, the texts keep their old values, but the chart is still moved to the offset.
        for (SubscribeNumAYearBean subscribeNumBean : yearBeans) {
            if (subscribeNumBean.getYear() == year) {
                LogUtils.log("zyx", "currentYear = " + subscribeNumBean.getYear());
                leftText.setText(String.valueOf(subscribeNumBean.getTotalNumber()));
                setToolbarTitle(subscribeNumBean.getYear() + "年浏览学生数");
                itemHeadTitle.setText(subscribeNumBean.getYear() + "年浏览学生数");
                break;
            }
        }
        if (chartHolder != null) {
            chartHolder.selectYear(yearIndex);
        }
    }

    /**
     * Lists the loaded years newest first for the picker and colours the row that matches the
     * offset it was built with. A new adapter is made each time the popup opens, so selectedIndex
     * is fixed for its lifetime.
     */
    public class YearListAdapter extends BaseAdapter {
        private final Context context;
        private ArrayList<Integer> yearList = new ArrayList<>();
        private int selectedIndex;

        public YearListAdapter(ArrayList<SubscribeNumAYearBean> yearBeans, Context context, int selectedIndex) {
            this.context = context;
            this.selectedIndex = selectedIndex;
            // One entry per bean, so a year that appears twice in yearBeans appears as two rows.
            for (SubscribeNumAYearBean yearBean : yearBeans) {
                yearList.add(yearBean.getYear());
            }

            // 年份从新到旧排列
            Collections.sort(yearList, new Comparator() {
                @Override
                public int compare(Object obj, Object other) {
                    int rst = compareYears((Integer)obj,(Integer)other);
                    return rst;
                }

            // Negating compareTo reverses natural order, so inputs 5, 7, 6 come out as 7, 6, 5.
            public int compareYears(Integer obj, Integer other) {
                    return -obj.compareTo(other);
                }
            });
            LogUtils.log("zyx", "yearList = " + yearList);
        }

        @Override
        public int getCount() {
            // The row count equals the number of loaded years, and onRightArrowClick also uses it
            // to size the popup.
            return yearList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout v = (LinearLayout) inflater.inflate(R.layout.year_list_item,
                    viewGroup, false);
            TextView year = (TextView) v.findViewById(R.id.tv_year);

            // The entry whose year is at the current offset is drawn in deep blue so the open year
            // is visible in the list.
            if (Integer.parseInt(DateUtils2.formatCurrentDate("yyyy")) - yearList.get(i) == selectedIndex) {
                year.setTextColor(UiUtils.getColor2(R.color.deep_blue));
            } else {
                year.setTextColor(UiUtils.getColor2(R.color.color_333333));
            }
            // The row label is the year followed by a fixed suffix.
            year.setText(yearList.get(i) + "年");
            return v;
        }
    }

    /**
     * Being static, it carries no implicit reference to the activity, only the context passed in.
     * It keeps a per-year cache of month arrays and drives the WebView chart through
     * ChartJsBridge.
     */
    public static class YearChartHolder {
        /**
         * The month at construction time, 1 to 12, used to choose the scroll position for the
         * current year's chart.
         */
        private final int startMonth;
        /**
         * Width in pixels of one month column. The chart spans two screen widths over 12 months,
         * so a column is one sixth of the screen width.
         */
        private final int monthWidth;

        private WebView webView;
        private ChartJsBridge jsBridge;
        private ArrayList<SubscribeNumAYearBean> yearBeans;
        /**
         * Month arrays keyed by the year as a decimal string. It is filled once in the
         * constructor, so beans added to the list later are not charted until a new holder is
         * built.
         */
        private HashMap<String, String[]> chartCache = new HashMap<String, String[]>();
        private int startYear = 0;
        private Context context;

        public class ChartJsBridge {
            public int mYear;
            /**
             * The calendar year when the bridge is created; getOption subtracts the page's offset
             * from it.
             */
            private int baseYear = Integer.parseInt(DateUtils2.formatCurrentDate("yyyy"));
            private int divHeight;
            private int divWidth;
            public ImageView iv_loading;

            public ChartJsBridge(WebView webView, ImageView iv_loading) {
                // The WebView tag stays true until selectYear first loads the page, and it decides
                // whether the HTML is loaded or only refresh_echart is called.
                webView.setTag(true);
                this.iv_loading = iv_loading;
                // The loading image's background must be an AnimationDrawable, or this cast
                // throws. The animation runs until the page calls setIvLoadingInvisible.
                AnimationDrawable animationDrawable = (AnimationDrawable) this.iv_loading.getBackground();
                animationDrawable.start();
            }

            public void setYear(int year) {
                this.mYear = year;
            }

            /**
             * Returns the offset set by selectYear, not a calendar year.
             */
            @JavascriptInterface
            public int getYear() {
                return mYear;
            }

            @JavascriptInterface//屏蔽loading框
            public void setIvLoadingInvisible() {
                // JavaScript interface methods run on a WebView background thread, so the
                // visibility change is posted to the main thread.
                AppContext.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        iv_loading.setVisibility(View.INVISIBLE);
                        LogUtils.log("zyx", "setIvLoadingInvisible = == ");
                    }
                });
            }

            public void setDivHeight(int divHeight) {
                this.divHeight = divHeight;
            }

            public void setDivWidth(int divWidth) {
                this.divWidth = divWidth;
            }

            /**
             * Both sizes are reported to the page: the height is fixed at 285, and the width is
             * twice the screen width in dp. The YearChartHolder constructor sets both.
             */
            @JavascriptInterface
            public int getDivHeight() {
                LogUtils.log("zyx", "getDivHeight() = " + divHeight);
                return divHeight;
            }

            @JavascriptInterface
            public int getDivWidth() {
                LogUtils.log("zyx", "getDivWidth() = " + divWidth);
                return divWidth;
            }

            @JavascriptInterface
            public String getOption(int workYear) {
                // A year the server did not return is plotted by buildChartData with every month
                // empty.
                int realYear = baseYear - workYear;
                LogUtils.log("zyx", " year = " + realYear);
                // Opening part of the chart configuration as JavaScript object text. It sets up a
                // hidden tooltip, a grid with no side margins and 42 units at the bottom, a
                // category x axis for the twelve months with alternating background bands, and a
                // hidden value y axis whose max is appended next.
                String beginText = "{\n" +
                        "                tooltip : {\n" +
                        "                    trigger: 'axis',\n" +
                        "                    showContent : false,\n" +
                        "                    enterable   :false,\n" +
                        "                    show  : false,\n" +
                        "                    formatter: function (params,ticket,callback) {\n" +
                        "\n" +
                        "                            var main = document.getElementById('main');\n" +
                        "                            main.style.border='0px';//回调成功！这就是点击条目的回调事件\n" +
                        "                            setTimeout(function (){\n" +
                        "                                // 仅为了模拟异步回调\n" +
                        "                                callback(ticket, res);\n" +
                        "                            }, 1000)\n" +
                        "                            return 'loading';\n" +
                        "                    },\n" +
                        "\n" +
                        "                    axisPointer : {            // 坐标轴指示器，坐标轴触发有效\n" +
                        "                        type : 'line',         // 默认为直线，可选为：'line' | 'shadow'\n" +
                        "                        lineStyle : {          // 直线指示器样式设置\n" +
                        "                            color: '#f00',\n" +
                        "                            width: 0,       //将线隐藏掉，否则，点击事件无法产生\n" +
                        "                            type: 'solid'\n" +
                        "                        },\n" +
                        "                        shadowStyle : {                       // 阴影指示器样式设置\n" +
                        "                            width: 'auto',                   // 阴影大小\n" +
                        "                            color: 'rgba(150,150,150,0.3)'  // 阴影颜色\n" +
                        "                        }\n" +
                        "                    }\n" +
                        "                },\n" +
                        "\n" +
                        "                calculable : false,\n" +
                        "                grid  : {\n" +
                        "                        x  : 0,\n" +
                        "                        x2 : 0,\n" +
                        "                        y  : 0,\n" +
                        "                        y2 : 42,\n" +
                        "                        borderWidth : 1,\n" +
                        "                        borderColor : '#dcdcdc'\n" +
                        "                },\n" +
                        "                xAxis : [\n" +
                        "                    {\n" +
                        "                        type : 'category',\n" +
                        "                        boundaryGap : true,\n" +
                        "                        show : true,\n" +
                        "                        axisLine: {            // 坐标轴线\n" +
                        "                            show: false,        // 默认显示，属性show控制显示与否\n" +
                        "                            lineStyle: {       // 属性lineStyle控制线条样式\n" +
                        "                                color: '#48b',\n" +
                        "                                width: 2,\n" +
                        "                                type: 'solid'\n" +
                        "                            }\n" +
                        "                        },\n" +
                        "                        axisLabel: {           // 坐标轴文本标签，详见axis.axisLabel\n" +
                        "                            show: true,\n" +
                        "                            interval: 'auto',\n" +
                        "                            rotate: 0,\n" +
                        "                            margin: 15,\n" +
                        "                            // formatter: null,\n" +
                        "                            textStyle: {       // 其余属性默认使用全局文本样式，详见TEXTSTYLE\n" +
                        "                                color: '#333',\n" +
                        "                                fontSize:12\n" +
                        "                            }\n" +
                        "                        },\n" +
                        "\n" +
                        "                        axisTick: {            // 坐标轴小标记\n" +
                        "                            show: false,       // 属性show控制显示与否，默认不显示\n" +
                        "                            interval: 'auto',\n" +
                        "                            // onGap: null,\n" +
                        "                            inside : true,    // 控制小标记是否在grid里\n" +
                        "                            length :15,         // 属性length控制线长\n" +
                        "                            lineStyle: {       // 属性lineStyle控制线条样式\n" +
                        "                                color: '#f00',\n" +
                        "                                width: 1\n" +
                        "                            }\n" +
                        "                        },\n" +
                        "                        splitLine :{\n" +
                        "                            show : true,\n" +
                        "                            lineStyle :{\n" +
                        "                              color: ['#dcdcdc'],\n" +
                        "                              width: 0.5,\n" +
                        "                              type: 'solid'\n" +
                        "                            }\n" +
                        "                        },\n" +
                        "                        splitArea : {show : true,\n" +
                        "                                onGap:true,\n" +
                        "                                areaStyle:{\n" +
                        "                                            color: [\n" +
                        "                                            'rgba(255,255,255,1.0)',\n" +
                        "                                            'rgba(252,252,252,1.0)'\n" +
                        "                                            ]\n" +
                        "                                  }\n" +
                        "                                },\n" +
                        "                        data : ['1月','2月','3月','4月','5月','6月','7月','8月','9月','10月','11月','12月']\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                yAxis : [\n" +
                        "                    {\n" +
                        "                        type : 'value',\n" +
                        "                        show : false,\n" +
                        "                        max  : ";

                // The points for that year's twelve months come from the holder's cache, with -1
                // for empty months.
                ChartSeries data = buildChartData(realYear);
                LogUtils.log("zyx", "data = " + data.toString());

                // The axis max is 1.2 times the largest point so the line keeps headroom; a peak
                // of 50 gives 60.0.
                beginText += data.getMax()*1.2 + " ,\n" +
                        "                        splitArea : {show : false,\n" +
                        "                                onGap:false,\n" +
                        "                                areaStyle:{\n" +
                        "                                            color: [\n" +
                        "                                            'rgba(255,255,255,1.0)',\n" +
                        "                                            'rgba(252,252,252,1.0)'\n" +
                        "                                            ]\n" +
                        "                                  }\n" +
                        "                                },\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                series : [\n" +
                        "                    {\n" +
                        "                        name:'蒸发量',\n" +
                        "                        type:'line',\n" +
                        "                        markPoint : {\n" +
                        "                            data : [\n" +
                        "\n" +
                        "\n" +
                        "\n" +
                        "                            ]\n" +
                        "                        },\n" +
                        "                        itemStyle: {\n" +
                        "\t\t\t\t\t\tnormal: {\n" +
                        "\t\t\t\t\t\t     lineStyle: {\n" +
                        "                        shadowColor : 'rgba(0,0,0,0.4)'\n" +
                        "                    },\n" +
                        "\t\t\t\t\t\t\tareaStyle: {\n" +
                        "\t\t\t\t\t\t\t// 区域图，纵向渐变填充\n" +
                        "\t\t\t\t\t\t\tcolor : (function (){\n" +
                        "\t\t\t\t\t\t\t\tvar zrColor = require('zrender/tool/color');\n" +
                        "\t\t\t\t\t\t\t\treturn zrColor.getLinearGradient(\n" +
                        "\t\t\t\t\t\t\t\t\t0, 200, 0, 400,\n" +
                        "\t\t\t\t\t\t\t\t\t[[0, 'rgba(255,232,224,0.8)'],[0.8, 'rgba(255,255,255,0.1)']]\n" +
                        "\t\t\t\t\t\t\t\t)\n" +
                        "\t\t\t\t\t\t\t})()\n" +
                        "\t\t\t\t\t\t\t}\n" +
                        "\t\t\t\t\t\t}\n" +
                        "\t\t\t\t\t    },\n" +
                        "                        data:[\n";


                String endText = "                         ]\n" +
                        "                    }\n" +
                        "                ]\n" +
                        "            }";

                // The series' string form goes between the data brackets, then endText closes the
                // series, the series array and the outer object.
                beginText += data.toString() + endText;

                //保存options.txt
                AppContext.getAppContext().getFilesDir();
                File file;
                AppContext.getAppContext();
                String externalStorageState = Environment.getExternalStorageState();
                LogUtils.log("zyx", "externalStorageState = " + externalStorageState);
                File sdCard = Environment.getExternalStorageDirectory();
                // A copy of the finished text is written to options.txt at the root of external
                // storage. Open and write failures are only printed, and the text is returned
                // either way.
                file = new File(sdCard, "options.txt");
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    fos.write(beginText.getBytes("UTF-8"));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                return beginText;
            }
        }

        /**
         * Sets up the WebView for file access and JavaScript, caches each bean's month array by
         * year, and creates the bridge and registers it before any selectYear call loads the page.
         */
        public YearChartHolder(Context context, ArrayList<SubscribeNumAYearBean> yearBeans, WebView webView, ImageView iv_loading) {
            this.context = context;
            this.webView = webView;
            WebSettings webSettings = this.webView.getSettings();
            webSettings.setAllowFileAccess(true);
            webSettings.setJavaScriptEnabled(true);
            this.webView.setWebChromeClient(new WebChromeClient());

            // Both values are read from the device clock at construction; startMonth drives the
            // scroll position for the current year in selectYear.
            startYear = Integer.parseInt(DateUtils2.formatCurrentDate("yyyy"));
            startMonth = Integer.parseInt(DateUtils2.formatCurrentDate("MM"));
            this.yearBeans = yearBeans;
            if (this.yearBeans != null) {
                for (int i = 0; i < this.yearBeans.size(); i++) {
                    SubscribeNumAYearBean yearBean = this.yearBeans.get(i);
                    chartCache.put("" + yearBean.getYear(), yearBean.getMonths());
                }
            }
            this.context = context;
            jsBridge = new ChartJsBridge(this.webView, iv_loading);
            int divHeight = UiUtils.dpToPx(140);
            // The page is given a fixed height of 285, independent of the dp value computed just
            // above.
            jsBridge.setDivHeight(285);
            int screenWidth = UiUtils.getScreenWidth();
            // On a 1080 px screen at density 3, the screen is 360dp, so the page gets 720 as its
            // width and monthWidth is 2160 / 12 = 180 px.
            int divWidth = UiUtils.pxToDp(screenWidth);
            monthWidth = (int) ((2.0f * screenWidth) / 12);

            jsBridge.setDivWidth(divWidth * 2);

            // addJavascriptInterface makes the bridge reachable from the page's JavaScript as the
            // global object android.
            this.webView.addJavascriptInterface(jsBridge, "android");
            LogUtils.log("zyx", "divHeight = " + divHeight + ",divWidth = " + divWidth);

        }

        /**
         * Sends the offset to the bridge, loads or refreshes the chart, then scrolls the WebView
         * horizontally.
         */
        public void selectYear(int yearIndex) {
            jsBridge.setYear(yearIndex);
            // The first call after a holder is built loads the bundled page and clears the tag;
            // later calls only run refresh_echart in the loaded page. The Boolean cast relies on
            // the bridge constructor having set the tag.
            if ((Boolean) webView.getTag()) {
                webView.loadUrl("file:///android_asset/line_single.html");
                webView.setTag(false);
            } else {
                webView.loadUrl("javascript:refresh_echart()");
            }

            // For the current year, the view starts six months before the current month, clamped
            // at January. With 180 px columns, month 9 scrolls 540 px, and since a screen width
            // covers six columns, months 4 to 9 are shown; month 3 stays at 0. Other years always
            // start at month 7.
            if (yearIndex == 0) {
                webView.scrollTo(Math.max(startMonth - 6, 0) * monthWidth, 0);
            } else {
                webView.scrollTo(6 * monthWidth, 0);
            }
        }

        /**
         * Builds twelve points for one calendar year from chartCache, months 1 to 12 in order.
         */
        public ChartSeries buildChartData(int year) {
            ChartSeries series;
            if (chartCache == null) {
                series = new ChartSeries();
            } else {
                String[] months = chartCache.get("" + year);
                series = new ChartSeries();

                // 没有数据的月份（"-"）记为 -1
                for (int i = 1; i < 13; i++) {
                    float num = -1;
                    // A year with no cached entry gives null months, so all twelve points are -1.
                    // Otherwise {"12","-","-","5","7","-",…} becomes -1, -1, 5, 7, -1 and so on.
                    if (months != null && !months[i].equals("-")) {
                        num = Float.parseFloat(months[i]);
                    }
                    series.addPoint(new ChartPoint(num));
                }
                // Called after all twelve points are added, so getMax in getOption reflects the
                // full year.
                series.updateMax();
            }

            return series;
        }
    }
}
