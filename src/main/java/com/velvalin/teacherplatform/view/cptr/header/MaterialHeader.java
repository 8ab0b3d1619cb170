/*
 * Draws a pull-to-refresh indicator as a white disc with a coloured arc, driven by PtrFrameLayout
 * callbacks. onUIPositionChange turns the pulled offset into percent, which scales the disc and
 * lengthens the arc. onUIRefreshBegin records the time that onDraw uses to spin the arc and cycle
 * colours while the frame reports refreshing. setPtrFrameLayout is needed for the spinning state,
 * because onDraw asks the stored frame and not the callback argument.
 */
package com.velvalin.teacherplatform.view.cptr.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

import com.velvalin.teacherplatform.view.cptr.PtrFrameLayout;
import com.velvalin.teacherplatform.view.cptr.PtrUIHandler;

/**
 * Material 风格的刷新头部：白色圆上的一段圆弧，下拉时随下拉距离变长，
 * 刷新时不停旋转并依次换颜色
 */
public class MaterialHeader extends View implements PtrUIHandler {

	// 每种颜色转一圈的时间
	private static final int COLOR_DURATION = 800;

	/**
	 * Colour 0 is used while pulling; during refresh the colours are used in turn.
	 */
	private int[] colors = { Color.BLUE };
	private PtrFrameLayout frame;
	/**
	 * Pull progress from 0 to 1, used as the draw scale and the arc length.
	 */
	private float percent;
	private long refreshStart;
	private final float circleSize;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();

	public MaterialHeader(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		// The disc is 40 dp across; onMeasure adds the vertical padding to get the height.
		circleSize = 40 * density;
		paint.setStrokeWidth(3 * density);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setColorSchemeColors(int[] colors) {
		this.colors = colors;
	}

	public void setPtrFrameLayout(PtrFrameLayout frame) {
		this.frame = frame;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) circleSize + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, int offset, int headerHeight) {
		// Offset 60 with header height 120 gives 0.5; offsets past the header clamp to 1.
		percent = headerHeight > 0 ? Math.min(1f, offset / (float) headerHeight) : 0;
		invalidate();
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		refreshStart = SystemClock.uptimeMillis();
		invalidate();
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn while the header is fully closed.
		if (percent <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getPaddingTop() + circleSize / 2;
		float radius = circleSize / 2;
		canvas.save();
		// 圆随下拉放大出现
		canvas.scale(percent, percent, cx, cy);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy, radius, paint);
		// The arc runs on a circle half the disc radius.
		float arcRadius = radius * 0.5f;
		arcRect.set(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
		paint.setStyle(Paint.Style.STROKE);
		if (frame != null && frame.isRefreshing()) {
			long elapsed = SystemClock.uptimeMillis() - refreshStart;
			// After 2000 ms there have been 2 full 800 ms turns, so with 3 colours index 2 is
			// used; the start angle is 400 / 800 × 360 = 180.
			paint.setColor(colors[(int) (elapsed / COLOR_DURATION % colors.length)]);
			float start = elapsed % COLOR_DURATION * 360f / COLOR_DURATION;
			// Subtracting 90 starts the arc at the top; the sweep stays at 270 degrees while
			// spinning.
			canvas.drawArc(arcRect, start - 90, 270, false, paint);
			// Requests the next frame, so the spin continues until isRefreshing turns false.
			postInvalidateOnAnimation();
		} else {
			paint.setColor(colors[0]);
			// While pulling, the sweep grows with progress: percent 0.5 gives 150 degrees.
			canvas.drawArc(arcRect, -90, 300 * percent, false, paint);
		}
		canvas.restore();
	}
}
