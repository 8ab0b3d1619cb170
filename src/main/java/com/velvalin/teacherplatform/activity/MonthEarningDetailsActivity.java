/*
 * Shows one month's earnings as a ring pie chart and lets the user page between months. initView
 * reads the chosen MonthIncomeBean and the per-month array from the Intent, builds one title cell
 * for each non-null month between two blank cells, and gives the ViewPager one empty page per
 * cell, so realMonths maps each pager position to an array index. Pager scrolling moves and fades
 * the title strip. Each selected page refreshes the centre total, the arrows and the VpState tag,
 * which the touch filter and onClick both check before moving. setPieData turns the four fees into
 * slices and fills the fee texts, and onResume draws it for the current page after a short delay.
 */
package com.velvalin.teacherplatform.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.base.DefaultToolBarActivity;
import com.velvalin.teacherplatform.model.MonthIncomeBean;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.LogUtils;

import java.util.ArrayList;

public class MonthEarningDetailsActivity extends DefaultToolBarActivity {
    /**
     * 月详情
     */
    public static final String EXTRA_MONTH_DETAILS = "month_details";
    /**
     * Holds a Parcelable array of MonthIncomeBean. Index 0 is never shown as a month, and null
     * entries from index 1 on are skipped.
     */
    public static final String EXTRA_MONTH_DETAILS_LIST = "month_details_list";

    /*
     * 饼图各部分颜色
     */
    public static final int[] PIE_COLORS = new int[] {
		    UiUtils.getColor2(R.color.blue_color),
		    UiUtils.getColor2(R.color.red_color),
		    UiUtils.getColor2(R.color.gray_color),
		    UiUtils.getColor2(R.color.yellow),
		    UiUtils.getColor2(R.color.lighter_gray_color) };

    /**
     * Slice labels are only cycled through by index; slice text and the legend are both turned
     * off.
     */
    protected String[] partyNames = new String[] { "Party A", "Party B", "Party C", "Party D"};
    
    
	/**
	 * Width in pixels of each title cell, and also how far the title strip scrolls for each pager
	 * page.
	 */
	private static int ITEM_WIDTH = UiUtils.dpToPx(210.0F);
	private int currentPage;
	
	private PieChart pieChart;
	private TextView centerValueText;
	private ViewPager viewPager;
	private HorizontalScrollView titleScrollView;
	private LinearLayout titleContainer;
	private LinearLayout tipContainer;
	// 左箭头面板
	private LinearLayout leftArrowLayout;
	// 右箭头面板
	private LinearLayout rightArrowLayout;
	// 左箭头文字
	private TextView leftArrowText;
	// 右箭头文字
	private TextView rightArrowText;
	private TextView dyFeeText;
	private TextView stFeeText;
	private TextView hdFeeText;
	private TextView factoryFeeText;

	private MonthIncomeBean monthIncome;
	private Parcelable[] itemFees;

	/**
	 * Maps a pager or title position to an index in itemFees. The blank cells at both ends map to
	 * 0.
	 */
	private ArrayList<Integer> realMonths;
	// viewPager移动的状态
	public enum VpState {
	    LEFT_MOVE, RIGHT_MOVE, BOTH_MOVE, BOTH_NO_MOVE 
	};
	/**
	 * Starts true so that the first onPageSelected, expected from setCurrentItem(currIndex) in
	 * initView, is ignored. That page is drawn directly instead.
	 */
	private boolean skipPageSelect = true;

	@Override
	public int getLayoutId() {
		return R.layout.activity_month_earning_details;
	}

