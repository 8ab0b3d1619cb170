/*
 * Shows one activity's web page in a WebView with JavaScript and pinch zoom on, together with a
 * progress bar and a MultiStateView. The address comes from the EXTRA_URL extra, which
 * ActivityCenterActivity sets. loadUrl runs from initData and again from the refresh button after
 * an error or a missing network. Links followed inside the page load in the same WebView, except
 * links carrying the app's own scheme, which open an app market page.
 */
package com.velvalin.teacherplatform.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.base.DefaultToolBarActivity;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.view.MultiStateView;

/**
 * 活动详情页
 */
public class ActivityDetailActivity extends DefaultToolBarActivity {
    public static final String EXTRA_URL = "url";
    private String url;
    private WebView webView;
    private ProgressBar progressBar;
    private MultiStateView stateView;

    /**
     * Reads url, which initView stores from the intent. Without network it stops at the EMPTY
     * state; otherwise it shows the progress bar and content before loading.
     */
    private void loadUrl(){
        if(!isNetworkAvailable()) return;
        progressBar.setVisibility(View.VISIBLE);
        stateView.setViewState(MultiStateView.ViewState.CONTENT);
        webView.loadUrl(url);
    }

    private boolean isNetworkAvailable() {
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            stateView.setViewState(MultiStateView.ViewState.EMPTY);
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return false;
        }
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView(View view) {
        stateView = (MultiStateView) findViewById(R.id.msv_container);
        LinearLayout refreshBt = (LinearLayout) stateView.findViewById(R.id.ll_refresh_bt);
        refreshBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrl();
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d("wll", " newProgress = " + newProgress);
                progressBar.setProgress(newProgress);
                // At 100 the page is done, so the bar is hidden until the next loadUrl shows it
                // again.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error switches to EMPTY, whose refresh button calls loadUrl again.
                stateView.setViewState(MultiStateView.ViewState.EMPTY);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.log("zwc===活动详情页，点击下载获取的url=" + url);
                // Returning true in both branches means the WebView never follows a link by
                // itself. Scheme links start an ACTION_VIEW for a market page built from this
                // app's package name, and all others are loaded in the same WebView.
                if (url.contains("dailyupapp://com.velvalin.teacherplatform")) {
                    // 链接包含“dailyupapp://com.velvalin.teacherplatform”字段时，跳转到应用市场的下载页面
                    Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=" + getApplicationContext().getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    view.loadUrl(url);//用自己的webview加载url
                }
                return true;
            }
        });
        Intent intent = getIntent();
        url = intent.getStringExtra(EXTRA_URL);
        String title = intent.getStringExtra("protocol_title");
        // A non-empty protocol_title extra replaces the default title.
        if (!StringUtils.isEmptyOrNull(title)) {
            setToolbarTitle(title);
        } else {
            setToolbarTitle("活动", 0);
        }
    }

    @Override
    protected void initData() {
        loadUrl();
    }

    @Override
    protected void handleMessage(Message msg) {
    }
}
