/*
 * Shows a user's subscription counts one year at a time: a yearly total in a text view and a
 * month-by-month line chart drawn inside a WebView. The year list and a number string arrive as
 * intent extras. selectedIndex stores the chosen year as an offset back from the current year, and
 * refreshYear turns it into labels and passes it to ChartHelper. ChartHelper loads a bundled HTML
 * page on its first call and calls the page's refresh_echart() after that. Its nested JsBridge,
 * registered as "android", gives page script the offset, the chart div size and a chart option
 * string built from that year's monthly values. A toolbar arrow opens a popup of years, newest
 * first, and a click on a year updates selectedIndex and refreshes the screen.
 */
package com.velvalin.teacherplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.velvalin.teacherplatform.base.FloatToolBarWithBtActivity;
import com.velvalin.teacherplatform.chart.ChartPoint;
import com.velvalin.teacherplatform.chart.ChartSeries;
import com.velvalin.teacherplatform.model.SubscribeNumAYearBean;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.DateUtils2;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UserSession;
import com.velvalin.teacherplatform.view.MultiStateView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Setup is split across the overridden hooks. initView must run before initData, because initData
 * uses the text views, web view and yearBeans that initView fills in.
 */
public class SubscribeNumberActivity extends FloatToolBarWithBtActivity {

    /**
     * Created in initData; refreshYear skips the chart while this is still null.
     */
    private ChartHelper chartHelper;

    private WebView webView;

    private TextView tvLeftText;

    private TextView tvRightText;

    /**
     * Rebuilt each time the year list opens; the else branch of onRightArrowClick dismisses the
     * most recent one.
     */
    private PopupWindow yearPopup;

    //记录当前选中的项
    private int selectedIndex = 0;

    /**
     * Year entries from the launching intent, read by refreshYear for the labels, by ChartHelper
     * for chart data and by YearListAdapter for the popup rows.
     */
    private ArrayList<SubscribeNumAYearBean> yearBeans;

    private PopupWindow filterPopup;

    private TextView tvItemHeadTitle;

    private MultiStateView multiStateView;

    private User user;

    /**
     * Loading indicator whose background JsBridge starts animating; it is hidden when page script
     * calls setIvLoadingInvisible.
     */
    private ImageView ivLoading;

