/*
 * Shows course packages in a vertical list fetched page by page, 10 per page, from a paged
 * endpoint. currentPage is 1-based and is advanced when the user scrolls to the bottom, then
 * stepped back by rollbackPage whenever a load fails or the device is offline. isLoadingMore, set
 * by showFooter and cleared by hideFooter, blocks a second load-more while one is in progress.
 * pagerInfo from the latest response caps paging at its page count. A MultiStateView switches
 * between content, empty and error states, and its refresh button restarts from page 1.
 */
package com.velvalin.teacherplatform.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.adapter.MyCoursePackageAdapter;
import com.velvalin.teacherplatform.adapter.SpaceItemDecoration;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.BasePagerBean;
import com.velvalin.teacherplatform.model.CoursePackageBean;
import com.velvalin.teacherplatform.model.PagerBean;
import com.velvalin.teacherplatform.net.JsonParser;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PublicCoursePackageFragment extends Fragment {
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	/**
	 * Shared with the adapter, which is created once over this list, so later pages are added here
	 * and followed by notifyDataSetChanged.
	 */
	private List<CoursePackageBean> courseList = new ArrayList<>();
	private MyCoursePackageAdapter courseAdapter;
	
	private static final int TYPE_NORMAL = 1;
	private static final int TYPE_FOOTER = 2;
	private View footerView;
	/**
	 * Set by onScrolled to whether the latest scroll delta moved down, so reaching the bottom by
	 * scrolling up does not trigger a load.
	 */
	private boolean scrolledDown = false;
	private boolean isLoadingMore = false;
	private TextView footerTip;
	private ImageView footerImage;
	private AnimationDrawable loadingAnimation;
	
	private MultiStateView stateView;
	private HttpUtils httpUtils = null;
	private int selectedIndex = -1;
	private PagerBean pagerInfo;
	/**
	 * Page number sent as pageNum. It is never lowered below 1.
	 */
	private int currentPage = 1;
	private PopupWindow loadingPopup;
	
	private static final String PAGE_KEY = "curr_page";
	
	/**
	 * The page index is stored in the arguments under PAGE_KEY.
	 */
	public static PublicCoursePackageFragment newInstance(int pageIndex) {
		PublicCoursePackageFragment f = new PublicCoursePackageFragment();
		
		Bundle args = new Bundle();
		args.putInt(PAGE_KEY, pageIndex);
		f.setArguments(args);
		
		return f;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpUtils = BitmapHelper.createHttpConfig();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private boolean checkNetwork() {
		// Without a network no request is sent. A tip is shown instead, and the empty state while
		// nothing is loaded; an offline load-more keeps the loaded items.
		if(!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
			// An offline load-more keeps the loaded items, and only an empty list switches to the
			// empty state.
			if(courseList.isEmpty()) stateView.setViewState(MultiStateView.ViewState.EMPTY);
			UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
			return false;
		}
		return true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_public_course_package, null);
		initViews(rootView);
		initData();
		initScrollListener();
		return rootView;
	}

	private void initViews(View parentView) {
		recyclerView = (RecyclerView) parentView.findViewById(R.id.recycler_view);
		stateView = (MultiStateView) parentView.findViewById(R.id.msv_container);
		
		LinearLayout refreshButton = (LinearLayout) stateView.findViewById(R.id.ll_refresh_bt);
		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A refresh restarts from page 1. It clears the rows and notifies the adapter so
				// stale items vanish before the reload.
				currentPage = 1;
				courseList.clear();
				if(courseAdapter != null) courseAdapter.notifyDataSetChanged();
				loadPage();
			}
		});
		initRecyclerView();
		footerView = parentView.findViewById(R.id.rl_footer);
		footerImage = (ImageView) parentView.findViewById(R.id.iv_loading);
		footerTip = (TextView)parentView.findViewById(R.id.tv_loading_tip);
		loadingAnimation = (AnimationDrawable) footerImage.getBackground();
	}
	
	private void initScrollListener() {
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Loads more only once scrolling stops with the last item visible after a downward
				// scroll. With 10 items, the last visible position 9 is at least 10 - 1.
				if(newState == RecyclerView.SCROLL_STATE_IDLE 
						&& layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1 
						&& scrolledDown) {
					
					if(isLoadingMore) {
						Toast.makeText(getActivity(), "正在加载更多数据,请稍后重试！", Toast.LENGTH_LONG).show();
					}
					else {
						currentPage++;
						// The page is advanced before the check. With a page count of 3, moving to
						// page 4 shows the all-loaded toast and sends no request.
						if(pagerInfo != null && currentPage > pagerInfo.getPageCount()) {
							showAllLoadedTip();
						}
						else {
							showFooter();
							loadPage();
						}
					}
				}
			}
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				scrolledDown = dy > 0;
			}
		});
	}
	
	public void showFooter() {
		isLoadingMore = true;
		footerView.setVisibility(View.VISIBLE);
		startFooterAnimation();
	}
	
	public void hideFooter() {
		isLoadingMore = false;
		footerView.setVisibility(View.GONE);
		stopFooterAnimation();
	}
	
	public void showAllLoadedTip() {
		Toast.makeText(getActivity(), "已经加载全部数据", Toast.LENGTH_SHORT).show();
		// Only the animation is stopped. isLoadingMore and the footer's visibility are left as
		// they are.
		stopFooterAnimation();
	}
	
	private void startFooterAnimation() {
		if(loadingAnimation != null) {
			loadingAnimation.start();
		}
	}
	
	private void stopFooterAnimation() {
		if(loadingAnimation != null && loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}
	}
	
	/**
	 * Undoes the increment made by the scroll listener, so a failed page is requested again next
	 * time.
	 */
	private void rollbackPage() {
		if(currentPage > 1) currentPage--;
	}
	
	private void initData() {
		loadPage();
	}
	
	private void initRecyclerView() {
		layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.textSize_title_10)));
	}
	
	// ---------------加载更多--------------------
	public void loadPage() {
		// When offline, the page is rolled back and the footer hidden, which clears isLoadingMore
		// so a later scroll can retry.
		if(!checkNetwork()) {
			rollbackPage();
			hideFooter();
			return;
		}
		// The popup is dismissed in the success path's finally block and in onFailure.
		loadingPopup = UiUtils.showLoadingPopup(getActivity(), true, 0);
		// The query carries currentPage as pageNum, a size of 10 and orderField 2, followed by the
		// common parameters.
		String url = UrlBuilder.appendCommonParams(
				UrlBuilder.appendParam(ApiUrls.getOrderPagerPackageUrl(), "pageNum=", 
					"" + currentPage, "&size=", "10", "&orderField=", "2"), 
				AppContext.getAppContext());

		LogUtils.log("dev=="+url);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(final ResponseInfo<String> arg0) {
						try {
							
							BaseJsonInfo baseInfo = ResponseParser.parseBaseJsonInfo(
									arg0.result.toString(), AppContext.getAppContext());
							
							String jsonData = baseInfo.getJsonData();
							// A response without data shows the error state. The finally block
							// still closes the popup and footer.
							if(StringUtils.isEmptyOrNull(jsonData)) {
								stateView.setViewState(MultiStateView.ViewState.ERROR);
								rollbackPage();
								return;
							}
							
							BasePagerBean pager = JsonParser.parseCourseFactoryCoursePackages(jsonData); 
							
							List<CoursePackageBean> list = pager.getDatas();
							// Refreshed on every page, so the scroll listener compares against the
							// latest page count.
							pagerInfo = pager.getPagerBean();
							
							if(list.size()>0) {
								courseList.addAll(list);
								
							}
							// The error state appears only when nothing has been loaded at all. An
							// empty later page keeps the existing rows.
							if(list.size()<=0 && courseList.size()<=0){
								stateView.setViewState(MultiStateView.ViewState.ERROR);
								return;
							}
							
							// The adapter is created on the first result that has items and bound
							// to courseList. Later pages only notify it.
							if(courseAdapter == null) {
								courseAdapter = new MyCoursePackageAdapter(getActivity(), courseList);
								recyclerView.setAdapter(courseAdapter);
							}
							else
								courseAdapter.notifyDataSetChanged();
							//所有数据设置完成后，应该让“正在加载更多”布局隐藏，然后显示录播课布局内容~
							stateView.setViewState(MultiStateView.ViewState.CONTENT);
						} catch (JSONException e) {
							e.printStackTrace();
							stateView.setViewState(MultiStateView.ViewState.ERROR);
							rollbackPage();
						} catch (NotLoginException e) {
							e.printStackTrace();
							stateView.setViewState(MultiStateView.ViewState.ERROR);
							rollbackPage();
						} catch (JsonNotstatusException e) {
							e.printStackTrace();
							stateView.setViewState(MultiStateView.ViewState.ERROR);
							rollbackPage();
						} finally {
							UiUtils.dismissPopup(loadingPopup, getActivity());
							hideFooter();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						UiUtils.dismissPopup(loadingPopup, getActivity());
						stateView.setViewState(MultiStateView.ViewState.ERROR);
						rollbackPage();
						hideFooter();
					}
				});
		
	}
}
