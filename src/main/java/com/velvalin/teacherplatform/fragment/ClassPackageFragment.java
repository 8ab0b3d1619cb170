/*
 * Shows a paged vertical list of course packages fetched over HTTP, with a MultiStateView
 * switching between content, empty and error. The root view is inflated once and reused across
 * later onCreateView calls; that first call also sends the page 1 request and attaches the scroll
 * listener. Each request asks for page pageNum with AppConstants.PAGE_SIZE items, and a parsed
 * response refills currentPackages with that page and appends it to packageList, which the adapter
 * displays. Scrolling to the end raises pageNum and loads again unless the last page came back
 * short, and the refresh button restarts from page 1.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.adapter.CoursePackageAdapter2;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.ClassFactoryClassPackageBean;
import com.velvalin.teacherplatform.model.ClassFactoryClassPackageBean.PackageInfo;
import com.velvalin.teacherplatform.model.PagerBean;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.util.AppConstants;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.velvalin.teacherplatform.view.MultiStateView.ViewState;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 功能描述: 课程工厂   课程包 fragment
 *
 */
public class ClassPackageFragment extends Fragment {

	private View rootView;
	private RecyclerView recyclerView;
	private MultiStateView stateView;
	private CoursePackageAdapter2 adapter;
	private LinearLayoutManager layoutManager;
	private HttpUtils httpUtils;
	private List<PackageInfo> packageList = new ArrayList<>();
	private int lastPosition = -1;
	
	private static final String CURRENT_PAGE_KEY = "curr_page";
	
	private View footerView;
	private ImageView loadingImage;
	private TextView loadingTip;
	private AnimationDrawable loadingAnimation;
	
	// 正在下滑
	private boolean isScrollingDown = false;
	// 加载更多状态
	private boolean isLoadingMore = false;
	private PagerBean pager;
	private static final int INITIAL_PAGE = 1;
	private static final int LOAD_MORE_PAGE = 2;
	/**
	 * Page to request next: starts at 1, is raised before each load-more request and reset to 1 by
	 * the refresh button.
	 */
	private int pageNum = INITIAL_PAGE;
	
