/*
 * Lists public course packages in a vertical RecyclerView, fetching them ten at a time from the
 * order pager package URL with orderField 1. onCreateView binds views, requests page 1 and
 * attaches a scroll listener; when a downward scroll comes to rest on the last item, the listener
 * advances currentPage and requests the next page unless pagerBean's page count is passed or the
 * network is down. The request callback appends into coursePackages, the list the adapter shares,
 * and picks the MultiStateView state, while showFooter and hideFooter guard overlapping loads
 * through isLoadingMore. The error view's retry button restarts from page 1.
 */
package com.velvalin.teacherplatform.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.adapter.MyCoursePackageAdapter;
import com.velvalin.teacherplatform.adapter.SpaceItemDecoration;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BasePagerBean;
import com.velvalin.teacherplatform.model.CoursePackageBean;
import com.velvalin.teacherplatform.model.PagerBean;
import com.velvalin.teacherplatform.net.JsonParser;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * @description 公开课程包
 */
public class PublicCoursePackageFragment3 extends Fragment {
	/** 初始化数据的标识 */
	private static final String ARG_PAGE = "curr_page";
	/** 数据展示的状态控制 */
	private MultiStateView stateView;
	/** 第一个item的type类型 */
	private static final int FIRST_VIEW_TYPE = 1;
	/** 第二个item的type类型 */
	private static final int SECOND_VIEW_TYPE = 2;
	/** 用来展示课程包信息的RecyclerView */
	private RecyclerView recyclerView;
	/** 用于RecyclerView的线性布局管理器 */
	private LinearLayoutManager layoutManager;
	/** recyclerView的Adapter */
	private MyCoursePackageAdapter courseAdapter;
	/** 选中的位置 */
	private int selectedPosition = -1;
	/** 课程包的集合 */
	private List<CoursePackageBean> coursePackages = new ArrayList<CoursePackageBean>();
	/** 网络请求器 */
	private com.lidroid.xutils.HttpUtils httpUtils;
	/**
	 * Footer row shown during a load-more request and hidden again when any response ends.
	 */
	private View footerView;
	/** 判断是否正在向下滑动 */
	private boolean isScrollingDown = false;
	/** 是否正在加载更多数据 */
	private boolean isLoadingMore = false;
	/**
	 * Image whose background holds the loading animation run alongside the footer.
	 */
	private ImageView loadingImage;
	private TextView loadingTipText;
	/**
	 * Paging info from the last successful response; null before the first one, in which case the
	 * page-count check is skipped.
	 */
	private PagerBean pagerBean;
	/** 当前页码 */
	private int currentPage = 1;
	/**
	 * Taken from loadingImage's background in initViews; start and stop both check it for null.
	 */
	private AnimationDrawable loadingAnimation;

