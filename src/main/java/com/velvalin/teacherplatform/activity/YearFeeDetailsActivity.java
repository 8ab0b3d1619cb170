/*
 * Shows one year of earnings as a summary plus a month-by-month line chart, which a bundled HTML
 * page draws inside a WebView. initData reads an AllYearsIncomeBean from the intent and writes
 * each year's rounded sum into slot 0 of that year's month-fee array. It then calls
 * refreshContent, which fills the labels and asks YearChartHolder to draw the year chosen by
 * selectedYearOffset. The year popup built in onRightArrowClick changes that offset and calls
 * refreshContent again. YearChartHolder registers ChartBridge as the script object "android",
 * through which page script can read the offset, the chart size and an option string built from
 * the fee arrays, and report a tap on a month so the bridge can open MonthEarningDetailsActivity.
 */
package com.velvalin.teacherplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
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
import com.velvalin.teacherplatform.base.FloatToolBarWithBtActivity;
import com.velvalin.teacherplatform.chart.ChartPoint;
import com.velvalin.teacherplatform.chart.ChartSeries;
import com.velvalin.teacherplatform.model.AllYearsIncomeBean;
import com.velvalin.teacherplatform.model.EarningsRealBeans;
import com.velvalin.teacherplatform.model.FeeList;
import com.velvalin.teacherplatform.model.MonthIncomeBean;
import com.velvalin.teacherplatform.model.SubscribeNumAYearBean;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.model.YearIncomeBean;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.DateUtils2;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UserSession;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class YearFeeDetailsActivity extends FloatToolBarWithBtActivity {
    /**
     * Intent key for the AllYearsIncomeBean that initView reads and that every figure on this
     * screen comes from.
     */
    public static final String EXTRA_REAL_BEANS = "REAL_BEANS";
    public static final String EXTRA_FEE_LIST = "FEE_LIST";

    private ArrayList<SubscribeNumAYearBean> subscribeList = new ArrayList<>();
    private AllYearsIncomeBean allYearsIncome;
    private User user;
    private YearChartHolder chartHolder;
    private FeeList feeList;
    private String title;
    private PopupWindow loadingPopup, yearPopup;
    private MultiStateView stateView;
    private TextView tvLeftText;
    private TextView tvRightText;
    private TextView tvHeadTitle;
    private WebView chartWebView;
    private ImageView loadingImage;
    private int pendingCount;
    private boolean dataLoaded = false;
    /**
     * Shared state: the year popup writes it, while refreshContent, the adapter's highlight and
     * the chart bridge read it.
     */
    private int selectedYearOffset = 0;// 选中的是几年，当前年份为0，往前一年依次加1

    @Override
    protected void loadUser() {
        super.loadUser();
        user = UserSession.getInstance(this).getUser();
    }

    @Override
    protected void handleMessage(Message msg) {
    }

    @Override
    protected void initView(View contentView) {
        // The intent must carry an AllYearsIncomeBean under EXTRA_REAL_BEANS. initData
        // dereferences it without a null check.
        allYearsIncome = getIntent().getExtras().getParcelable(EXTRA_REAL_BEANS);
        stateView = (MultiStateView) findViewById(R.id.msv_container);
        // The retry button sits inside the state view's layout, so it is looked up there rather
        // than in contentView.
        LinearLayout bt = (LinearLayout) stateView.findViewById(R.id.ll_refresh_bt);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingPopup = UiUtils.showLoadingPopup(YearFeeDetailsActivity.this, true, 0);
            }
        });
        tvLeftText = (TextView) contentView.findViewById(R.id.tv_left_text);
        tvRightText = (TextView) contentView.findViewById(R.id.tv_right_text);
        tvHeadTitle = (TextView) contentView.findViewById(R.id.tv_item_head_title);
        chartWebView = (WebView) contentView.findViewById(R.id.webview_item_content);
        loadingImage = (ImageView) contentView.findViewById(R.id.iv_loading);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_year_fee_details;
    }

    @Override
    protected void initData() {
        // Each (re)initialisation starts on the current year.
        selectedYearOffset = 0;
        tvRightText.setText(allYearsIncome.getTotal() + "");
        // The holder is built before refreshContent runs, because refreshContent passes the
        // selected offset on to it.
        chartHolder = new YearChartHolder(this, allYearsIncome, chartWebView, loadingImage);
        HashMap<String, String[]> mapMonthFee = allYearsIncome.getYearsIncomeMap();
        // With no year map there are no totals to compute, and refreshContent then leaves the
        // labels unchanged.
        if (mapMonthFee != null) {
            Set<String> setMonth = mapMonthFee.keySet();
            Iterator<String> iterator = setMonth.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String[] arrMonthFee = mapMonthFee.get(key);
                // Sums every entry of the year's array that is not the "-" placeholder, slot 0
                // included, so each other entry must parse as a number or parseDouble throws
                // NumberFormatException.
                double yearTransfer = 0;
                for (String strYear : arrMonthFee) {
                    if (!"-".equals(strYear)) {
                        yearTransfer += Double.parseDouble(strYear);
                    }
                }
                // The sum is rounded to two decimals by scaling, e.g. entries "0", "10.25", "-",
                // "3.125" sum to 13.375, Math.round(1337.5) gives 1338, and "13.38" is stored.
                arrMonthFee[0] = String.valueOf(Math.round(yearTransfer * 100) / 100.0);
                LogUtils.log("wll", " monthsFee[0] = " + arrMonthFee[0] + ",year = " + key);
            }
        }
        refreshContent();
    }

    // 判断是否有网络
    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            stateView.setViewState(MultiStateView.ViewState.EMPTY);
            UiUtils.dismissPopup(loadingPopup, this);
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return false;
        }
        return true;
    }

    @Override
    protected boolean onRightArrowClick(View anchor, boolean isShow) {
        // The arrow stays disabled while the popup is up; the dismiss listener set below turns it
        // back on.
        setRightArrowEnabled(false);
        if (isShow) {
            // The popup and its adapter are rebuilt on every opening, so the highlight always
            // matches the offset being shown.
            View popView = getLayoutInflater().inflate(R.layout.popup_select_window, null);
            ListView lvYear = (ListView) popView.findViewById(R.id.lv_year_list);
            // The current offset is passed so the adapter can colour the row of the year on
            // screen.
            YearListAdapter yearListAdapter = new YearListAdapter(allYearsIncome.getYearsIncomeMap(), this,
                    selectedYearOffset);
            LinearLayout layout = (LinearLayout) popView.findViewById(R.id.ll_container);

            /**
             * 比较大小
             */
            int count = yearListAdapter.getCount();
            // Rows are 45dp each; a list shorter than 180dp shrinks the container to its rows plus
            // 2dp, e.g. three years give 135dp and a 137dp container, while longer lists keep the
            // layout's own height.
            int itemHeight = UiUtils.dpToPx(45.0F);
            int total = itemHeight * count;
            if (total < UiUtils.dpToPx(180.0F)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
                params.height = total + UiUtils.dpToPx(2.0F);
                layout.setLayoutParams(params);
            }

            lvYear.setAdapter(yearListAdapter);
            LogUtils.log("wll", "onRightArrowClick");
            lvYear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped row's year is turned into an offset from the current year.
                    selectedYearOffset = Integer.parseInt(DateUtils2.formatCurrentDate("yyyy")) - yearListAdapter.yearList.get(position);
                    // Dismissing fires the dismiss listener, which re-enables the arrow before the
                    // screen is redrawn for the new offset.
                    yearPopup.dismiss();
                    LogUtils.log("wll", "onItemClick --- " + position);
                    refreshContent();
                }
            });
            yearPopup = new PopupWindow(popView);
            yearPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable, here fully transparent, is set so that a focusable popup can
            // be closed by touching outside it or pressing back.
            yearPopup.setBackgroundDrawable(new ColorDrawable(0x0000));
            yearPopup.setFocusable(true);
            // Placed in the top-right corner and pushed down by the status bar height plus 48dp.
            yearPopup.showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, 0, UiUtils.dpToPx(48.0F)
                    + UiUtils.getStatusBarHeight());
            // Every way the popup closes passes through this listener: an item tap, an outside
            // touch or the else branch below.
            yearPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setRightArrowEnabled(true);
                }
            });
        } else {
            // A second press on the arrow while the popup is shown closes it instead of opening
            // another.
            yearPopup.dismiss();
        }
        return !isShow;
    }

    public void refreshContent() {
        // The year shown is the device's current year minus the chosen offset. Without an entry
        // for that year the total label is left as it is.
        int currentYear = Integer.parseInt(DateUtils2.formatCurrentDate("yyyy")) - selectedYearOffset;
        HashMap<String, String[]> mapMonthFee = allYearsIncome.getYearsIncomeMap();
        // Without any year data nothing on screen changes, the chart included.
        if (mapMonthFee == null || mapMonthFee.size() <= 0) { // 没有数据

        } else {
            // The year map is keyed by the year as a string, so the int year is converted for the
            // lookup.
            String[] mMonthsFee = mapMonthFee.get(String.valueOf(currentYear));
            LogUtils.log("wll", "currentYear = " + currentYear);
            // Slot 0 holds the year total written by initData; it is cut, not rounded, to one
            // decimal, e.g. "13.38" has its "." at index 2 and shows as "13.3", while "120.0"
            // stays "120.0".
            if (mMonthsFee != null && mMonthsFee[0].contains(".")) {
                int index = mMonthsFee[0].indexOf(".");// 获取指定字符的位置
                tvLeftText.setText(mMonthsFee[0].substring(0, index + 2)); // 保留一位小数
            } else if (mMonthsFee != null) {
                tvLeftText.setText(mMonthsFee[0]);
            }
            // The titles change even when the chosen year has no entry in the map.
            setToolbarTitle(currentYear + "年收益详情");
            tvHeadTitle.setText(currentYear + "年收益总汇");
            // The holder is created only in initData, so any earlier call skips the chart.
            if (chartHolder != null) {
                chartHolder.showYear(selectedYearOffset);
            }
        }
    }

    /**
     * 年列表的适配器
     */

    public class YearListAdapter extends BaseAdapter {
        private final Context context;
        /**
         * The item click listener reads this list directly, since getItem returns null.
         */
        private ArrayList<Integer> yearList = new ArrayList<>();
        private int selectedIndex = 0;

        public YearListAdapter(HashMap<String, String[]> monthsIncomeMap, Context context, int selectedIndex) {
            this.context = context;
            this.selectedIndex = selectedIndex;
            if (monthsIncomeMap != null && monthsIncomeMap.size() > 0) {
                Set<String> setMonth = monthsIncomeMap.keySet();
                Iterator<String> iterator = setMonth.iterator();
                while (iterator.hasNext()) {
                    String year = iterator.next();
                    yearList.add(Integer.parseInt(year));
                }
                // Negating compareTo sorts descending, so keys for years Y, Y+2 and Y+1 come out
                // as Y+2, Y+1, Y.
                Collections.sort(yearList, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareDescending((Integer) o1, (Integer) o2);
                    }

                    public int compareDescending(Integer i1, Integer i2) {
                        return -i1.compareTo(i2);
                    }
                });
            }
            LogUtils.log("wll", "yearList = " + yearList);
        }

        @Override
        public int getCount() {
            return yearList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call; convertView is not reused.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.year_list_item, parent, false);
            TextView tvYear = (TextView) layout.findViewById(R.id.tv_year);
            // Only the row whose year is at selectedIndex, the current offset, is highlighted.
            if (Integer.parseInt(DateUtils2.formatCurrentDate("yyyy")) - yearList.get(position) == selectedIndex) {
                // With an offset of 1, only last year's row is drawn in deep blue.
                tvYear.setTextColor(UiUtils.getColor2(R.color.deep_blue));
            } else {
                tvYear.setTextColor(UiUtils.getColor2(R.color.color_333333));
            }
            tvYear.setText(yearList.get(position) + "年");
            return layout;
        }
    }

    /**
     * 此类的功能用来管理控制年的收益详细情况
     * 
     */
    public static class YearChartHolder {
        private Context context;
        private AllYearsIncomeBean allYearsIncome;
        private WebView chartView;
        private final int currentMonth;
        private ChartBridge bridge;

        private HashMap<String, String[]> yearFeeStrings = new HashMap<String, String[]>();
        private int currentYear = 0;
        private HashMap<String, String[]> feeStrings = new HashMap<String, String[]>();
        /**
         * Keyed by offset from the current year, not by calendar year; ChartBridge.onItemClick
         * looks arrays up using the offset that the page passes back.
         */
        public HashMap<Integer, MonthIncomeBean[]> monthsByYear = new HashMap<Integer, MonthIncomeBean[]>();
        private ArrayList<SubscribeNumAYearBean> subscribeList;
        private FeeList feeList;

        private EarningsRealBeans earnings;

        private final int columnWidth;

        public YearChartHolder(Context context, AllYearsIncomeBean allYearsIncome0, WebView chartWebView0,
                ImageView loadingImage) {
            this.context = context;
            this.chartView = chartWebView0;
            WebSettings settings = chartView.getSettings();
            // Script and file access are turned on so the bundled asset page can run and call back
            // through the bridge.
            settings.setAllowFileAccess(true);
            settings.setJavaScriptEnabled(true);
            // A tag of true marks the asset page as not yet loaded; showYear loads it once and
            // then flips the tag.
            chartView.setTag(true);
            chartWebView0.setWebChromeClient(new WebChromeClient());

            currentYear = Integer.parseInt(DateUtils2.formatCurrentDate("yyyy"));
            currentMonth = Integer.parseInt(DateUtils2.formatCurrentDate("MM"));
            this.allYearsIncome = allYearsIncome0;

            HashMap<Integer, YearIncomeBean> yearsIncome = allYearsIncome0.getYearsIncome();
            if (yearsIncome != null) {
                for (Map.Entry<Integer, YearIncomeBean> entry : yearsIncome.entrySet()) {
                    // The map key, a calendar year, is subtracted from the current year. The
                    // result, an offset (0 = this year), keys monthsByYear.
                    Integer year = currentYear - entry.getKey();
                    MonthIncomeBean[] monthArray = monthsByYear.get(year);
                    if (monthArray == null) {
                        // Thirteen slots let month numbers 1 to 12 index the array directly; slot
                        // 0 holds a bean only if a month key is 0.
                        monthArray = new MonthIncomeBean[13];
                        monthsByYear.put(year, monthArray);
                    }
                    // Each month bean is stored at its month number; a month key above 12 would
                    // throw ArrayIndexOutOfBoundsException.
                    for (Map.Entry<Integer, MonthIncomeBean> monthEntry : yearsIncome.get(entry.getKey())
                            .getMonthsIncome().entrySet()) {
                        monthArray[monthEntry.getKey()] = monthEntry.getValue();
                    }
                }
            }

            if (allYearsIncome != null) {
                // feeStrings keeps the year map for buildYearData, while the bean map above feeds
                // only monthsByYear.
                feeStrings = allYearsIncome.getYearsIncomeMap();
            }
            bridge = new ChartBridge(chartView, loadingImage);
            int divHeight = UiUtils.dpToPx(140);
            // The page is given a fixed height of 285 through getDivHeight.
            bridge.setDivHeight(285);
            int screenWidth = UiUtils.getScreenWidth();
            // The page width is twice the screen width in dp, so the twelve months span two
            // screens. columnWidth, a sixth of the screen in pixels, is one month's column: a
            // 1080px screen gives 180px columns.
            int divWidth = UiUtils.pxToDp(screenWidth);
            columnWidth = (int) (2f * screenWidth / 12);
            bridge.setDivWidth(divWidth * 2);
            // The name "android" must match the object that the option's formatter script calls.
            chartView.addJavascriptInterface(bridge, "android");
            LogUtils.log("wll", "divHeight = " + divHeight + ",divWidth = " + divWidth);
        }

        public void showYear(int yearOffset) {
            // The offset is stored before the page loads or refreshes, so script that asks getYear
            // sees the new year.
            bridge.setYear(yearOffset);
            // The first call loads the asset page; later calls only run the page's refresh_echart
            // function on the page already loaded.
            if ((Boolean) chartView.getTag()) {
                chartView.loadUrl("file:///android_asset/line_single.html");
                chartView.setTag(false);
            } else {
                chartView.loadUrl("javascript:refresh_echart()");
            }
            // For the current year, the view scrolls so the current month is the last of six
            // visible columns, e.g. month 9 scrolls three columns to show months 4 to 9, and
            // months up to 6 stay at the start. Past years scroll six columns to show July to
            // December.
            if (yearOffset == 0) {
                chartView.scrollTo(Math.max(currentMonth - 6, 0) * columnWidth, 0);
            } else {
                chartView.scrollTo(6 * columnWidth, 0);
            }
        }

        public ChartSeries buildYearData(int year) {
            // With no fee map, or no entry for the requested year, an empty series is returned.
            if (feeStrings == null || feeStrings.get("" + year) == null) { return new ChartSeries(); }

            String[] monthsFee = feeStrings.get("" + year);
            ChartSeries yearSeries = new ChartSeries();
            // Slot 0 holds the year total, so only slots 1 onward become points, one per month in
            // order.
            for (int i = 1; i < monthsFee.length; i++) {
                float value;
                if (monthsFee[i].equals("-")) {
                    // The "-" placeholder becomes -1; any other non-numeric text makes parseFloat
                    // throw NumberFormatException.
                    value = -1;
                } else {
                    value = Float.parseFloat(monthsFee[i]);
                }
                yearSeries.addPoint(new ChartPoint(value));
            }
            // The maximum is computed once all points are in, and getOption scales it for the y
            // axis.
            yearSeries.updateMax();
            return yearSeries;
        }

        public class ChartBridge {
            /**
             * A year offset, not a calendar year, as set from showYear.
             */
            public int mYear;
            private int divHeight, divWidth;
            public ImageView mIv_loading;
            /**
             * Captured when the bridge is created; offsets coming from script are turned back into
             * years against it.
             */
            private int currentYear = Integer.parseInt(DateUtils2.formatCurrentDate("yyyy"));
            /**
             * Set by the touch listener and read by script through isWebViewDragging, so a drag
             * across the chart is not taken as a tap.
             */
            private boolean isDragging = false;

            public ChartBridge(WebView view, ImageView mIv_loading) {
                // Marks the page as not yet loaded, as the holder's constructor also does.
                view.setTag(true);
                this.mIv_loading = mIv_loading;
                // Tracks horizontal drags only; returning false leaves every touch to the
                // WebView's own handling.
                view.setOnTouchListener(new View.OnTouchListener() {
                    // 按下、移动、抬起时的坐标
                    private int downX, downY, moveX, moveY, upX, upY;
                    private int touchSlop = ViewConfiguration.get(AppContext.getAppContext()).getScaledTouchSlop();

                    {
                        downX = 0;
                        downY = 0;
                        moveX = 0;
                        moveY = 0;
                        upX = 0;
                        upY = 0;
                    }

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Each new touch starts out as a possible tap.
                                isDragging = false;
                                downX = (int) event.getRawX();
                                downY = (int) event.getRawY();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                moveX = (int) event.getRawX();
                                moveY = (int) event.getRawY();
                                // Only horizontal travel beyond the system touch slop counts as
                                // dragging; vertical movement never sets it.
                                if (Math.abs(moveX - downX) > touchSlop) {
                                    isDragging = true;
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                upX = (int) event.getRawX();
                                upY = (int) event.getRawY();
                                break;
                        }
                        return false;
                    }
                });
            }

            public void setYear(int mYear) {
                this.mYear = mYear;
            }

            @JavascriptInterface
            public int getYear() {
                return mYear;
            }

            @JavascriptInterface
            public void setIvLoadingInvisible() {
                // JavaScript interface methods run off the main thread, so the view change is
                // posted to it.
                AppContext.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mIv_loading.setVisibility(View.GONE);
                        LogUtils.log("wll",
                                "setIvLoadingInvisible = == mIv_loading.getVisibility() = "
                                        + mIv_loading.getVisibility());
                    }
                });
            }

            @JavascriptInterface
            public boolean isWebViewDragging() {
                return isDragging;
            }

            @JavascriptInterface
            public void onItemClick(int year0, String xName, int index0, boolean isWebViewDragging) {
                LogUtils.log("wll", "mCurrYear = " + currentYear + ", mCurrYear - year = " + (currentYear - year0)
                        + ",year = " + year0);
                // The offset is turned back into a calendar year here, so only years after 2015
                // open details.
                if (currentYear - year0 > 2015) {
                    // Shifted by one because slot 1 of monthArray holds January.
                    final int index = index0 + 1;
                    LogUtils.log("wll", "year = " + year0 + ",name = " + xName + ",dataIndex = " + index
                            + ",isWebViewDragging = " + isWebViewDragging);
                    // A tap that ends a drag is ignored, and a month without a bean opens nothing.
                    if (!isWebViewDragging && monthsByYear != null) {
                        MonthIncomeBean[] monthArray = monthsByYear.get(year0);
                        if (monthArray[index] != null) {
                            MobclickAgent.onEvent(context, "profit_chart_month_click");
                            // The activity is started from the application context, which requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            Intent intent = new Intent(AppContext.getAppContext(), MonthEarningDetailsActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            intent.putExtra("month_details", monthArray[index]);
                            // The whole year's array is passed along with the tapped month.
                            intent.putExtra("month_details_list", monthArray);
                            AppContext.getAppContext().startActivity(intent);
                        }
                    }
                }
            }

            public void setDivHeight(int divHeight) {
                this.divHeight = divHeight;
            }

            public void setDivWidth(int divWidth) {
                this.divWidth = divWidth;
            }

            @JavascriptInterface
            public int getDivHeight() {
                LogUtils.log("wll", "getDivHeight() = " + divHeight);
                return divHeight;
            }

            @JavascriptInterface
            public int getDivWidth() {
                LogUtils.log("wll", "getDivWidth() = " + divWidth);
                return divWidth;
            }

            @JavascriptInterface
            public String getOption(int yearOffset) {
                int year = currentYear - yearOffset;
                LogUtils.log("wll", " year = " + year);
                ChartSeries yearSeries = buildYearData(year);

                // Taps reach Java through the tooltip formatter. It calls onItemClick with the
                // offset, the month name, the zero-based dataIndex and the drag flag. After 100ms
                // it passes its text to the callback and calls the page's load_option.
                String option = "{\n"
                        + "                tooltip : {\n"
                        + "                    trigger: 'axis',\n"
                        + "                    showContent : false,\n"
                        + "                    enterable   :false,\n"
                        + "                    show  : true,\n"
                        + "                    formatter: function (params,ticket,callback) {\n"
                        + "\n"
                        + "                            var main = document.getElementById('main');\n"
                        + "                            main.style.border='0px';//回调成功！这就是点击条目的回调事件\n"
                        + "                            android.onItemClick(window.android.getYear(),params[0].name,params[0].dataIndex,window.android.isWebViewDragging());\n"
                        + "                            \n"
                        + "                            var res = 'Function formatter : <br/>' + params[0].name;\n"
                        + "                            for (var i = 0, l = params.length; i < l; i++) {\n"
                        + "                               res += '<br/>' + params[i].seriesName + ' : ' + params[i].value;\n"
                        + "                            }"
                        + "                            setTimeout(function (){\n"
                        + "                                // 仅为了模拟异步回调\n"
                        + "                                callback(ticket, res);\n"
                        + "                                load_option();"
                        + "                            }, 100)\n"
                        + "                            return 'loading';\n"
                        + "                    },\n"
                        + "\n"
                        + "                    axisPointer : {            // 坐标轴指示器，坐标轴触发有效\n"
                        + "                        type : 'line',         // 默认为直线，可选为：'line' | 'shadow'\n"
                        + "                        lineStyle : {          // 直线指示器样式设置\n"
                        + "                            color: '#f00',\n"
                        + "                            width: 0,       //将线隐藏掉，否则，点击事件无法产生\n"
                        + "                            type: 'solid'\n"
                        + "                        },\n"
                        + "                        shadowStyle : {                       // 阴影指示器样式设置\n"
                        + "                            width: 'auto',                   // 阴影大小\n"
                        + "                            color: 'rgba(150,150,150,0.3)'  // 阴影颜色\n"
                        + "                        }\n"
                        + "                    }\n"
                        + "                },\n"
                        + "\n"
                        + "                calculable : false,\n"
                        + "                grid  : {\n"
                        + "                        x  : 0,\n"
                        + "                        x2 : 0,\n"
                        + "                        y  : 0,\n"
                        + "                        y2 : 42,\n"
                        + "                        borderWidth : 1,\n"
                        + "                        borderColor : '#dcdcdc'\n"
                        + "                },\n"
                        + "                xAxis : [\n"
                        + "                    {\n"
                        + "                        type : 'category',\n"
                        + "                        boundaryGap : true,\n"
                        + "                        show : true,\n"
                        + "                        axisLine: {            // 坐标轴线\n"
                        + "                            show: false,        // 默认显示，属性show控制显示与否\n"
                        + "                            lineStyle: {       // 属性lineStyle控制线条样式\n"
                        + "                                color: '#48b',\n"
                        + "                                width: 2,\n"
                        + "                                type: 'solid'\n"
                        + "                            }\n"
                        + "                        },\n"
                        + "                        axisLabel: {           // 坐标轴文本标签，详见axis.axisLabel\n"
                        + "                            show: true,\n"
                        + "                            interval: 'auto',\n"
                        + "                            rotate: 0,\n"
                        + "                            margin: 15,\n"
                        + "                            // formatter: null,\n"
                        + "                            textStyle: {       // 其余属性默认使用全局文本样式，详见TEXTSTYLE\n"
                        + "                                color: '#333',\n"
                        + "                                fontSize:12\n"
                        + "                            }\n"
                        + "                        },\n"
                        + "\n"
                        + "                        axisTick: {            // 坐标轴小标记\n"
                        + "                            show: false,       // 属性show控制显示与否，默认不显示\n"
                        + "                            interval: 'auto',\n"
                        + "                            // onGap: null,\n"
                        + "                            inside : true,    // 控制小标记是否在grid里\n"
                        + "                            length :15,         // 属性length控制线长\n"
                        + "                            lineStyle: {       // 属性lineStyle控制线条样式\n"
                        + "                                color: '#f00',\n"
                        + "                                width: 1\n"
                        + "                            }\n"
                        + "                        },\n"
                        + "                        splitLine :{\n"
                        + "                            show : true,\n"
                        + "                            lineStyle :{\n"
                        + "                              color: ['#dcdcdc'],\n"
                        + "                              width: 0.5,\n"
                        + "                              type: 'solid'\n"
                        + "                            }\n"
                        + "                        },\n"
                        + "                        splitArea : {show : true,\n"
                        + "                                onGap:true,\n"
                        + "                                areaStyle:{\n"
                        + "                                            color: [\n"
                        + "                                            'rgba(255,255,255,1.0)',\n"
                        + "                                            'rgba(252,252,252,1.0)'\n"
                        + "                                            ]\n"
                        + "                                  }\n"
                        + "                                },\n"
                        + "                        data : ['1月','2月','3月','4月','5月','6月','7月','8月','9月','10月','11月','12月']\n"
                        + "                    }\n"
                        + "                ],\n"
                        + "                yAxis : [\n"
                        + "                    {\n"
                        + "                        type : 'value',\n"
                        + "                        show : false,\n"
                        + "                        max  : "
                        + yearSeries.getMax()
                        * 1.2
                        + " ,\n"
                        + "                        splitArea : {show : false,\n"
                        + "                                onGap:false,\n"
                        + "                                areaStyle:{\n"
                        + "                                            color: [\n"
                        + "                                            'rgba(255,255,255,1.0)',\n"
                        + "                                            'rgba(252,252,252,1.0)'\n"
                        + "                                            ]\n"
                        + "                                  }\n"
                        + "                                },\n"
                        + "                    }\n"
                        + "                ],\n"
                        + "                series : [\n"
                        + "                    {\n"
                        + "                        name:'蒸发量',\n"
                        + "                        type:'line',\n"
                        + "                        markPoint : {\n"
                        + "                            data : [\n"
                        + "\n"
                        + "\n"
                        + "\n"
                        + "                            ]\n"
                        + "                        },\n"
                        + "                        itemStyle: {\n"
                        + "\t\t\t\t\t\tnormal: {\n"
                        + "\t\t\t\t\t\t     lineStyle: {\n"
                        + "                        shadowColor : 'rgba(0,0,0,0.4)'\n"
                        + "                    },\n"
                        + "\t\t\t\t\t\t\tareaStyle: {\n"
                        + "\t\t\t\t\t\t\t// 区域图，纵向渐变填充\n"
                        + "\t\t\t\t\t\t\tcolor : (function (){\n"
                        + "\t\t\t\t\t\t\t\tvar zrColor = require('zrender/tool/color');\n"
                        + "\t\t\t\t\t\t\t\treturn zrColor.getLinearGradient(\n"
                        + "\t\t\t\t\t\t\t\t\t0, 200, 0, 400,\n"
                        + "\t\t\t\t\t\t\t\t\t[[0, 'rgba(255,232,224,0.8)'],[0.8, 'rgba(255,255,255,0.1)']]\n"
                        + "\t\t\t\t\t\t\t\t)\n"
                        + "\t\t\t\t\t\t\t})()\n"
                        + "\t\t\t\t\t\t\t}\n"
                        + "\t\t\t\t\t\t}\n"
                        + "\t\t\t\t\t    },\n"
                        + "                        data:[\n"
                        + yearSeries.toString()
                        + "                         ]\n"
                        + "                    }\n"
                        + "                ]\n" + "            }";

                // A copy of each option built is written to options.txt in the app's files
                // directory, replacing the previous copy.
                File filesDir = AppContext.getAppContext().getFilesDir();
                File file = new File(filesDir, "options.txt");

                FileOutputStream outputStream = null;
                try {

                    outputStream = new FileOutputStream(file);

                    outputStream.write(option.getBytes("UTF-8"));
                    outputStream.close();

                    return option;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Reached only when writing the copy failed; the failure is printed and the option
                // is still returned.
                return option;
            }
        }
    }
}
