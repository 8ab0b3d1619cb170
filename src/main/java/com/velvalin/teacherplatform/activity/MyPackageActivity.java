/*
 * Lists course packages fetched page by page from the server in a RecyclerView, with a
 * MultiStateView switching between content, empty and error states. initData creates the HTTP
 * client and requests the first page. loadPackages appends each parsed page to packages, the list
 * the adapter is built on, and keeps only the latest page in packageList. A downward scroll that
 * settles on the last item either advances pageNum and requests the next page, or, when the
 * previous page came back short, only reports that everything is loaded. isLoadingMore is set by
 * showLoading and cleared by hideLoading, and keeps load-more requests from overlapping; initView
 * must run before initData, because loading uses views that initView assigns.
 */
package com.velvalin.teacherplatform.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.adapter.CoursePackageAdapter;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.net.JsonParser;
import com.velvalin.teacherplatform.model.CoursePackageBean;
import com.velvalin.teacherplatform.model.PagerBean;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.AppConstants;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MyPackageActivity extends CommonToolBarActivity {
	private RecyclerView recyclerView;
	private View footerView;
	private MultiStateView multiStateView;
	private ImageView loadingImage;
	private TextView loadingTip;
	private AnimationDrawable loadingAnimation;
	private LinearLayoutManager layoutManager;
	private CoursePackageAdapter adapter;
	/**
	 * Accumulates every page shown. The adapter is built on this same list, so it must be changed
	 * in place and followed by notifyDataSetChanged rather than replaced.
	 */
	private List<CoursePackageBean> packages = new ArrayList<CoursePackageBean>();
	private HttpUtils httpUtils;
	private int selectedPosition = -1;
	private View headerView;
	/**
	 * Set from the last onScrolled delta, so settling at the bottom after an upward drag does not
	 * trigger load-more.
	 */
	private boolean isScrollingDown = false;
	private boolean isLoadingMore = false;
	/**
	 * 1-based page index sent as pageNum. It is advanced before each load-more request and stepped
	 * back when offline.
	 */
	private int pageNum = 1;
	private PagerBean pager;
	@Override
	public int getLayoutId() {
		return R.layout.activity_my_package_layout;
	}

	@Override
	protected void initView(View view) {
		setToolbarTitle("我的课程包");
		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		multiStateView = (MultiStateView) view.findViewById(R.id.msv_container);
		LinearLayout llRefresh = (LinearLayout)multiStateView.findViewById(R.id.ll_refresh_bt);
		llRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets to page 1 and drops the accumulated items, so the retry rebuilds the list
				// instead of appending to the old one.
				pageNum = 1;
				packages.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				loadPackages();
			}
		});
		initLayoutManager();
		footerView = view.findViewById(R.id.rl_footer);
		loadingImage = (ImageView) view.findViewById(R.id.iv_loading);
		loadingTip = (TextView) view.findViewById(R.id.tv_loading_tip);
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Load-more fires only when the list has come to rest, the last adapter position
				// is visible, and the last scroll moved down.
				if (newState == RecyclerView.SCROLL_STATE_IDLE
						&& ((layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1))
						&& isScrollingDown) {
					// isLoadingMore stays true from showLoading until hideLoading runs in either
					// callback, or at once when offline. A second settle during a request only
					// shows this toast.
					if (isLoadingMore) {
						Toast.makeText(MyPackageActivity.this,
								"正在加载更多数据,请稍后重试！",
								Toast.LENGTH_LONG).show();
					} else {
						pageNum++;
						// A short previous page ends paging: with a page size of 10, a last page
						// of 7 items shows the no-more-data toast instead of requesting again.
						// Before any response, packageList is empty, so for any positive page size
						// its size of 0 also counts as short.
						if (packageList != null
								&& packageList.size() < AppConstants.PAGE_SIZE) {
							showNoMoreData();
						}else {
							showLoading();
							loadPackages();
						}
					}
				}
			}
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				isScrollingDown = dy > 0;
			}
		});
	}

	/**
	 * Holds only the most recent page returned by the server and is replaced on each parsed
	 * response; its size drives the end-of-data check in the scroll listener.
	 */
	ArrayList<CoursePackageBean> packageList = new ArrayList<CoursePackageBean>();

	public void showLoading() {
		isLoadingMore = true;
		footerView.setVisibility(View.VISIBLE);
		startLoadingAnimation();
	}

	public void hideLoading() {
		isLoadingMore = false;
		footerView.setVisibility(View.GONE);
		stopLoadingAnimation();
	}

	/**
	 * Only toasts and stops the footer animation; footer visibility and isLoadingMore are left as
	 * they are.
	 */
	public void showNoMoreData() {
		Toast.makeText(MyPackageActivity.this, "已经加载全部数据",
				Toast.LENGTH_SHORT).show();
		stopLoadingAnimation();
	}

	private void startLoadingAnimation() {
		if (loadingAnimation != null) {
			loadingAnimation.start();
		}
	}

	private void stopLoadingAnimation() {
		if (loadingAnimation != null && loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}
	}

	@Override
	protected void initData() {
		httpUtils = BitmapHelper.createHttpConfig();
		loadPackages();
	}

	@Override
	protected void handleMessage(Message msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back_button:
			goBack();
			break;
		}
	}

	private void initLayoutManager() {
		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayout.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
	}

	public void loadPackages() {
		if (checkNetwork()) {
			// Adds pageNum and the page size as query parameters to the list URL, then the app's
			// common parameters; page 3, for example, is sent as pageNum=3 followed by pageSize.
			String url = UrlBuilder.appendCommonParams(UrlBuilder.appendParam(ApiUrls.getFamousPackageListUrl(),
							"pageNum=",pageNum+"","&pageSize=",
							AppConstants.PAGE_SIZE+""), AppContext.getAppContext());
			LogUtils.log("zwc==" + url);
			httpUtils.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								String jsonData = ResponseParser.parseBaseJsonInfo(responseInfo.result.toString(),AppContext.getAppContext()).getJsonData();
								// A response with no data payload shows the error state. The
								// finally block still runs hideLoading on this early return.
								if (StringUtils.isEmptyOrNull(jsonData)) {
									multiStateView.setViewState(MultiStateView.ViewState.ERROR);
									return;
								}
								List<CoursePackageBean> coursePackages = JsonParser.parseMyCoursePackages(jsonData);
								if (coursePackages != null) {
									packageList.clear();
									packageList.addAll(coursePackages);
									// An empty page after earlier pages leaves the list and its
									// state untouched. Only an empty first load, with nothing
									// accumulated, shows the empty state.
									if (coursePackages.size()>0){
										packages.addAll(coursePackages);
										multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
									}
									if (coursePackages.size() <= 0&&packages.size()<=0){
										multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
									}
								}else {
									multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
								}
								// The adapter is created on the first parsed response and reused
								// afterwards, since it keeps a reference to packages.
								if (adapter == null) {
									adapter = new CoursePackageAdapter(
											MyPackageActivity.this, packages);
									recyclerView.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
							} catch (NotLoginException e) {
								e.printStackTrace();
								multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
							} catch (JsonNotstatusException e) {
								e.printStackTrace();
								multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
							}finally {
								hideLoading();
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							multiStateView.setViewState(MultiStateView.ViewState.ERROR);
							hideLoading();
						}
					});
		} else {
			// No request was sent, so the next load-more asks for the same page again.
			if (pageNum > 1) {
				pageNum--;
			}
			hideLoading();
		}
	}

	/**
	 * When offline, shows the error state and a no-network tip and returns false, so loadPackages
	 * sends no request.
	 */
	private boolean checkNetwork() {
		if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
			multiStateView.setViewState(MultiStateView.ViewState.ERROR);
			UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
			return false;
		}
		return true;
	}
}
