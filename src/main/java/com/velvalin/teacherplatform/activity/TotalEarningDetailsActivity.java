/*
 * Shows income details as a paged month selector above a donut pie chart. The chart splits the
 * selected entry's fee types into slices. An invisible ViewPager drives everything: each page maps
 * through realMonths to an entry in monthBeans. Swipes or arrow taps change the page, which
 * scrolls and fades a strip of year/month titles and, once the chart exists, redraws the centre
 * total, fee labels and slices. A VpState tag stored on the ViewPager records which directions are
 * allowed; updateCenterValue sets it, and both the pager's touch listener and the arrow clicks
 * read it. The only data is one aggregate bean built from the AllYearsIncomeBean passed in the
 * intent.
 */
package com.velvalin.teacherplatform.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.base.DefaultToolBarActivity;
import com.velvalin.teacherplatform.model.AllYearsIncomeBean;
import com.velvalin.teacherplatform.model.MonthIncomeBean;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.UiUtils;

import java.util.ArrayList;

/**
 * 总收益明细的界面
 */
public class TotalEarningDetailsActivity extends DefaultToolBarActivity {

    private LinearLayout leftArrowLayout;   //左箭头布局
    private LinearLayout rightArrowLayout;  //右箭头布局
    private TextView centerValueText;   //图表中心展示
    private ViewPager viewPager;
    private HorizontalScrollView indicatorScroll;   //滚动条
    private LinearLayout titleContainer;    //ViewPager上面年月的线性布局容器

    private TextView leftArrowText; //左箭头
    private TextView rightArrowText; //右箭头
    private LinearLayout tipContainer;  //提示布局
    private TextView dyFeeText; //代言费文本
    private TextView stFeeText; //寺糖代金券文本
    private TextView hdFeeText; //活动费文本
    private TextView factoryFeeText;    //出厂费文本
    private PieChart pieChart;  // 饼状图表

    /**
     * Starts true so that only the first onPageSelected callback is ignored; every later page
     * selection refreshes the centre value and the chart.
     */
    private boolean skipNextSelect = true;  //是否跳过下一次页面选中回调
    /**
     * Static and computed once, in pixels. It is both the width of each title view in the strip
     * and the scroll distance per page in onPageScrolled, so the two stay aligned.
     */
    private static int itemWidth = UiUtils.dpToPx(210.0F);  //item的宽度
    private AllYearsIncomeBean yearsIncome; //所有年份的收益汇总
    /**
     * Indexed by month number, with index 0 also serving as the target of the padding pages. The
     * loops below start at 1, so the entry at index 0 is never given a title of its own.
     */
    private MonthIncomeBean[] monthBeans;   //按月份索引的收益对象
    /**
     * Maps each ViewPager position to an index into monthBeans. Positions 0 and size-1 are blank
     * padding entries holding 0, and real months sit between them in ascending array order.
     */
    private ArrayList<Integer> realMonths;
    /**
     * The month used to find the starting page; here it is built from the yearly totals rather
     * than taken from a real month.
     */
    private MonthIncomeBean currentMonth;

    /**
     * ViewPager当前页面的枚举值
     */
    public enum VpState {
        /**
         * LEFT_MOVE allows only moving back to earlier pages (finger dragging right), RIGHT_MOVE
         * allows only moving forward, BOTH_MOVE allows both, and BOTH_NO_MOVE blocks every drag.
         */
        LEFT_MOVE, RIGHT_MOVE, BOTH_MOVE, BOTH_NO_MOVE
    }

    /**
     * 跳转进本界面的key
     */
    public static final String MONTH_DETAILS_KEY = "month_details";
    public static final String MONTH_DETAILS_LIST_KEY = "month_details_list";
    /**
     * 图表颜色
     */
    public static final int[] CHART_COLORS = {UiUtils.getColor2(R.color.blue_color),
            UiUtils.getColor2(R.color.red_color),
            UiUtils.getColor2(R.color.gray_color),
            UiUtils.getColor2(R.color.yellow),
            UiUtils.getColor2(R.color.lighter_gray_color)};
    // 图表文本描述
    protected String[] legendLabels = new String[]{
            "Party A",
            "Party B",
            "Party C",
            "Party D"
    };
    @Override
    public int getLayoutId() {
        return R.layout.activity_total_earning_details;
    }

