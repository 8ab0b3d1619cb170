/*
 * An expandable list that measures every row at full height, so it can sit inside a scrolling
 * parent without scrolling itself.
 */
package com.velvalin.teacherplatform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class MeasureExpandableListView extends ExpandableListView {

    public MeasureExpandableListView(Context context) {
        super(context);
    }

    public MeasureExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int hightMeasureSpec) {
        // 展开全部内容，不再滚动
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
