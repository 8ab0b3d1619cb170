/*
 * Draws a row of equal-width text segments inside a rounded white outline and fills the selected
 * one. The texts come from the android:entries attribute, read once in the constructor.
 * selectedIndex is shared by touch handling, which changes it on release, and by onDraw, which
 * paints it. The listener hears only touch-driven moves to a different segment, never
 * setSelectedIndex calls.
 */
package com.velvalin.teacherplatform.view.segmentcontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 分段选择控件（白色描边，选中段填白）。各段文字由布局的 android:entries 给出，
 * 只有用户点击了另一段才回调 onSegmentSelected
 */
public class SegmentControl extends View {

	private CharSequence[] texts;
	private int selectedIndex;
	private OnSegmentControlClickListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final float density;

	public interface OnSegmentControlClickListener {
		void onSegmentSelected(int index);
	}

	public SegmentControl(Context context) {
		this(context, null);
	}

	public SegmentControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.entries });
		texts = a.getTextArray(0);
		a.recycle();
		// A missing attribute gives null; an empty array keeps the length checks below valid.
		if (texts == null) {
			texts = new CharSequence[0];
		}
		paint.setTextSize(14 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Repaints without notifying the listener.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
		invalidate();
	}

	public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 80 dp per segment (at least one) by 30 dp; resolveSize lets the parent's spec
		// cap or override this.
		setMeasuredDimension(resolveSize((int) (80 * density * Math.max(texts.length, 1)), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && texts.length > 0) {
			// A width of 300 with 3 texts gives segments of 100, so x 250 maps to index 2; touches
			// outside the bounds are clamped to the end segments.
			int index = (int) (event.getX() / (getWidth() / (float) texts.length));
			index = Math.max(0, Math.min(texts.length - 1, index));
			if (index != selectedIndex) {
				setSelectedIndex(index);
				if (listener != null) {
					listener.onSegmentSelected(index);
				}
			}
		}
		// Returns true for every event so the ACTION_UP after a down is delivered here.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (texts.length == 0) {
			return;
		}
		float stroke = density;
		float segment = getWidth() / (float) texts.length;
		float radius = 4 * density;
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		// Inset by half the stroke so the whole outline falls inside the view.
		rect.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setStyle(Paint.Style.FILL);
		// The selected fill spans the full height of its segment, with the same corner radius as
		// the outline.
		rect.set(segment * selectedIndex, 0, segment * (selectedIndex + 1), getHeight());
		canvas.drawRoundRect(rect, radius, radius, paint);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The ascent is negative, so subtracting the mean of ascent and descent centres the text
		// vertically.
		float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2;
		for (int i = 0; i < texts.length; i++) {
			// Selected text is blue on the white fill; the rest is white.
			paint.setColor(i == selectedIndex ? Color.parseColor("#2980ED") : Color.WHITE);
			canvas.drawText(texts[i].toString(), segment * i + segment / 2, baseline, paint);
		}
	}
}