	/** 用来初始化数据的 */
	public static PublicCoursePackageFragment3 newInstance(int position) {
		// Stores position under ARG_PAGE in the arguments, which the fragment keeps across
		// re-creation.
		PublicCoursePackageFragment3 fragment = new PublicCoursePackageFragment3();
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_PAGE, position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so it exists before onCreateView issues the first request.
		httpUtils = BitmapHelper.createHttpConfig();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 判断是否有网络和根据网络做出相应的处理
	 */
	private boolean checkNetwork() {
		// Without network the view switches to EMPTY and a tip shows; returning false makes
		// loadCoursePackages skip the request.
		if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
			stateView.setViewState(MultiStateView.ViewState.EMPTY);
			UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
			return false;
		} else {
			return true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// initViews must run first: loadFirstPage reaches checkNetwork, which uses stateView, and
		// the scroll listener uses the layoutManager set in initRecyclerView.
		View layoutView = inflater.inflate(R.layout.fragment_public_course_package, null);
		initViews(layoutView);
		loadFirstPage();
		initScrollListener();
		return layoutView;
	}

	private void initViews(View layoutView) {
		recyclerView = (RecyclerView) layoutView.findViewById(R.id.recycler_view);
		stateView = (MultiStateView) layoutView.findViewById(R.id.msv_container);
		/** 给复用网络错误状态的重试按钮设置点击事件 */
		LinearLayout refreshBt = (LinearLayout) stateView.findViewById(R.id.ll_refresh_bt);
		refreshBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resetting to page 1 makes the next response clear the list before adding.
				currentPage = 1;
				loadCoursePackages();
			}
		});
		initRecyclerView();
		footerView = layoutView.findViewById(R.id.rl_footer);
		loadingImage = (ImageView) layoutView.findViewById(R.id.iv_loading);
		loadingTipText = (TextView) layoutView.findViewById(R.id.tv_loading_tip);
		// The background must be an AnimationDrawable, otherwise this cast throws
		// ClassCastException.
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
	}

	private void initScrollListener() {
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				// Load-more is only considered once scrolling comes to rest.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// 获取屏幕上最后一个可见的ItemPosition
					int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
					// 屏幕中最后一个可看见的条目索引
					if (lastVisibleItem >= layoutManager.getItemCount() - 1) {// 加载最后一个item时
						// isScrollingDown reflects only the most recent onScrolled delta.
						if (isScrollingDown) {
							if (isLoadingMore) {
								// A trigger while a page is still loading only shows a toast.
								Toast.makeText(getActivity(), "正在加载更多数据,请稍后重试！", Toast.LENGTH_LONG).show();
							} else {// 加载更多
								// The page advances before the check; e.g. with pageCount 3, going
								// from 3 to 4 shows the no-more toast and currentPage stays above
								// the count, so later triggers land there again.
								currentPage++;
								if (pagerBean != null && currentPage > pagerBean.getPageCount()) {
									// 显示没有更多数据了
									showNoMoreData();
								} else if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
									// Rolls the page back so the next attempt asks for the same
									// page.
									currentPage--;
									UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
								} else {
									// 显示加载更多
									showFooter();
									// 网络请求
									loadCoursePackages();
								}
							}
						} else {
							return;
						}
					} else {
						return;
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Any upward or zero vertical delta clears the flag.
				isScrollingDown = dy > 0;
			}
		});
	}

	/**
	 * 显示 页脚加载更多
	 */
	public void showFooter() {
		// isLoadingMore blocks further load-more triggers until hideFooter runs in the response
		// callback.
		isLoadingMore = true;
		footerView.setVisibility(View.VISIBLE);
		// 开始动画
		startLoadingAnimation();
	}

	/**
	 * 页脚加载完成 隐藏页脚
	 */
	public void hideFooter() {
		isLoadingMore = false;
		footerView.setVisibility(View.GONE);
		// 停止动画
		stopLoadingAnimation();
	}

	/**
	 * 显示没有更多数据
	 */
	public void showNoMoreData() {
		// Shows a toast and stops the animation; footer visibility and isLoadingMore are left as
		// they are.
		Toast.makeText(getActivity(), "已经加载全部数据", Toast.LENGTH_SHORT).show();
		// 停止动画
		stopLoadingAnimation();
	}

	/**
	 * 开始加载动画
	 */
	private void startLoadingAnimation() {
		if (loadingAnimation != null)
			loadingAnimation.start();
	}

	/**
	 * 强制停止加载动画
	 */
	private void stopLoadingAnimation() {
		if (loadingAnimation != null && loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}
	}

	/** 进入页面加载第一页的数据 */
	private void loadFirstPage() {
		// 开始加载第一页的数据
		loadCoursePackages();
	}

	private void initRecyclerView() {
		// 初始化布局管理器,设置RecyclerView的布局管理为垂直
		layoutManager = new LinearLayoutManager(getActivity());
		// Vertical orientation matches the last-visible-item check in the scroll listener.
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		// 给RecyclerView添加分割线装饰
		recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.textSize_title_10)));
	}

	/** popupWindow展示加载信息的控件 */
	private PopupWindow loadingPopup;

	/** 加载课程包 */
	public void loadCoursePackages() {
		if (checkNetwork()) {
			// A loading popup appears for every request, first page or later, and both callbacks
			// dismiss it.
			loadingPopup = UiUtils.showLoadingPopup(getActivity(), true, Gravity.NO_GRAVITY);
			// Asks for page currentPage with size 10 and orderField 1, e.g. pageNum=2 on the
			// second load, then the app's common parameters are appended.
			String url = UrlBuilder.appendCommonParams(UrlBuilder.appendParam(ApiUrls.getOrderPagerPackageUrl(), "pageNum=", "" + currentPage, "&size=", "10", "&orderField=", "1"), AppContext.getAppContext());
			LogUtils.log("xyz==" + url);
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

				@Override
				public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
					try {
						String object = responseInfo.result.toString();
						String jsonData = ResponseParser.parseBaseJsonInfo(object, AppContext.getAppContext()).getJsonData();
						// An empty payload switches to ERROR even when earlier pages are already
						// on screen.
						if (StringUtils.isEmptyOrNull(jsonData)) {
							stateView.setViewState(MultiStateView.ViewState.ERROR);
						} else {
							BasePagerBean<CoursePackageBean> basePagerBeans = JsonParser.parseCourseFactoryCoursePackages(jsonData);
							List<CoursePackageBean> datas = basePagerBeans.getDatas();
							pagerBean = basePagerBeans.getPagerBean();
							// Each page's items are appended to coursePackages; page 1 replaces them.
							if (currentPage == 1)
								coursePackages.clear();
							if (datas.size() > 0)
								coursePackages.addAll(datas);
							// ERROR only when this page and the whole list are empty, e.g. page 1
							// returning no items; an empty later page keeps the existing list
							// visible.
							if (datas.size() <= 0 && coursePackages.size() <= 0) {
								stateView.setViewState(MultiStateView.ViewState.ERROR);
							}
							// The adapter is built once over coursePackages; later pages add to
							// that list and call notifyDataSetChanged() on the existing adapter.
							if (courseAdapter == null) {
								courseAdapter = new MyCoursePackageAdapter(getActivity(), coursePackages);
								recyclerView.setAdapter(courseAdapter);
							} else {
								courseAdapter.notifyDataSetChanged();
							}
							// CONTENT whenever the list holds at least one item.
							if (coursePackages.size() > 0)
								stateView.setViewState(MultiStateView.ViewState.CONTENT);
						}
					} catch (JSONException e) {
						// Parse and session errors all switch to ERROR; the finally block still
						// dismisses the popup and hides the footer.
						e.printStackTrace();
						stateView.setViewState(MultiStateView.ViewState.ERROR);
					} catch (NotLoginException e) {
						e.printStackTrace();
						stateView.setViewState(MultiStateView.ViewState.ERROR);
					} catch (JsonNotstatusException e) {
						e.printStackTrace();
						stateView.setViewState(MultiStateView.ViewState.ERROR);
					} finally {
						// 让popupWindow消失
						UiUtils.dismissPopup(loadingPopup, getActivity());
						// 隐藏加载更多
						hideFooter();
					}

				}

				// A network failure switches to ERROR and resets the footer state; currentPage
				// keeps the page that was requested.
				@Override
				public void onFailure(HttpException error, String msg) {
					// 让popupWindow消失
					UiUtils.dismissPopup(loadingPopup, getActivity());
					/** 请求失败 */
					stateView.setViewState(MultiStateView.ViewState.ERROR);
					// 隐藏加载更多
					hideFooter();
				}
			});
		}
	}
}
