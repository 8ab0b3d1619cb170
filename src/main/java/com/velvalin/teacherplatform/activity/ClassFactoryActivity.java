/*
 * Hosts three fragment pages in a ViewPager tied to a SmartTabLayout, plus a full-screen popup for
 * choosing a category on the first page. initView looks up the views, builds the popup and creates
 * the HTTP client, and initListeners then builds the pages, opens the one given by the intent's
 * "type" extra and wires the buttons. The popup has two levels: a RecyclerView of first-level
 * entries and an expandable list of second-level groups. Their adapters are backed by the two list
 * fields, which a GET request fills whenever the popup opens with an empty first-level list.
 * Picking a child posts an IndexEvent carrying that child's id through EventBus and closes the
 * popup.
 */
package com.velvalin.teacherplatform.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.adapter.SpecialTagAdapter;
import com.velvalin.teacherplatform.adapter.TagExpandableAdapter;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.base.SimpleActivity;
import com.velvalin.teacherplatform.event.IndexEvent;
import com.velvalin.teacherplatform.fragment.ClassPackageFragment;
import com.velvalin.teacherplatform.fragment.PublicClassFragment;
import com.velvalin.teacherplatform.fragment.TeacherBoxFragment;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.SelectPulicClassListBean;
import com.velvalin.teacherplatform.model.SelectPulicClassListBean.FirstSpecialInfo;
import com.velvalin.teacherplatform.model.SelectPulicClassListBean.SecondSpecialInfo;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.view.MeasureExpandableListView;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.velvalin.teacherplatform.view.smarttablayout.IFragmentPagerItems;
import com.velvalin.teacherplatform.view.smarttablayout.SmartFragmentPagerAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 课件工厂
 * 
 */
public class ClassFactoryActivity extends SimpleActivity {
    /**
     * The tab views that highlightTab recolours; each child is cast to TextView.
     */
    private LinearLayout tabStrip;
    /**
     * Created once in initPopup and reused for every show and dismiss.
     */
    private PopupWindow selectPopup;
    private RecyclerView firstList;
    private MeasureExpandableListView secondList;
    private SpecialTagAdapter firstAdapter;
    private TagExpandableAdapter secondAdapter;
    private MultiStateView stateView;

    SmartFragmentPagerAdapter pagerAdapter;
    PublicClassFragment publicClassFragment;
    TeacherBoxFragment teacherBoxFragment;
    ClassPackageFragment classPackageFragment;
    ViewPager viewPager;
    SmartTabLayout tabLayout;
    TextView catalogText;
    ImageView backButton;
    LinearLayout selectButton;
    ImageView selectDrawable;
    RelativeLayout titleLayout;
    
    /**
     * Set to true when the select button closes the popup, and to false when the button opens it.
     */
    private boolean popupDismissed = false;
    /**
     * Holds the first child of the first second-level group after a load, and later the id of the
     * child the user picks. It is also the value posted in IndexEvent.
     */
    private int selectedClassId = 0; // 选择的分类id
    
