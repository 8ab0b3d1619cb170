/*
 * Adds no behaviour to ListView; the three constructors forward to the platform's so it can be
 * created in code or from XML with or without a default style.
 */
package com.velvalin.teacherplatform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 普通 ListView
 */
public class WebViewListView extends ListView {

	public WebViewListView(Context context) {
		super(context);
	}

	public WebViewListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebViewListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