	/**
	 * Holds only the most recent page, and its size decides whether another page may exist. Before
	 * any response arrives it is empty, so a scroll to the end at that point shows the all-loaded
	 * toast.
	 */
	ArrayList<PackageInfo> currentPackages = new ArrayList<PackageInfo>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each instance gets its own HttpUtils here, before onCreateView, so loadPackages can use
		// it from the first request.
		httpUtils = BitmapHelper.createHttpConfig();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * With no network this sets the error state and shows a tip; loadPackages sends nothing when
	 * it returns false.
	 */
	private boolean checkNetwork() {
    	if (! NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
    		stateView.setViewState(ViewState.ERROR);
    		UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
    		return false;
    	}
    	return true;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept across view recreation, so the first load and the scroll listener run
		// only once per fragment instance; inflating with a null parent means the root's layout_
		// attributes are not applied against the container.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_class_package, null);
			initView(rootView);
			loadFirstPage();
			initScrollListener();
		}
		return rootView;
	}

	/**
     * 初始化视图
     */
    private void initView(View view) {
    	recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    	stateView = (MultiStateView) view.findViewById(R.id.msv_container);
    	// The refresh button is looked up inside stateView, so it is found from the state view's
    	// own layout.
    	LinearLayout refreshButton = (LinearLayout)stateView.findViewById(R.id.ll_refresh_bt);
    	refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
            	// Restarting at page 1 and clearing packageList before notifying keeps old rows
            	// off screen while the new request runs.
            	pageNum = INITIAL_PAGE;
            	packageList.clear();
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
    	// The cast requires iv_loading to have an AnimationDrawable background in the layout.
    	loadingAnimation = (AnimationDrawable) loadingImage.getBackground();//获取加载动画背景
	}
    
	/**
     * 初始化下滑监听
     */
    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            	// The next page loads only when scrolling has stopped, findLastVisibleItemPosition() has reached getItemCount() - 1 and
            	// the last movement was downward, so one fling to the end triggers one request.
            	super.onScrollStateChanged(recyclerView, newState);
                // 停止滚动且已滑到最后一项时加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                		&& layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1
                        && isScrollingDown) {
                    if (isLoadingMore) {//如果在加载中 提示 不加载
                        Toast.makeText(getActivity(),"正在加载更多数据,请稍后重试！", Toast.LENGTH_LONG).show();
                    }else {
                    	// The page number is raised before the size check below, so it also rises
                    	// on the path that shows the all-loaded toast.
                    	pageNum = pageNum + 1;
                    	// A page shorter than PAGE_SIZE is taken as the last one: for example,
                    	// with PAGE_SIZE 10, a page of 4 items makes the next scroll to the end
                    	// show the toast and send no request.
                    	if(currentPackages != null && currentPackages.size() < AppConstants.PAGE_SIZE){
                    		showAllLoaded();
                    	}else {
                    		showLoadMore();//显示 正在加载更多
                    		loadPackages();//进行数据的加载
						}
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            	super.onScrolled(recyclerView, dx, dy);
                // Only the latest delta counts: a positive dy means the content moved toward the
                // end, and any upward or zero move clears the flag.
                isScrollingDown = dy > 0;
            }
        });
    }
    
    /**
     * 显示正在加载更多
     */
    public void showLoadMore() {
        // Setting the flag here makes further end-of-list scrolls show the busy toast until
        // hideLoadMore clears it in the request callback.
        isLoadingMore = true;
        footerView.setVisibility(View.VISIBLE);
        startLoadingAnim();
    }
    
	/**
	 * 加载结束,重置正在加载更多状态
	 */
	public void hideLoadMore() {
		isLoadingMore = false;
		footerView.setVisibility(View.GONE);
		stopLoadingAnim();
	}

	/**
	 * 所有的数据都已经加载完成
	 */
	public void showAllLoaded() {
		// Only toasts and stops the animation; the footer visibility and isLoadingMore are left as
		// they are.
		Toast.makeText(getActivity(),"已经加载全部数据", Toast.LENGTH_SHORT).show();
		stopLoadingAnim();
	}

	/**
	 * 开始播放加载动画
	 */
	private void startLoadingAnim() {
		if (loadingAnimation != null) {
			loadingAnimation.start();
		}
	}

	/**
	 * 停止播放加载动画
	 */
	private void stopLoadingAnim() {
		// The isRunning check means stopping is skipped when the animation was never started.
		if (loadingAnimation != null && loadingAnimation.isRunning()) {//如果不是空,并且正在播放中,停止
			loadingAnimation.stop();
		}
	}
    
    /**
     * 加载第一页的列表数据
     */
    private void loadFirstPage() {
		loadPackages();
	}
    
    /**
     * 设置垂直列表布局
     */
    private void initLayoutManager() {
    	layoutManager = new LinearLayoutManager(getActivity());
    	layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//VERTICAL  垂直
        recyclerView.setLayoutManager(layoutManager);
    }
	
    /**
     * 网络请求更新数据
     */
	public void loadPackages() {
		if(checkNetwork()) {
			// The URL carries pageNum and pageSize, for example pageNum=2 and pageSize equal to
			// AppConstants.PAGE_SIZE on the first load-more, before UrlBuilder appends its common
			// parameters.
			String url = UrlBuilder.appendCommonParams(UrlBuilder.appendParam(ApiUrls.getVideoPackageListUrl(),
					"pageNum=" , pageNum + "","&pageSize=" , AppConstants.PAGE_SIZE + ""), AppContext.getAppContext());
			LogUtils.log("url==" + url);
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						String data = ResponseParser.parseBaseJsonInfo(responseInfo.result.toString(), AppContext.getAppContext()).getJsonData();
						// An empty payload is shown as an error; the early return still runs the
						// finally block, so the footer is hidden and isLoadingMore cleared.
						if(StringUtils.isEmptyOrNull(data)) { //服务器非正常 返回值
				    		stateView.setViewState(ViewState.ERROR);
				    		return;
				    	}
						ClassFactoryClassPackageBean packageBean = new Gson().fromJson(data,ClassFactoryClassPackageBean.class);
						// Cleared before filling so it reflects only this response; a null package
						// list leaves it empty, which the scroll listener then reads as the last
						// page.
						currentPackages.clear();
						if(packageBean != null && packageBean.packageList != null){
							currentPackages.addAll(packageBean.packageList);
							if(currentPackages.size() > 0){
								packageList.addAll(currentPackages);//把新获取的数据加入总数据
								stateView.setViewState(ViewState.CONTENT);
							}
							// EMPTY is shown only when nothing has ever loaded, so an empty later
							// page keeps the earlier content on screen.
							if(currentPackages.size() <= 0 && packageList.size() <= 0) {
								stateView.setViewState(ViewState.EMPTY);
							}
						}else {
							stateView.setViewState(ViewState.EMPTY);
						}
						// The adapter is created on the first successful response and holds
						// packageList. Later responses only call notifyDataSetChanged() on that same adapter.
						if (adapter == null) {//当adapter == null的时候
					        adapter = new CoursePackageAdapter2(getActivity(),packageList);
					        recyclerView.setAdapter(adapter);
						}else {
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						// Each of the three parser exceptions is logged and shown as the empty
						// state.
						e.printStackTrace();
						stateView.setViewState(ViewState.EMPTY);
					} catch (NotLoginException e) {
						e.printStackTrace();
						stateView.setViewState(ViewState.EMPTY);
					} catch (JsonNotstatusException e) {
						e.printStackTrace();
						stateView.setViewState(ViewState.EMPTY);
					} finally {
						// Runs on every success path, including the early return, so the footer
						// and isLoadingMore are always reset after a response.
						hideLoadMore();//停止播放
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					// A failed request shows the error state even when earlier pages are already
					// listed.
					stateView.setViewState(ViewState.ERROR);
					hideLoadMore();//停止播放
				}
			});
		} else {
			// No request was sent, so the next load-more asks for the same page again.
			if (pageNum > INITIAL_PAGE) {
				// For example, pageNum 3 drops back to 2 and the next end-of-list scroll raises it
				// to 3 again; page 1 is never lowered.
				pageNum--;
			}
			hideLoadMore();
		}
	}
}