	@Override
	protected void initView(View view) {
		setToolbarTitle("月收益明细");
		
		Intent intent = getIntent();
		// The month the screen opens on. It is matched against the list by getMonth alone.
		monthIncome = (MonthIncomeBean) intent.getParcelableExtra(EXTRA_MONTH_DETAILS);
		itemFees = intent.getParcelableArrayExtra(EXTRA_MONTH_DETAILS_LIST);
		
		centerValueText = (TextView) findViewById(R.id.tv_center_value);
		viewPager = (ViewPager) findViewById(R.id.vp_indicator);
		titleScrollView = (HorizontalScrollView) findViewById(R.id.hsc_title_indicator);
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
		tipContainer.measure(0, 0);
		tipContainer.getMeasuredWidth();
		
		// 开始下标
		int startIndex = 1;
		// 结束下标
		int endIndex = itemFees.length - 1;
		for (int i = 1; i < itemFees.length; i++) {
			if (itemFees[i] != null) {
				startIndex = i;
				break;
			}
		}
		for (int i = itemFees.length - 1; i > 0; i--) {
			if (itemFees[i] != null) {
				endIndex = i;
				break;
			}
		}
		
		realMonths = new ArrayList<Integer>();
		
        // 首部补一个空白占位
        TextView textView = new TextView(this);
        LayoutParams lp = new LayoutParams(ITEM_WIDTH,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleContainer.addView(textView);
        // The leading blank cell takes position 0, so real months start at position 1.
        realMonths.add(0);
		int currIndex = 1;
        for (int i = 1; i < itemFees.length; i++) {
            TextView tv = new TextView(this);
            LayoutParams lp1 = new LayoutParams(ITEM_WIDTH,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            tv.setLayoutParams(lp1);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // A null month gets no title and no page; the TextView made for it is simply dropped.
            // Later positions therefore close up.
            if (itemFees[i] == null) {
            	continue;
			} else {
				MonthIncomeBean mb = (MonthIncomeBean) itemFees[i];
				String yearStr = mb.getBelongYear() + "";
				String monthStr = mb.getMonth() + "";
				tv.setText(yearStr + "年" + monthStr + "月");
				titleContainer.addView(tv);
				realMonths.add(i);
				// Only the month number is compared, so the last entry with that month wins.
				// Example: entries 2 and 14 both with month 3 give currIndex at the later one.
				if (monthIncome.getMonth() == mb.getMonth()) {
					currIndex = realMonths.size() - 1;
				}
			}
        }

        // 尾部补一个空白占位
        TextView textView2 = new TextView(this);
        LayoutParams lp2 = new LayoutParams(ITEM_WIDTH,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        textView2.setLayoutParams(lp2);
        textView2.setGravity(Gravity.CENTER);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleContainer.addView(textView2);
        realMonths.add(0);
        
        LogUtils.log("wll", " itemFees.length = " + itemFees.length + ",startIndex = " + startIndex + "endIndex = " + endIndex
                + ",currIndex = " + currIndex);

        titleScrollView.measure(0, 0);
        titleScrollView.getMeasuredWidth();
        // Swallows every touch, so the strip scrolls only when onPageScrolled drives it.
        titleScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        viewPager.setTag(VpState.BOTH_MOVE);
		// Returning true consumes the event before the pager sees it. BOTH_MOVE passes every event
		// and BOTH_NO_MOVE blocks every one.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			private float posX = 0;
			private float offsetW = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				VpState state = (VpState) v.getTag();
				boolean result = false;
				if (state == VpState.BOTH_MOVE) {
					result = false;
				} else if (state == VpState.BOTH_NO_MOVE) {
					result = true;
				} else {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN : {
							posX = event.getRawX();
							break;
						}
						case MotionEvent.ACTION_UP : {
							posX = 0;
							offsetW = 0;
							break;
						}
						case MotionEvent.ACTION_MOVE : {
							offsetW = event.getRawX();
							// A positive delta is a finger dragging right, toward the previous
							// page. At the first real month that would reach the blank page, so
							// RIGHT_MOVE blocks it. LEFT_MOVE likewise blocks a leftward drag at
							// the last month.
							if ((offsetW - posX > 0) && (state == VpState.RIGHT_MOVE)) {
								result = true;
								break;
							}
							if ((offsetW - posX < 0) && (state == VpState.LEFT_MOVE)) {
								result = true;
								break;
							}
							// posX advances only on moves that are allowed, so a blocked drag
							// keeps being measured from the last allowed point.
							posX = offsetW;
							break;
						}
						default : {
							break;
						}
					}
				}
				return result;
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				LinearLayout ll = (LinearLayout) titleScrollView.getChildAt(0);
				View v0 = ll.getChildAt(position);
				View v1 = ll.getChildAt(position + 1);
				// Cubic fade. At offset 0.5 both titles have alpha 0.125, and at offset 0.2 the
				// outgoing title has 0.512 and the incoming one 0.008.
				v0.setAlpha((1.0f - positionOffset) * (1.0f - positionOffset) * (1.0f - positionOffset));
				v1.setAlpha(positionOffset * positionOffset * positionOffset);
				// Example: position 2 at offset 0.5 scrolls to 2.5 × ITEM_WIDTH, keeping the strip
				// in step with the swipe.
				titleScrollView.scrollTo((int) ((position + positionOffset) * ITEM_WIDTH), 0);
			}
			@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			@Override
			public void onPageSelected(int position) {
			
				
				if (skipPageSelect) {
					skipPageSelect = false;
					return ;
				}
				
				// pieChart is assigned only at the end of initView, so selections that arrive
				// earlier change nothing.
				if (pieChart != null) {
					updateIndicator(position, realMonths);
					updatePieChart(position);
				}
				
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		// Pages are empty placeholders. The count equals realMonths.size(), so each position also
		// indexes a title cell and realMonths.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return realMonths.size();
			}
			@Override
			public boolean isViewFromObject(View view, Object o) {
				return view == o;
			}
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView tv = new TextView(MonthEarningDetailsActivity.this);
				tv.setText("");
				container.addView(tv);
				return tv;
			}
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		
		String yearStr = monthIncome.getBelongYear() + "";
		String monthStr = monthIncome.getMonth() + "";
		// Calling updateIndicator directly is needed because the selection callback this triggers
		// is consumed by skipPageSelect.
		viewPager.setCurrentItem(currIndex);
		updateIndicator(currIndex, realMonths);

		// A hole radius of 68 percent makes a ring. A rotation of 270 starts the slices at the
		// top, and taps and rotation are disabled.
		pieChart = (PieChart) findViewById(R.id.chart1);
        
        pieChart.setUsePercentValues(false);
  	    pieChart.setDrawSliceText(false);
        pieChart.setDescription("");
        pieChart.setExtraOffsets(0, 0, 0, 0);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColorTransparent(true);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(0);
        pieChart.setHoleRadius(68f);
        pieChart.setTransparentCircleRadius(68f);
        pieChart.setDrawCenterText(false);
        pieChart.setRotationAngle(270);
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(false);
        pieChart.setNoDataText("");
        pieChart.getLegend().setEnabled(false);
	}
	