    /**
     * Both lists back the two popup adapters. They are changed in place with clear and addAll, and
     * the adapters are then notified.
     */
    private ArrayList<FirstSpecialInfo> firstSpecialList = new ArrayList<FirstSpecialInfo>();
    private ArrayList<SecondSpecialInfo> secondSpecialList = new ArrayList<SecondSpecialInfo>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_class_factory;
    }
    @Override
    protected void initView(View view) {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
		tabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);
        catalogText = (TextView) findViewById(R.id.catalog);
        // The tab views are read from the tab layout's first child, cast to LinearLayout.
        tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        backButton = (ImageView) findViewById(R.id.back_button);
        selectButton = (LinearLayout) findViewById(R.id.selecte_button);
        selectDrawable = (ImageView) findViewById(R.id.select_drawable);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        // The popup and its adapters exist before initListeners runs, so the select button's
        // non-null branch can always open it.
        initPopup();
		httpUtils = BitmapHelper.createHttpConfig();
        
    }
    @Override
    protected void initListeners() {
    	tabLayout.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// The select button shows only on page 0, because the category filter applies only
				// to the first tab.
				highlightTab(arg0);
				if(arg0 == 0){
					selectButton.setVisibility(View.VISIBLE);
				}else{
					selectButton.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
        publicClassFragment = new PublicClassFragment();
        classPackageFragment = new ClassPackageFragment(); 
        teacherBoxFragment = new TeacherBoxFragment(); 
		pagerAdapter = new SmartFragmentPagerAdapter(getSupportFragmentManager(), 
				IFragmentPagerItems.with(this)
				.add(getString(R.string.public_class), publicClassFragment)
				.add(getString(R.string.teacher_box), teacherBoxFragment)
				.add(getString(R.string.class_package), classPackageFragment).create());
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setViewPager(viewPager);
		// The tab is highlighted directly because when "type" is 0 the pager is already on page 0.
		// No page change happens, so onPageSelected does not run. A missing extra defaults to page
		// 0.
		highlightTab(getIntent().getIntExtra("type", 0)); 
		viewPager.setCurrentItem(getIntent().getIntExtra("type", 0));
		popupDismissed = false;
		selectButton.setOnClickListener(new OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			// Toggles the popup: a showing popup is closed, otherwise it is opened under the
    			// title bar. The arrow icon is updated in both cases.
    			if(selectPopup != null && selectPopup.isShowing()){
    				dismissPopup(selectPopup);
    				updateArrowIcon(false);
    				popupDismissed = true;
    			}else if(selectPopup != null){
    				popupDismissed = false;
    				showPopup(titleLayout);
    				updateArrowIcon(true);
    			}
    		}
    	});
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
    }
	@Override
	protected void handleMessage(Message msg) {

	}

	@Override
	protected void initData() {

	}
	
	/**
	 * true shows the "close" arrow while the popup is open, and false shows the "open" arrow.
	 */
	public void updateArrowIcon(boolean check) {
		if (check) {
			selectDrawable.setImageResource(R.mipmap.public_class_close);
		} else {
			selectDrawable.setImageResource(R.mipmap.public_class_open);
		}
	}
	
	/**
	 * Every tab is reset to the dimmed colour and only the tab at index is made white. For
	 * example, index 1 of 3 leaves tabs 0 and 2 dimmed. An index outside the range leaves all tabs
	 * dimmed.
	 */
	public void highlightTab(int index){
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			TextView textView = (TextView) tabStrip.getChildAt(i);
			textView.setTextColor(getResources().getColor(R.color.color_bdd2f8));
			if(i == index){
				textView.setTextColor(getResources().getColor(R.color.white));
			}
		}
	}

	/**
	 * 初始化弹出框
	 */
	private void initPopup() {
		final View view = View.inflate(this, R.layout.activity_select_public_class, null);
		// A full-screen, focusable popup. The transparent ColorDrawable background lets touches
		// outside the content dismiss it on older platforms.
		selectPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		selectPopup.setFocusable(true);
		selectPopup.setOutsideTouchable(true);
		selectPopup.setBackgroundDrawable(new ColorDrawable(0));

		stateView = (MultiStateView) view.findViewById(R.id.multiStateView_tag);
		LinearLayout retryButton = (LinearLayout) stateView.findViewById(R.id.ll_refresh_bt);
		retryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		firstList = (RecyclerView) view.findViewById(R.id.list_tag_one);
		// Gives a single-column grid; orientation 1 is vertical.
		GridLayoutManager m = new GridLayoutManager(this, 1);
		m.setOrientation(1);
		firstList.setLayoutManager(m);

		secondList = (MeasureExpandableListView) view.findViewById(R.id.list_tag_two);

		firstAdapter = new SpecialTagAdapter(this, firstSpecialList);
		secondAdapter = new TagExpandableAdapter(this, secondSpecialList);
		firstAdapter.setOnTagSelectListener(new SpecialTagAdapter.OnTagSelectListener() {

			@Override
			public void onSelect(int index) {
				// Groups are collapsed using the old list size before it is cleared, so expansion
				// state does not carry over to the new groups. For example, with 3 old groups,
				// positions 0 to 2 are collapsed and then the lists are swapped.
				for (int i = 0; i < secondSpecialList.size(); i++) {
					secondList.collapseGroup(i);
				}
				secondSpecialList.clear();
				// A first-level entry with null childrens leaves the second level empty.
				if (firstSpecialList.get(index).childrens != null) {
					secondSpecialList.addAll(firstSpecialList.get(index).childrens);
				}
				// Group 0 is opened after the swap when the chosen entry has a child group.
				if (secondSpecialList.size() > 0) {
					secondList.expandGroup(0);
				}
				secondAdapter.notifyDataSetChanged();
			}
		});
		
		secondAdapter.setOnGroupClickListener(new TagExpandableAdapter.OnGroupClickListener() {

			@Override
			public void onGroupClick(int groupPosition) {
				// Clicking a group header toggles that group between expanded and collapsed.
				if (secondList.isGroupExpanded(groupPosition)) {
					secondList.collapseGroup(groupPosition);
				} else {
					secondList.expandGroup(groupPosition);
				}
			}
		});
		secondAdapter.setOnChildClickListener(new TagExpandableAdapter.OnChildClickListener() {

			@Override
			public void onChildClick(int groupPosition,
					int childPosition) {
				// The id comes from the clicked child inside the clicked group of the current
				// second-level list. Closing the popup afterwards also resets the arrow icon.
				selectedClassId = secondSpecialList.get(groupPosition).childrens
						.get(childPosition).id;
				// 发消息出去
				de.greenrobot.event.EventBus.getDefault().post(new IndexEvent(selectedClassId));
				dismissPopup(selectPopup);
			}
		});
		firstList.setAdapter(firstAdapter);
		secondList.setAdapter(secondAdapter);
	}

	/**
	 * Popup settings are applied again on every show. The dismiss listener resets the arrow, so
	 * closing by an outside touch also updates the icon.
	 */
	private void showPopup(View v) {
		selectDrawable.setImageResource(R.mipmap.public_class_close);
		selectPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		selectPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		selectPopup.setFocusable(true);
		selectPopup.setOutsideTouchable(true);
		selectPopup.setBackgroundDrawable(new ColorDrawable(0));
		selectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				selectDrawable.setImageResource(R.mipmap.public_class_open);
			}
		});
		// The list is created where it is declared, so the size check decides. A load that
		// returned nothing is retried on the next open.
		if (firstSpecialList == null || firstSpecialList.size() <= 0) {
			loadSpecialList();
		}
		// The request runs asynchronously, so the popup appears right away and its lists fill in
		// when the response arrives.
		selectPopup.showAsDropDown(v);
	}

	private void dismissPopup(PopupWindow popup) {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
			selectDrawable.setImageResource(R.mipmap.public_class_open);
		}
	}
	/**
	 * 加载课件工场选择列表
	 */
	private void loadSpecialList() {
		// Both lists are emptied before the request, so a failed or empty response leaves the
		// popup with no entries.
		firstSpecialList.clear();
		secondSpecialList.clear();
	    // The request URL is the special-list address with the app's common parameters added.
	    String urlStr = UrlBuilder.appendParam(new String[]{ApiUrls.getPublicVideoSpecialListUrl()});
	    urlStr = UrlBuilder.appendCommonParams(urlStr, AppContext.getAppContext());
		com.lidroid.xutils.util.LogUtils.d("MainActivity SpecialList urlStr == " + urlStr);
		
		httpUtils.send(HttpRequest.HttpMethod.GET, urlStr, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							final BaseJsonInfo jsonInfo = ResponseParser
									.parseBaseJsonInfo(responseInfo.result, ClassFactoryActivity.this);
							// Empty JSON data skips the list update, but the state view still
							// switches to CONTENT below.
							if (!StringUtils.isEmptyOrNull(jsonInfo.getJsonData())) {
								Gson gson = new Gson();
								final SelectPulicClassListBean bean = gson.fromJson(jsonInfo.getJsonData(), SelectPulicClassListBean.class);
								// The data is accepted only when the first entry has at least one
								// second-level group. Otherwise the adapters are refreshed with
								// the emptied lists.
								if (bean != null && bean.specialList != null && bean.specialList.size() > 0 && bean.specialList.get(0).childrens != null
										&& bean.specialList.get(0).childrens.size() > 0) {
									firstSpecialList.addAll(bean.specialList);
									// The second level starts with the first entry's groups, which
									// matches the first entry being selected by default.
									secondSpecialList.addAll(bean.specialList.get(0).childrens);
									// The default id is the first child of the first second-level
									// group, when that group has children.
									if (secondSpecialList.get(0).childrens != null
											&& secondSpecialList.get(0).childrens.size() > 0) {
										selectedClassId = secondSpecialList.get(0).childrens
												.get(0).id;
									}
									firstAdapter.notifyDataSetChanged();
									secondAdapter.notifyDataSetChanged();
									// Group 0 is collapsed and then expanded, so it ends up open
									// after the data refresh whatever its state was before.
									secondList.collapseGroup(0);
									secondList.expandGroup(0);
								} else {
									firstAdapter.notifyDataSetChanged();
									secondAdapter.notifyDataSetChanged();
									// Group 0 is collapsed so no stale expansion stays on the
									// empty list.
									secondList.collapseGroup(0);
								}
							}
							stateView.setViewState(MultiStateView.ViewState.CONTENT);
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
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						stateView.setViewState(MultiStateView.ViewState.ERROR);
					}
				});

	}
}
