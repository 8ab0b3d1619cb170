/*
 * Lets the user pick a target section into which the public video named by the launching intent is
 * reposted. On start it builds the directory URL for the signed-in user. It shows the cached tree
 * if one exists, and otherwise fetches the tree. fetchPublicDir stores successful responses in
 * DataCache under a key derived from that URL, and showDirTree turns the JSON into a tree of
 * directories, chapters and sections. Tapping a section calls transferCourse with that section's
 * specialId. From the empty state the user can have the server generate a common directory or
 * refetch the list.
 */
package com.velvalin.teacherplatform.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.cache.CacheKeyProvider;
import com.velvalin.teacherplatform.cache.CacheKeyProviderImpl;
import com.velvalin.teacherplatform.event.TitleEvent;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.net.JsonParser;
import com.velvalin.teacherplatform.api.RequestParams;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.CourseNode;
import com.velvalin.teacherplatform.model.MicroCourseDirBean;
import com.velvalin.teacherplatform.model.User;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转载
 */
public class ReshipActivity extends CommonToolBarActivity {

	/**
	 * Rebuilt by every successful showDirTree call from the parsed directory JSON.
	 */
	private TreeView treeView;
	/**
	 * Set to this activity in initData and again in transferCourse, and passed as the Context to
	 * binders, URL helpers and parsers.
	 */
	private Activity activity;

	/**
	 * Turns a fully built request URL into the DataCache key, so the same URL always reads and
	 * writes the same cache entry.
	 */
	private CacheKeyProvider courseCache = new CacheKeyProviderImpl();
	/**
	 * Parent view that receives the TreeView built by showDirTree.
	 */
	private ViewGroup container;
	private MultiStateView msvContainer;// 内容容器
	private LinearLayout llRefresh;// 空白布局显示的刷新按钮
	/**
	 * 用于生成转载专题目录和转载微课
	 */
	private PopupWindow loadingPopup;
	/**
	 * Assigned only by showLoadingPopup; dismissLoading stops it when it is set.
	 */
	private AnimationDrawable loadingAnimation;
	/**
	 * Server "result" value for a successfully generated directory; createCommonDir then shows the
	 * returned tree.
	 */
	private static final int DEFAULT_TAG_OK = 1;
	private TextView tvTip;
	/**
	 * Server "result" value telling createCommonDir that no textbook version is selected; only a
	 * toast is shown and the empty state stays.
	 */
	private static final int ERROR_NO_BOOK = -1;
	/**
	 * Server "result" value telling createCommonDir that the directory already exists; it then
	 * loads that directory from the cache or the network.
	 */
	private static final int ERROR_EMPTY_RESULT = -2;
	/**
	 * Id of the video to repost, read from the intent extra "publicVideoId"; it is null when the
	 * extra is absent.
	 */
	private String publicVideoId;

