/*
 * Builds the teacher home screen: a header that shows either a create-class prompt or the student
 * count, plus three video cards (micro videos, famous-teacher videos, course packages) in an order
 * set by the server. onCreate binds one adapter to each of the three public lists, and
 * onCreateView inflates the layout once and wires the cards and the pull-to-refresh header. A
 * refresh, whether automatic, pulled or from the retry button, calls fetchMainData and
 * bindAdapterListeners. The fetch's JSON goes to renderMainData, which refills the lists in place
 * and reorders the cards. Class create or delete events fire a new fetch, and opening a package
 * video requires a stored auth status of 3.
 */
package com.velvalin.teacherplatform.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.adapter.CourseAdapter2;
import com.velvalin.teacherplatform.adapter.MainPagePackageAdapter;
import com.velvalin.teacherplatform.adapter.TeacherListAdapter;
import com.velvalin.teacherplatform.activity.BaseVDActivity;
import com.velvalin.teacherplatform.activity.ClassFactoryActivity;
import com.velvalin.teacherplatform.activity.ClassPackdgeVDActivity;
import com.velvalin.teacherplatform.activity.CreateClassesActivity;
import com.velvalin.teacherplatform.activity.MainActivity;
import com.velvalin.teacherplatform.activity.MicroClassVDActivity;
import com.velvalin.teacherplatform.activity.MyClassesActivity;
import com.velvalin.teacherplatform.activity.TeacherClassVDActivity;
import com.velvalin.teacherplatform.counter.Counter;
import com.velvalin.teacherplatform.event.TitleEvent;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.BaseVDBean;
import com.velvalin.teacherplatform.model.MainPageMicroVideoInfo;
import com.velvalin.teacherplatform.model.MainPagePackageVideosInfo;
import com.velvalin.teacherplatform.model.MainPagerBean;
import com.velvalin.teacherplatform.model.PublicClassListBean;
import com.velvalin.teacherplatform.model.PublicClassTeacherListBean;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.EventBusUtils;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.UserSession;
import com.velvalin.teacherplatform.view.MainCardRecyclerView;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.velvalin.teacherplatform.view.cptr.PtrFrameLayout;
import com.velvalin.teacherplatform.view.cptr.PtrHandler2;
import com.velvalin.teacherplatform.view.cptr.header.MaterialHeader;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 首页
 */
public class MainFragment extends Fragment implements View.OnClickListener
{
	public static final String FRAGMENT_TAG = "main_fragment";

	/**
	 * Cached across view recreation: onCreateView inflates and wires everything only while this is
	 * null, and later calls return the same tree.
	 */
	private View rootView = null;
	private MainActivity mainActivity;

	private LinearLayout createClassLayout;
	private LinearLayout haveClassLayout;

	private TextView studentNumberText;
	private TextView createClassButton;
	private TextView createClassEntry;

	private LinearLayout studentNumLayout;
	private LinearLayout contentLayout;
	private MainCardRecyclerView microVideoCardView;
	private MainCardRecyclerView packageCardView;       //微课包卡片
	private MainCardRecyclerView famousCardView;        //名师堂卡片
	private PtrFrameLayout refreshLayout;

	private TeacherListAdapter teacherVideoAdapter;
	private CourseAdapter2 microVideoAdapter;
	private MainPagePackageAdapter packageVideoAdapter; //微课包adapter
	private MultiStateView stateView;
	/**
	 * The adapters built in onCreate hold these list objects, so renderMainData must refill them
	 * in place; assigning a new list would leave the adapters showing stale data.
	 */
	public ArrayList<MainPageMicroVideoInfo> microVideos = new ArrayList<>();
	public ArrayList<PublicClassTeacherListBean.VideoInfo> famousTeacherVideos = new ArrayList<>();
	public ArrayList<MainPagePackageVideosInfo> packageVideos = new ArrayList<>();
	private HttpUtils httpClient;
	private PopupWindow loadingPopup;
	/**
	 * Starts at 3; onRequestCompleted decrements it and closes the popup and refresh header only
	 * when it reaches zero, so three completions are needed from 3.
	 */
	private Counter requestCounter = new Counter(3);

