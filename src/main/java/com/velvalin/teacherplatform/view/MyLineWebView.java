/*
 * WebView that ignores multi-touch and cancels vertical finger movement, so only horizontal motion
 * reaches the page.
 */
package com.velvalin.teacherplatform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class MyLineWebView extends WebView {
    public MyLineWebView(Context context) {
        super(context);
        init();
    }

	public MyLineWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyLineWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    private float downY = 0f;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        boolean flag = false;

        // Gestures with two or more pointers are reported as handled without being passed on,
        // which blocks pinch gestures.
        if (ev.getPointerCount() >= 2) {
            return true;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
            break;
            case MotionEvent.ACTION_MOVE:
                float curY = ev.getY();
                // Shifting each move event by the distance travelled since the down event keeps
                // its y at downY, so the page sees horizontal movement only. A finger moving from
                // y 100 to y 160 is still reported at y 100.
                ev.offsetLocation(0, downY - curY);
            break;
        }
        flag = super.dispatchTouchEvent(ev);
        return flag;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Requests a redraw on every measure pass.
        this.invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