	/**
	 * No message is acted on, since every what value falls into the empty default branch.
	 */
	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_reship;
	}

	/**
	 * Sets the title, finds the state container and wires the two empty-state actions: generate a
	 * directory, or refetch the list.
	 */
	@Override
	protected void initView(View baseView) {
		setToolbarTitle("转载");
		container = (ViewGroup) baseView.findViewById(R.id.container);
		msvContainer = (MultiStateView) baseView.findViewById(R.id.msv_container);
		llRefresh = (LinearLayout) msvContainer.findViewById(R.id.ll_refresh_bt);
		tvTip = (TextView) msvContainer.findViewById(R.id.tv_empty_tip);
		TextView tvCreateDir = (TextView) msvContainer.findViewById(R.id.tv_empty_go);
		tvCreateDir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createCommonDir();
			}
		});
		// Refresh always goes to the network without checking the cache, and fetchPublicDir
		// overwrites the cache entry when the response succeeds.
		llRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				User user = UserSession.getInstance(ReshipActivity.this).getUser();
				String urlCourseListStr = ApiUrls.getFamousSpecialListUrl();
				// The user's mid is added as the fmid parameter, so a user with mid 42 gets a URL
				// carrying fmid=42 and a cache key of its own.
				urlCourseListStr = UrlBuilder.appendParam(urlCourseListStr, "?fmid=", String.valueOf(user.getMid()));
				urlCourseListStr = UrlBuilder.appendCommonParams(urlCourseListStr, ReshipActivity.this);
				LogUtils.log("dev==课程列表 缓存数据url= " + urlCourseListStr);
				String cacheKeyCourseList = courseCache.getCacheKey(urlCourseListStr);
				fetchPublicDir(urlCourseListStr, cacheKeyCourseList);
			}
		});
	}

	@Override
	protected void initData() {
		activity = this;
		// Sets a provisional tip from the saved textbook name; showDirTree may replace it with the
		// name returned by the server.
		String schoolBookName = PreferenceUtils.getString("key_choosen_school_book_name", "");
		if (!StringUtils.isEmptyOrNull(schoolBookName)) {
			tvTip.setText("您已经选择了教材版本:" + schoolBookName);
		} else {
			tvTip.setText("您已经选择了教材版本");
		}
		// Must run before any section can be tapped, because addVideoNode's click handler sends
		// the publicVideoId read here.
		readIntentExtras();
		User user = UserSession.getInstance(this).getUser();
		String urlPublicDirStr = ApiUrls.getFamousSpecialListUrl();
		urlPublicDirStr = UrlBuilder.appendParam(urlPublicDirStr, "?fmid=", String.valueOf(user.getMid()));
		urlPublicDirStr = UrlBuilder.appendCommonParams(urlPublicDirStr, activity);
		LogUtils.log("dev==课程列表 缓存数据url= " + urlPublicDirStr);
		String cacheKeyPublicDir = courseCache.getCacheKey(urlPublicDirStr);
		// A non-empty cache entry is shown directly and no request is sent; the data is refreshed
		// only through the refresh button.
		String cacheDataPublicDir = DataCache.get(this, cacheKeyPublicDir);
		LogUtils.log("dev==课程列表 缓存数据= " + cacheDataPublicDir);
		if (StringUtils.isEmptyOrNull(cacheDataPublicDir)) {
			fetchPublicDir(urlPublicDirStr, cacheKeyPublicDir);
		} else {
			showDirTree(cacheDataPublicDir);
		}
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			publicVideoId = intent.getStringExtra("publicVideoId");
		}
	}

	/**
	 * Adds a top-level directory row with the course_down icon under the root.
	 */
	private TreeNode addDirNode(TreeNode root, final CourseNode node) {
		final TreeNode dirNode = new TreeNode(new DirNodeBinder.DirItem(R.mipmap.course_down, node.getName())).setBinder(new DirNodeBinder(
			activity));
		root.addChild(dirNode);
		return dirNode;
	}

	/**
	 * Adds a second-level chapter row under a directory row.
	 */
	private TreeNode addChildNode(TreeNode parentNode, CourseNode node) {
		final TreeNode chapterNode = new TreeNode(new ChapterNodeBinder.ChapterItem(node.getName())).setBinder(new ChapterNodeBinder(activity));
		parentNode.addChild(chapterNode);
		return chapterNode;
	}

    /**
     * Adds a third-level section row; these are the only rows with a click listener, so only
     * sections can be chosen as targets.
     */
    private TreeNode addVideoNode(TreeNode parentNode, final CourseNode node) {
		final TreeNode sectionNode = new TreeNode(new SectionNodeBinder.SectionItem(node)).setBinder(new SectionNodeBinder(activity));
		parentNode.addChild(sectionNode);
		sectionNode.setClickListener(new TreeNode.TreeNodeClickListener() {
			@Override
			public void onNodeClick(TreeNode node2, Object value) {
                // Uses the tapped section's specialId together with the video id taken from the
                // intent.
                transferCourse(node.getSpecialId(), publicVideoId);
			}
		});
		return sectionNode;
	}

	/**
	 * Asks the server to generate the common directory. Result 1 shows the returned tree, and -1
	 * and -2 are handled as described at the constants. Any other result, or any errorCode other
	 * than 3000, dismisses the popup and shows the empty state.
	 */
	private void createCommonDir() {
        // Without a network the request is never sent and the view switches to the error state.
        if (!NetworkUtils.isNetworkAvailable((Context) this)) {
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            msvContainer.setViewState(MultiStateView.ViewState.ERROR);
            return;
        }
		// 生成公共教材版本的目录树
		User user = UserSession.getInstance(activity).getUser();
		// A fresh HTTP configuration is created and stored in the shared httpUtils field before
		// the POST is sent.
		httpUtils = BitmapHelper.createHttpConfig();
		String urlInitMyCourseStr = ApiUrls.getInitDicSpecialUrl();
		urlInitMyCourseStr = UrlBuilder.appendParam(urlInitMyCourseStr, "?fmid=", String.valueOf(user.getMid()));
		urlInitMyCourseStr = UrlBuilder.appendCommonParams(urlInitMyCourseStr, activity);
		LogUtils.log("dev", "MyCourseDirActivity生成目录 = " + urlInitMyCourseStr);
		RequestParams requestParams = new RequestParams(this);
		msvContainer.setViewState(MultiStateView.ViewState.LOADING);
		httpUtils.send(HttpRequest.HttpMethod.POST, urlInitMyCourseStr, requestParams.getHttpParams(), new RequestCallBack<Object>() {
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				UiUtils.dismissPopup(loadingPopup, activity);
				msvContainer.setViewState(MultiStateView.ViewState.EMPTY);
				// Any exception below is caught and dropped, leaving the empty state set
				// above.
				try {
					BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result.toString(), activity);
					LogUtils.log("dev==MyCourseDirActivity生成目录==", "jsonData = " + baseJsonInfo.getJsonData());
					// Only errorCode 3000 with a non-empty payload is examined further; anything
					// else leaves the empty state in place.
					if (baseJsonInfo.getErrorCode() == 3000 && !StringUtils.isEmptyOrNull(baseJsonInfo.getJsonData())) {
						JSONObject jsonObject = new JSONObject(baseJsonInfo.getJsonData());
						// optInt yields 0 when "result" is missing or not a number, and 0 matches
						// none of the branches below, so the view stays empty.
						final int code = jsonObject.optInt("result");
						if (code == ERROR_NO_BOOK) {
							ToastUtils.showToast("未选择教材版本");
						} else if (code == ERROR_EMPTY_RESULT) {
							ToastUtils.showToast("目录不为空");
							// Rebuilds the same URL that initData uses, so the cache key matches
							// the entry that initData reads and fetchPublicDir writes.
							User user = UserSession.getInstance(ReshipActivity.this).getUser();
							String urlPublicDirStr = ApiUrls.getFamousSpecialListUrl();
							urlPublicDirStr = UrlBuilder.appendParam(urlPublicDirStr, "?fmid=", String.valueOf(user.getMid()));
							urlPublicDirStr = UrlBuilder.appendCommonParams(urlPublicDirStr, activity);
							LogUtils.log("dev==课程列表 缓存数据url= " + urlPublicDirStr);
							String cacheKeyPublicDir = courseCache.getCacheKey(urlPublicDirStr);
							String cacheDataPublicDir = DataCache.get(ReshipActivity.this, cacheKeyPublicDir);
							LogUtils.log("dev==课程列表 缓存数据= " + cacheDataPublicDir);
							if (StringUtils.isEmptyOrNull(cacheDataPublicDir)) {
								fetchPublicDir(urlPublicDirStr, cacheKeyPublicDir);
							} else {
								try {
									JSONObject jsonObjectCache = new JSONObject(cacheDataPublicDir);
									// A cached entry without a non-empty "specialList" value is
									// treated as unusable, and the list is fetched again.
									String publicDir = jsonObjectCache.optString("specialList");
									if (StringUtils.isEmptyOrNull(publicDir)) {
										fetchPublicDir(urlPublicDirStr, cacheKeyPublicDir);
									} else {
										showDirTree(cacheDataPublicDir);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else if (code == DEFAULT_TAG_OK) {
							ToastUtils.showToast("目录生成成功");
							// Tells listeners that the common directory now exists.
							EventBusUtils.postEvent(new TitleEvent("user_action_create_common_dir_success"));
							showDirTree(baseJsonInfo.getJsonData());
						}
					}
				} catch (JSONException e) {
				} catch (NotLoginException e) {
				} catch (JsonNotstatusException e) {
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A transport failure shows the empty state, where the generate and refresh
				// actions are available.
				msvContainer.setViewState(MultiStateView.ViewState.EMPTY);
			}
		});

	}

	/**
	 * Loads the directory list with a GET request, caches a successful payload under cacheKey and
	 * renders it. Network loss shows the error state.
	 */
	private void fetchPublicDir(String url, final String cacheKey) {
		if (!NetworkUtils.isNetworkAvailable((Context) this)) {
			UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
			msvContainer.setViewState(MultiStateView.ViewState.ERROR);
			return;
		}
		msvContainer.setViewState(MultiStateView.ViewState.LOADING);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				dismissLoading();
				// The empty state is set before parsing, so a parse exception or a non-3000
				// response leaves the view empty instead of loading.
				msvContainer.setViewState(MultiStateView.ViewState.EMPTY);
				try {
					BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result.toString(), activity);
					LogUtils.log("dev==MyCourseDirActivity获取公共目录==", "jsonData = " + baseJsonInfo.getJsonData());
					if (baseJsonInfo.getErrorCode() == 3000 && !StringUtils.isEmptyOrNull(baseJsonInfo.getJsonData())) {
						// The cache is written only for errorCode 3000 with data, so a failed
						// response never replaces a good cached tree.
						DataCache.put(activity, cacheKey, baseJsonInfo.getJsonData());
						showDirTree(baseJsonInfo.getJsonData());
					}
				} catch (JSONException e) {
				} catch (JsonNotstatusException e) {
				} catch (NotLoginException e) {
				} catch (Exception e2) {
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				msvContainer.setViewState(MultiStateView.ViewState.EMPTY);
			}
		});
	}

	/**
	 * Parses the directory JSON and shows it as a tree. An empty or null string changes nothing,
	 * and a null parse result or an empty dirs list shows the empty state.
	 */
	private void showDirTree(String jsonData) {
		if (!StringUtils.isEmptyOrNull(jsonData)) {
			MicroCourseDirBean courseDirBean = JsonParser.parseMicroCourseDir(jsonData);
			if (courseDirBean == null) {
				msvContainer.setViewState(MultiStateView.ViewState.EMPTY);
			} else {
				// The tip uses the textbook name from the server first, then the saved preference,
				// then a generic sentence.
				if (courseDirBean != null && !StringUtils.isEmptyOrNull(courseDirBean.getSchoolBookName())) {
					tvTip.setText("您已经选择了教材版本:" + courseDirBean.getSchoolBookName());
				} else {
					String schoolBookName = PreferenceUtils.getString("key_choosen_school_book_name", "");
					com.velvalin.teacherplatform.util.LogUtils.log("dev==获取的教材版本==" + schoolBookName);
					if (!StringUtils.isEmptyOrNull(schoolBookName)) {
						tvTip.setText("您已经选择了教材版本:" + schoolBookName);
					} else {
						tvTip.setText("您已经选择了教材版本");
					}
				}
				List<CourseNode> dirs = courseDirBean.getDirs();
				if (dirs != null && dirs.size() > 0) {
					TreeNode root = TreeNode.createRoot();
					if (dirs != null) {
						// Exactly three levels are built; a null child list at any level is
						// skipped, and anything below the third level is not shown.
						for (CourseNode node1 : dirs) {
							TreeNode dirNode = addDirNode(root, node1);
							ArrayList<CourseNode> childrens = node1.getChildrens();
							if (childrens != null) {
								for (CourseNode node2 : childrens) {
									TreeNode chapterNode = addChildNode(dirNode, node2);
									ArrayList<CourseNode> childrens1 = node2.getChildrens();
									if (childrens1 != null) {
										for (CourseNode node3 : childrens1) {
											addVideoNode(chapterNode, node3);
										}
									}
								}
							}
						}
					}
					// The view is added to container only after the whole node hierarchy is built.
					treeView = new TreeView(this, root);
					// Expand and collapse happen without animation.
					treeView.setDefaultAnimation(false);
					container.addView(treeView.getView());
					msvContainer.setViewState(MultiStateView.ViewState.CONTENT);
					EventBusUtils.postEvent(new TitleEvent("user_action_create_common_dir_success"));
				} else {
					msvContainer.setViewState(MultiStateView.ViewState.EMPTY);
				}
			}
		}
	}

    /**
     * Posts specialId and publicVideoId to the repost endpoint and reports the server's result
     * code with a toast. Without a network it only shows a toast.
     */
    private void transferCourse(final int specialId, final String publicVideoId) {
        if (!NetworkUtils.isNetworkAvailable((Context) this)) {
            ToastUtils.showToast("无网络连接");
            return;
        }
        activity  = this;
        final User user = UserSession.getInstance(activity).getUser();
        httpUtils = BitmapHelper.createHttpConfig();
        // The loading popup is shown before the request, and it is dismissed in the finally block
        // on success or in onFailure.
        loadingPopup = UiUtils.showLoadingPopup(this, true, 0);
        RequestParams requestParams = new RequestParams(this);
        requestParams.put("specialId",String.valueOf(specialId));
        requestParams.put("publicVideoId",publicVideoId);
        LogUtils.log("dev", "urlCourseListStr = " + requestParams.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, ApiUrls.getReshipPublicVideoUrl(), requestParams.getHttpParams(), new RequestCallBack<Object>() {

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                try {
                    BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result.toString(), activity);
                    // Any errorCode other than 3000 is reported as a failed repost, whatever the
                    // payload holds.
                    if (baseJsonInfo.getErrorCode() == 3000) {
                        if (!StringUtils.isEmptyOrNull(baseJsonInfo.getJsonData())) {
                            JSONObject jsonObject = new JSONObject(baseJsonInfo.getJsonData());
                            // The codes map to these outcomes: 1 success, 0 failure, -1 topic
                            // missing, -2 duplicate video name in the target directory, -3 public
                            // video withdrawn; other values show nothing.
                            int code = jsonObject.optInt("result");
                            if (code == 1) {
                                ToastUtils.showToast("转载成功");
                                Map<String, String> map = new HashMap<>();
                                map.put("specialId",String.valueOf(specialId));
                                map.put("publicVideoId",publicVideoId);
                                // Records a "record" analytics event carrying the same two ids
                                // that were sent, for example specialId "17" with the video id.
                                MobclickAgent.onEvent(ReshipActivity.this,"record",map);
                                // A successful repost closes this screen.
                                finish();
                            } else if (code == 0) {
                                ToastUtils.showToast("转载失败");
                            } else if (code == -1) {
                                ToastUtils.showToast("微课所属专题不存在！");
                            } else if (code == -2) {
                                ToastUtils.showToast("目录下有重名微课，请更换目录");
                            } else if (code == -3) {
                                ToastUtils.showToast("公共课已被下架");
                            }
                        }
                    } else {
                        ToastUtils.showToast("转载失败");
                    }
                } catch(JSONException e){
                } catch(NotLoginException e1){
                } catch(JsonNotstatusException e2){
                } catch(Exception e){}
                finally{
                    // Runs on every onSuccess path, including the silently caught exceptions, so
                    // the popup never stays up after a response.
                    UiUtils.dismissPopup(loadingPopup, ReshipActivity.this);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showToast("转载失败！");
                UiUtils.dismissPopup(loadingPopup, ReshipActivity.this);
            }
        });
    }
	/**
	 * Inflates loading_view in a wrap-content, focusable popup, starts the frame animation from
	 * the image's background and shows the popup centered on the window.
	 */
	private PopupWindow showLoadingPopup(Activity activity) {
		View loadingView = LayoutInflater.from(activity).inflate(R.layout.loading_view, null);
		PopupWindow loadingPopup = new PopupWindow(loadingView, -2, -2, true);

		ImageView ivLoading = (ImageView) loadingView.findViewById(R.id.iv_loading);
		loadingAnimation = (AnimationDrawable) ivLoading.getBackground();
		loadingAnimation.start();
		loadingPopup.setBackgroundDrawable(new BitmapDrawable());
		loadingPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		return loadingPopup;
	}

	/**
	 * The popup is dismissed only if it is showing and the activity is not finishing, and the
	 * field is then cleared; the animation is stopped whenever one exists.
	 */
	public void dismissLoading() {
		if (loadingPopup != null && loadingPopup.isShowing() && !isFinishing()) {
			loadingPopup.dismiss();
			loadingPopup = null;
		}
		if (loadingAnimation != null) {
			loadingAnimation.stop();
		}
	}
}
