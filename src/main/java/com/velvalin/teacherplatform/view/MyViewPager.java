/*
 * Frame holding a horizontal scroll strip and a ViewPager, both filling the frame, with the pager
 * added last and so drawn over the strip. Every addView call on this view, including those for
 * children inflated from XML, is redirected into a LinearLayout inside the strip. After inflation,
 * onFinishInflate measures the frame and wraps those children with a spacer view at each end. It
 * then gives every child the same left margin, with all sizes taken as fractions of the measured
 * width.
 */
package com.velvalin.teacherplatform.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class MyViewPager extends FrameLayout{

    private HorizontalScrollView  mScrollView;

    private ViewPager mViewPager;

    private LinearLayout mContainer;

    public MyViewPager(Context context){
        super(context);
        init(context);
    }

    public MyViewPager(Context context, AttributeSet attrs){
        super(context,attrs);
        init(context);
    }

    private int mLeft_first_child_scrollview;
    private int mRight_last_child_scrollview;
    private int mSpacing_scrollview; //HorizontalScrollView中子控件间的间距

    /**
     * The scroll view and pager go in through super.addView because this class's addView overrides
     * redirect into the container inside the scroll view.
     */
    private void init(Context context){
        getLayoutParams();//获取布局参数
        mScrollView = new HorizontalScrollView(context);//创建HorizontalScrollView实例
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setVerticalScrollBarEnabled(false);
        // LinearLayout defaults to horizontal orientation, so the added children line up left to
        // right inside the scroll strip.
        mContainer = new LinearLayout(context);
        mScrollView.addView(mContainer);
        mViewPager = new ViewPager(context);//创建ViewPager实例
        // -1 is MATCH_PARENT for both width and height.
        super.addView(mScrollView, -1,-1);//往当前布局中添加控件,注意宽高,在这里为-1
        super.addView(mViewPager,-1,-1);//往当前布局中添加控件
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);//调用此函数后,就能取得宽高。
        // Refreshes the three sizes from the width measured just above, using the same formulas as
        // onFinishInflate.
        mLeft_first_child_scrollview = (int) (getMeasuredWidth() * (float)85/720);
        mRight_last_child_scrollview = (int) (getMeasuredWidth() * (float)85/720);
        mSpacing_scrollview = (int) (mLeft_first_child_scrollview * (float)40/85);
        mLeft_first_child_scrollview -= mSpacing_scrollview;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }



    @Override
    public void addView(View child) {
        // Sends the child into the strip's container rather than into this frame. The other
        // addView overloads do the same, passing on their index and params.
        mContainer.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        mContainer.addView(child,index);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        mContainer.addView(child,params);
    }

    @Override
    public void addView(View child, int width, int height) {
        mContainer.addView(child,width,height);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        mContainer.addView(child,index,params);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Measuring with spec 0 (UNSPECIFIED, size 0) produces a measured width to base the spacer
        // sizes on before any real layout pass has run.
        measure(0, 0);
        // Edge spacers are 85/720 of the width and the spacing is 40/85 of that. For width 720
        // this gives 85 and 40, and the left spacer shrinks to 45 so that, with its own 40 margin,
        // it still spans 85.
        mLeft_first_child_scrollview = (int) (getMeasuredWidth() * (float)85/720);
        mRight_last_child_scrollview = (int) (getMeasuredWidth() * (float)85/720);
        mSpacing_scrollview = (int) (mLeft_first_child_scrollview * (float)40/85);
        mLeft_first_child_scrollview -= mSpacing_scrollview;
        View view2 = new View(getContext());
        FrameLayout.LayoutParams lp0 = new FrameLayout.LayoutParams(mLeft_first_child_scrollview,FrameLayout.LayoutParams.MATCH_PARENT);
        // Index 0 puts the left spacer before the children already added from XML. LinearLayout
        // converts these FrameLayout params to its own type.
        mContainer.addView(view2,0,lp0);//往HorizontalScrollView中添加控件
        View view3 = new View(getContext());
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(mRight_last_child_scrollview,FrameLayout.LayoutParams.MATCH_PARENT);
        // Appended without an index, so the right spacer comes after every other child.
        mContainer.addView(view3,lp1);//往HorizontalScrollView中添加控件
        // Every child, spacers included, gets the same left margin. The cast holds because
        // LinearLayout keeps margin-carrying params on each of its children.
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            View view = mContainer.getChildAt(i);
            MarginLayoutParams layoutparams = (MarginLayoutParams) view.getLayoutParams();
            layoutparams.leftMargin = mSpacing_scrollview;
            view.setLayoutParams(layoutparams);
        }
    }
}