    @Override
    protected void initView(View view) {
        setToolbarTitle("总收益明细");

        // The launching intent must carry extras with an AllYearsIncomeBean under "REAL_BEANS";
        // getExtras() returns null when there are no extras, and the getters below also need a
        // non-null bean.
        yearsIncome = (AllYearsIncomeBean) getIntent().getExtras().getParcelable("REAL_BEANS");

        currentMonth = new MonthIncomeBean();
        currentMonth.setBelongYear(2016);
        currentMonth.setMonth(1);
        currentMonth.setDyFee(yearsIncome.getDyFee());
        currentMonth.setHdFee(yearsIncome.getHdFee());
        currentMonth.setStFee(yearsIncome.getStFee());
        currentMonth.setFactoryFee(yearsIncome.getFactoryFee());
        currentMonth.setMonthFee(yearsIncome.getTotal());
        // monthBeans ends up with length 1, holding the aggregate at index 0. So the title loop
        // adds no month views and realMonths becomes [0, 0]: two padding pages, both resolving to
        // this bean.
        MonthIncomeBean[] tempBeans = {currentMonth};
        monthBeans = tempBeans;

        LogUtils.log("earning", "itemFee = " + currentMonth.toString());
        centerValueText = (TextView) findViewById(R.id.tv_center_value);
        viewPager = (ViewPager) findViewById(R.id.vp_indicator);
        indicatorScroll = (HorizontalScrollView) findViewById(R.id.hsc_title_indicator);
        titleContainer = (LinearLayout) findViewById(R.id.ll_title_container);
        leftArrowLayout = (LinearLayout) findViewById(R.id.ll_left_arrow);
        rightArrowLayout = (LinearLayout) findViewById(R.id.ll_right_arrow);
        UiUtils.expandTouchArea(leftArrowLayout, 40, 40, 10, 10);
        UiUtils.expandTouchArea(rightArrowLayout, 40, 40, 10, 10);
        leftArrowLayout.setOnClickListener(this);
        rightArrowLayout.setOnClickListener(this);
        leftArrowText = (TextView) findViewById(R.id.tv_left_arrow);
        rightArrowText = (TextView) findViewById(R.id.tv_right_arrow);
        dyFeeText = (TextView) findViewById(R.id.tv_dy_fee);
        stFeeText = (TextView) findViewById(R.id.tv_st_fee);
        hdFeeText = (TextView) findViewById(R.id.tv_hd_fee);
        factoryFeeText = (TextView) findViewById(R.id.tv_ckb_fee);
        tipContainer = (LinearLayout) findViewById(R.id.ll_tip_container);
        // measure(0, 0) passes an UNSPECIFIED spec, so the width is the container's natural
        // content width; it is only logged.
        tipContainer.measure(0, 0);
        int measuredWidth = tipContainer.getMeasuredWidth();
        Log.d("earning", "measuredWidth = " + measuredWidth);

        // 从头和尾找到真实数据
        int startIndex = 1;             //真实起始数据的坐标
        // With a length-1 array, both scans below skip their bodies, leaving startIndex 1 and
        // endIndex 0; the values are only logged.
        int endIndex = monthBeans.length - 1;               //真实终止数据的坐标

        for (int i = 1; i < monthBeans.length; i++) {
            if (monthBeans[i] != null) {
                startIndex = i;             //自左向右，第一个非空的即为开始index
                break;
            }
        }

        for (int j = monthBeans.length - 1; j > 0; j--) {
            if (monthBeans[j] != null) {
                endIndex = j;             //自右向左，第一个非空的即为结束index
                break;
            }
        }

        // Defaults to 1, the first page after the leading padding, and is kept if no bean matches
        // currentMonth's month.
        int currIndex = 1;      //当前月份对应的position（注意对齐viewpager的position）

        realMonths = new ArrayList<>();
        // The leading blank title keeps title views and pager positions aligned: the title child
        // at index p belongs to page p.
        TextView tempView = new TextView(this);
        tempView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        tempView.setGravity(Gravity.CENTER);
        tempView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleContainer.addView(tempView);                   //空白一个填充
        realMonths.add(0);                              //对应的月份索引是空白填充的位置

        // Null slots in monthBeans get a TextView built but never added, so gaps produce no title
        // and no page.
        for (int i = 1; i < monthBeans.length; i++) {
            tempView = new TextView(this);
            tempView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            tempView.setGravity(Gravity.CENTER);
            tempView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            if (monthBeans[i] != null) {
                MonthIncomeBean bean = monthBeans[i];
                String yearNow = bean.getBelongYear() + "";
                String monthNow = bean.getMonth() + "";
                tempView.setText(yearNow + "年" + monthNow + "月");
                titleContainer.addView(tempView);
                realMonths.add(i);                       //第几月对应的月份数 加到了realMonths中

                // Only the month number is compared, not the year, so with several years the last
                // matching month wins; size()-1 is the page position just added.
                if (currentMonth.getMonth() == bean.getMonth()) {
                    currIndex = realMonths.size() - 1;
                }
            }
        }

        // The trailing blank title and the 0 entry mirror the leading padding, so the page count
        // is the number of real months plus 2.
        tempView = new TextView(this);
        tempView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        tempView.setGravity(Gravity.CENTER);
        tempView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleContainer.addView(tempView);               //空白一个填充
        realMonths.add(0);                          //对应的月份索引是空白填充的位置
        LogUtils.log("earning", " itemFees.length = " + monthBeans.length + ",startIndex = " + startIndex + "endIndex = " + endIndex + ",currIndex = " + currIndex);

        //确定显示区域大小
        indicatorScroll.measure(0, 0);
        final int measuredWidth1 = indicatorScroll.getMeasuredWidth();
        // Consuming every touch stops manual scrolling of the title strip; only scrollTo in
        // onPageScrolled moves it.
        indicatorScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Initial state; updateCenterValue replaces it before the user can interact.
        viewPager.setTag(VpState.BOTH_MOVE);
        // Returning true consumes the event so the ViewPager never sees the drag; returning false
        // lets paging proceed.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            private float downX = 0, moveX = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                VpState viewPagerState = (VpState) v.getTag();
                if (viewPagerState == VpState.BOTH_MOVE) {
                    return false;

                } else if (viewPagerState == VpState.BOTH_NO_MOVE) {
                    return true;
                }

                // Direction is measured from the last allowed position, not the original
                // touch-down point, because each allowed move resets downX.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = event.getRawX();
                        Log.d("earning", "downX = " + downX + ", moveX = " + moveX);
                        // With RIGHT_MOVE, a rightward finger drag (toward earlier pages) is
                        // swallowed; with LEFT_MOVE, a leftward drag (toward later pages) is
                        // swallowed.
                        if (moveX - downX > 0 && viewPagerState == VpState.RIGHT_MOVE) {
                            return true;
                        } else if (moveX - downX < 0 && viewPagerState == VpState.LEFT_MOVE) {
                            return true;
                        } else {
                            downX = moveX;
                            return false;
                        }
                    case MotionEvent.ACTION_UP:
                        moveX = 0;
                        downX = 0;
                        return false;
                    default:
                        return false;
                }
                return false;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("earning", "measuredWidth1 = " + measuredWidth1 + ", width = " + indicatorScroll.getWidth() + ",positionOffset =" + positionOffset);
                LinearLayout scrollerChildView = (LinearLayout) indicatorScroll.getChildAt(0);
                View nextChildView;
                View currChildView = scrollerChildView.getChildAt(position);
                // Fading is skipped when the next title is the trailing padding, so the last real
                // title keeps its alpha. The cube makes the change non-linear: at an offset of 0.5
                // both titles get 0.125.
                if (position + 1 < viewPager.getAdapter().getCount() - 1) {
                    nextChildView = scrollerChildView.getChildAt(position + 1);
                    currChildView.setAlpha((1 - positionOffset) * (1 - positionOffset) * (1 - positionOffset));
                    if (nextChildView != null) {
                        nextChildView.setAlpha(positionOffset * positionOffset * positionOffset);
                    }
                }
                // Scrolls one itemWidth per page. For example, page 1 halfway toward page 2 with
                // itemWidth W scrolls to 1.5·W.
                indicatorScroll.scrollTo((int) ((position + positionOffset) * itemWidth), 0);
            }

            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            @Override
            public void onPageSelected(int position) {
                // The first selection callback is swallowed and the flag cleared, so that event
                // never reaches updateCenterValue.
                if (skipNextSelect) {
                    skipNextSelect = false;
                } else {
                    // pieChart is still null while initView runs setCurrentItem, so page changes
                    // before the chart exists draw nothing.
                    if (pieChart != null) {
                        updateCenterValue(position, realMonths);
                        refreshChart(position);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            /*no-op*/
            }
        });


        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count comes from realMonths, so it must be filled before the adapter is
                // set.
                return realMonths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are empty TextViews; the visible content is the title strip and the chart,
                // so the pager only tracks position and gestures.
                TextView pageView = new TextView(TotalEarningDetailsActivity.this);
                pageView.setText("");
                container.addView(pageView);
                return pageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        final String yearNow = currentMonth.getBelongYear() + "";       //当前年
        final String monthNow = currentMonth.getMonth() + "";             //当前月

        // Selecting the page before the chart is looked up is why onPageSelected must tolerate a
        // null pieChart; updateCenterValue is then called directly to set the centre text and
        // VpState.
        viewPager.setCurrentItem(currIndex);
        updateCenterValue(currIndex, realMonths);

        // The chart gets only styling here; its data is first set by the delayed call in onResume.
        pieChart = (PieChart) findViewById(R.id.chart1);
        pieChart.setUsePercentValues(false);     //是否使用百分比
        pieChart.setDrawSliceText(false);        //是否绘制扇区文字
        pieChart.setDescription("");
        pieChart.setExtraOffsets(0, 0, 0, 0);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColorTransparent(true);     //中心孔透明
        pieChart.setTransparentCircleColor(Color.WHITE);    //白色
        pieChart.setTransparentCircleAlpha(0);
        // Hole and transparent-circle radii are equal and the circle is fully transparent, so the
        // chart shows as a plain ring.
        pieChart.setHoleRadius(68.0f);          //半径空白处范围
        pieChart.setTransparentCircleRadius(68.0f);
        pieChart.setDrawCenterText(false);
        // A 270° rotation starts the first slice at the top of the ring.
        pieChart.setRotationAngle(270f);        //开始位置
        pieChart.setRotationEnabled(false);     //是否能旋转
        pieChart.setHighlightPerTapEnabled(false);
        pieChart.setNoDataText("");
        pieChart.getLegend().setEnabled(false);
    }

    private void updateCenterValue(int position,ArrayList<Integer> realMonths) {
        LogUtils.log("earning", "position = " + position + ",realMonths.size = " + realMonths.size() + ",realMonths =" + realMonths );
        // Padding positions hold 0, so they display the bean at monthBeans[0]; a null there would
        // throw.
        MonthIncomeBean bean = monthBeans[realMonths.get(position)];
        LogUtils.log("earning", "realMonths.get(position) = " + String.valueOf(realMonths.get(position)));
        centerValueText.setText(String.valueOf(bean.getMonthFee()));
        leftArrowText.setVisibility(View.VISIBLE);
        rightArrowText.setVisibility((View.VISIBLE));
        // The checks run in order and later matches override earlier ones. With 3 pages (one
        // month) at position 1, the state goes to LEFT_MOVE, then RIGHT_MOVE, then BOTH_NO_MOVE.
        // With 5 pages, positions 1, 2 and 3 end as RIGHT_MOVE, BOTH_MOVE and LEFT_MOVE.
        if (position >= realMonths.size() - 2) {
            viewPager.setTag(VpState.LEFT_MOVE);
            rightArrowText.setVisibility((View.INVISIBLE));
        }
        if (position <= 1) {
            viewPager.setTag(VpState.RIGHT_MOVE);
            leftArrowText.setVisibility((View.INVISIBLE));
        }
        // Exactly one real month: both arrows are hidden and all drags are blocked.
        if (position == 1 && realMonths.size() - 2 == 1) {
            viewPager.setTag(VpState.BOTH_NO_MOVE);
            leftArrowText.setVisibility((View.INVISIBLE));
            rightArrowText.setVisibility((View.INVISIBLE));
        }
        // Interior pages allow both directions and keep both arrows visible as set above.
        if (position > 1 && position < realMonths.size() - 2) {
            viewPager.setTag(VpState.BOTH_MOVE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 延迟刷新图表并播放动画
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 50 ms post runs after the current frame, and this first call fills the chart
                // with the selected page's data; it runs again on every resume, replaying the
                // animation.
                updatePieChart(4, viewPager.getCurrentItem());
                pieChart.animateY(800, Easing.EasingOption.EaseInOutQuad);
            }
        }, 50);
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void handleMessage(Message msg) {

    }

    /**
     * 刷新图表
     *
     * @param position
     */
    private void refreshChart(int position) {
        // updatePieChart already invalidates, and animateY triggers its own redraws.
        updatePieChart(4, position);
        pieChart.animateY(800, Easing.EasingOption.EaseInOutQuad);
        pieChart.invalidate();
    }

    /**
     * 更新图表
     *
     * @param count
     * @param position
     */
    private void updatePieChart(int count, int position) {
        // Fees are converted to degrees of a 360 ring. With a total of 10000 and a fee of 50:
        // 360·0.005 = 1.8°, which the next step raises to 3.6°.
        MonthIncomeBean itemBean = monthBeans[realMonths.get(position)];
        LogUtils.log("earning", "realMonths.get(position) = " + String.valueOf(realMonths.get(position)));
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        float x = itemBean.getDyFee();          // 代言费用
        float y = itemBean.getStFee();          // 寺糖代金券
        float z = itemBean.getHdFee();          // 活动费
        float z1 = itemBean.getFactoryFee();    // 出厂费

        // 零处理
        if (itemBean.getMonthFee() != 0.0f) {
            // When the total is zero, the fees are left as raw amounts instead of being scaled.
            x = 360 * (x / itemBean.getMonthFee());
            y = 360 * (y / itemBean.getMonthFee());
            z = 360 * (z / itemBean.getMonthFee());
            z1 = 360 * (z1 / itemBean.getMonthFee());
        }


        // 非零项最少占1%（3.6°）
        if (x != 0 && x/360 < 0.01f) {
            // Any non-zero slice under 1% of the ring is raised to 3.6° so it stays visible;
            // slices are then no longer guaranteed to sum to exactly 360.
            x = 3.60f;
        }
        if (y != 0 && y/360 < 0.01f) {
            y = 3.60f;
        }
        if (z != 0 && z/360 < 0.01f) {
            z = 3.60f;
        }
        if (z1 != 0 && z1/360 < 0.01f) {
            z1 = 3.60f;
        }
        // The x-indexes 0 to 3 match the label order built below.
        yVals1.add(new Entry(x, 0));
        yVals1.add(new Entry(y, 1));
        yVals1.add(new Entry(z, 2));
        yVals1.add(new Entry(z1, 3));
        LogUtils.log("earning", "x = " + x + ",y = " + y + ",z = " + z);
        // 全0赋100%
        if (itemBean.getMonthFee() == 0.0f ){
            // A fifth entry, which reuses x-index 3, is 100 only when the total is zero. For a
            // month whose fees are all zero it is the only non-zero value and fills the whole ring
            // with the fifth colour; otherwise it is an empty slice.
            yVals1.add(new Entry(100,3));
        }else {
            yVals1.add(new Entry(0,3));
        }
        // The labels show the raw fee amounts, not the scaled or clamped slice values.
        dyFeeText.setText(String.valueOf(itemBean.getDyFee()));
        stFeeText.setText(String.valueOf(itemBean.getStFee()));
        hdFeeText.setText(String.valueOf(itemBean.getHdFee()));
        factoryFeeText.setText(String.valueOf(itemBean.getFactoryFee()));
        ArrayList<String> xVals = new ArrayList<>();
        // The loop runs count+1 times to produce 5 labels for the 5 entries; modulo 4 wraps index
        // 4 back to the first label.
        for (int i = 0; i <= count; i++) {
            xVals.add(legendLabels[i % legendLabels.length]);
        }
        PieDataSet dataSet = new PieDataSet(yVals1, "月收益详情");
        dataSet.setSliceSpace(3.0f);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // CHART_COLORS has five colours, one per entry, so the extra zero-total slice gets the
        // last one.
        for (int c : CHART_COLORS) {
            colors.add(c);
        }
        dataSet.setColors(colors);
        // 构造PieChart
        PieData pieData = new PieData(xVals, dataSet);
        pieData.setDrawValues(false);

        pieChart.setData(pieData);
        // Clearing highlights keeps a slice from staying selected after the data is replaced; tap
        // highlighting is disabled anyway.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }


    /**
     * 增加监听事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_left_arrow:
                // Enum tags are compared by identity, which is valid for enum constants. Moving
                // the page triggers onPageSelected, which then updates VpState, the centre value
                // and the chart.
                int currItem = viewPager.getCurrentItem();
                if (viewPager.getTag() == VpState.BOTH_MOVE || viewPager.getTag() == VpState.LEFT_MOVE) {
                    viewPager.setCurrentItem(--currItem, true);
                }

                break;
            case R.id.ll_right_arrow:
                // Mirrors the left arrow: this runs only when forward movement is allowed, and
                // smooth-scrolls one page ahead.
                currItem = viewPager.getCurrentItem();
                if (viewPager.getTag() == VpState.BOTH_MOVE || viewPager.getTag() == VpState.RIGHT_MOVE) {
                    viewPager.setCurrentItem(++currItem, true);
                }
                break;
            default:
                break;
        }
    }

}
