/*
 * Stand-in for AVLoadingIndicatorView (com.wang.avi, not served here): a plain animated loading
 * View, three grey dots that grow and shrink in turn while the view is shown. It reads no
 * attributes.
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private static final long PERIOD = 750; // ms for one dot to grow and shrink

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        super(context);
        paint.setColor(Color.GRAY);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float maxRadius = Math.min(w / 6f, h / 2f);
        float cy = getPaddingTop() + h / 2f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            // Each dot runs a third of a period behind the one before it.
            float t = ((now + PERIOD - i * PERIOD / 3) % PERIOD) / (float) PERIOD;
            float scale = 0.3f + 0.7f * (1f - Math.abs(2f * t - 1f));
            canvas.drawCircle(getPaddingLeft() + w * (2 * i + 1) / 6f, cy, maxRadius * scale, paint);
        }
        // Drawn again on the next frame only while the view is drawn at all.
        postInvalidateOnAnimation();
    }
}
