/*
 * Spaces RecyclerView items with half the spacing on each side and the full spacing below, none
 * above; a spacing of 20 gives 10 left, 10 right and 20 bottom, so side-by-side items end up 20
 * apart.
 */
package com.velvalin.teacherplatform.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpaceItemDecoration(int space) {
        this.spacing = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing/2;
        outRect.right = spacing/2;
        outRect.top = 0;
        outRect.bottom = spacing;
    }

}
