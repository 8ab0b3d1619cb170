/*
 * A horizontal RadioGroup that acts as a tab strip for a ViewPager. It gives every button the same
 * width and draws a coloured line under the selected tab. Widths come either from fixed dimension
 * attributes or, in ratio mode, from shares of the measured width. setViewPager links both ways:
 * page scrolls move the line through deltaLeft, page selections check a button, and checking a
 * button changes the page. Page events are also forwarded to a listener set with
 * setOnPageChangeListener.
 */
package com.velvalin.teacherplatform.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.util.LogUtils;

public class SimpleRadioGroupIndicator4ViewPager extends RadioGroup {
	
	private int mSpacing;		//按钮之间的空白间隔
	private int mEnds;			//左右留白
	private int mChildWidth;	//每个RadioButton的宽度
	private int mLine_width;	//线条的宽度
	private int mLine_height;	//线条的高度
	private int mLine_color;	//线条的颜色
	private int mButton_ratio;//按钮所占比例
	private int mSpacing_ratio;	//间隔所占比例
	private int mEnds_ratio;	//左右留白所占比例
	private boolean mRatio_enable;//是否可使用比例模式
	private Paint mPaint;
	private int deltaLeft = 0;//正在划线的偏移量
	private ViewPager mViewPager;//与之关联的ViewPager
	private boolean isInitChecked = true;//是否初始化选中
	private boolean mEnable_smooth;
	private float mLine_ratio_relative_button;//线宽相对于按钮所占比例
	private ViewPager.OnPageChangeListener mOnPageChangeListener;

	public SimpleRadioGroupIndicator4ViewPager(Context context) {
		this(context, null);
	}