    @Override
    public int getLayoutId() {
        return R.layout.activity_subscribenumber;
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected void loadUser() {
        super.loadUser();
        user = UserSession.getInstance(this).getUser();
    }

    @Override
    protected void initView(View view) {
        Intent intent = getIntent();
        // getExtras() is dereferenced directly, so the activity must be started with extras that
        // hold a parcelable list under YEARS_KEY.
        yearBeans = intent.getExtras().getParcelableArrayList(YEARS_KEY);
        // May be null if the extra is absent, in which case initData sets a null text on the
        // right-hand view.
        dyNumber = intent.getStringExtra(DY_NUMBER_KEY);
        tvLeftText = (TextView) view.findViewById(R.id.tv_left_text);
        tvRightText = (TextView) view.findViewById(R.id.tv_right_text);
        tvItemHeadTitle = (TextView) view.findViewById(R.id.tv_item_head_title);
        webView = (WebView) view.findViewById(R.id.webview_item_content);
        ivLoading = (ImageView) view.findViewById(R.id.iv_loading);
    }

    @Override
    protected void initData() {
        // Every data initialisation starts on the current year, offset 0.
        selectedIndex = 0;
        tvRightText.setText(dyNumber);
        // The helper needs the web view and loading image found in initView, and the refreshYear
        // call right after it triggers the first chart load.
        chartHelper = new ChartHelper(SubscribeNumberActivity.this, yearBeans, webView, ivLoading);
        refreshYear();
    }

    @Override
    protected boolean onRightArrowClick(final View view, boolean isSelected) {
        // The arrow stays disabled while the popup is open. The dismiss listener below turns it
        // back on, and in the else branch the dismiss call fires that same listener.
        setRightArrowEnabled(false);
        if(isSelected){
            LinearLayout ll_popup = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.popup_select_window, null);
            ListView lvYearsList = (ListView) ll_popup.findViewById(R.id.lv_year_list);
            // A new adapter is made on each opening, so the highlighted row follows the current
            // selectedIndex.
            final YearListAdapter adapter = new YearListAdapter(yearBeans,this, selectedIndex);
            LinearLayout linearLayout = (LinearLayout) ll_popup.findViewById(R.id.ll_container);
            //设置popup的高度
            int baseHeight = 45;
            // Rows are 45dp each. If they add up to less than four rows, for example two years
            // giving 90dp, the container is shrunk to 90dp plus 2dp; otherwise it keeps its layout
            // height.
            int itemHeight = UiUtils.dpToPx(baseHeight)*adapter.getCount();
            if(itemHeight<UiUtils.dpToPx(baseHeight*4)){
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                lp.height= itemHeight+UiUtils.dpToPx(2);
                linearLayout.setLayoutParams(lp);
            }
            lvYearsList.setAdapter(adapter);
            LogUtils.log("wll", "onRightArrowClick");
            lvYearsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked row's year is turned into an offset from the current year.
                    selectedIndex = Integer.parseInt(DateUtils2.formatCurrentDate("yyyy")) - adapter.yearList.get(position);
                    // Dismissing first re-enables the arrow through the dismiss listener, and only
                    // then is the newly chosen year drawn.
                    yearPopup.dismiss();
                    LogUtils.log("wll", "onItemClick --- "+position);
                    refreshYear();
                }
            });
            // The popup wraps the inflated layout and sizes itself to its content.
            yearPopup = new PopupWindow(ll_popup);
            yearPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 需要设置一下此参数，点击外边可消失
            yearPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // After this the window is placed in the top-right corner, 48dp plus the status bar
            // height down from the top of the screen.
            yearPopup.setFocusable(true);
            // 设置此参数获得焦点，否则无法点击
            yearPopup.showAtLocation(view, Gravity.TOP|
                    Gravity.RIGHT, 0, UiUtils.dpToPx(48)+UiUtils.getStatusBarHeight());
            // Registered after showing. Any dismissal, whether from an item click, an outside
            // touch or the else branch, re-enables the arrow.
            yearPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setRightArrowEnabled(true);
                }
            });
        }else{
            // Relies on a popup created by an earlier call with isSelected true.
            yearPopup.dismiss();
        }
        // Hands the opposite of the incoming state back to the base class.
        return !isSelected;
    }

    /**
     * The selected position is read as "years before now": index 0 is the current year and index 2
     * is two years back. The popup turns a clicked row into this offset from the year it shows.
     */
    public void refreshYear() {
        int currentYear = Integer.parseInt(DateUtils2.formatCurrentDate("yyyy"))-selectedIndex;
        // The first bean whose year matches sets the total and both titles. If none matches, those
        // views keep their earlier text, while the chart still moves to the offset.
        for(int i=0;i<yearBeans.size();i++){
            SubscribeNumAYearBean bean = yearBeans.get(i);
            if(bean.getYear()==currentYear){
                LogUtils.log("wll","currentYear = "+bean.getYear());
                tvLeftText.setText(String.valueOf(bean.getTotalNumber()));
                setToolbarTitle(bean.getYear()+"年订阅量");
                tvItemHeadTitle.setText(bean.getYear()+"年订阅量总汇");
                break;
            }
        }
        // Guards against calls made before initData has created the helper.
        if(chartHelper!=null){
            chartHelper.showYear(selectedIndex);
        }
    }

    /**
     * Owns the WebView setup and the month data of every year. The year shown is chosen by the
     * offset stored in its JsBridge, which the page reads back through getYear.
     */
    public static class ChartHelper {
        private  Context context;
        /**
         * Maps each year, as a decimal string, to that year's raw month strings. A later bean with
         * the same year replaces an earlier one.
         */
        private  HashMap<String, String[]> yearMonths = new HashMap<>();
        private  int baseYear = 0;//基准年
        private  int currentMonth;
        /**
         * Pixel width of one month column, used to scroll the web view to a month.
         */
        private  int monthWidth;
        private  WebView webView;
        private ArrayList<SubscribeNumAYearBean> yearBeans;
        private JsBridge jsBridge;

        public ChartHelper(Context context, ArrayList<SubscribeNumAYearBean> yearBeans, WebView webView, ImageView ivLoading) {
            this.context = context;
            this.webView = webView;
            //支持javascript
            WebSettings webSettings = this.webView.getSettings();

            // File access serves the page loaded from android_asset, and JavaScript must be on for
            // the bridge and the refresh call.
            webSettings.setAllowFileAccess(true);
            webSettings.setJavaScriptEnabled(true);
            webView.setWebChromeClient(new WebChromeClient());
            // The current year and month are read once here; showYear's scroll position is based
            // on this month.
            baseYear = Integer.parseInt(DateUtils2.formatCurrentDate("yyyy"));
            currentMonth = Integer.parseInt(DateUtils2.formatCurrentDate("MM"));
            this.yearBeans = yearBeans;
            // With a null list the map stays empty, so every year builds an empty series.
            if(this.yearBeans!=null){
                yearMonths = new HashMap<>();
                for(int i=0;i<this.yearBeans.size();i++){
                    SubscribeNumAYearBean yearBean = this.yearBeans.get(i);
                    yearMonths.put(yearBean.getYear()+"",yearBean.getMonths());
                }
            }
            this.context = context;
            //设置与js交互的权限和桥梁
            jsBridge = new JsBridge(webView,ivLoading);
            // The page gets a fixed height of 285 and a width of twice the screen width in dp, so
            // the chart spans two screens.
            int divHeight = UiUtils.dpToPx(140);
            jsBridge.setDivHeight(285);//divWidth和屏幕密度关系密不可分
            int deviceWidth = UiUtils.getScreenWidth();
            int divWidth = UiUtils.pxToDp(deviceWidth);
            // Twelve months across two screen widths give each month a sixth of the screen, so a
            // 1080px screen makes monthWidth 180px.
            monthWidth = (int) (deviceWidth*2/12f);
            jsBridge.setDivWidth(divWidth * 2);
            // Exposes the bridge's @JavascriptInterface methods to page script as the global
            // object android.
            webView.addJavascriptInterface(jsBridge, "android");
            LogUtils.log("wll","divHeight = "+divHeight+",divWidth = "+divWidth);
        }

        /**
         * Stores the offset for the page, then either loads the page or asks the loaded page to
         * redraw. The tag is set to true by the JsBridge constructor to mark that the HTML is not
         * loaded yet. The cast needs the tag to be a Boolean, so the bridge must be created before
         * the first call here.
         */
        public void showYear(int selectedIndex) {
            jsBridge.setYear(selectedIndex);
            if((boolean)webView.getTag()){
                webView.loadUrl("file:///android_asset/line_single.html");
                webView.setTag(false);
            }else{
                webView.loadUrl("javascript:refresh_echart()");
            }
            // For the current year the view scrolls so that the six months ending at the current
            // month are visible. Month 9 gives startMonth 3 and a scroll of 3*monthWidth, which
            // shows April to September; any month up to 6 gives 0. Other years show July to
            // December.
            if(selectedIndex == 0){
                int startMonth = Math.max(currentMonth - 6,0);
                webView.scrollTo(startMonth*monthWidth,0 );
            }else{
                webView.scrollTo(6*monthWidth,0);
            }
        }

        //build a 12 model data
        public ChartSeries buildYearData(int year) {
            // A year with no entry in the map returns this empty series.
            ChartSeries series = new ChartSeries();
            if (yearMonths != null && yearMonths.get(year + "") != null) {
                String[] data = yearMonths.get(year + "");
                series = new ChartSeries();
                //skip the first entry
                for (int i = 1; i < data.length; i++) {
                    // A month string of "-" becomes -1. Any other text must parse as a float, or a
                    // NumberFormatException leaves through getOption. A 13-entry array yields 12
                    // points, one for each month label.
                    float value;
                    if("-".equals(data[i])){
                        value = -1;
                    }else{
                        value = Float.parseFloat(data[i]);
                    }
                    series.addPoint(new ChartPoint(value));
                }
                // The maximum found here sets the y-axis ceiling in getOption.
                series.updateMax();
            }
            return series;
        }

        ;

        //为js提供接口函数
        public class JsBridge {
            /**
             * The bridge's own copy of the current year, taken when it is built; getOption
             * subtracts the page's offset from it.
             */
            private int baseYear = Integer.parseInt(DateUtils2.formatCurrentDate("yyyy"));
            /**
             * Holds the offset back from the current year, set by showYear and returned to page
             * script by getYear.
             */
            public int mYear;
            public ImageView iv_loading;

            public JsBridge(WebView webView,ImageView ivLoading) {
                // The true tag tells showYear that the page still has to be loaded. The loading
                // image's background must be an AnimationDrawable or the cast throws; the
                // animation runs until the page calls setIvLoadingInvisible.
                webView.setTag(true);
                iv_loading = ivLoading;
                AnimationDrawable loadAnimationDrawable = (AnimationDrawable) iv_loading.getBackground();
                loadAnimationDrawable.start();
            }

            public void setYear(int year) {
                mYear = year;
            }

            @JavascriptInterface
            public int getYear() {

                return mYear;
            }

            @JavascriptInterface
            public void setIvLoadingInvisible(){
                // Methods called from page script run off the main thread, so the view change is
                // posted to the main thread.
                AppContext.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        iv_loading.setVisibility(View.INVISIBLE);
                        LogUtils.log("wll","setIvLoadingInvisible = == ");
                    }
                });

            }
            /**
             * Height and width handed to the page through the getters below, set once by
             * ChartHelper's constructor.
             */
            private int divHeight;

            private int divWidth;

            public void setDivHeight(int divHeight) {
                this.divHeight = divHeight;
            }

            public void setDivWidth(int w) {
                divWidth = w;
            }

            @JavascriptInterface
            public int getDivHeight() {
                LogUtils.log("wll", "getDivHeight() = "+divHeight);
                return divHeight;
            }

            @JavascriptInterface
            public int getDivWidth() {
                LogUtils.log("wll", "getDivWidth() = "+divWidth);
                return divWidth;
            }

            @JavascriptInterface
            public String getOption(int year) {
                try {
                    year = baseYear - year;
                    LogUtils.log("wll", " year = " + year);
                    ChartSeries data = buildYearData(year);
                    LogUtils.log("wll", "data = " + data.toString());
                    // The text is a JavaScript object literal, not strict JSON, because it holds
                    // functions and unquoted keys. The y-axis max is 1.2 times the series max, so
                    // a peak of 50 gives 60. The series' string form is placed between the data
                    // brackets, so it must read as array elements.
                    String option = ("{\n" +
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
                            "                        y2 : 42,\n"+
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
                            "                                color: '#333',\n"+
                            "                                fontSize:12\n"+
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
                            "                        max  : " + data.getMax() * 1.2 + " ,\n" +//最高点要高于最高点的1.2倍
                            "                        splitArea : {show : false,\n"+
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
                            "                        },\n"+
                            "                        itemStyle: {\n"+
                            "\t\t\t\t\t\tnormal: {\n"+
                            "\t\t\t\t\t\t     lineStyle: {\n"+
                            "                        shadowColor : 'rgba(0,0,0,0.4)'\n"+
                            "                    },\n"+
                            "\t\t\t\t\t\t\tareaStyle: {\n"+
                            "\t\t\t\t\t\t\t// 区域图，纵向渐变填充\n"+
                            "\t\t\t\t\t\t\tcolor : (function (){\n"+
                            "\t\t\t\t\t\t\t\tvar zrColor = require('zrender/tool/color');\n"+
                            "\t\t\t\t\t\t\t\treturn zrColor.getLinearGradient(\n"+
                            "\t\t\t\t\t\t\t\t\t0, 200, 0, 400,\n"+
                            "\t\t\t\t\t\t\t\t\t[[0, 'rgba(255,232,224,0.8)'],[0.8, 'rgba(255,255,255,0.1)']]\n"+
                            "\t\t\t\t\t\t\t\t)\n"+
                            "\t\t\t\t\t\t\t})()\n"+
                            "\t\t\t\t\t\t\t}\n"+
                            "\t\t\t\t\t\t}\n"+
                            "\t\t\t\t\t    },\n"+
                            "                        data:[\n" + data.toString() + "                         ]\n" +
                            "                    }\n" +
                            "                ]\n" +
                            "            }");
                    AppContext.getAppContext().getFilesDir();
                    AppContext.getAppContext();
                    // The storage state only goes to the log; the write below is attempted
                    // whatever it is.
                    String externalStorageState = Environment.getExternalStorageState();
                    LogUtils.log("wll", "externalStorageState = " + externalStorageState);
                    File extFileDir = Environment.getExternalStorageDirectory();
                    // Each call overwrites options.txt at the root of external storage with the
                    // option text. Write errors are only printed, so the option is still returned
                    // to the page.
                    File file = new File(extFileDir, "options.txt");
                    FileOutputStream ous = null;
                    try {
                        ous = new FileOutputStream(file);
                        ous.write(option.getBytes("UTF-8"));
                        ous.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (ous != null) {
                                ous.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return option;
                } catch (Exception e) {
                    throw e;
                }
            }
        }
    }

    /**
     * Feeds the popup list with the years of yearBeans. Its year list also maps a clicked position
     * back to a year for the item listener.
     */
    public class YearListAdapter extends BaseAdapter {
        private final Context context;
        /**
         * Years in display order, newest first after sorting in the constructor.
         */
        private ArrayList<Integer> yearList = new ArrayList<>();
        private int selectedIndex;

        public YearListAdapter(ArrayList<SubscribeNumAYearBean> yearBeans, Context context, int selectedIndex) {
            this.context = context;
            // Offset of the year to highlight, copied at construction; it does not follow later
            // changes to the activity's field.
            this.selectedIndex = selectedIndex;
            for(int i=0;i<yearBeans.size();i++){
                yearList.add(yearBeans.get(i).getYear());
            }
            // Years are sorted newest first.
            Collections.sort(yearList,new Comparator<Integer>() {

                @Override
                public int compare(Integer lhs, Integer rhs) {
                    return -lhs.compareTo(rhs);
                }
            });
            LogUtils.log("wll","yearList = "+yearList);
        }

        @Override
        public int getCount() {
            // One row per bean, duplicate years included.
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
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout frame = (LinearLayout) inflater.inflate(
                    R.layout.year_list_item, parent, false);
            TextView tvText = (TextView) frame.findViewById(R.id.tv_year);
            // A row is highlighted when its year's offset from now equals selectedIndex; with
            // offset 0, only the current year's row turns deep blue.
            if (Integer.parseInt(DateUtils2.formatCurrentDate("yyyy")) - yearList.get(position) == selectedIndex) {
                tvText.setTextColor(UiUtils.getColor2(R.color.deep_blue));
            } else {
                tvText.setTextColor(UiUtils.getColor2(R.color.color_333333));
            }
            tvText.setText(String.valueOf(yearList.get(position)) + "年");
            return frame;
        }
    }
    /**
     * Keys under which initView reads the year list and the right-hand number from the launching
     * intent.
     */
    public static final String YEARS_KEY = "years";
    public static final String DY_NUMBER_KEY = "dyNumber";

    /**
     * Read from the intent in initView and shown in tvRightText by initData.
     */
    private String dyNumber;

    private boolean loaded=false;
}
