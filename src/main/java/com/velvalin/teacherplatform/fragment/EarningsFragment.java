/*
 * Shows a teacher's earnings: the overall total, this month's figure, and a per-year line chart
 * drawn by a JavaScript chart page inside a WebView. onCreateView wires the views and click
 * handlers, then initData parses any cached response; a pull-to-refresh (triggered automatically
 * once when the activity marks this fragment visible) calls fetchIncome, which requests the same
 * URL, caches the body and parses it the same way. Each successful parse replaces allYearsIncome,
 * updates the labels and builds a new ChartController, whose ChartBridge the page reaches as
 * "android" for sizes, the year, the chart option and tap callbacks. requestTracker counts
 * outstanding requests, and the loading popup and refresh header close when it reaches zero.
 */
package com.velvalin.teacherplatform.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.activity.MyEarningsActivity;
import com.velvalin.teacherplatform.activity.MonthEarningDetailsActivity;
import com.velvalin.teacherplatform.activity.RegisterMyInfomationActivity;
import com.velvalin.teacherplatform.activity.TotalEarningDetailsActivity;
import com.velvalin.teacherplatform.activity.YearFeeDetailsActivity;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.cache.CacheKeyProvider;
import com.velvalin.teacherplatform.cache.CacheKeyProviderImpl;
import com.velvalin.teacherplatform.chart.ChartPoint;
import com.velvalin.teacherplatform.chart.ChartSeries;
import com.velvalin.teacherplatform.counter.Counter;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.AllYearsIncomeBean;
import com.velvalin.teacherplatform.model.EarningsRealBeans;
import com.velvalin.teacherplatform.model.FeeList;
import com.velvalin.teacherplatform.model.MonthIncomeBean;
import com.velvalin.teacherplatform.model.SubscribeNumAYearBean;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.model.YearIncomeBean;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.DataCache;
import com.velvalin.teacherplatform.util.DateUtils2;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.UserSession;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.velvalin.teacherplatform.view.WebViewListView;
import com.velvalin.teacherplatform.view.cptr.PtrFrameLayout;
import com.velvalin.teacherplatform.view.cptr.PtrHandler2;
import com.velvalin.teacherplatform.view.cptr.header.MaterialHeader;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收益fragment
 */
public class EarningsFragment extends Fragment {
	/**
	 * Set in onCreateView by casting getActivity(), so this fragment can only be hosted by
	 * MyEarningsActivity; the cast throws for any other host.
	 */
	private MyEarningsActivity activity;

	/**
	 * Shows "总收益 ( 元 ):" followed by the parsed total; tapping it opens the total details screen
	 * when the stored auth status is 3.
	 */
	private TextView totalFeeView; // 总收益
	private TextView yearDetailsView; // 收益明细
	/**
	 * Filled by showCurrentMonthFee with this month's total; it keeps its previous text when no
	 * bean exists for the current month.
	 */
	private TextView curMonthFeeView; // 本月收
	private WebViewListView listView;
	private TextView footerText;
	private TextView headerText;

	private TextView itemHeadTitle; // 列表标题
	/**
	 * Overlay shown for any stored auth status other than 3; tapping it opens the auth dialog.
	 */
	private TextView authMaskView;
	/**
	 * Hosts the chart page; ChartController enables JavaScript on it and uses its tag as a "page
	 * not loaded yet" flag.
	 */
	private WebView webView;
	/**
	 * Animated placeholder over the chart; the page hides it through
	 * ChartBridge.setIvLoadingInvisible.
	 */
	private ImageView loadingImage;

	public static final String EARNINGS_KEY = "earnings";
	private TextView subtitleText;
	/**
	 * Number of responses still expected; requestData sets it before a refresh and
	 * onRequestComplete decrements it once per response.
	 */
	private Counter requestTracker = new Counter(1);

	/**
	 * Loading popup shown by the empty-state button and by requestData; it is dismissed after a
	 * parse, on the empty state, when offline, at tracker zero, or when the scroll view leaves the
	 * window.
	 */
	private PopupWindow loadingPopup;

	/**
	 * Set to true at the end of either parse path.
	 */
	private boolean dataLoaded = false;
	/**
	 * Replaced wholesale by every parse and handed as a Parcelable to the detail screens; until a
	 * parse runs it only holds the seed map built in onCreateView.
	 */
	private AllYearsIncomeBean allYearsIncome;
	private FeeList feeList = new FeeList();
	/**
	 * Stays null until a parse succeeds, because it is only created at the end of loadCachedIncome
	 * or fetchIncome.
	 */
	private ChartController chartController;

	/**
	 * Turns the request URL into the DataCache key; loadCachedIncome and fetchIncome build the
	 * same URL, so a response stored by one is found by the other.
	 */
	private CacheKeyProvider dataParser = new CacheKeyProviderImpl();
	/**
	 * Cached response text returned by loadCachedIncome, or "" when there is none or it failed to
	 * parse; the failure paths of fetchIncome show the empty state only when this is empty.
	 */
	private String cachedJson = "";

	// 实用工具类
	private HttpUtils httpClient;

	private MultiStateView stateView;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Created before any handler below can start a request.
		httpClient = BitmapHelper.createHttpConfig();
		activity = (MyEarningsActivity) getActivity();
		// Inflated with no parent, so the layout's root layout params are not applied against the
		// container.
		View view = inflater.inflate(R.layout.fragment_earnings, null);
		stateView = (MultiStateView) view.findViewById(R.id.msv_container);

