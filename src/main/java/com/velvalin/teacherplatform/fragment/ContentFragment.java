/*
 * Shows the content tab with two cards, recently viewed items and the teacher's micro-course tree,
 * and keeps both current through event-bus notices. Scan history is read from HistoryDao for the
 * current user and redrawn whenever a new-history event arrives. The course list URL is built from
 * the user's mid, and its cache key is derived from that URL, so every load shares one DataCache
 * entry. loadCourseList renders the cache if present and otherwise fetches. requestCourseList
 * writes fresh JSON to the cache and rebuilds the tree. Each card's create method assigns the view
 * fields that its loader then uses, so creation must precede loading.
 */
package com.velvalin.teacherplatform.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.activity.BaseVDActivity;
import com.velvalin.teacherplatform.activity.MyCourseDirActivity;
import com.velvalin.teacherplatform.activity.PublicClassVDActivity;
import com.velvalin.teacherplatform.activity.ScanHistoryActivity;
import com.velvalin.teacherplatform.adapter.CourseAdapter;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.cache.CacheKeyProvider;
import com.velvalin.teacherplatform.cache.CacheKeyProviderImpl;
import com.velvalin.teacherplatform.event.TitleEvent;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.BaseVDBean;
import com.velvalin.teacherplatform.model.CourseNode;
import com.velvalin.teacherplatform.model.MicroCourseDirBean;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.net.JsonParser;
import com.velvalin.teacherplatform.treenode.ChapterNodeBinder;
import com.velvalin.teacherplatform.treenode.ChapterNodeBinder.ChapterItem;
import com.velvalin.teacherplatform.treenode.DirNodeBinder;
import com.velvalin.teacherplatform.treenode.DirNodeBinder.DirItem;
import com.velvalin.teacherplatform.treenode.SectionNodeBinder;
import com.velvalin.teacherplatform.treenode.SectionNodeBinder.SectionItem;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.DataCache;
import com.velvalin.teacherplatform.util.EventBusUtils;
import com.velvalin.teacherplatform.util.HistoryDao;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.PageNavigator;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.UserSession;
import com.velvalin.teacherplatform.view.GridMeasureLayoutManager;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.velvalin.teacherplatform.view.treeview.model.TreeNode;
import com.velvalin.teacherplatform.view.treeview.view.TreeView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentFragment extends Fragment {

	private LinearLayout courseContainer;
	private TextView courseEmptyTip;
	private TextView moreButton;
	private RecyclerView scanHistoryList;
	private TreeView courseTreeView;
	private MultiStateView scanHistoryState;
	private MultiStateView courseStateView;
	/**
	 * Assigned in onCreate. requestCourseList sends through it, so no request can be made before
	 * onCreate runs.
	 */
	private HttpUtils httpUtils = null;
	/**
	 * The key comes from the request URL alone, so loadCourseList, onEvent and requestCourseList
	 * all read and write the same cache entry as long as they build identical URLs.
	 */
	private CacheKeyProvider courseCacheKeys = new CacheKeyProviderImpl();
	
	/**
	 * Receives TitleEvent posts for as long as the fragment is registered, from onCreate to
	 * onDestroy. Only two event values are acted on, and any other value is ignored.
	 */
	public void onEvent(TitleEvent event) {
		// Registration outlives the view, so getView() guards against touching moreButton and the
		// history list before onCreateView has assigned them or after the view is gone.
		if (event.getValue().equals("user_action_new_scan_history") && getView() != null) {
			loadScanHistory();
		}
		if(event.getValue().equals("user_action_create_common_dir_success")){//创建完文件夹后刷新主页上的课程列表
			User user = UserSession.getInstance(getActivity()).getUser();
			// Built exactly as in loadCourseList, fmid from the user's mid plus the common
			// parameters, so the derived cache key matches the one written by requestCourseList.
			String url = UrlBuilder.appendCommonParams(UrlBuilder.appendParam(ApiUrls.getFamousSpecialListUrl(), "?fmid=", String.valueOf(user.getMid())),
					getActivity());
			LogUtils.log("dev==课程列表 缓存数据url= " + url);
			String key = courseCacheKeys.getCacheKey(url);
			String content = DataCache.get(getActivity(), key);
			LogUtils.log("dev==课程列表 缓存数据= " + content);
			// Cached data holding a non-empty "specialList" is shown at once and then refreshed
			// from the network. Otherwise the list is fetched again. Malformed cached JSON is only
			// logged, and nothing is redrawn.
			if(StringUtils.isEmptyOrNull(content)){
				requestCourseList(url, key);
			}
			else{
				try {
					JSONObject json = new JSONObject(content);
					if(StringUtils.isEmptyOrNull(json.optString("specialList"))){
						requestCourseList(url, key);
					}
					else{
						// renderCourseTree appends a new TreeView view each time, so the old tree
						// is removed first or two trees would stack in the card.
						courseContainer.removeAllViews();
						renderCourseTree(content);
						// The cached tree is only an instant preview, and the network result
						// replaces it again on success.
						requestCourseList(url, key);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request helper is created per fragment instance and used for the course list
		// request.
		httpUtils = BitmapHelper.createHttpConfig();
		// Paired with the unregister in onDestroy, so events can arrive while no view exists.
		EventBusUtils.registerEvent(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusUtils.unregisterEvent(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_content, container,false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		TextView back = (TextView) view.findViewById(R.id.tv_back_button);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		TextView bt_feedback = (TextView) view.findViewById(R.id.tv_bt_feed_back);
		LinearLayout container = (LinearLayout) view.findViewById(R.id.ll_container);
		
		// The shared title bar's back button is hidden, and its right-hand button is relabelled to
		// switch to tab 0.
		back.setVisibility(View.INVISIBLE);
		title.setText("内容");
		bt_feedback.setVisibility(View.VISIBLE);
		bt_feedback.setText("课工场");
		
		bt_feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageNavigator.navigateToTab(getActivity(), 0);
			}
		});
		
		// Order matters only for layout. Each create method inflates its card and loads its data
		// right away.
		container.addView(createScanHistoryCard());
		container.addView(createMyCourseCard());
	}

	// 创建最近浏览
	private View createScanHistoryCard() {
		// The history views are kept in fields so loadScanHistory can run again later from
		// onEvent.
		View cardView = View.inflate(getActivity(), R.layout.card_scan_history, null);
		moreButton = (TextView) cardView.findViewById(R.id.tv_more);
		scanHistoryList = (RecyclerView) cardView.findViewById(R.id.rv_scan_history);
		scanHistoryState = (MultiStateView) cardView.findViewById(R.id.msv_container);
		ImageView emptyImageView = (ImageView)scanHistoryState.findViewById(R.id.iv_empty_tip);
		TextView emptyTextView = (TextView)scanHistoryState.findViewById(R.id.tv_empty_tip);
		TextView emptyAction = (TextView)scanHistoryState.findViewById(R.id.tv_empty_go);
		emptyImageView.setBackgroundResource(R.mipmap.bg_empty_scan_history);
		emptyTextView.setText("您还没有浏览记录哦~");
		emptyAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageNavigator.navigateToTab(getActivity(), 0);
				
			}
		});
		
		// Called only after moreButton, scanHistoryList and scanHistoryState are assigned above,
		// because loadScanHistory dereferences all three.
		loadScanHistory();
		return cardView;
	}

	private void loadScanHistory() {
		// A null or empty result hides the "more" button and shows the empty state. Any entries
		// show the content state with the button visible.
		List<BaseVDBean> histories = HistoryDao.queryHistory(getActivity(), 2, UserSession.getInstance(getActivity()).getUser());
		if(histories != null && histories.size() > 0) {
			moreButton.setVisibility(View.VISIBLE);
			scanHistoryState.setViewState(MultiStateView.ViewState.CONTENT);
		}
		else {
			moreButton.setVisibility(View.GONE);
			scanHistoryState.setViewState(MultiStateView.ViewState.EMPTY);
		}
			
		// A new two-column layout manager and adapter are installed on every call, so a refresh
		// fully replaces the previous rows.
		GridMeasureLayoutManager manager = new GridMeasureLayoutManager(getActivity(), 2, StaggeredGridLayoutManager.VERTICAL, false);
		
		scanHistoryList.setLayoutManager(manager);
		scanHistoryList.setAdapter(new CourseAdapter(getActivity(), histories));
		
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageNavigator.navigateTo(getActivity(), ScanHistoryActivity.class);
			}
		});
	}
	
	// 创建我的课程
	private View createMyCourseCard() {
		View cardView = View.inflate(getActivity(), R.layout.card_my_course, null);
		// courseContainer receives the TreeView built by renderCourseTree, and courseEmptyTip
		// shows the selected textbook in the empty state.
		courseContainer = (LinearLayout)cardView.findViewById(R.id.ll_container);
		TextView more = (TextView) cardView.findViewById(R.id.tv_name);
		courseStateView = (MultiStateView)cardView.findViewById(R.id.msv_container);
		courseEmptyTip = (TextView)courseStateView.findViewById(R.id.tv_empty_tip);
		TextView deteleTextView = (TextView)courseStateView.findViewById(R.id.tv_empty_go);
		deteleTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageNavigator.navigateTo(getActivity(), MyCourseDirActivity.class);
			}
		});
		
		// Until a response supplies a textbook name, the stored preference is used, and an empty
		// value falls back to the text without a name.
		String bookName = PreferenceUtils.getString("key_choosen_school_book_name", "");
		com.velvalin.teacherplatform.util.LogUtils.log("dev==获取的教材版本=="+bookName);
		if(!StringUtils.isEmptyOrNull(bookName)){
			courseEmptyTip.setText("您已经选择了教材版本:"+bookName);
		}
		else{
			courseEmptyTip.setText("您已经选择了教材版本");
		}
		
		more.setText("我的微课");
		// Runs after courseContainer, courseStateView and courseEmptyTip are assigned, because
		// renderCourseTree writes to all of them.
		loadCourseList();
		return cardView;
	}
	
	/**
	 * Top-level folder rows sit directly under the hidden root and use the course_down icon.
	 */
	private TreeNode addDirNode(TreeNode parent, CourseNode node) {
		TreeNode dir = new TreeNode(new DirItem(R.mipmap.course_down, node.getName())).setBinder(new DirNodeBinder(
				getActivity()));
		parent.addChild(dir);
		return dir;
	}

	private TreeNode addChapterNode(TreeNode parent, CourseNode node) {
		TreeNode chapter = new TreeNode(new ChapterItem(node.getName())).setBinder(new ChapterNodeBinder(getActivity()));
		parent.addChild(chapter);
		return chapter;
	}

	/**
	 * Leaf lesson rows. A click opens the player only when passVideoNum is above zero, and
	 * otherwise it does nothing.
	 */
	private TreeNode addLessonNode(TreeNode parent, final CourseNode courseNode) {
		TreeNode section = new TreeNode(new SectionItem(courseNode)).setBinder(new SectionNodeBinder(getActivity()));

		parent.addChild(section);
		section.setClickListener(new TreeNode.TreeNodeClickListener() {

			@Override
			public void onNodeClick(TreeNode treeNode, Object value) {
				if(courseNode.getPassVideoNum() > 0) {
					BaseVDActivity.ActivityLauncher<CourseNode> launcher = new BaseVDActivity.ActivityLauncher<>();
					BaseVDBean bean = new BaseVDBean();
					bean.setPosition(0);
					bean.setTitile(courseNode.getFirstVideoName());
					bean.setSaveTime(System.currentTimeMillis());
					bean.setImgUrl(courseNode.getFirstVideoPic());
					bean.setVideoUrl(courseNode.getFirstVideoPath());
					// The bean describes the lesson's first video, with its position, counters and
					// save time reset.
					bean.setVdtype(3);
					bean.setReprintCount(0);
					bean.setPublishCount(0);
					bean.setExtraId(String.valueOf(courseNode.getSpecialId()));//额外的特征字段存放课程的id
					bean.setVideoId(String.valueOf(courseNode.getFirstVideoId()));//视频id
					
					Gson gson = new Gson();
					// The whole node is serialised with Gson into extraData, so the player screen
					// receives the full course entry alongside the video fields.
					String courseStr = gson.toJson(courseNode);
					bean.setExtraData(courseStr);
					launcher.startWithData(getActivity(), PublicClassVDActivity.class, courseNode, bean);
				}
			}
		});
		return section;
	}
	
	/**
	 * Parses the course JSON into a three-level tree of folder, chapter and lesson and attaches it
	 * to courseContainer. Empty input changes nothing, while a null parse result or no folders
	 * shows the empty state. A textbook name from the response takes precedence over the stored
	 * preference.
	 */
	private void renderCourseTree(String jsonData){
		if(!StringUtils.isEmptyOrNull(jsonData)){
			MicroCourseDirBean courseDirs = JsonParser.parseMicroCourseDir(jsonData);
			if(courseDirs == null){
				courseStateView.setViewState(MultiStateView.ViewState.EMPTY);
				return;
			}
			else{
				if(courseDirs != null && !StringUtils.isEmptyOrNull(courseDirs.getSchoolBookName())){
					courseEmptyTip.setText("您已经选择了教材版本:"+courseDirs.getSchoolBookName());
				}
				else{
					String bookName = PreferenceUtils.getString("key_choosen_school_book_name", "");
					com.velvalin.teacherplatform.util.LogUtils.log("dev==获取的教材版本=="+bookName);
					if(!StringUtils.isEmptyOrNull(bookName)){
						courseEmptyTip.setText("您已经选择了教材版本:"+bookName);
					}
					else{
						courseEmptyTip.setText("您已经选择了教材版本");
					}
				}
				
				
				List<CourseNode> dirs = courseDirs.getDirs();
				// A null or empty folder list shows the empty state. For example, 2 folders with 3
				// chapters each and 4 lessons per chapter give 2 + 6 + 24 = 32 rows under the
				// root.
				if(dirs!=null && dirs.size()>0){
					TreeNode dirRoot = TreeNode.createRoot();
					
					if (dirs != null) {
						for (CourseNode dir : dirs) {
							TreeNode dirNode = addDirNode(dirRoot, dir);
							ArrayList<CourseNode> chapters = dir.getChildrens();
							// Null chapter or lesson lists are skipped, so a folder or chapter
							// with no children still appears as an empty row.
							if (chapters != null) {
								for (CourseNode chapter : chapters) {
									TreeNode chapterNode = addChapterNode(dirNode, chapter);
									ArrayList<CourseNode> sections = chapter.getChildrens();
									if (sections != null) {
										for (CourseNode section : sections) {
											addLessonNode(chapterNode, section);
										}
									}
								}
							}
							
						}
					}
					courseTreeView = new TreeView(getActivity(), dirRoot);
					// The root is a bare container, so it is hidden and the folders show as the
					// top rows.
					courseTreeView.setShowRoot(false);
					courseContainer.addView(courseTreeView.getView());
					courseStateView.setViewState(MultiStateView.ViewState.CONTENT);
				}
				else{
					courseStateView.setViewState(MultiStateView.ViewState.EMPTY);
				}
			}
		}
	}
	
	/**
	 * On the first display, a cache hit is rendered without any network request, and only an empty
	 * cache triggers a fetch. onEvent, by contrast, always refetches after showing the cache.
	 */
	private void loadCourseList(){
		User user = UserSession.getInstance(getActivity()).getUser();
		String url = UrlBuilder.appendCommonParams(UrlBuilder.appendParam(ApiUrls.getFamousSpecialListUrl(), "?fmid=", String.valueOf(user.getMid())),
				getActivity());
		LogUtils.log("dev==课程列表 缓存数据url= " + url);
		String key = courseCacheKeys.getCacheKey(url);
		String content = DataCache.get(getActivity(), key);
		LogUtils.log("dev==课程列表 缓存数据= " + content);
		if(StringUtils.isEmptyOrNull(content)){
			requestCourseList(url, key);
		}
		else{
			renderCourseTree(content);
		}
	}
	
	/**
	 * Updates the UI only on a successful response with non-empty jsonData. Then the cache entry
	 * under key is overwritten and the tree is rebuilt. Any other outcome leaves the current card
	 * as it is.
	 */
	private void requestCourseList(final String url, final String key){
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<Object>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<Object> response) {
				try {
					// Unwraps the common response envelope into jsonData. The catches below show
					// it can raise NotLoginException and JsonNotstatusException.
					BaseJsonInfo info = ResponseParser.parseBaseJsonInfo(response.result.toString(), getActivity());
					LogUtils.log("dev==课程列表 网络数据==", "jsonData = " + info.getJsonData());
					if(!StringUtils.isEmptyOrNull(info.getJsonData())){
						// 缓存一下数据
						DataCache.put(getActivity(), key, info.getJsonData());
						// 刷新一下界面
						courseContainer.removeAllViews();
						renderCourseTree(info.getJsonData());
					}
					
				} catch (JSONException e) {
				} catch (NotLoginException e) {
				} catch (JsonNotstatusException e) {
				}catch(Exception e){}
			}
			
		});
	}

}
