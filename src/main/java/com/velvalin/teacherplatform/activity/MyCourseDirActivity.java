/*
 * Shows the signed-in user's course directory as a collapsible three-level tree of directories,
 * chapters and sections. The tree is built from a JSON payload. initData builds the list URL from
 * the user's mid plus common params and turns it into a cache key. If DataCache holds JSON under
 * that key it is rendered; otherwise loadPublicDir fetches the list, caches a successful payload
 * under the same key and renders it. The "go" link calls requestGenerateDir, whose "result" code
 * decides between the empty view, re-reading the cached list, or caching and rendering the
 * generated payload. stateView moves between LOADING, CONTENT, EMPTY and ERROR along these paths.
 */
package com.velvalin.teacherplatform.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.cache.CacheKeyProvider;
import com.velvalin.teacherplatform.cache.CacheKeyProviderImpl;
import com.velvalin.teacherplatform.event.TitleEvent;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.BaseVDBean;
import com.velvalin.teacherplatform.model.CourseNode;
import com.velvalin.teacherplatform.model.MicroCourseDirBean;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.net.JsonParser;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.api.RequestParams;
import com.velvalin.teacherplatform.treenode.ChapterNodeBinder;
import com.velvalin.teacherplatform.treenode.DirNodeBinder;
import com.velvalin.teacherplatform.treenode.SectionNodeBinder;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.DataCache;
import com.velvalin.teacherplatform.util.EventBusUtils;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.ToastUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.UserSession;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.velvalin.teacherplatform.view.treeview.model.TreeNode;
import com.velvalin.teacherplatform.view.treeview.view.TreeView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的课程目录
 */
public class MyCourseDirActivity extends CommonToolBarActivity {
	/**
	 * renderDirs adds the tree's view here on each successful render.
	 */
	private ViewGroup treeContainer;
	private MultiStateView stateView;
	private LinearLayout refreshButton;
	/**
	 * Replaced by a new TreeView built from a fresh root each time renderDirs builds a tree.
	 */
	private TreeView treeAdapter;
	private TextView bookVersionText;
	/**
	 * Dismissed and cleared by hideLoading; loadingAnimation is the frame animation started by
	 * showLoading and stopped by hideLoading.
	 */
	private PopupWindow loadingWindow;
	private AnimationDrawable loadingAnimation;

	private Activity activity;
	/**
	 * Values of the "result" field in the generate-directory response, matched in
	 * requestGenerateDir; any other value takes no branch, so the view stays in the LOADING state
	 * set before the request.
	 */
	private static final int RESULT_NO_BOOK = -1;
	private static final int RESULT_SUCCESS = 1;  //成功
	private static final int RESULT_REFRESH = -2; //重新获取

	/**
	 * Turns a request URL into the key under which DataCache stores that URL's response, so each
	 * path must build the list URL the same way for its reads and writes to meet.
	 */
	private CacheKeyProvider cache = new CacheKeyProviderImpl();

	@Override
	public int getLayoutId() {
		return R.layout.activity_my_course_dir;
	}