    private void updateIndicator(int position, ArrayList<Integer> realMonths) {
		// Reads the fee through realMonths. The tag and arrow rules keep the selection off the
		// blank pages, whose mapping of 0 would point at itemFees[0].
		MonthIncomeBean mb = (MonthIncomeBean) itemFees[realMonths.get(position)];
		centerValueText.setText(String.valueOf(mb.getMonthFee()));
		leftArrowText.setVisibility(View.VISIBLE);
		rightArrowText.setVisibility(View.VISIBLE);
		// With n real months, size-2 equals n. For n = 3, position 1 gives RIGHT_MOVE, 2 gives
		// BOTH_MOVE and 3 gives LEFT_MOVE.
		if (position >= (realMonths.size() - 2)) {
			viewPager.setTag(VpState.LEFT_MOVE);
			rightArrowText.setVisibility(View.INVISIBLE);
		}
		if (position <= 1) {
			viewPager.setTag(VpState.RIGHT_MOVE);
			leftArrowText.setVisibility(View.INVISIBLE);
		}
		// When there is only one month, both earlier checks fire, and this overrides their tags to
		// block every move.
		if (position == 1 && (realMonths.size() - 2) == 1) {
			viewPager.setTag(VpState.BOTH_NO_MOVE);
			leftArrowText.setVisibility(View.INVISIBLE);
			rightArrowText.setVisibility(View.INVISIBLE);
		}
		
		if (position > 1 && position < (realMonths.size() - 2)) {
			viewPager.setTag(VpState.BOTH_MOVE);
		}
    }

	@Override
	protected void initData() {
		
	}
	
