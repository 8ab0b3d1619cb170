/*
 * Hosts two sections, public courses and course packages; each is a two-page ViewPager of
 * fragments with a pair of text tabs above it. The toolbar's SegmentControl sets currentMode and
 * shows one section's container while hiding the other. Both pagers and all four tabs use this
 * activity as their listener, so currentMode decides which tab pair onClick and onPageSelected
 * update. Tab clicks move the pager and recolor the tabs, swipes recolor them through
 * onPageSelected, and both log analytics events. initData also requests the teacher's
 * authorization status and stores it in preferences under key_authorize.
 */
package com.velvalin.teacherplatform.activity;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.adapter.MainFragmentPagerAdapter;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.base.NormalActivity;
import com.velvalin.teacherplatform.fragment.PublicCoursePackageFragment;
import com.velvalin.teacherplatform.fragment.PublicCoursePackageFragment2;
import com.velvalin.teacherplatform.fragment.PublicCoursePackageFragment3;
import com.velvalin.teacherplatform.fragment.PublicCoursePackageFragment4;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.net.JsonParser;
import com.velvalin.teacherplatform.model.TeacherStatusBean;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.util.UserSession;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.view.segmentcontrol.SegmentControl;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class OpenCoursePackageActivity extends NormalActivity implements ViewPager.OnPageChangeListener,
		SegmentControl.OnSegmentControlClickListener {

	/**
	 * These values are matched as the literals 1 and 2 in onClick and onPageSelected, so changing
	 * them means changing those checks too.
	 */
	public static final int MODE_PUBLIC_COURSE = 1; //公开课
	public static final int MODE_COURSE_PACKAGE = 2; //名师课包
	private TextView backButton;
	private SegmentControl segmentControl;
	/**
	 * Starts in public-course mode, matching segment index 0, which initToolbar selects.
	 */
	private int currentMode = MODE_PUBLIC_COURSE;
	private RelativeLayout publicCourseContainer;
	private RelativeLayout coursePackageContainer;
	private ViewPager publicCoursePager;
	private TextView newPublicTab;
	private TextView hotPublicTab;
	private TextView newPackageTab;
	private TextView hotPackageTab;
	private MainFragmentPagerAdapter publicCourseAdapter;
	private List<Fragment> publicCourseFragments;
	private ViewPager coursePackagePager;
	private MainFragmentPagerAdapter packageAdapter;
	private List<Fragment> packageFragments;
	private User user;
	@Override
	protected void initView(View view) {
		publicCourseContainer = (RelativeLayout) view.findViewById(R.id.ll_container_public_course);
		coursePackageContainer = (RelativeLayout) view.findViewById(R.id.ll_container_course_package);
		publicCoursePager = (ViewPager) view.findViewById(R.id.view_pager_public_course);
		newPublicTab = (TextView) view.findViewById(R.id.tv_new);
		hotPublicTab = (TextView) view.findViewById(R.id.tv_hot);
		coursePackagePager = (ViewPager) view.findViewById(R.id.view_pager_course_package);
		newPackageTab = (TextView)view.findViewById(R.id.tv_new_course_package);
		hotPackageTab = (TextView)view.findViewById(R.id.tv_hot_course_package);
	}

	@Override
	protected void initData() {
		initPublicCoursePager();
		initCoursePackagePager();
		loadTeacherStatus();
	}

	private void initPublicCoursePager() {
		publicCourseFragments = new ArrayList<>();
		// Page 0 pairs with the tv_new tab and page 1 with tv_hot; the tab clicks and
		// onPageSelected rely on this order.
		publicCourseFragments.add(PublicCoursePackageFragment4.newInstance(0));
		publicCourseFragments.add(PublicCoursePackageFragment2.newInstance(1));
		publicCourseAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), publicCourseFragments);
		// Keeps one neighbouring page alive, so with two pages both fragments stay created while
		// swiping between them.
		publicCoursePager.setOffscreenPageLimit(1);
		publicCoursePager.setAdapter(publicCourseAdapter);
		
	}
	private void initCoursePackagePager() {
		packageFragments = new ArrayList<>();
		// Uses the same index layout as the public-course pager: page 0 pairs with
		// tv_new_course_package and page 1 with tv_hot_course_package.
		packageFragments.add(PublicCoursePackageFragment3.newInstance(0));
		packageFragments.add(PublicCoursePackageFragment.newInstance(1));
		packageAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), packageFragments);
		coursePackagePager.setOffscreenPageLimit(1);
		coursePackagePager.setAdapter(packageAdapter);

	}

	@Override
	protected void initListeners() {
		// bindListeners uses backButton and segmentControl, which initToolbar assigns, so the
		// toolbar must be set up before listeners are bound.
		bindListeners();
		newPublicTab.setOnClickListener(this);
		hotPublicTab.setOnClickListener(this);
		newPackageTab.setOnClickListener(this);
		hotPackageTab.setOnClickListener(this);
		publicCoursePager.setOnPageChangeListener(this);
		coursePackagePager.setOnPageChangeListener(this);
	}

	@Override
	protected void handleMessage(Message msg) {
		
	}

	@Override
	protected View createToolbarView() {
		// Inflated with the application context and no parent; initToolbar then looks up the back
		// button and segment control in this view.
		return View.inflate(getApplicationContext(),
				R.layout.toolbar_course_factory, null);
	}

	@Override
	protected void initToolbar(View toolbar) {
		backButton = (TextView)toolbar.findViewById(R.id.tv_back_factory);
		segmentControl = (SegmentControl) toolbar.findViewById(R.id.segment_control);
		// Selects the first segment to match the initial MODE_PUBLIC_COURSE.
		segmentControl.setSelectedIndex(0);
	}

	protected void bindListeners() {
		backButton.setOnClickListener(this);
		segmentControl.setOnSegmentControlClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// currentMode only ever holds 1 or 2, so exactly one of the two switches runs for a click;
		// the back button is handled in both.
		if (currentMode == 1) {
		switch (v.getId()) {
		case R.id.tv_new:
			MobclickAgent.onEvent(getApplicationContext(), "kgch_ggk_new_click");
			publicCoursePager.setCurrentItem(0);
			// The selected tab's text uses color_2980ed and the other tab's uses color_333333;
			// every branch here and in onPageSelected keeps that pairing.
			newPublicTab.setTextColor(getResources().getColor(R.color.color_2980ed));
			hotPublicTab.setTextColor(getResources().getColor(R.color.color_333333));
			break;

		case R.id.tv_hot:
			MobclickAgent.onEvent(getApplicationContext(), "kgch_ggk_hot_click");
			newPublicTab.setTextColor(getResources().getColor(R.color.color_333333));
			hotPublicTab.setTextColor(getResources().getColor(R.color.color_2980ed));
			publicCoursePager.setCurrentItem(1);
			break;
		case R.id.tv_back_factory:
			goBack();
			break;

		// Any other clicked view in public-course mode falls back to the first tab and page 0.
		default:
			MobclickAgent.onEvent(getApplicationContext(), "kgch_ggk_new_click");
			newPublicTab.setTextColor(getResources().getColor(R.color.color_2980ed));
			hotPublicTab.setTextColor(getResources().getColor(R.color.color_333333));
			publicCoursePager.setCurrentItem(0);
			break;
		}
		}
		if (currentMode == 2) {
			switch (v.getId()) {
			case R.id.tv_new_course_package:
				MobclickAgent.onEvent(getApplicationContext(), "kgch_kchb_new_click");			
				newPackageTab.setTextColor(getResources().getColor(R.color.color_2980ed));
				hotPackageTab.setTextColor(getResources().getColor(R.color.color_333333));
				coursePackagePager.setCurrentItem(0);
				break;
				
			case R.id.tv_hot_course_package:
				MobclickAgent.onEvent(getApplicationContext(), "kgch_kchb_hot_click");				
				newPackageTab.setTextColor(getResources().getColor(R.color.color_333333));
				hotPackageTab.setTextColor(getResources().getColor(R.color.color_2980ed));
				coursePackagePager.setCurrentItem(1);
				break;							
				
			case R.id.tv_back_factory:
				goBack();
				break;

			// As in public-course mode, an unmatched view falls back to the first package tab and
			// page 0.
			default:
				MobclickAgent.onEvent(getApplicationContext(), "kgch_kchb_new_click");					
				newPackageTab.setTextColor(getResources().getColor(R.color.color_2980ed));
				hotPackageTab.setTextColor(getResources().getColor(R.color.color_333333));
				coursePackagePager.setCurrentItem(0);
				break;
			}
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_open_course_package;
	}

	@Override
	public void onSegmentSelected(int index) {
		// Any index other than 0 selects course-package mode. Switching modes does not reset
		// either pager, so each section keeps its current page.
		if (index == 0) {
			MobclickAgent.onEvent(getApplicationContext(), "kgch_ggk_vedio_click");
			currentMode = MODE_PUBLIC_COURSE;
			publicCourseContainer.setVisibility(View.VISIBLE);
			coursePackageContainer.setVisibility(View.GONE);
		} else {
			MobclickAgent.onEvent(getApplicationContext(), "kgch_kchb_vedio_click");
			currentMode = MODE_COURSE_PACKAGE;
			publicCourseContainer.setVisibility(View.GONE);
			coursePackageContainer.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Both pagers report here, and currentMode, not the pager that reported, picks which tab
		// pair is recolored.
		if (currentMode == 1) {
			switch (position) {
			case 0:
				// 进入公开课最新界面
				MobclickAgent.onEvent(getApplicationContext(), "kgch_ggk_new_click");				
				newPublicTab.setTextColor(getResources().getColor(R.color.color_2980ed));
				hotPublicTab.setTextColor(getResources().getColor(R.color.color_333333));
				break;
			case 1:
				// 进入公开课热门界面
				MobclickAgent.onEvent(getApplicationContext(), "kgch_ggk_hot_click");				
				newPublicTab.setTextColor(getResources().getColor(R.color.color_333333));
				hotPublicTab.setTextColor(getResources().getColor(R.color.color_2980ed));
				break;
			default:
				// 进入默认界面
				MobclickAgent.onEvent(getApplicationContext(), "kgch_ggk_new_click");					
				newPublicTab.setTextColor(getResources().getColor(R.color.color_2980ed));
				hotPublicTab.setTextColor(getResources().getColor(R.color.color_333333));
				break;
			}
		}
		if (currentMode == 2) {
			switch (position) {
			case 0:
				// 进入名师课包最新界面
				MobclickAgent.onEvent(getApplicationContext(), "kgch_kchb_new_click");				
				newPackageTab.setTextColor(getResources().getColor(R.color.color_2980ed));
				hotPackageTab.setTextColor(getResources().getColor(R.color.color_333333));
				break;
			case 1:
				// 进入名师课包热门界面
				MobclickAgent.onEvent(getApplicationContext(), "kgch_kchb_hot_click");				
				newPackageTab.setTextColor(getResources().getColor(R.color.color_333333));
				hotPackageTab.setTextColor(getResources().getColor(R.color.color_2980ed));
				break;
			default:
				// 进入默认界面
				MobclickAgent.onEvent(getApplicationContext(), "kgch_kchb_new_click");					
				newPackageTab.setTextColor(getResources().getColor(R.color.color_2980ed));
				hotPackageTab.setTextColor(getResources().getColor(R.color.color_333333));
				break;
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	// 获取教师认证状态，请求失败时记为-2
	public void loadTeacherStatus() {

		// The signed-in user's mid is sent as fmid. httpUtils is not declared in this class, so it
		// comes from the base activity.
		user = UserSession.getInstance(getApplicationContext()).getUser();
		String url = UrlBuilder.appendCommonParams(UrlBuilder.appendParam(
				ApiUrls.getTeacherStatusesUrl(), "fmid=",
				String.valueOf(user.getMid())), getApplicationContext());
		LogUtils.d("zwc==" + url);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> stringResponseInfo) {
				try {
					String jsonData = ResponseParser.parseBaseJsonInfo(stringResponseInfo.result.toString(), getApplicationContext()).getJsonData();
					TeacherStatusBean bean = JsonParser.parseTeacherStatus(jsonData);
					// A parsed status overwrites key_authorize with isAuthorized. A null bean or
					// any of the caught parse errors leaves the stored value unchanged.
					if (bean != null) {
						LogUtils.d("zwc=initTeacherStatus=" + bean.getIsAuthorized());
						PreferenceUtils.putInt(getApplicationContext(), "key_authorize", bean.getIsAuthorized());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NotLoginException e) {
					e.printStackTrace();
				} catch (JsonNotstatusException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// A failed request leaves -2, while a failed parse keeps the earlier value, so
				// readers of key_authorize can tell the two apart.
				PreferenceUtils.putInt(getApplicationContext(),"key_authorize", -2);
			}
		});
	}
}
