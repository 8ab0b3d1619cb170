/*
 * A RelativeLayout whose both constructors set a fully transparent background, alpha 0, so only
 * its children show; mIsVertical is a public flag this class never reads.
 */
package com.velvalin.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class VDVideoViewLayer extends RelativeLayout {
    public boolean mIsVertical = false;

    public VDVideoViewLayer(Context context) {
        super(context);
        this.setBackgroundColor(Color.argb(0, 0, 0, 0));
    }

    public VDVideoViewLayer(Context context,AttributeSet attrs) {
        super(context,attrs);
        this.setBackgroundColor(Color.argb(0, 0, 0, 0));
    }
}
