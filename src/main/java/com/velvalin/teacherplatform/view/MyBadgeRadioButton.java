/*
 * Draws a filled circular badge near the top-right corner of a radio button while the badge flag
 * is set. Position, radius and color come from XML attributes that are read once when the button
 * is constructed. Every constructor funnels into init, which prepares the paint and point that
 * onDraw reuses. onDraw recomputes the badge position from the current size on each pass.
 */
package com.velvalin.teacherplatform.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.UiUtils;

public class MyBadgeRadioButton extends RadioButton{

    private Point mPoint;   //图标的位置
    private Paint mPaint;   //画笔
    private int mHeight;    //控件高度
    private int mWidth;     //控件宽度
    private int mRight_margin;  //图标距离控件右侧的间距
    private int mTop_margin;    //图标距离控件顶部的间距
    private int mRadius;    //图标半径
    private int mSolidColor;    //图标的填充颜色
    private boolean mBadge_enable;  //图标是否可用标志位

    public MyBadgeRadioButton(Context context) {
        super(context);
        init(context,null);
    }

    public MyBadgeRadioButton(Context context, AttributeSet attr) {
        super(context,attr);
        init(context,attr);
    }
    public MyBadgeRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        //获取自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyBadgeRadioButton);
        // Attributes are read by raw index into the MyBadgeRadioButton styleable, so indices 0 to
        // 4 must match the attribute order there. Margins default to 0 and the radius to 3 pixels,
        // and every dimension is truncated to whole pixels.
        mTop_margin = (int) a.getDimension(0,0);
        mRight_margin = (int) a.getDimension(1,0);
        mRadius = (int) a.getDimension(3,3);
        mSolidColor = a.getColor(2, UiUtils.getColor2(R.color.deep_orange));
        mBadge_enable = a.getBoolean(4,false);
        LogUtils.log("dev","mTop_margin = " + mTop_margin + ",mRight_margin = " + mRight_margin + ",mRadius =" + mRadius + ",mSolidColor = " + mSolidColor);
        // Recycling returns the TypedArray to its pool, so no attribute reads may follow this
        // line.
        a.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true); //设置抗锯齿
        mPaint.setStyle(Paint.Style.FILL);
        // The color is copied into the paint once here, so changing mSolidColor later would not
        // change what is drawn.
        mPaint.setColor(mSolidColor);
        mPoint = new Point();
    }

    /**
     * 设置图标是否可用
     */
    public void setBadgeEnable(boolean enable) {
        // Only stores the flag; onDraw reads it on its next pass.
        mBadge_enable = enable;
    }

    /**
     * 返回图标是否可用
     */
    public boolean isBadgeEnable() {
        return mBadge_enable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing after the superclass puts the badge on top of the button's own content.
        super.onDraw(canvas);
        if(!mBadge_enable) {
            return;
        }
        mWidth = getWidth();
        mHeight = getHeight();
        // The centre sits one radius plus the margin in from the right and top edges. For width
        // 100, radius 6, right margin 4 and top margin 2, the centre is (90, 8).
        mPoint.x = mWidth - mRadius - mRight_margin;
        mPoint.y = mRadius + mTop_margin;
        // The clamps keep the circle from crossing the left edge on a narrow button and the bottom
        // edge on a short one. With width 10, radius 6 and right margin 4, x comes out as 0 and is
        // raised to 6.
        if (mPoint.x < mRadius) {
            mPoint.x = mRadius;
        }
        if (mPoint.y > mHeight - mRadius) {
            mPoint.y = mHeight - mRadius;
        }
        canvas.drawCircle(mPoint.x, mPoint.y, mRadius, mPaint);
    }

}