	private boolean autoRefreshDone = false;
	private User user;
	private AlertDialog authDialog;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so onEvent follows the fragment's
		// lifetime rather than its view's.
		EventBusUtils.registerEvent(this);

		// The adapters exist before any view and start empty; they only fill once renderMainData
		// adds items and notifies them.
		microVideoAdapter = new CourseAdapter2(getActivity(), microVideos);
		packageVideoAdapter = new MainPagePackageAdapter(getActivity(), packageVideos);
		teacherVideoAdapter = new TeacherListAdapter(getActivity(), famousTeacherVideos);
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The host must be a MainActivity, otherwise this cast throws ClassCastException; its
		// tab-host height and visibility flags are used below.
		mainActivity = (MainActivity) getActivity();
		httpClient = BitmapHelper.createHttpConfig();

		// Everything inside runs only on the first call, so listeners and cards are never wired
		// twice.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_main, container, false);
			httpClient = BitmapHelper.createHttpConfig();

			user = UserSession.getInstance(mainActivity).getUser();
			studentNumLayout= (LinearLayout) rootView.findViewById(R.id.student_num_layout);

			studentNumLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent= new Intent(getActivity(),MyClassesActivity.class);
					getActivity().startActivity(intent);
				}
			});

			stateView = (MultiStateView) rootView.findViewById(R.id.msv_container);
			LinearLayout btnLayout = (LinearLayout) stateView.findViewById(R.id.ll_refresh_bt);
			// Retry button on the error or empty state: shows a loading popup, then refetches and
			// rebinds, the same work as a pull refresh.
			btnLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					loadingPopup = UiUtils.showLoadingPopupWithVisibility(mainActivity, false, mainActivity.getTabHostHeight(), true);
					fetchMainData();
					bindAdapterListeners();
				}
			});

			createClassButton = (TextView) rootView.findViewById(R.id.tv_crate_class);
			createClassButton.setOnClickListener(this);

			contentLayout = (LinearLayout) rootView.findViewById(R.id.fragment_general_list_layout);
			studentNumberText = (TextView) rootView.findViewById(R.id.student_number_text);
			createClassEntry = (TextView) rootView.findViewById(R.id.tv_crate_class);
			// This is the same view as createClassButton, and a View keeps a single click
			// listener, so this one replaces the fragment set just above; both paths open
			// CreateClassesActivity.
			createClassEntry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(), CreateClassesActivity.class);
					startActivity(intent);
				}
			});

			createClassLayout = (LinearLayout) rootView.findViewById(R.id.create_classroom_layout);
			haveClassLayout = (LinearLayout) rootView.findViewById(R.id.have_classroom_layout);

			// The cards are built in code and not attached here; renderMainData adds them to
			// contentLayout in server order.
			microVideoCardView = new MainCardRecyclerView(getActivity());   //微课卡片
			microVideoCardView.setCardTitle("精品微课赏析");
			microVideoCardView.setMoreTitleShow(true);
			microVideoCardView.setGradViewColumns(2);
			microVideoCardView.setIMoreClick(new MainCardRecyclerView.OnMoreClickListener() {
				@Override
				public void onMoreClick(View view) {
					Intent intent = new Intent(getActivity(), ClassFactoryActivity.class);
					// The three cards open the same list activity and differ only in this "type"
					// extra: 0 here, 1 for famous teachers, 2 for packages.
					intent.putExtra("type", 0);
					startActivity(intent);
				}
			});

			famousCardView = new MainCardRecyclerView(getActivity());   //名师堂卡片
			famousCardView.setCardTitle("名师推荐");
			famousCardView.setMoreTitleShow(true);
			famousCardView.setGradViewColumns(2);
			// Unlike the micro card, this card and the package card reset the inner list's layout
			// values to 0.
			famousCardView.setRecycleViewLayout(0, 0, 0, 0);
			famousCardView.setIMoreClick(new MainCardRecyclerView.OnMoreClickListener() {
				@Override
				public void onMoreClick(View view) {
					Intent intent = new Intent(getActivity(), ClassFactoryActivity.class);
					intent.putExtra("type", 1);
					startActivity(intent);
				}
			});

			packageCardView = new MainCardRecyclerView(getActivity());   //微课包卡片
			packageCardView.setCardTitle("特色课程包赏析");
			packageCardView.setMoreTitleShow(true);
			packageCardView.setGradViewColumns(1);
			packageCardView.setRecycleViewLayout(0, 0, 0, 0);
			packageCardView.setIMoreClick(new MainCardRecyclerView.OnMoreClickListener() {
				@Override
				public void onMoreClick(View view) {
					Intent intent = new Intent(getActivity(), ClassFactoryActivity.class);
					intent.putExtra("type", 2);
					startActivity(intent);
				}
			});

			// Pull-to-refresh keeps the spinner for at least 1000 ms and takes 1500 ms to close
			// the header.
			refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.material_style_ptr_frame);
			refreshLayout.setPinContent(true);
			MaterialHeader header = new MaterialHeader(getContext());
			header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));

			header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
			header.setPadding(0, UiUtils.dpToPx(15), 0, UiUtils.dpToPx(10));
			header.setPtrFrameLayout(refreshLayout);
			refreshLayout.setLoadingMinTime(1000);
			refreshLayout.setDurationToCloseHeader(1500);
			refreshLayout.setHeaderView(header);
			refreshLayout.addPtrUIHandler(header);
			// The 100 ms delay lets the layout settle before the check. Auto-refresh runs only if
			// the activity has marked this fragment visible and a network exists, and it clears
			// that mark so the next view creation won't refresh again unless the activity sets it
			// again.
			refreshLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mainActivity.isFragmentVisible(MainFragment.this) && checkNetworkAvailable()) {
						refreshLayout.autoRefresh(true);
						mainActivity.setFragmentVisible(MainFragment.this, false);
					}
				}
			}, 100);

			refreshLayout.setPtrHandler(new PtrHandler2() {
				@Override
				public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
					return true;
				}

				@Override
				public void onRefreshBegin(final PtrFrameLayout frame) {
					// Without a network the header must be closed here, since no request will call
					// refreshComplete; checkNetworkAvailable has already shown the error state and
					// tip.
					if (!checkNetworkAvailable()) {
						frame.refreshComplete();
						return;
					}

					initData();
				}
			});
		}
		return rootView;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Popups and dialogs are tied to the activity window, so they are closed with the view to
		// avoid leaking a window.
		UiUtils.dismissPopup(loadingPopup, mainActivity);
		dismissDialog(authDialog);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusUtils.unregisterEvent(this);
	}


	/**
	 * Runs from onRefreshBegin. Listeners are bound right after the fetch starts, not after it
	 * returns; they read the lists at click time.
	 */
	private void initData()
	{
		LogUtils.log("mainFragment", "mainFragment initData");

		fetchMainData();
		bindAdapterListeners();
	}

	/**
	 * Overwrites the shared counter with progress and, while it is non-zero, closes any current
	 * popup before showing a new one, so only one loading popup is referenced at a time.
	 */
	private void updateRequestProgress(Counter counter, int progress) {
		requestCounter.setCount(progress);
		if (!requestCounter.isZero()) {
			UiUtils.dismissPopup(loadingPopup, mainActivity);
			loadingPopup = UiUtils.showLoadingPopupWithVisibility(mainActivity, false, mainActivity.getTabHostHeight(), true);
		}
	}

	/**
	 * Closing first keeps an earlier popup from staying on screen after its reference is
	 * overwritten.
	 */
	private void fetchMainData()
	{
		//开启加载弹窗
		UiUtils.dismissPopup(loadingPopup, mainActivity);
		loadingPopup = UiUtils.showLoadingPopupWithVisibility(mainActivity, false, mainActivity.getTabHostHeight(), true);

		// Home-page index URL plus the common query parameters added by UrlBuilder.
		final String urlStr = UrlBuilder.appendCommonParams(UrlBuilder.appendParam(new String[]{ApiUrls.getHomepageIndexUrl()}), AppContext.getAppContext());

		com.lidroid.xutils.util.LogUtils.d("MainActivity main urlStr =" + urlStr);
		httpClient.send(HttpRequest.HttpMethod.GET, urlStr, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Non-empty data is rendered and shown as CONTENT; empty data or any of the
					// three parse exceptions shows EMPTY. On every success path the popup and
					// refresh header are closed after the try.
					BaseJsonInfo jsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result, getActivity());
					if(!StringUtils.isEmptyOrNull(jsonInfo.getJsonData())) {
						renderMainData(jsonInfo.getJsonData());
						stateView.setViewState(MultiStateView.ViewState.CONTENT);
					}else {
						stateView.setViewState(MultiStateView.ViewState.EMPTY);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					stateView.setViewState(MultiStateView.ViewState.EMPTY);
				} catch (NotLoginException e) {
					e.printStackTrace();
					stateView.setViewState(MultiStateView.ViewState.EMPTY);
				} catch (JsonNotstatusException e) {
					e.printStackTrace();
					stateView.setViewState(MultiStateView.ViewState.EMPTY);
				}

				UiUtils.dismissPopup(loadingPopup, getActivity());
				refreshLayout.refreshComplete();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure shows the ERROR state, whose retry button calls fetchMainData
				// again.
				UiUtils.dismissPopup(loadingPopup, getActivity());
				refreshLayout.refreshComplete();
				stateView.setViewState(MultiStateView.ViewState.ERROR);
			}
		});
	}

	/**
	 * main数据拼装页面
	 */
	public void renderMainData(String json)
	{
		// Callers pass non-empty JSON, but every later use still checks mMainBean for null, so a
		// null bean falls through to the no-class layout and empty lists.
		Gson gson = new Gson();
		MainPagerBean mMainBean = gson.fromJson(json, MainPagerBean.class);

		if (mMainBean != null && mMainBean.hasClass) {
			// Remembers per user whether they have a class, keyed by "TeacherHasClass" plus the
			// member id; this needs a logged-in user in the session.
			PreferenceUtils.putBoolean("TeacherHasClass" + UserSession.getInstance(AppContext.getAppContext()).getUser().getMid(),true);
			createClassLayout.setVisibility(View.GONE);
			haveClassLayout.setVisibility(View.VISIBLE);
			//设置学生数
			studentNumberText.setText(String.valueOf(mMainBean.num));
		} else {
			PreferenceUtils.putBoolean("TeacherHasClass" + UserSession.getInstance(AppContext.getAppContext()).getUser().getMid(),false);
			createClassLayout.setVisibility(View.VISIBLE);
			haveClassLayout.setVisibility(View.GONE);
		}

		//数据赋值
		microVideos.clear();
		famousTeacherVideos.clear();
		packageVideos.clear();
		if (mMainBean != null && mMainBean.microVideos != null) microVideos.addAll(mMainBean.microVideos);
		if (mMainBean != null && mMainBean.famousColumns != null) famousTeacherVideos.addAll(mMainBean.famousColumns);
		if (mMainBean != null && mMainBean.packageVideos != null) packageVideos.addAll(mMainBean.packageVideos);

		//设置列表显示顺序
		contentLayout.removeAllViews();
		// Slots 1 to 3 are filled in turn with the card whose sort value equals the slot, each
		// followed by a divider unless it is slot 3. For example micro=2, famous=1, package=3
		// gives famous, divider, micro, divider, package. A value outside 1–3 hides that card. If
		// two cards share a slot, the first in the chain (micro, famous, package) wins. A null
		// sort shows no cards.
		for (int i = 1; i < 4; i++) {
			if (mMainBean != null && mMainBean.sort != null) {
				if (i == mMainBean.sort.microVideos) {
					contentLayout.addView(microVideoCardView);
					if (i != 3) {
						View line = new View(mainActivity);
						line.setBackgroundColor(mainActivity.getResources().getColor(R.color.color_efefef));
						line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mainActivity.getResources().getDimension(R.dimen.dp10)));
						contentLayout.addView(line);
					}
				} else if (i == mMainBean.sort.famousColumns) {
					contentLayout.addView(famousCardView);
					if (i != 3) {
						View line = new View(mainActivity);
						line.setBackgroundColor(mainActivity.getResources().getColor(R.color.color_efefef));
						line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mainActivity.getResources().getDimension(R.dimen.dp10)));
						contentLayout.addView(line);
					}
				} else if (i == mMainBean.sort.packageVideos) {
					contentLayout.addView(packageCardView);
					if (i != 3) {
						View line = new View(mainActivity);
						line.setBackgroundColor(mainActivity.getResources().getColor(R.color.color_efefef));
						line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mainActivity.getResources().getDimension(R.dimen.dp10)));
						contentLayout.addView(line);
					}
				}
			}
		}

		//数据刷新
		microVideoAdapter.notifyDataSetChanged();
		packageVideoAdapter.notifyDataSetChanged();
		teacherVideoAdapter.notifyDataSetChanged();
	}

	/**
	 * For example, a counter at 3 closes the popup and refresh header only on the third call;
	 * earlier calls only log.
	 */
	public void onRequestCompleted(Counter counter, PopupWindow pop, Activity activity) {
		counter.decrement();
		if (counter.isZero()) {
			UiUtils.dismissPopup(pop, activity);
			refreshLayout.refreshComplete();
		}
		LogUtils.log("wll", "compeleteRequest : " + counter.isZero() + " , requestNum = " + counter.count);
	}

	/**
	 * 检测是否有网络
	 */
	private boolean checkNetworkAvailable()
	{
		// Besides returning the result, a missing network sets the ERROR state, closes the loading
		// popup and shows a no-network tip.
		boolean isConnected = true;
		if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
			stateView.setViewState(MultiStateView.ViewState.ERROR);
			UiUtils.dismissPopup(loadingPopup, mainActivity);
			UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
			isConnected = false;
		}
		return isConnected;
	}


	public void bindAdapterListeners()
	{
		// Listeners and card adapters are attached only when a network exists, so a view first
		// refreshed offline has cards with no adapter until a later bind succeeds.
		if (checkNetworkAvailable()) {
			microVideoAdapter.setOnCourseClickListener(new CourseAdapter2.OnCourseClickListener() {
				@Override
				public void onItemClick(int pos) {
					// pos indexes microVideos, which the adapter displays. The whole microVideos
					// list is also serialized into the extra data so MicroClassVDActivity gets the
					// full list, with vdtype 2.
					BaseVDActivity.ActivityLauncher<MainPageMicroVideoInfo> launcher = new BaseVDActivity.ActivityLauncher<MainPageMicroVideoInfo>();
					PublicClassListBean classListBean = new PublicClassListBean();  //数据传递  fragment -> MicroClassVDActivity
					MainPageMicroVideoInfo currentVideoInfo = microVideos.get(pos);

					BaseVDBean vdBean = new BaseVDBean();
					vdBean.setPosition(0);
					vdBean.setTitile(currentVideoInfo.getRealTitle());
					vdBean.setSaveTime(System.currentTimeMillis());
					vdBean.setImgUrl(currentVideoInfo.getRealPicUrl());
					vdBean.setVideoUrl(currentVideoInfo.getRealUrl());
					vdBean.setVdtype(2);
					vdBean.setReprintCount(currentVideoInfo.reshipCount);
					vdBean.setPublishCount(currentVideoInfo.publishCount);
					vdBean.setExtraId(String.valueOf(currentVideoInfo.specialId));
					vdBean.setVideoId(String.valueOf(currentVideoInfo.id));
					classListBean.videoList = microVideos;
					vdBean.setExtraData(new Gson().toJson(classListBean));

					launcher.startWithData(mainActivity, MicroClassVDActivity.class, currentVideoInfo, vdBean);

				}

			});
			packageVideoAdapter.setOnItemClickListener(new MainPagePackageAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(int position) {
					// The auth status is read from preferences with default 1; only 3 opens the
					// package, and any other value shows the auth dialog.
					int anInt = PreferenceUtils.getInt(mainActivity, "key_type_auth_status", 1);
					//认证状态为3时表示教师资料已认证
					if (anInt == 3) {
						BaseVDActivity.ActivityLauncher<MainPagePackageVideosInfo> launcher = new BaseVDActivity.ActivityLauncher<MainPagePackageVideosInfo>();
						MainPagePackageVideosInfo currentVideoInfo = packageVideos.get(position);

						BaseVDBean vdBean = new BaseVDBean();
						vdBean.setPosition(0);
						vdBean.setTitile(currentVideoInfo.firstVideoName);
						vdBean.setSaveTime(System.currentTimeMillis());
						vdBean.setImgUrl(currentVideoInfo.firstVideoPic);
						vdBean.setVideoUrl(currentVideoInfo.firstVideoPath);
						// Packages open at their first video, with vdtype 4 and publish count 0;
						// the whole package object is passed as JSON extra data.
						vdBean.setVdtype(4);
						vdBean.setReprintCount(currentVideoInfo.reshipCount);
						vdBean.setPublishCount(0);
						vdBean.setExtraId(String.valueOf(currentVideoInfo.id));
						vdBean.setVideoId(String.valueOf(currentVideoInfo.firstVideoId));
						vdBean.setExtraData(new Gson().toJson(currentVideoInfo));
						launcher.startWithData(mainActivity, ClassPackdgeVDActivity.class, currentVideoInfo, vdBean);

					} else {
						showAuthDialog();
					}
				}
			});

			teacherVideoAdapter.setOnItemClickListener(new TeacherListAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(int pos) {
					BaseVDActivity.ActivityLauncher<PublicClassTeacherListBean.VideoInfo> launcher = new BaseVDActivity.ActivityLauncher<PublicClassTeacherListBean.VideoInfo>();
					PublicClassTeacherListBean.VideoInfo currentVideoInfo = famousTeacherVideos.get(pos);

					//数据传递  fragment -> TeacherClassVDActivity
					BaseVDBean vdBean = new BaseVDBean();
					vdBean.setPosition(0);
					vdBean.setTitile(currentVideoInfo.getRealName());
					vdBean.setSaveTime(System.currentTimeMillis());
					vdBean.setImgUrl(currentVideoInfo.getRealImage());
					vdBean.setVideoUrl(currentVideoInfo.getRealUrl());
					// Famous-teacher videos use vdtype 1 with both counts 0. The extra id is the
					// item id and the video id is getRealId.
					vdBean.setVdtype(1);
					vdBean.setReprintCount(0);
					vdBean.setPublishCount(0);
					vdBean.setExtraId(String.valueOf(currentVideoInfo.getId()));
					vdBean.setVideoId(String.valueOf(currentVideoInfo.getRealId()));
					vdBean.setExtraData(new Gson().toJson(currentVideoInfo));
					launcher.startWithData(mainActivity, TeacherClassVDActivity.class, currentVideoInfo, vdBean);
				}
			});

			// Attaching the adapters here, after the listeners are set, means the cards' lists
			// show and respond to clicks.
			microVideoCardView.setCardListAdapter(microVideoAdapter);
			famousCardView.setCardListAdapter(teacherVideoAdapter);
			packageCardView.setCardListAdapter(packageVideoAdapter);
		}

	}

	/**
	 * Rechecks the status itself, so calling it with status 3 shows nothing. The dialog is kept in
	 * authDialog so its OK button and onDestroyView can close it, and touching outside does not
	 * cancel it.
	 */
	public void showAuthDialog() {
		int anInt = PreferenceUtils.getInt("key_type_auth_status", 1);
		if (anInt != 3) {
			View view = View.inflate(mainActivity, R.layout.dialog_user_auth_status, null);
			TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
			TextView tvContent = (TextView) view.findViewById(R.id.tv_dialog_content);
			TextView tvOk = (TextView) view.findViewById(R.id.tv_dialog_ok);
			tvContent.setText("您的教师资料还未认证，请去电脑上完善资料认证");
			tvOk.setText("知道了");
			tvOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog(authDialog);
				}
			});
			AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
			builder.setView(view);
			authDialog = builder.create();
			authDialog.setCanceledOnTouchOutside(false);
			authDialog.show();
		}
	}

	/**
	 * Safe to call with null or a dialog that is already closed; it only dismisses a showing
	 * dialog.
	 */
	public void dismissDialog(AlertDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Event delivery method picked up through the registration in onCreate. Creating or deleting a
	 * class refetches so the header can switch between the create prompt and the student count.
	 */
	public void onEvent(TitleEvent titleEvent)
	{
		if (titleEvent.getValue().equals("user_action_create_class_success")) {
			fetchMainData();
		}

		if(titleEvent.getValue().equals("user_action_delete_class_success")) {
			fetchMainData();
		}
	}

	/**
	 * Handles views that registered the fragment itself as their listener; only the create-class
	 * id does anything.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_crate_class:
				Intent intent = new Intent(mainActivity, CreateClassesActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
}
