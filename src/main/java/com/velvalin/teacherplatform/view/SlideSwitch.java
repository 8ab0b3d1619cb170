/*
 * Draws a round-ended track and a white thumb from isOn, and passes each click to the listener
 * instead of flipping state itself. onClick disables clicks and asks the listener to switch on or
 * off; the switch changes only when someone calls setState, which also re-enables clicks and
 * redraws.
 */
package com.velvalin.teacherplatform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滑动开关。点击时不直接改变状态，而是回调监听（toggleToOn/toggleToOff），
 * 由监听调用 setState 确认新状态并恢复可点击
 */
public class SlideSwitch extends View implements View.OnClickListener {

	/**
	 * Displayed state; changed only by setState, never by a click.
	 */
	private boolean isOn;
	private OnStateChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public interface OnStateChangedListener {
		void toggleToOn(View view);

		void toggleToOff(View view);
	}

	public SlideSwitch(Context context) {
		this(context, null);
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setState(boolean isOn) {
		this.isOn = isOn;
		// setState is the only path back to clickable after a click, so a listener that never
		// calls it leaves the switch disabled.
		setClickable(true);
		invalidate();
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Without a listener clicks are ignored and the switch never changes.
		if (listener == null) {
			return;
		}
		// 回调里确认状态之前不再响应点击
		setClickable(false);
		// isOn still holds the old state here, so an on switch asks for off and an off switch asks
		// for on.
		if (isOn) {
			listener.toggleToOff(this);
		} else {
			listener.toggleToOn(this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Default size is 50x30 dp, e.g. 100x60 px at density 2, which resolveSize uses unless the
		// parent gives an exact size or a smaller limit.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// Half the height is the track's corner radius so the ends are round; the thumb of radius
		// r - 2 sits r from the left when off and r from the right when on.
		float r = h / 2f;
		rect.set(0, 0, w, h);
		paint.setColor(isOn ? Color.parseColor("#4CD864") : Color.parseColor("#DDDDDD"));
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		float cx = isOn ? w - r : r;
		canvas.drawCircle(cx, r, r - 2, paint);
	}
}