	// 延时获取数据
    @Override
	protected void onResume() {
    	super.onResume();
    	
    	// Posted on the pager's handler, so the pie uses whatever page is current 50 ms later. It
    	// is rebuilt and animated on every resume.
    	viewPager.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				setPieData(4, viewPager.getCurrentItem());
		        pieChart.animateY(800, Easing.EasingOption.EaseInOutQuad);
			}
		}, 50);
    	
    }
	
	private void updatePieChart(int position) {
        setPieData(4, position);
        pieChart.animateY(800, Easing.EasingOption.EaseInOutQuad);
        pieChart.invalidate();
    }
	
    /**
     * 设置饼状图数据
     * 
     * @param count      几个等份
     * @param position   页面下标
     */
    private void setPieData(int count, int position) {
    	// position must be a real month position, because the blank positions map to index 0.
    	MonthIncomeBean mi = (MonthIncomeBean) itemFees[realMonths.get(position)];
    	
    	LogUtils.log("wll", "realMonths.get(position) = " + String.valueOf(realMonths.get(position)));

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        float x = mi.getDyFee();
        float y = mi.getStFee();
        float z = mi.getHdFee();
        float ckb = mi.getFactoryFee();
		// Converts each fee to degrees of the month total. Example: monthFee 200 and dyFee 100
		// give 180. With a total of 0, the raw fees are kept.
		if (mi.getMonthFee() != 0) {
			x = x / mi.getMonthFee() * 360;
			y = y / mi.getMonthFee() * 360;
			z = z / mi.getMonthFee() * 360;
			ckb = ckb / mi.getMonthFee() * 360;
		}
		// A non-zero share below 1 percent is raised to 3.6 degrees (1 percent) so the slice stays
		// visible. Example: 1 of 200 is 1.8 degrees, which becomes 3.6.
		if (x != 0 && ((x / 360) < 0.01f)) {
			x = 3.6f;
        }
        if (y != 0 && ((y / 360) < 0.01f)) {
        	y = 3.6f;
        }
        if (z != 0 && ((z / 360) < 0.01f)) {
        	z = 3.6f;
        }
        if (ckb != 0 && ((ckb / 360) < 0.01f)) {
        	ckb = 3.6f;
		}

        yVals1.add(new Entry(x, 0));
        yVals1.add(new Entry(y, 1));
        yVals1.add(new Entry(z, 2));
        yVals1.add(new Entry(ckb, 3));
        
        LogUtils.log("wll", "x = " + x + ",y = " + y + ",z = " + z);
		// A filler fifth entry: 100 when the month total is 0, so an empty month still draws a
		// full ring in the last colour, and 0 otherwise.
		if (mi.getMonthFee() == 0) {
			yVals1.add(new Entry(100, 3));
		} else {
			yVals1.add(new Entry(0, 3));
		}
        
		// The fee texts show the raw values, not the adjusted angles.
		dyFeeText.setText(String.valueOf(mi.getDyFee()));
		stFeeText.setText(String.valueOf(mi.getStFee()));
		hdFeeText.setText(String.valueOf(mi.getHdFee()));
		factoryFeeText.setText(String.valueOf(mi.getFactoryFee()));


        ArrayList<String> xVals = new ArrayList<String>();

        // Builds count + 1 labels. With count 4 that is A, B, C, D, A, one label for each of the
        // five entries.
        for (int i = 0; i <= count; i++) {
            xVals.add(partyNames[i % partyNames.length]);
        }

        PieDataSet dataSet = new PieDataSet(yVals1, "月收益详情");
        dataSet.setSliceSpace(3f);

        ArrayList<Integer> colors = new ArrayList<Integer>();

        for (int c : PIE_COLORS) {
            colors.add(c);
        }

        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);
        data.setDrawValues(false);

        pieChart.setData(data);

        // undo all highlights
        pieChart.highlightValues(null);
        
        pieChart.invalidate();
    }
    

	@Override
	protected void handleMessage(Message msg) {
		
	}

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_left_arrow : { // 左箭头
            	int currentItem = viewPager.getCurrentItem();
            	// Moves only if the current tag allows going to the previous page. The smooth
            	// scroll then triggers onPageSelected, which updates the indicator and the pie.
            	if (viewPager.getTag() == VpState.BOTH_MOVE
			            || viewPager.getTag() == VpState.LEFT_MOVE) {
            		viewPager.setCurrentItem(currentItem - 1, true);
			}
                break;
            }
            // This mirrors the left arrow, allowed only when the tag permits moving to the next
            // page.
            case R.id.ll_right_arrow : { // 右箭头
            	int currentItem = viewPager.getCurrentItem();
            	if (viewPager.getTag() == VpState.BOTH_MOVE
			            || viewPager.getTag() == VpState.RIGHT_MOVE) {
            		viewPager.setCurrentItem(currentItem + 1, true);
			}
                break;
            }
        }
    }

}