		LinearLayout refreshBt = (LinearLayout) stateView
				.findViewById(R.id.ll_refresh_bt);
		// 点击空页面按钮重新请求数据
		refreshBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty-state button shows the popup and fetches directly without requestData,
				// so requestTracker keeps whatever count it had.
				loadingPopup = UiUtils.showLoadingPopupWithVisibility(activity,
						false, activity.getTabHostHeight(), true);
				// Goes straight to the network; fetchIncome itself falls back to the empty state
				// when offline.
				fetchIncome();
			}
		});

		// Kept only to observe window attach and detach below.
		ScrollView scrollView = (ScrollView) view.findViewById(R.id.sc_container);

		itemHeadTitle = (TextView) view.findViewById(R.id.tv_item_head_title);
		webView = (WebView) view.findViewById(R.id.webview_item_content);

		yearDetailsView = (TextView) view.findViewById(R.id.tv_year_details);
		loadingImage = (ImageView) view
				.findViewById(R.id.iv_loading_earnings);
		authMaskView = (TextView) view.findViewById(R.id.tv_auth_status_mask);

		authMaskView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAuthDialog();
			}
		});

		// Read once and captured by the click handlers below, so a status stored after the view is
		// created is not seen by them until the view is rebuilt; 1 is used when the key is absent.
		final int authStatus = PreferenceUtils.getInt(
				"key_type_auth_status", 1);
		if (authStatus != 3) {
			authMaskView.setVisibility(View.VISIBLE);
		}

		// Posted so the frame animation starts after the image view is attached; the layout must
		// give it an AnimationDrawable background or the cast throws.
		loadingImage.post(new Runnable() {
			@Override
			public void run() {
				((AnimationDrawable) loadingImage.getBackground()).start();

			}
		});

		yearDetailsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (authStatus == 3) {

					// Returns early when no parse has filled the per-year beans, so the details
					// screen never receives a bean without them.
					if (allYearsIncome == null
							|| allYearsIncome.getYearsIncome() == null
							|| allYearsIncome.getYearsIncome().size() < 0) {
						return;
					}
					String umengID = "profit_detail_click";
					// Analytics event keyed by the id above; it is sent only after the data guard
					// passes.
					MobclickAgent.onEvent(activity, umengID);

					Intent intent = new Intent(activity,
							YearFeeDetailsActivity.class);
					Bundle bundle = new Bundle();
					// The whole bean travels in the intent, so the details screen works from this
					// snapshot and not from later refreshes.
					bundle.putParcelable("REAL_BEANS", allYearsIncome);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					// Any status other than 3 shows the auth dialog instead of the details.
					showAuthDialog();
				}

			}
		});
		curMonthFeeView = (TextView) view.findViewById(R.id.tv_curr_month_fee);
		totalFeeView = (TextView) view.findViewById(R.id.tv_total_fee);

		// Seed bean so allYearsIncome is never null before the first parse; it has a year map but
		// no per-year beans.
		allYearsIncome = new AllYearsIncomeBean();

		HashMap<String, String[]> yearsIncomeMap = new HashMap<String, String[]>();
		// Thirteen slots filled with "-": slot 0 is never read and slots 1..12 hold month totals,
		// matching getYearData, which starts at index 1 and treats "-" as no value.
		String[] monthsFee = new String[13];
		for (int i = 0; i < monthsFee.length; i++) {
			monthsFee[i] = "-";
		}

		// The seed year key is a string, as in the maps the parsers build.
		yearsIncomeMap.put(2016 + "", monthsFee);
		allYearsIncome.setYearsIncomeMap(yearsIncomeMap);

		// Only the detach callback does work: it closes a still-showing loading popup so it is not
		// left attached to a window that is going away.
		scrollView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				LogUtils.log("wll", "window state -- onViewAttachedToWindow");
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				LogUtils.log("wll", "window state -- onViewDetachedFromWindow");
				if (loadingPopup != null && loadingPopup.isShowing()) {
					loadingPopup.dismiss();
					loadingPopup = null;
					LogUtils.log("wll",
							"window state --popupWindow.dismiss(); 执行了");
				}

			}
		});

		// Total label tap: with status 3 it logs an event and opens the total details screen with
		// the current bean; otherwise it shows the auth dialog.
		totalFeeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (authStatus == 3) {
					String umengID = "profit_total_click";
					MobclickAgent.onEvent(activity, umengID);
					Intent intent = new Intent(activity,
							TotalEarningDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("REAL_BEANS", allYearsIncome);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					showAuthDialog();
				}

			}
		});

		curMonthFeeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (authStatus == 3) {
					String umengID = "profit_thismonth_click";
					MobclickAgent.onEvent(activity, umengID);
					// Year and month come from formatted date strings; for example "07" parses to
					// 7.
					int currYear = Integer.parseInt(DateUtils2
							.formatCurrentDate("yyyy"));

					int currMonth = Integer.parseInt(DateUtils2
							.formatCurrentDate("MM"));

					if (currYear > 2015) {
						if (allYearsIncome.getYearsIncome() != null) {
							// monthBeansByYear is keyed by current year minus bean year, so key 0
							// is this year and index currMonth is this month's bean; for example
							// in March index 3.
							MonthIncomeBean[] monthBeans = chartController.monthBeansByYear
									.get(0);
							if (monthBeans != null && monthBeans[currMonth] != null) {
								Intent intent = new Intent(AppContext
										.getAppContext(),
										MonthEarningDetailsActivity.class);
								// The intent is started from the application context, which
								// Android only allows with FLAG_ACTIVITY_NEW_TASK.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 注意本行的FLAG设置
								intent.putExtra("month_details",
										monthBeans[currMonth]);
								// The full 13-slot array is sent along so the details screen has
								// the year's other months.
								intent.putExtra("month_details_list", monthBeans);
								AppContext.getAppContext()
										.startActivity(intent);
							}
						}
					}

				} else {
					showAuthDialog();
				}
			}
		});
		// -------------- PtrFrameLayout -------------
		refreshLayout = (PtrFrameLayout) view
				.findViewById(R.id.material_style_ptr_frame);
		// Pins the content so the header slides over it instead of pushing it down.
		refreshLayout.setPinContent(true);
		final MaterialHeader header = new MaterialHeader(getContext());
		int[] colors = getResources().getIntArray(
				R.array.google_colors);
		header.setColorSchemeColors(colors);
		header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
		header.setPadding(0, UiUtils.dpToPx(15), 0,
				UiUtils.dpToPx(10));
		header.setPtrFrameLayout(refreshLayout);
		// The header stays at least 1000 ms even when the response is faster, and takes 1500 ms to
		// close.
		refreshLayout.setLoadingMinTime(1000);
		refreshLayout.setDurationToCloseHeader(1500);
		refreshLayout.setHeaderView(header);
		refreshLayout.addPtrUIHandler(header);
		// After 100 ms, refreshes once when the activity reports this fragment as visible and the
		// network check passes; clearing the flag stops later view rebuilds from refreshing again
		// until the activity sets it.
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (activity.isFragmentVisible(EarningsFragment.this)
						&& checkNetwork()) {
					// autoRefresh shows the header and goes through onRefreshBegin below, like a
					// manual pull.
					refreshLayout.autoRefresh(true);
					activity.setFragmentVisible(EarningsFragment.this, false);
				}
			}
		}, 100);

		// 设置下拉手势监听器
		refreshLayout.setPtrHandler(new PtrHandler2() {
			// Always true, so a pull starts a refresh at any scroll position.
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// 若界面可下拉刷新，则返回true
				return true;
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// 若网络不可用
				if (!checkNetwork()) {
					// 刷新结束
					frame.refreshComplete();
				} else {
					// Sets the tracker to 1 because exactly one request follows; when more
					// requests are added here this count must match, or the header closes early or
					// never.
					requestData(requestTracker, 1);
					fetchIncome();
				}
			}
		});

		// Runs after every view is found, because a cached response updates the labels and the
		// chart right away.
		initData();
		return view;
	}

	/**
	 * Pull-to-refresh container; onRequestComplete closes its header when the tracker reaches
	 * zero.
	 */
	private PtrFrameLayout refreshLayout;
	/**
	 * Kept so onDestroyView and the button handler can dismiss the dialog that is showing.
	 */
	private AlertDialog authDialog;
	private int emptyOffset;

	/**
	 * Status 1 with incomplete info, or status 10, prompts the user to complete the profile, and
	 * the button opens registration. Status 2 means under review, and the button only closes the
	 * dialog. For any other status the layout's own texts stay and the button only closes the
	 * dialog.
	 */
	public void showAuthDialog() {
		// Missing key counts as incomplete info.
		boolean infoCompleted = PreferenceUtils.getBoolean(
				"key_user_info_completion", false);
		View authLayout = View.inflate(getActivity(), R.layout.dialog_user_auth_status,
				null);
		TextView tvTitle = (TextView) authLayout
				.findViewById(R.id.tv_dialog_title);
		TextView tvContent = (TextView) authLayout
				.findViewById(R.id.tv_dialog_content);
		TextView tvOk = (TextView) authLayout.findViewById(R.id.tv_dialog_ok);

		// Read again here, so the dialog reflects the status stored now and not the one captured
		// in onCreateView.
		final int authStatus = PreferenceUtils.getInt(
				"key_type_auth_status", 1);
		if ((!infoCompleted && authStatus == 1) || authStatus == 10) {
			tvContent
					.setText(getResources().getString(
							R.string.activity_register_auth_uncomplete));
			tvOk.setText("去完善");
		}

		if (authStatus == 2) {
			tvContent.setText(getResources().getString(
					R.string.activity_register_auth_checking));
			tvOk.setText("知道了");
		}

		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Status 2 dismisses here and then reaches the else branch below, which calls
				// dismissDialog again; the isShowing check makes the second call do nothing.
				if (authStatus == 2) {
					dismissDialog(authDialog);
				}

				// 完善资料
				if ((!infoCompleted && authStatus == 1) || authStatus == 10) {
					dismissDialog(authDialog);
					Intent intent = new Intent(getActivity(),
							RegisterMyInfomationActivity.class);
					startActivity(intent);
				} else {
					dismissDialog(authDialog);
				}
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		builder.setView(authLayout);
		// Stored in the field before show so the button handler, which reads the field, dismisses
		// this dialog.
		authDialog = builder.create();

		authDialog.show();

	}

	/**
	 * Does nothing for a null or hidden dialog, so callers may call it repeatedly or before any
	 * dialog exists.
	 */
	public void dismissDialog(AlertDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 修正请求次数标记
	 */
	private void requestData(Counter tracker, int num) {
		// Works on the requestTracker field. With a non-zero count it replaces any popup with a
		// fresh one, so at most one loading popup is showing while requests are pending.
		requestTracker.setCount(num);
		if (!requestTracker.isZero()) {
			UiUtils.dismissPopup(loadingPopup, activity);
			loadingPopup = UiUtils.showLoadingPopupWithVisibility(activity,
					false, activity.getTabHostHeight(), true);
		}
	}

	/**
	 * 完成一个请求响应后处理
	 */
	public void onRequestComplete(Counter tracker, PopupWindow mPopWindow,
			Activity mActivity) {
		// Example: requestData(..., 1) then one response brings the count to 0, which dismisses
		// the popup and closes the refresh header; with a count of 2 the first response leaves
		// both in place.
		tracker.decrement();
		if (tracker.isZero()) {
			// The popup passed is the loadingPopup value at the moment of the call, not a later
			// one.
			UiUtils.dismissPopup(mPopWindow, mActivity);
			refreshLayout.refreshComplete();
		}
		LogUtils.log("wll", "compeleteRequest : " + tracker.isZero()
				+ " , requestNum = " + tracker.count);
	}

	private User user;

	/**
	 * 初始化用户信息并读取缓存的收益数据
	 */
	private void initData() {
		// The user must already be in the session; its mid is part of the request URL built below.
		user = UserSession.getInstance(activity).getUser();
		LogUtils.log("wll", "user.getMid() =" + user.getMid());

		// Parses and shows any cached response first; the empty state is used only when offline
		// with nothing usable cached.
		cachedJson = loadCachedIncome();
		if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())
				&& StringUtils.isEmptyOrNull(cachedJson)) {
			stateView.setViewState(MultiStateView.ViewState.EMPTY);
		}

	}

	/**
	 * Returns false when offline, and in that case also dismisses the popup and shows the
	 * no-network tip, so callers do not need to.
	 */
	private boolean checkNetwork() {
		boolean available = true;
		if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
			UiUtils.dismissPopup(loadingPopup, activity);
			UiUtils.showTipWithIcon(R.string.tip_no_network,
					R.mipmap.no_net_tip);
			available = false;
		}
		return available;
	}

	public String loadCachedIncome() {

		// Same URL as in fetchIncome; both must stay identical for their cache keys to match.
		String url = UrlBuilder.appendCommonParams(
				UrlBuilder.appendParam(new String[] {
						ApiUrls.getTeacherIncomeUrl(),
						"fmid=" + user.getMid()
								+ "&numPerPage=100&pageNum=1" }),
				AppContext.getAppContext());

		final String cacheKey = dataParser.getCacheKey(url);
		// The cached body is the unwrapped JSON data that fetchIncome stored, not the raw HTTP
		// response.
		String cached = DataCache.get(getActivity(), cacheKey);
		if (!StringUtils.isEmptyOrNull(cached)) {
			try {
				// Expected shape: "summary" with dyFee, factoryFee, hdFee, stFee and total;
				// "result" as an array of years, each with "year", "yearSummary" and "data", an
				// array of months each with "month" and "datailInfo".
				allYearsIncome = new AllYearsIncomeBean();
				JSONObject response = new JSONObject(cached);
				JSONObject summary = response.optJSONObject("summary");
				// optDouble yields NaN for a missing key, and the float cast keeps NaN.
				allYearsIncome.setDyFee((float) summary.optDouble("dyFee"));

				String factoryFee = summary.optString("factoryFee");

				// factoryFee is read as a string: empty gives 0, otherwise it is parsed; for
				// example "12.5" becomes 12.5f.
				float factor = StringUtils.isEmptyOrNull(factoryFee) ? 0
						: (float) Double.parseDouble(factoryFee);
				allYearsIncome.setFactoryFee(factor);
				allYearsIncome.setHdFee((float) summary.optDouble("hdFee"));
				allYearsIncome.setStFee((float) summary.optDouble("stFee"));
				allYearsIncome.setTotal((float) summary.optDouble("total"));
				JSONArray result = response.optJSONArray("result");

				HashMap<Integer, YearIncomeBean> yearsIncome = new HashMap<Integer, YearIncomeBean>();
				HashMap<String, String[]> yearsIncomeMap = new HashMap<String, String[]>();

				for (int i = 0; i < result.length(); i++) {

					YearIncomeBean yearIncome = new YearIncomeBean();

					JSONObject eachYearBeanObject = result.optJSONObject(i);
					yearIncome.setYear(eachYearBeanObject.optInt("year"));

					String[] monthsFee = yearsIncomeMap.get(yearIncome
							.getYear());

					// Each year gets its own 13-slot array filled with "-", stored under the year
					// as a string; months present in the data overwrite their slot below.
					if (monthsFee == null) {
						monthsFee = new String[13];

						for (int j = 0; j < monthsFee.length; j++) {
							monthsFee[j] = "-";
						}
						yearsIncomeMap
								.put(yearIncome.getYear() + "", monthsFee);
					}

					JSONObject yearSummary = eachYearBeanObject
							.optJSONObject("yearSummary");
					yearIncome.setDyFee((float) yearSummary.optDouble("dyFee"));
					yearIncome
							.setFactoryFee(StringUtils
									.isEmptyOrNull(yearSummary
											.optString("factoryFee")) ? 0
									: (float) Double
											.parseDouble(yearSummary
													.optString("factoryFee")));
					yearIncome.setHdFee((float) yearSummary.optDouble("hdFee"));
					yearIncome.setStFee((float) yearSummary.optDouble("stFee"));
					yearIncome.setTotal((float) yearSummary.optDouble("total"));

					JSONArray monthsIncomeJsonArray = eachYearBeanObject
							.optJSONArray("data");
					HashMap<Integer, MonthIncomeBean> monthsIncome = new HashMap<Integer, MonthIncomeBean>();

					for (int j = 0; j < monthsIncomeJsonArray.length(); j++) {
						MonthIncomeBean monthIncome = new MonthIncomeBean();

						JSONObject JsonMonthIncome = monthsIncomeJsonArray
								.optJSONObject(j);
						// Month numbers index a 13-slot array, so they must be between 0 and 12.
						monthIncome.setMonth(JsonMonthIncome.optInt("month"));

						JSONObject datailInfo = JsonMonthIncome
								.optJSONObject("datailInfo");

						monthIncome.setDyFee((float) datailInfo
								.optDouble("dyFee"));

						monthIncome.setFactoryFee(StringUtils
								.isEmptyOrNull(datailInfo
										.optString("factoryFee")) ? 0
								: (float) Double.parseDouble(datailInfo
										.optString("factoryFee")));

						monthIncome.setHdFee((float) datailInfo
								.optDouble("hdFee"));
						monthIncome.setStFee((float) datailInfo
								.optDouble("stFee"));
						monthIncome.setMonthFee((float) datailInfo
								.optDouble("total"));
						// Each month bean records its year, so a month bean stays usable when
						// passed alone.
						monthIncome.setBelongYear(yearIncome.getYear());
						// Keyed by month number, which showCurrentMonthFee and ChartController use
						// to look up a month.
						monthsIncome.put(monthIncome.getMonth(), monthIncome);
						// Example: month 3 with total 120.5 sets slot 3 to "120.5", which
						// getYearData turns into the March chart point.
						monthsFee[monthIncome.getMonth()] = monthIncome
								.getMonthFee() + "";
					}
					yearIncome.setMonthsIncome(monthsIncome);
					// Keyed by year as an Integer, unlike the string keys of the chart map.
					yearsIncome.put(yearIncome.getYear(), yearIncome);
				}

				allYearsIncome.setYearsIncome(yearsIncome);
				allYearsIncome.setYearsIncomeMap(yearsIncomeMap);
				// The cached data is shown now, so any loading popup no longer belongs to a
				// pending display.
				if (loadingPopup != null && loadingPopup.isShowing()) {
					loadingPopup.dismiss();
					loadingPopup = null;
				}
				dataLoaded = true;

				// Runs after both maps are set, because showCurrentMonthFee and the chart read
				// them.
				showCurrentMonthFee();
				totalFeeView.setText("总收益 ( 元 ):" + allYearsIncome.getTotal());
				// A new controller for each parse; refreshChart(0) shows the current year.
				chartController = new ChartController(activity, allYearsIncome,
						webView, loadingImage);
				chartController.refreshChart(0);

			} catch (JSONException e) {
				e.printStackTrace();
				// An unparsable cache is returned as "", so cachedJson reads as empty and later
				// network failures can show the empty state.
				cached = "";
			}

		}
		return cached;
	}

	/**
	 * 获取收益数据
	 */
	private void fetchIncome() {

		// Offline: switch to the empty state only when there is no cached data to keep showing.
		if (!checkNetwork()) {
			if (StringUtils.isEmptyOrNull(cachedJson)) {
				stateView.setViewState(MultiStateView.ViewState.EMPTY);
			}
			UiUtils.dismissPopup(loadingPopup, activity);
			UiUtils.showTipWithIcon(R.string.tip_no_network,
					R.mipmap.no_net_tip);
			return;
		}

		String url = UrlBuilder.appendCommonParams(
				UrlBuilder.appendParam(new String[] {
						ApiUrls.getTeacherIncomeUrl(),
						"fmid=" + user.getMid()
								+ "&numPerPage=100&pageNum=1" }),
				AppContext.getAppContext());

		LogUtils.log("wll", "---" + url);
		// Same key as loadCachedIncome computes, so this response replaces the cached one.
		final String cacheKey = dataParser.getCacheKey(url);
		httpClient.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							ResponseInfo<String> response) {

						try {
							// Unwraps the server envelope; an error status or a logged-out user
							// raise the two exceptions caught below.
							String jsonData = ResponseParser
									.parseBaseJsonInfo(response.result,
											AppContext
													.getAppContext())
									.getJsonData();

							LogUtils.log("wll", "jsonData = " + jsonData);
							// Stored before parsing, so a body that then fails to parse is still
							// cached and read by the next loadCachedIncome.
							DataCache.put(getActivity(), cacheKey, jsonData);

							// Same parsing as loadCachedIncome from here until the chart refresh.
							allYearsIncome = new AllYearsIncomeBean();
							JSONObject jsonObject = new JSONObject(jsonData);
							JSONObject summary = jsonObject
									.optJSONObject("summary");
							allYearsIncome.setDyFee((float) summary
									.optDouble("dyFee"));

							String factoryFee = summary
									.optString("factoryFee");

							// Example: an empty factoryFee gives 0, "8" gives 8.0f.
							float factor = StringUtils
									.isEmptyOrNull(factoryFee) ? 0
									: (float) Double.parseDouble(factoryFee);
							allYearsIncome.setFactoryFee(factor);
							allYearsIncome.setHdFee((float) summary
									.optDouble("hdFee"));
							allYearsIncome.setStFee((float) summary
									.optDouble("stFee"));
							allYearsIncome.setTotal((float) summary
									.optDouble("total"));
							JSONArray result = jsonObject.optJSONArray("result");

							HashMap<Integer, YearIncomeBean> yearsIncome = new HashMap<Integer, YearIncomeBean>();
							HashMap<String, String[]> yearsIncomeMap = new HashMap<String, String[]>();

							for (int i = 0; i < result.length(); i++) {

								YearIncomeBean yearIncome = new YearIncomeBean();

								JSONObject eachYearBeanObject = result
										.optJSONObject(i);
								yearIncome.setYear(eachYearBeanObject
										.optInt("year"));

								String[] monthsFee = yearsIncomeMap
										.get(yearIncome.getYear());

								// Fresh 13-slot "-" array for each year, filled per month below.
								if (monthsFee == null) {
									monthsFee = new String[13];

									for (int j = 0; j < monthsFee.length; j++) {
										monthsFee[j] = "-";
									}
									yearsIncomeMap.put(yearIncome.getYear()
											+ "", monthsFee);
								}

								JSONObject yearSummary = eachYearBeanObject
										.optJSONObject("yearSummary");
								yearIncome.setDyFee((float) yearSummary
										.optDouble("dyFee"));
								yearIncome
										.setFactoryFee(StringUtils
												.isEmptyOrNull(yearSummary
														.optString("factoryFee")) ? 0
												: (float) Double
														.parseDouble(yearSummary
																.optString("factoryFee")));
								yearIncome.setHdFee((float) yearSummary
										.optDouble("hdFee"));
								yearIncome.setStFee((float) yearSummary
										.optDouble("stFee"));
								yearIncome.setTotal((float) yearSummary
										.optDouble("total"));

								JSONArray monthsIncomeJsonArray = eachYearBeanObject
										.optJSONArray("data");
								HashMap<Integer, MonthIncomeBean> monthsIncome = new HashMap<Integer, MonthIncomeBean>();

								for (int j = 0; j < monthsIncomeJsonArray
										.length(); j++) {
									MonthIncomeBean monthIncome = new MonthIncomeBean();

									JSONObject JsonMonthIncome = monthsIncomeJsonArray
											.optJSONObject(j);
									monthIncome.setMonth(JsonMonthIncome
											.optInt("month"));

									JSONObject datailInfo = JsonMonthIncome
											.optJSONObject("datailInfo");

									monthIncome.setDyFee((float) datailInfo
											.optDouble("dyFee"));

									monthIncome
											.setFactoryFee(StringUtils
													.isEmptyOrNull(datailInfo
															.optString("factoryFee")) ? 0
													: (float) Double
															.parseDouble(datailInfo
																	.optString("factoryFee")));

									monthIncome.setHdFee((float) datailInfo
											.optDouble("hdFee"));
									monthIncome.setStFee((float) datailInfo
											.optDouble("stFee"));
									monthIncome.setMonthFee((float) datailInfo
											.optDouble("total"));
									monthIncome.setBelongYear(yearIncome
											.getYear());
									monthsIncome.put(monthIncome.getMonth(),
											monthIncome);
									// Example: month 11 total 64.0 makes slot 11 "64.0".
									monthsFee[monthIncome.getMonth()] = monthIncome
											.getMonthFee() + "";
								}
								yearIncome.setMonthsIncome(monthsIncome);
								yearsIncome.put(yearIncome.getYear(),
										yearIncome);
							}

							allYearsIncome.setYearsIncome(yearsIncome);
							allYearsIncome.setYearsIncomeMap(yearsIncomeMap);
							if (loadingPopup != null && loadingPopup.isShowing()) {
								loadingPopup.dismiss();
								loadingPopup = null;
							}
							dataLoaded = true;

							showCurrentMonthFee();
							totalFeeView.setText("总收益 ( 元 ):"
									+ allYearsIncome.getTotal());
							chartController = new ChartController(activity,
									allYearsIncome, webView, loadingImage);
							// Year offset 0, that is the current year.
							chartController.refreshChart(0);

							UiUtils.dismissPopup(loadingPopup, activity);
							// Leaves the empty state, if it was showing, now that live data is on
							// screen.
							stateView.setViewState(MultiStateView.ViewState.CONTENT);

						} catch (JSONException e) {
							e.printStackTrace();
							if (StringUtils.isEmptyOrNull(cachedJson)) {
								showEmptyState();
							}
						} catch (JsonNotstatusException e) {
							e.printStackTrace();
						} catch (NotLoginException e) {
							e.printStackTrace();
						} finally {
							onRequestComplete(requestTracker, loadingPopup,
									activity);
						}

						// Runs after the finally block, for every path that does not throw out of
						// the handler.
						LogUtils.log("wll", "---"
								+ response.result.toString());

					}

					@Override
					public void onFailure(HttpException error, String msg) {

						// Network failures decrement the tracker first, so the header closes even
						// when the empty state is not shown.
						onRequestComplete(requestTracker, loadingPopup,
								activity);
						// With cached data the old figures stay on screen.
						if (StringUtils.isEmptyOrNull(cachedJson)) {
							showEmptyState();
						}
					}

					public void showEmptyState() {

						new EmptyStateAdapter(activity, emptyOffset);
						// The empty state shows the refresh button wired in onCreateView, which
						// fetches again.
						stateView.setViewState(MultiStateView.ViewState.EMPTY);

						UiUtils.dismissPopup(loadingPopup, activity);
					}

				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sent on every resume of this fragment, not only when data loads.
		String umengID = "profit_click";
		MobclickAgent.onEvent(activity, umengID);
	}

	/**
	 * Shows this month's fee from allYearsIncome; without data for this month the label keeps
	 * what it shows.
	 */
	private void showCurrentMonthFee() {
		// Boxed Integers, so the lookups match the Integer-keyed year and month maps; for example
		// "03" becomes 3.
		Integer currMonth = Integer.parseInt(DateUtils2.formatCurrentDate("MM"));
		Integer currYear = Integer.parseInt(DateUtils2.formatCurrentDate("yyyy"));
		// getYearsIncome must be non-null; both parse paths set it before calling this method.
		YearIncomeBean yearBean = allYearsIncome.getYearsIncome().get(currYear);
		MonthIncomeBean monthBean = yearBean == null ? null : yearBean.getMonthsIncome().get(currMonth);
		if (monthBean != null) {
			curMonthFeeView.setText(monthBean.getMonthFee() + "");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes a showing auth dialog so it does not outlive the fragment's views.
		dismissDialog(authDialog);
	}

	/**
	 * Single-row adapter whose row fills the list parent except for emptyHeight pixels.
	 */
	public static class EmptyStateAdapter extends BaseAdapter {
		Context context;
		int emptyHeight;

		public EmptyStateAdapter(Context context, int emptyHeight) {
			this.context = context;
			this.emptyHeight = emptyHeight;
		}

		@Override
		public int getCount() {
			// Always one row, the empty layout.
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			// Inflated fresh on each call; with one row there is nothing to recycle.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.empty_layout, parent, false);

			int displayHeight = UiUtils
					.getDisplayHeight((Activity) context);
			int mPixelUnit = UiUtils.dpToPx(51.0F);

			int height = displayHeight - emptyHeight - mPixelUnit;

			// Example: a parent 1200 px tall with emptyHeight 200 gives an 1000 px row.
			int orderDarkHeight = parent.getHeight() - emptyHeight;

			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, orderDarkHeight));
			return convertView;
		}
	}

	/**
	 * Builds per-year chart data from an AllYearsIncomeBean, configures the WebView and its
	 * ChartBridge, and loads or refreshes the chart page for a year offset.
	 */
	public static class ChartController {

		private AllYearsIncomeBean yearsIncome;
		private Context context;
		private HashMap<String, String[]> yearOptions = new HashMap<String, String[]>();
		private FeeList feeList;
		private ArrayList<SubscribeNumAYearBean> subscribeList;
		/**
		 * Year at construction time; year offsets in this class count back from it.
		 */
		private int currentYear = 0;
		private final int currentMonth;
		private WebView webView;
		private ChartBridge bridge;
		/**
		 * Pixel width of one month on the chart, used to scroll the WebView to a month.
		 */
		private final int divStep;
		/**
		 * Year string to 13 month-total strings, read by getYearData when the page asks for an
		 * option.
		 */
		private HashMap<String, String[]> yearsIncomeMap = new HashMap<String, String[]>();
		/**
		 * Key is current year minus bean year, so 0 is this year and 1 last year; each value holds
		 * 13 slots indexed by month number, empty slots staying null.
		 */
		public HashMap<Integer, MonthIncomeBean[]> monthBeansByYear = new HashMap<Integer, MonthIncomeBean[]>();
		private EarningsRealBeans realBeans;

		public ChartController(Context context, AllYearsIncomeBean allYears,
				WebView webView, ImageView mIv_loading) {

			this.context = context;
			this.webView = webView;
			WebSettings webSettings = webView.getSettings();

			webSettings.setAllowFileAccess(true);
			webSettings.setJavaScriptEnabled(true);
			// true means the page has not been loaded yet; refreshChart does a full load once and
			// sets it to false.
			webView.setTag(true);
			webView.setWebChromeClient(new WebChromeClient());

			currentYear = Integer.parseInt(DateUtils2
					.formatCurrentDate("yyyy"));

			currentMonth = Integer.parseInt(DateUtils2
					.formatCurrentDate("MM"));

			yearsIncome = allYears;

			HashMap<Integer, YearIncomeBean> yearsIncomes = yearsIncome
					.getYearsIncome();
			if (yearsIncomes != null) {
				for (Map.Entry<Integer, YearIncomeBean> entry : yearsIncomes
						.entrySet()) {
					// Example: in 2017 a 2016 bean gets key 1.
					Integer yearInterval = currentYear - entry.getKey();

					MonthIncomeBean[] monthBeans = monthBeansByYear
							.get(yearInterval);
					if (monthBeans == null) {
						monthBeans = new MonthIncomeBean[13];
						monthBeansByYear.put(yearInterval, monthBeans);
					}

					HashMap<Integer, MonthIncomeBean> monthBeansMap = yearsIncomes
							.get(entry.getKey()).getMonthsIncome();
					for (Map.Entry<Integer, MonthIncomeBean> entry1 : monthBeansMap
							.entrySet()) {
						// The month number is the array index, so months must be 0..12.
						monthBeans[entry1.getKey()] = entry1.getValue();
					}

				}
			}

			// Shares the bean's map, so getYearData sees the totals parsed for this bean.
			if (this.yearsIncome != null) {
				this.yearsIncomeMap = this.yearsIncome.getYearsIncomeMap();
			}

			bridge = new ChartBridge(webView, mIv_loading);
			int height = UiUtils.dpToPx(140);
			// Fixed height of 285 for the chart's div, as returned to the page by getDivHeight.
			bridge.setDivHeight(285);
			int width = UiUtils.getScreenWidth();
			int width1 = UiUtils.pxToDp(width);

			// The chart spans twice the screen width across 12 months, so one month is width * 2 /
			// 12 px; for example a 1080 px screen gives 180 px per month.
			divStep = (int) (width * 2.0f / 12);

			// Twice the screen width in dp, so about six months fit on screen and the rest is
			// reached by scrolling.
			bridge.setDivWidth(2 * width1);

			// The option text calls window.android, so the name here must stay "android".
			webView.addJavascriptInterface(bridge, "android");

			LogUtils.log("wll", "divHeight = " + height + ",divWidth = "
					+ width1);

		}

		/**
		 * mYear is a year offset: 0 is this year, 1 last year; the bridge hands it to the page and
		 * back to onItemClick.
		 */
		public void refreshChart(int mYear) {
			bridge.setYear(mYear);
			// First call loads the page; later calls ask the already loaded page to redraw through
			// refresh_echart().
			if ((boolean) webView.getTag()) {
				webView.loadUrl("file:///android_asset/line_single.html");
				webView.setTag(false);
			} else {

				webView.loadUrl("javascript:refresh_echart()");
			}

			if (mYear == 0) {
				// Example: in September with 180 px per month, max(9 - 6, 0) * 180 = 540 px, so
				// April to September show; before July it stays at 0.
				int formatCurrentMonth = Math.max(currentMonth - 6, 0);
				webView.scrollTo(formatCurrentMonth * divStep, 0);
			} else {
				// Past years scroll by six months, showing July to December.
				webView.scrollTo(6 * divStep, 0);
			}

		}

		/**
		 * Returns 12 points from slots 1..12, where "-" becomes -1. Without a map, or without the
		 * year in it, it returns an empty series. Example: {"-", "-", "50.0", ...} gives -1 for
		 * January and 50.0 for February.
		 */
		public ChartSeries getYearData(int year) {
			String[] yearData;
			ChartSeries series = null;

			if (yearsIncomeMap == null || yearsIncomeMap.get(year + "") == null) {
				series = new ChartSeries();
			} else {
				String key = year + "";
				yearData = yearsIncomeMap.get(key);
				series = new ChartSeries();
				// Starts at 1 because slot 0 is never filled, giving twelve points for January to
				// December.
				for (int i = 1; i < yearData.length; i++) {
					String incomeMonth = yearData[i];
					float fee = -1;
					// Any other string is parsed as a float, so it must be a number such as
					// "120.5".
					if (!incomeMonth.equals("-")) {
						fee = Float.parseFloat(incomeMonth);
					}

					series.addPoint(new ChartPoint(fee));
				}
				// Computes the series maximum that getOption scales for the y axis.
				series.updateMax();
			}

			return series;
		}

		public class ChartBridge {

			/**
			 * True once a gesture has moved horizontally past the touch slop; the page passes it
			 * to onItemClick so a swipe is not taken as a tap.
			 */
			private boolean dragging = false;
			public int mYear;
			/**
			 * Fixed when the bridge is built; getOption and onItemClick subtract the offset from
			 * it.
			 */
			private int currYear = Integer.parseInt(DateUtils2
					.formatCurrentDate("yyyy"));
			public ImageView mIv_loading;

			public ChartBridge(WebView webView, ImageView iv_loading) {
				// Resets the "not loaded" flag so the first refreshChart on a new controller
				// reloads the page.
				webView.setTag(true);
				mIv_loading = iv_loading;

				webView.setOnTouchListener(new View.OnTouchListener() {

					/** 按下时的位置 */
					private int downX = 0, downY = 0;
					/** 移动中的位置 */
					private int moveX = 0, moveY = 0;
					/** 抬起时的位置 */
					private int upX = 0, upY = 0;
					private int touchSlop = ViewConfiguration.get(
							AppContext.getAppContext())
							.getScaledTouchSlop();

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							dragging = false;
							downX = (int) event.getRawX();
							downY = (int) event.getRawY();
							break;
						case MotionEvent.ACTION_MOVE:
							moveX = (int) event.getRawX();
							moveY = (int) event.getRawY();
							// Only horizontal movement counts; a mostly vertical move leaves
							// dragging false.
							if (Math.abs(moveX - downX) > touchSlop) {
								dragging = true;
							}
							break;
						case MotionEvent.ACTION_UP:
							upX = (int) event.getRawX();
							upY = (int) event.getRawY();
							break;
						default:
							break;
						}
						// Returns false so the WebView still handles the event for scrolling and
						// for the page's own clicks.
						return false;
					}
				});
			}

			/**
			 * Called by refreshChart with the year offset before the page loads or refreshes.
			 */
			public void setYear(int year) {
				this.mYear = year;
			}

			@JavascriptInterface
			public int getYear() {
				// The page passes this value back as onItemClick's year argument.
				return mYear;
			}

			@JavascriptInterface
			public void setIvLoadingInvisible() {
				// Bridge methods run off the main thread, so the view change is posted to the main
				// thread.
				AppContext.postToMainThread(new Runnable() {
					@Override
					public void run() {
						mIv_loading.setVisibility(View.GONE);
						LogUtils.log("wll",
								"setIvLoadingInvisible = == mIv_loading.getVisibility() = "
										+ mIv_loading.getVisibility());
					}
				});

			}

			@JavascriptInterface
			public boolean isWebViewDragging() {

				// Read by the page when it builds the onItemClick call.
				return dragging;
			}

			/**
			 * 图表条目被点击时由页面的JavaScript调用，打开对应月份的收益详情
			 */
			@JavascriptInterface
			public void onItemClick(int year, String name, int dataIndex,
					boolean dragging) {

				LogUtils.log("wll", "mCurrYear = " + currYear
						+ ", mCurrYear - year = " + (currYear - year)
						+ ",year = " + year);
				// year is the offset from getYear, so currYear minus it is a calendar year; for
				// example in 2017 offset 0 gives 2017, which passes.
				if ((currYear - year) > 2015) {
					// 注意点击的切点开始是从0开始的所以要加1
					int dataPosition = dataIndex + 1;
					LogUtils.log("wll", "year = " + year + ",name = " + name
							+ ",dataIndex = " + dataPosition
							+ ",isWebViewDragging = " + dragging);
					// Taps during a horizontal drag are ignored.
					if (!dragging && monthBeansByYear != null) {
						// Looked up by offset, the same key scheme the constructor uses for
						// monthBeansByYear.
						MonthIncomeBean[] monthBeans = monthBeansByYear
								.get(year);

						if (monthBeans[dataPosition] != null) {
							String umengID = "profit_chart_month_click";
							MobclickAgent.onEvent(context, umengID);
							Intent intent = new Intent(AppContext
									.getAppContext(),
									MonthEarningDetailsActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 注意本行的FLAG设置
							intent.putExtra("month_details",
									monthBeans[dataPosition]);
							// The array goes along so the details screen has the year's other
							// months.
							intent.putExtra("month_details_list", monthBeans);
							AppContext.getAppContext().startActivity(intent);
						}
					}
				}
			}

			private int divHeight;
			private int divWidth;

			public void setDivHeight(int divHeight) {
				this.divHeight = divHeight;
			}

			public void setDivWidth(int divWidth) {
				this.divWidth = divWidth;
			}

			@JavascriptInterface
			public int getDivHeight() {
				// Called by the page to size its chart div.
				LogUtils.log("wll", "getDivHeight() = " + divHeight);

				return divHeight;
			}

			@JavascriptInterface
			public int getDivWidth() {
				LogUtils.log("wll", "getDivWidth() = " + divWidth);

				return divWidth;
			}

			/**
			 * 返回Echarts支持的数据格式
			 */
			@JavascriptInterface
			public String getOption(int position) { // 内部类函数必须设置成public
				// position is a year offset; for example in 2017 position 1 gives 2016.
				int year = currYear - position;

				LogUtils.log("wll", " year = " + year);
				ChartSeries data = getYearData(year);

				// ECharts option text. The tooltip formatter calls android.onItemClick with the
				// year offset, tapped index and drag state on each axis trigger, then finishes the
				// tooltip 100 ms later.
				String temp = "{\n                " +
						"tooltip : {\n                    " +
						"trigger: 'axis',\n" +
						"                    showContent : false,\n" +
						"                    enterable   :false,\n" +
						"                    show  : true,\n" +
						"                    formatter: function (params,ticket,callback) {\n" +

						"\n" +
						"                            var main = document.getElementById('main');\n" +
						"                            main.style.border='0px';//回调成功！这就是点击条目的回调事件\n" +
						"                            android.onItemClick(window.android.getYear(),params[0].name,params[0].dataIndex,window.android.isWebViewDragging());\n" +
						"                            \n" +
						"                            var res = 'Function formatter : <br/>' + params[0].name;\n" +
						"                            for (var i = 0, l = params.length; i < l; i++) {\n" +
						"                               res += '<br/>' + params[i].seriesName + ' : ' + params[i].value;\n" +
						"                            }" +
						"                            setTimeout(function (){\n" +
						"                                // 仅为了模拟异步回调\n" +
						"                                callback(ticket, res);\n" +
						"                                load_option();" +
						"                            }, 100)\n" +
						"                            return 'loading';\n" +
						"                    },\n" +
						"\n" +
						"                    axisPointer : {            // 坐标轴指示器，坐标轴触发有效\n" +
						"                        type : 'line',         // 默认为直线，可选为：'line' | 'shadow'\n" +
						"                        lineStyle : {          // 直线指示器样式设置\n" +
						"                            color: '#f00',\n" +
						"                            width: 0,       //将线隐藏掉，否则，点击事件无法产生\n" +
						"                            type: 'solid'\n" +
						"                        },\n" +
						"                        shadowStyle : {                       // 阴影指示器样式设置\n" +
						"                            width: 'auto',                   // 阴影大小\n" +
						"                            color: 'rgba(150,150,150,0.3)'  // 阴影颜色\n" +
						"                        }\n" +
						"                    }\n" +
						"                },\n" +
						"\n" +
						"                calculable : false,\n" +
						"                grid  : {\n" +
						"                        x  : 0,\n" +
						"                        x2 : 0,\n" +
						"                        y  : 0,\n" +
						"                        y2 : 42,\n" +
						"                        borderWidth : 1,\n" +
						"                        borderColor : '#dcdcdc'\n" +
						"                },\n" +
						"                xAxis : [\n" +
						"                    {\n" +
						"                        type : 'category',\n" +
						"                        boundaryGap : true,\n" +
						"                        show : true,\n" +
						"                        axisLine: {            // 坐标轴线\n" +
						"                            show: false,        // 默认显示，属性show控制显示与否\n" +
						"                            lineStyle: {       // 属性lineStyle控制线条样式\n" +
						"                                color: '#48b',\n" +
						"                                width: 2,\n" +
						"                                type: 'solid'\n" +
						"                            }\n" +
						"                        },\n" +
						"                        axisLabel: {           // 坐标轴文本标签，详见axis.axisLabel\n" +
						"                            show: true,\n" +
						"                            interval: 'auto',\n" +
						"                            rotate: 0,\n" +
						"                            margin: 15,\n" +
						"                            // formatter: null,\n" +
						"                            textStyle: {       // 其余属性默认使用全局文本样式，详见TEXTSTYLE\n" +
						"                                color: '#333',\n" +
						"                                fontSize:12\n" +
						"                            }\n" +
						"                        },\n" +
						"\n" +
						"                        axisTick: {            // 坐标轴小标记\n" +
						"                            show: false,       // 属性show控制显示与否，默认不显示\n" +
						"                            interval: 'auto',\n" +
						"                            // onGap: null,\n" +
						"                            inside : true,    // 控制小标记是否在grid里\n" +
						"                            length :15,         // 属性length控制线长\n" +
						"                            lineStyle: {       // 属性lineStyle控制线条样式\n" +
						"                                color: '#f00',\n" +
						"                                width: 1\n" +
						"                            }\n" +
						"                        },\n" +
						"                        splitLine :{\n" +
						"                            show : true,\n" +
						"                            lineStyle :{\n" +
						"                              color: ['#dcdcdc'],\n" +
						"                              width: 0.5,\n" +
						"                              type: 'solid'\n" +
						"                            }\n" +
						"                        },\n" +
						"                        splitArea : {show : true,\n" +
						"                                onGap:true,\n" +
						"                                areaStyle:{\n" +
						"                                            color: [\n" +
						"                                            'rgba(255,255,255,1.0)',\n" +
						"                                            'rgba(252,252,252,1.0)'\n" +
						"                                            ]\n" +
						"                                  }\n" +
						"                                },\n" +
						"                        data : ['1月','2月','3月','4月','5月','6月','7月','8月','9月','10月','11月','12月']\n" +
						"                    }\n" +
						"                ],\n" +
						"                yAxis : [\n" +
						"                    {\n" +
						"                        type : 'value',\n" +
						"                        show : false,\n" +
						"                        max  : " + data.getMax()*1.2 + " ,\n" +
						"                        splitArea : {show : false,\n" +
						"                                onGap:false,\n" +
						"                                areaStyle:{\n" +
						"                                            color: [\n" +
						"                                            'rgba(255,255,255,1.0)',\n" +
						"                                            'rgba(252,252,252,1.0)'\n" +
						"                                            ]\n" +
						"                                  }\n" +
						"                                },\n" +
						"                    }\n" +
						"                ],\n" +
						"                series : [\n" +
						"                    {\n" +
						"                        name:'蒸发量',\n" +
						"                        type:'line',\n" +
						"                        markPoint : {\n" +
						"                            data : [\n" +
						"\n" +
						"\n" +
						"\n" +
						"                            ]\n" +
						"                        },\n" +
						"                        itemStyle: {\n" +
						"\t\t\t\t\t\tnormal: {\n" +
						"\t\t\t\t\t\t     lineStyle: {\n" +
						"                        shadowColor : 'rgba(0,0,0,0.4)'\n" +
						"                    },\n" +
						"\t\t\t\t\t\t\tareaStyle: {\n" +
						"\t\t\t\t\t\t\t// 区域图，纵向渐变填充\n" +
						"\t\t\t\t\t\t\tcolor : (function (){\n" +
						"\t\t\t\t\t\t\t\tvar zrColor = require('zrender/tool/color');\n" +
						"\t\t\t\t\t\t\t\treturn zrColor.getLinearGradient(\n" +
						"\t\t\t\t\t\t\t\t\t0, 200, 0, 400,\n" +
						"\t\t\t\t\t\t\t\t\t[[0, 'rgba(255,232,224,0.8)'],[0.8, 'rgba(255,255,255,0.1)']]\n" +
						"\t\t\t\t\t\t\t\t)\n" +
						"\t\t\t\t\t\t\t})()\n" +
						"\t\t\t\t\t\t\t}\n" +
						"\t\t\t\t\t\t}\n" +
						"\t\t\t\t\t    },\n" +
						"                        data:[\n" +
						data.toString() +
						"                         ]\n" +
						"                    }\n" +
						"                ]\n" +
						"            }";

				// Also writes the option to options.txt in internal storage, overwriting it on
				// each call; the external storage state is only logged.
				File dir = AppContext
						.getAppContext().getFilesDir();
				Context context = AppContext.getAppContext();


				String status = Environment.getExternalStorageState();

				LogUtils.log("wll", "externalStorageState = " + status);

				File targetDir = new File(dir, "options.txt");
				FileOutputStream outputStream = null;
				try {
					outputStream = new FileOutputStream(targetDir);
					outputStream.write(temp.getBytes("UTF-8"));
					// Closed here and again in finally; closing a FileOutputStream a second time
					// does nothing.
					outputStream.close();
				} catch (FileNotFoundException e) {
					// Write failures are only logged and do not change what is returned.
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				finally {
					try {
						if (outputStream != null) {
							outputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// Returns the same text whether or not the file write succeeded.
				return temp;
			}
		}
	}
}
