/*
 * Shows the registration page from ApiUrls.getRegisterPageUrl in a WebView with JavaScript
 * enabled. initView wires the views and clients, initData makes the first loadPage call, and the
 * refresh button calls loadPage again. With no network, or when the WebView reports a load error,
 * the MultiStateView switches to its empty state; otherwise it shows content while a progress bar
 * tracks loading.
 */
package com.velvalin.teacherplatform.activity;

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
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.base.DefaultToolBarActivity;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.view.MultiStateView;

/**
 * 在WebView中显示注册网页
 */
public class RegisterActivity extends DefaultToolBarActivity {

	private WebView webView;
	private ProgressBar progressBar;
	private MultiStateView multiStateView;

	/* 加载注册网页 */
	private void loadPage() {
		// When offline, nothing loads; checkNetwork has already switched to the empty state and
		// shown the tip.
		if (checkNetwork()) {
			progressBar.setVisibility(View.VISIBLE);
			multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			webView.loadUrl(ApiUrls.getRegisterPageUrl());
		}
	}

	/* 检查是否联网 */
	private boolean checkNetwork() {
		boolean hasNetwork = true;
		if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
			multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
			UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
			hasNetwork = false;
		}
		return hasNetwork;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_register;
	}

	@Override
	protected void initView(View contentView) {
		multiStateView = (MultiStateView) contentView.findViewById(R.id.msv_container);
		((LinearLayout) multiStateView.findViewById(R.id.ll_refresh_bt)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadPage();
			}
		});

		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		// 取消显示缩放页面控件
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDisplayZoomControls(false);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				Log.d("hrb", " newProgress = " + newProgress);
				progressBar.setProgress(newProgress);
				// The bar hides once loading reports 100; loadPage shows it again for each new
				// load.
				if (newProgress >= 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			// 加载出错时显示空状态
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
			}

			// 拦截页面内的跳转，不加载新地址
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true means links inside the page are not loaded, so the WebView stays
				// on the registration page.
				return true;
			}
		});
		// Hidden until loadPage starts a load.
		progressBar.setVisibility(View.GONE);
		setToolbarTitle("注册", 0);
	}

	@Override
	protected void initData() {
		loadPage();
	}

	@Override
	protected void handleMessage(Message msg) {
	}
}