	@Override
	protected void initView(View view) {
		setToolbarTitle("我的课程目录");
		treeContainer = (ViewGroup) view.findViewById(R.id.container);
		stateView = (MultiStateView) view.findViewById(R.id.msv_container);
		// The empty-state tip and the retry button live inside stateView's state layouts, not in
		// the content view.
		bookVersionText = (TextView) stateView.findViewById(R.id.tv_empty_tip);
		refreshButton = (LinearLayout) stateView.findViewById(R.id.ll_refresh_bt);
		TextView goText=(TextView) stateView.findViewById(R.id.tv_empty_go);
		
		goText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Asks the server to generate a directory rather than just re-reading the existing
				// list.
				requestGenerateDir();
				
			}
		});

		refreshButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Rebuilds the same list URL as initData so the key matches the cached entry, but
				// always goes to the network, because loadPublicDir never reads the cache.
				User user = UserSession.getInstance(MyCourseDirActivity.this).getUser();
				String url =ApiUrls.getFamousSpecialListUrl();
				url = UrlBuilder.appendParam(url, "?fmid=",String.valueOf(user.getMid()));
				url=UrlBuilder.appendCommonParams(url, MyCourseDirActivity.this);

				LogUtils.log("dbg==课程列表 缓存数据url= " + url);
				String key = cache.getCacheKey(url);

				loadPublicDir(url, key);
			}
		});

	}


	@Override
	protected void initData() {
		activity = this;

		// Shows the locally saved book name before any response; renderDirs may later replace it
		// with the name in the payload.
		String name = PreferenceUtils.getString("key_choosen_school_book_name", "");
		if (!StringUtils.isEmptyOrNull(name)) {
			bookVersionText.setText("您已经选择了教材版本:" + name);
		} else {
			bookVersionText.setText("您已经选择了教材版本");
		}

		User user = UserSession.getInstance(this).getUser();
		String url =ApiUrls.getFamousSpecialListUrl();
		url = UrlBuilder.appendParam(url, "?fmid=",String.valueOf(user.getMid()));
		url=UrlBuilder.appendCommonParams(url, activity);

		LogUtils.log("dbg==课程列表 缓存数据url= " + url);

		String key = cache.getCacheKey(url);

		String json = DataCache.get(MyCourseDirActivity.this, key);

		LogUtils.log("dbg==课程列表 缓存数据= " + json);

		// A missing or empty cache entry goes to the network. Otherwise the cached JSON is
		// rendered with no request, and it stays as shown until a refresh or a generation
		// overwrites it.
		if (StringUtils.isEmptyOrNull(json)) {
			loadPublicDir(url, key);
		} else {
			renderDirs(json);
		}

	}


	@Override
	protected void handleMessage(Message message) {
	}


	/**
	 * Adds a top-level directory node with the course_down icon and its name under the root, and
	 * returns it so chapters can be nested under it.
	 */
	private TreeNode addDirNode(TreeNode rootNode, CourseNode dirNode) {
		TreeNode dirTreeNode = new TreeNode(new DirNodeBinder.DirItem(R.mipmap.course_down,
				dirNode.getName()))
				.setBinder(new DirNodeBinder(activity));
		rootNode.addChild(dirTreeNode);
		return dirTreeNode;
	}

	/**
	 * Second-level node carrying only the chapter name; it has no click handler of its own.
	 */
	private TreeNode addChildNode(TreeNode dirNode, CourseNode chapterNode) {
		TreeNode chapterTreeNode = new TreeNode(new ChapterNodeBinder.ChapterItem(chapterNode.getName()))
				.setBinder(new ChapterNodeBinder(activity));
		dirNode.addChild(chapterTreeNode);
		return chapterTreeNode;
	}

	/**
	 * Leaf node for one section; a click opens PublicClassVDActivity only when getPassVideoNum()
	 * is above zero, and does nothing otherwise.
	 */
	private TreeNode addVideoNode(TreeNode chapterNode, final CourseNode videoCourse) {
		SectionNodeBinder nodeBinder = new SectionNodeBinder(activity);
		TreeNode sectionTreeNode = new TreeNode(new SectionNodeBinder.SectionItem(videoCourse))
				.setBinder(nodeBinder);
		chapterNode.addChild(sectionTreeNode);
		sectionTreeNode.setClickListener(new TreeNode.TreeNodeClickListener() {
			@Override
			public void onNodeClick(TreeNode node, Object value) {

					if (videoCourse.getPassVideoNum() > 0) {
					BaseVDActivity.ActivityLauncher<CourseNode> launcher = new BaseVDActivity.ActivityLauncher<CourseNode>();
					// Seeds a playback record for the section's first video: position 0, save time
					// now, vdtype 3, zero counts, the special id as extraId, and the whole
					// CourseNode serialized as JSON in extraData.
					BaseVDBean historyBean = new BaseVDBean();
					historyBean.setPosition(0L);
					historyBean.setTitile(videoCourse.getFirstVideoName());
					historyBean.setSaveTime(System.currentTimeMillis());
					historyBean.setImgUrl(videoCourse.getFirstVideoPic());
					historyBean.setVideoUrl(videoCourse.getFirstVideoPath());
					historyBean.setVdtype(3);
					historyBean.setReprintCount(0);
					historyBean.setPublishCount(0);
					historyBean.setExtraId(String.valueOf(videoCourse.getSpecialId()));
					historyBean.setVideoId(String.valueOf(videoCourse.getFirstVideoId()));
					historyBean.setExtraData(new Gson().toJson(videoCourse));
				launcher.startWithData(activity, PublicClassVDActivity.class, videoCourse, historyBean);
				} 
			}
		});
		return sectionTreeNode;
	}

	/**
	 * Null or empty JSON does nothing, leaving the current view state as it is. A null parse
	 * result shows EMPTY. The book name prefers the payload's schoolBookName, then the saved
	 * preference, then the bare text. A tree is built only when dirs is non-empty, and a null
	 * children list skips that level. Example: one dir with two chapters, the first holding 3
	 * videos and the second null, gives 1 dir node, 2 chapter nodes and 3 section nodes.
	 */
	private void renderDirs(String json) {
		if (!StringUtils.isEmptyOrNull(json)) {
			MicroCourseDirBean dirBean = JsonParser.parseMicroCourseDir(json);
			if (dirBean ==null) {
				stateView.setViewState(MultiStateView.ViewState.EMPTY);
			}else {
				if (dirBean != null && !StringUtils.isEmptyOrNull(dirBean.getSchoolBookName())) {
					bookVersionText.setText("您已经选择了教材版本:" + dirBean.getSchoolBookName());
				} else {
					String name = PreferenceUtils.getString("key_choosen_school_book_name", "");
					com.velvalin.teacherplatform.util.LogUtils.log("dbg==获取的教材版本==" + name);
					if (!StringUtils.isEmptyOrNull(name)) {
						bookVersionText.setText("您已经选择了教材版本:" + name);
					} else {
						bookVersionText.setText("您已经选择了教材版本");
					}
				}

				List<CourseNode> dirs = dirBean.getDirs();
				if (dirs != null && dirs.size() > 0) {
					TreeNode rootNode = TreeNode.createRoot();
					if (dirs != null) {
						for (CourseNode dirNode : dirs) {
							TreeNode curDirTreeNode = addDirNode(rootNode, dirNode);
							ArrayList<CourseNode> childrens = dirNode.getChildrens();
							if (childrens!=null) {
								for (CourseNode chapterNode : childrens) {
									TreeNode childNode = addChildNode(curDirTreeNode, chapterNode);
									ArrayList<CourseNode> videos = chapterNode.getChildrens();
									if (videos!=null) {
										for (CourseNode videoCourse : videos) {
											addVideoNode(childNode, videoCourse);
										}
									}								}
							}
						}
					}
					// The tree starts collapsed. The CONTENT state and the success TitleEvent come
					// only after its view is added.
					treeAdapter = new TreeView(this, rootNode);
					treeAdapter.setExpandAll(false);
					treeContainer.addView(treeAdapter.getView());
					stateView.setViewState(MultiStateView.ViewState.CONTENT);
					EventBusUtils.postEvent(new TitleEvent("user_action_create_common_dir_success"));
				}else {
					stateView.setViewState(MultiStateView.ViewState.EMPTY);
				}
			}

		}
	}

	/**
	 * When offline, shows the no-network tip and ERROR without sending anything. Otherwise it
	 * POSTs the user's mid with RequestParams to the init URL and branches on the response.
	 */
	private void requestGenerateDir() {
		boolean networkAvailable = NetworkUtils.isNetworkAvailable(MyCourseDirActivity.this);
		if (!networkAvailable) {
			UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
			stateView.setViewState(MultiStateView.ViewState.ERROR);
		} else {
			stateView.setViewState(MultiStateView.ViewState.LOADING);
			User user = UserSession.getInstance(activity).getUser();
			// httpUtils is assigned here, and loadPublicDir, which may be called from inside this
			// callback, sends through the same field.
			httpUtils = BitmapHelper.createHttpConfig();
			String initDictUrl = ApiUrls.getInitDicSpecialUrl();
			initDictUrl = UrlBuilder.appendParam(initDictUrl, "?fmid=", String.valueOf(user.getMid()));
			initDictUrl = UrlBuilder.appendCommonParams(initDictUrl, activity);
			LogUtils.log("dbg==生成目录 = " + initDictUrl);
			RequestParams httpParams = new RequestParams(MyCourseDirActivity.this);
			httpUtils.send(HttpRequest.HttpMethod.POST,initDictUrl, httpParams.getHttpParams(), new RequestCallBack<Object>() {
				@Override
				public void onSuccess(ResponseInfo<Object> responseInfo) {
					try {
						BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result.toString(), activity);
						LogUtils.log("dbg==生成目录==", "jsonData = " + baseJsonInfo.getJsonData());
						// Only error code 3000 with a non-empty payload is handled. Other codes
						// and every caught exception leave the view in the EMPTY or ERROR state.
						if (baseJsonInfo.getErrorCode() == 3000 && !StringUtils.isEmptyOrNull(baseJsonInfo.getJsonData())) {
							JSONObject obj = new JSONObject(baseJsonInfo.getJsonData());
							int result = obj.optInt("result");
							// -1 means no textbook version is chosen, so the empty view with its
							// "go" link stays visible.
							if (result == RESULT_NO_BOOK) {
								ToastUtils.showToast("未选择教材版本");
								stateView.setViewState(MultiStateView.ViewState.EMPTY);
							} else if (result == RESULT_REFRESH) {
								User user = UserSession.getInstance(MyCourseDirActivity.this).getUser();
								String url = ApiUrls.getFamousSpecialListUrl();
								url = UrlBuilder.appendParam(url, "?fmid=", String.valueOf(user.getMid()));
								url=UrlBuilder.appendCommonParams(url, activity);
								
								LogUtils.log("dbg==课程列表 缓存数据url= " + url);
								String key = cache.getCacheKey(url);
								String json = DataCache.get(MyCourseDirActivity.this, key);
								LogUtils.log("dbg==课程列表 缓存数据= " + json);
								
								if (StringUtils.isEmptyOrNull(json)) {
									loadPublicDir(url, key);
								} else {
									try {
										JSONObject obj2 = new JSONObject(json);
										String data = obj2.optString("specialList");
										if (StringUtils.isEmptyOrNull(data)) {
											loadPublicDir(url, key);
										}else {
											renderDirs(json);
										}
										
									} catch (JSONException e2) {
										e2.printStackTrace();
									}
								}

							} else if (result == RESULT_SUCCESS) {
								ToastUtils.showToast("目录生成成功");
								// The generated directory is rendered and replaces the cached list,
								// which a reopened screen would otherwise show instead.
								String url = UrlBuilder.appendParam(ApiUrls.getFamousSpecialListUrl(), "?fmid=", String.valueOf(user.getMid()));
								// The key is built from the same list URL plus common params as in
								// initData, so the next start reads this payload.
								DataCache.put(activity, cache.getCacheKey(UrlBuilder.appendCommonParams(url, activity)), baseJsonInfo.getJsonData());
								renderDirs(baseJsonInfo.getJsonData());
							}
						} else {
							stateView.setViewState(MultiStateView.ViewState.EMPTY);
						}
					} catch (JSONException e) {
						stateView.setViewState(MultiStateView.ViewState.ERROR);
					} catch (NotLoginException e) {
						stateView.setViewState(MultiStateView.ViewState.ERROR);
					} catch (JsonNotstatusException e) {
						stateView.setViewState(MultiStateView.ViewState.ERROR);
					} catch (Exception e) {
						stateView.setViewState(MultiStateView.ViewState.ERROR);
					}

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					stateView.setViewState(MultiStateView.ViewState.EMPTY);
				}
			});
		}

	}


	/**
	 * Always requests from the network; key is passed in so a successful payload overwrites the
	 * cached copy that initData later reads. When offline, shows the tip and ERROR.
	 */
	private void loadPublicDir(String url, final String key) {
		boolean networkAvailable = NetworkUtils.isNetworkAvailable(MyCourseDirActivity.this);
		if (!networkAvailable) {
			UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
			stateView.setViewState(MultiStateView.ViewState.ERROR);
		} else {
			stateView.setViewState(MultiStateView.ViewState.LOADING);
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<Object>() {
				@Override
				public void onSuccess(ResponseInfo<Object> responseInfo) {
					// Runs before parsing, so the loading popup and animation are cleared whatever
					// the response holds.
					hideLoading();
					try {
						BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result.toString(), activity);
						LogUtils.log("dbg==获取公共目录==", "jsonData = " + baseJsonInfo.getJsonData());
						// Only error code 3000 with a non-empty payload is cached and rendered;
						// anything else shows EMPTY, and any exception shows ERROR.
						if (baseJsonInfo.getErrorCode() == 3000 && !StringUtils.isEmptyOrNull(baseJsonInfo.getJsonData())) {
							DataCache.put(activity, key, baseJsonInfo.getJsonData());
							renderDirs(baseJsonInfo.getJsonData());
						} else {
							stateView.setViewState(MultiStateView.ViewState.EMPTY);
						}
					} catch (JSONException e) {
						stateView.setViewState(MultiStateView.ViewState.ERROR);
					} catch (NotLoginException e) {
						stateView.setViewState(MultiStateView.ViewState.ERROR);
					} catch (JsonNotstatusException e) {
						stateView.setViewState(MultiStateView.ViewState.ERROR);
					} catch (Exception e) {
						stateView.setViewState(MultiStateView.ViewState.ERROR);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					stateView.setViewState(MultiStateView.ViewState.EMPTY);
				}
			});
		}
	}

	/**
	 * Inflates loading_view, starts its frame animation and shows a focusable popup centred over
	 * the decor view; the window is returned for the caller to hold.
	 */
	private PopupWindow showLoading(final Activity activity) {

		View contentView = LayoutInflater.from(activity).inflate(R.layout.loading_view, null);
		PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				true);

		ImageView loading = (ImageView) contentView.findViewById(R.id.iv_loading);
		loadingAnimation = (AnimationDrawable) loading.getBackground();
		loadingAnimation.start();
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

		return popupWindow;
	}

	public void hideLoading() {
		// The window is dismissed only while it is showing and the activity is not finishing; the
		// animation is stopped separately whenever one exists.
		if (loadingWindow != null && loadingWindow.isShowing() && !isFinishing()) {
			loadingWindow.dismiss();
			loadingWindow = null;
		}
		if (loadingAnimation != null) {
			loadingAnimation.stop();
		}
	}
}
