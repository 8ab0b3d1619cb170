/*
 * Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.charts.PieChart (not served here):
 * a View that draws the slices of its PieData in the data set's colours, clockwise from the
 * rotation angle, as a ring when the hole is on, and grows them in with animateY. It draws no text
 * but the no-data text and handles no touch.
 */
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Legend legend = new Legend();

    private PieData data;
    /**
     * The library starts with a no-data message of its own, but here the default is empty, so with
     * no data and no call to setNoDataText this view draws nothing.
     */
    private String noDataText = "";
    private boolean drawHole = true;
    private boolean holeTransparent;
    private float holeRadius = 50f;              // percent of the pie radius
    private float transparentCircleRadius = 55f; // percent of the pie radius
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float rotationAngle = 270f;
    private float offsetLeft, offsetTop, offsetRight, offsetBottom; // dp
    private float phase = 1f;
    private ValueAnimator animator;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColorTransparent(boolean transparent) {
        holeTransparent = transparent;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
    }

    // Text and touch options: the stand-in draws no such text and handles no touch.

    public void setUsePercentValues(boolean enabled) {
    }

    public void setDrawSliceText(boolean enabled) {
    }

    public void setDrawCenterText(boolean enabled) {
    }

    public void setDescription(String description) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void highlightValues(Highlight[] highlights) {
    }

    /** Grows the slices from nothing to their full angles over the given time. */
    public void animateY(int durationMillis, Easing.EasingOption option) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        // The easing option passed in is ignored and the curve is always ease-in-out quad, whereas
        // the library picks the curve from the option.
        animator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float t) {
                // EaseInOutQuad
                return t < 0.5f ? 2f * t * t : 1f - 2f * (1f - t) * (1f - t);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft() + offsetLeft * density;
        float top = getPaddingTop() + offsetTop * density;
        float right = getWidth() - getPaddingRight() - offsetRight * density;
        float bottom = getHeight() - getPaddingBottom() - offsetBottom * density;
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;

        if (data == null || data.getDataSet() == null) {
            if (noDataText != null && noDataText.length() > 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.GRAY);
                paint.setTextSize(12f * density);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, cx, cy, paint);
            }
            return;
        }

        PieDataSet set = data.getDataSet();
        List<Integer> colors = set.getColors();
        float sum = 0f;
        for (int i = 0; i < set.getYVals().size(); i++) {
            sum += set.getYVals().get(i).getVal();
        }
        float radius = Math.min(right - left, bottom - top) / 2f;
        if (sum <= 0f || radius <= 0f) {
            return;
        }
        float inner = drawHole ? radius * holeRadius / 100f : 0f;

        // A ring is a stroke along the middle circle, as wide as the ring; without a hole the
        // slices are filled wedges.
        float mid = (radius + inner) / 2f;
        if (drawHole) {
            oval.set(cx - mid, cy - mid, cx + mid, cy + mid);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(radius - inner);
        } else {
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            paint.setStyle(Paint.Style.FILL);
        }
        paint.setStrokeCap(Paint.Cap.BUTT);

        float angle = rotationAngle;
        for (int i = 0; i < set.getYVals().size(); i++) {
            float sweep = set.getYVals().get(i).getVal() / sum * 360f * phase;
            float space = sweep >= 360f ? 0f : set.getSliceSpace();
            if (sweep > space) {
                paint.setColor(colors.get(i % colors.size()));
                canvas.drawArc(oval, angle + space / 2f, sweep - space, !drawHole, paint);
            }
            angle += sweep;
        }

        if (drawHole) {
            float circle = radius * transparentCircleRadius / 100f;
            if (circle > inner) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(circle - inner);
                paint.setColor(transparentCircleColor);
                paint.setAlpha(transparentCircleAlpha);
                canvas.drawCircle(cx, cy, (circle + inner) / 2f, paint);
            }
            if (!holeTransparent) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(cx, cy, inner, paint);
            }
        }
    }
}