	public SimpleRadioGroupIndicator4ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Attributes are read by index into the styleable array. The line height defaults to 6 px,
		// the button ratio to 1, the line-to-button ratio to 1 and smooth paging to true.
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.SimpleRadioGroupIndicator4ViewPager);
		mSpacing = (int) t.getDimension(0, 0);
		mEnds = (int) t.getDimension(1, 0);
		mLine_width = (int) t.getDimension(3, 0);
		mLine_height = (int) t.getDimension(4, 6);
		mLine_color = t.getColor(2, Color.GRAY);
		mButton_ratio = t.getInteger(5, 1);
		mSpacing_ratio = t.getInteger(6, 0);
		mEnds_ratio = t.getInteger(7, 0);
		mLine_ratio_relative_button = t.getFloat(8, 1f);
		LogUtils.log("wll","mEnds_ratio = " + mEnds_ratio +",mButton_ratio = "+mButton_ratio
				+",mSpacing_ratio ="+ mSpacing_ratio+",mLine_ratio_relative_button = "+ mLine_ratio_relative_button);
		mRatio_enable = t.getBoolean(9, false);
		mEnable_smooth = t.getBoolean(10, true);
		
		this.setOrientation(HORIZONTAL);
		t.recycle();
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mLine_color);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredWidth = this.getMeasuredWidth();
		if (mRatio_enable ) {//使用比例模式
			// Example: 3 buttons with button ratio 2, end ratio 1, spacing ratio 1 and a width of
			// 900 give 6+2+2=10 shares of 90 px each. That is 180 px per button and 90 px for each
			// end and gap, and the line is 180 × mLine_ratio_relative_button.
			int totalRatio = mButton_ratio * getChildCount() + mEnds_ratio *2 +  mSpacing_ratio * (getChildCount() - 1);
			float oneSharePx = measuredWidth * 1.0f / totalRatio;
			this.mChildWidth = (int) (mButton_ratio * oneSharePx);
			this.mEnds = (int) (mEnds_ratio * oneSharePx);
			this.mSpacing = (int) (mSpacing_ratio * oneSharePx);
			this.mLine_width = (int) (mChildWidth * mLine_ratio_relative_button);
			LogUtils.log("wll","mEnds = " + mEnds + ",mChildWidth = "+ mChildWidth 
					+",mSpacing ="+ mSpacing+",mLine_width = "+ mLine_width);
		}else{
			// 计算每个RadioButton的宽度
			mChildWidth = (measuredWidth - mSpacing * (getChildCount() - 1) - mEnds * 2) / getChildCount();
		}
		// 给每个RadioButton指定明确的宽度
		for (int i = 0; i < getChildCount(); i++) {
			View firstChild = getChildAt(i);
			int childMeasureSpec = MeasureSpec.makeMeasureSpec(mChildWidth, MeasureSpec.EXACTLY);
			// Keeps each button's height from the first measure pass and replaces only its width.
			int childHeightSpec = MeasureSpec.makeMeasureSpec(firstChild.getMeasuredHeight(), MeasureSpec.EXACTLY);
			firstChild.measure(childMeasureSpec, childHeightSpec);
		}
		
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Lays the buttons out left to right from the left margin, each one the full height of the
		// group, with mSpacing between neighbours.
		int left = mEnds;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), getMeasuredHeight());
			left = child.getRight() + mSpacing;
		}
		Log.d("wll", "onLayout---");
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		LogUtils.log("wll","dispatchDraw--");
		// The first draw places the line under whichever button is checked. If no button is
		// checked, the flag stays true and the next draw searches again.
		if (isInitChecked) {
			for (int i = 0; i < getChildCount(); i++) {
				RadioButton child = (RadioButton) getChildAt(i);
				LogUtils.log("wll","child --- = " + child.isChecked());
				if (child.isChecked()) {
					int left;
					int right;
					if (mLine_width == 0) {
						left = child.getLeft();
						right = left + child.getWidth();//right是线条右边和整个布局左边的距离
						canvas.drawRect(left, child.getBottom() - mLine_height, right, child.getBottom(), mPaint);
						LogUtils.log("wll","默认画线--- "+ left);
					}else{
						// Centres the line under the button. Example: a button width of 270 and a
						// line width of 100 give an inset of 85 px.
						left = child.getLeft() + (int)((child.getWidth() - mLine_width) * 1f / 2);
						right = left + mLine_width;//right是线条右边和整个布局左边的距离
						canvas.drawRect(left, child.getBottom() - mLine_height, right, child.getBottom(), mPaint);
						LogUtils.log("wll","非默认画线--- "+ left);
					}
					isInitChecked = false;
					break;
				}
			}
		}else{
			int left;
			int right;
			// After the first draw, the line is placed from the first button plus deltaLeft, which
			// stays 0 until a page scroll sets it.
			RadioButton firstChild = (RadioButton) getChildAt(0);
			if (mLine_width == 0) {
				left = firstChild.getLeft() + deltaLeft;
				right = left + firstChild.getWidth();//right是线条右边和整个布局左边的距离
				canvas.drawRect(left, firstChild.getBottom() - mLine_height, right, firstChild.getBottom(), mPaint);
			}else{
				left = firstChild.getLeft() + (int)((firstChild.getWidth() - mLine_width) * 1f / 2) + deltaLeft;
				right = left + mLine_width;//right是线条右边和整个布局左边的距离
				canvas.drawRect(left, firstChild.getBottom() - mLine_height, right, firstChild.getBottom(), mPaint);
			}
		}
	}
	/**
	 * 设置与Radioroup绑定的ViewPager
	 * @param viewPager
	 */
	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// Replaces any page-change listener already on the ViewPager. Outside code should use this
		// class's setOnPageChangeListener to get the events instead.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				RadioButton child = (RadioButton) getChildAt(position);
				// Checking the button fires onCheckedChanged below, which asks the pager for the
				// same page.
				child.setChecked(true);
				if (mOnPageChangeListener != null) {
					mOnPageChangeListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Example: page 1 with an offset of 0.5, a button width of 270 and spacing of 30
				// give deltaLeft = 1.5 × 300 = 450 px.
				deltaLeft = (int) ((position + positionOffset) * (mChildWidth + mSpacing));
				invalidate();
				if (mOnPageChangeListener != null) {
					mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mOnPageChangeListener != null) {
					mOnPageChangeListener.onPageScrollStateChanged(state);
				}
			}
			
		});
		
		this.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// If no child has the checked id, the position stays at the child count.
				int position = group.getChildCount();
				for (int i = 0; i < group.getChildCount(); i++) {
					if (group.getChildAt(i).getId() == checkedId) {
						position = i;
						break;
					}
				}
				mViewPager.setCurrentItem(position, mEnable_smooth);
			}
		});
	}
	
	/**
	 * Read at event time, so it can be set before or after setViewPager.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}
}
