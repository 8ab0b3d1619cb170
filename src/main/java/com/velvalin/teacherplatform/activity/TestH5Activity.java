/*
 * Shows a bundled local HTML asset in a WebView with JavaScript on, exposing a JsBridge to the
 * page's scripts under the name Android.
 */
package com.velvalin.teacherplatform.activity;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;

public class TestH5Activity extends CommonToolBarActivity  {

    private WebView webView;

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected void initView(View rootView) {

        webView = (WebView) rootView.findViewById(R.id.webview);

    }

    @Override
    public int getLayoutId() {
        return R.layout.webview_layout;
    }

    @Override
    protected void initData() {

        // JavaScript and the bridge are set up before loadUrl so the page's scripts can reach
        // Android as soon as they run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(this, this), "Android");
        webView.loadUrl("file:///android_asset/test.html");

    }


}
