/*
 * Shows a paged two-column grid of public class videos filtered by a chosen special, and returns
 * the tapped video to the caller as a TaskDetailsBean under result code CODE_SELECT before
 * finishing. initData creates the HTTP client, builds the filter popup and requests page 1. The
 * scroll listener asks for later pages, and picking a second-level child in the popup resets
 * paging and reloads. Each page is appended to videoList, the same list object the grid adapter
 * holds, so resets clear it in place. The special tree is fetched the first time the popup opens
 * while its first level is empty, and that fetch also reloads page 1.
 */
package com.velvalin.teacherplatform.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.adapter.MicroVideoAdapter;
import com.velvalin.teacherplatform.adapter.SpecialTagAdapter;
import com.velvalin.teacherplatform.adapter.TagExpandableAdapter;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.base.SimpleActivity;
import com.velvalin.teacherplatform.event.IndexEvent;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.MainPageMicroVideoInfo;
import com.velvalin.teacherplatform.model.PublicClassListBean;
import com.velvalin.teacherplatform.model.SelectPulicClassListBean;
import com.velvalin.teacherplatform.model.TaskDetailsBean;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.util.AppConstants;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.view.MeasureExpandableListView;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Class name: ClassFactoryPublicClassActivity.java
 * Class description: 课程工厂选择公开课
 */
public class ClassFactoryPublicClassActivity extends SimpleActivity {

    /**
     * Result code sent back with the chosen video when a grid item is tapped; the caller finds the
     * TaskDetailsBean under the extra key "data".
     */
    private static final int CODE_SELECT = 1;

    private static final int CODE_REFRESH = 2;

    private static final String currPageKey = "curr_page";

    /**
     * Page-level state view: LOADING on a manual retry, then CONTENT, EMPTY or ERROR after a load,
     * and EMPTY when offline with nothing loaded.
     */
    private MultiStateView loadingView;

    /**
     * 加载下一页的loading
     */
    private View footerView;
    private ImageView loadingImage;
    private TextView loadingTipText;
    /**
     * Frame animation taken from the footer image's background; it is null-checked before start
     * and stop because getBackground() can return null.
     */
    private AnimationDrawable loadingAnimation;

    /**
     * Created on the first successful load and kept afterwards; later loads only notify it.
     */
    private MicroVideoAdapter publicClassAdapter;

    /**
     * Used by both the class request and the special request; it is created in initData, so no
     * request can be sent before that runs.
     */
    private HttpUtils httpClient;

    /**
     * Built once in initSelectPopup; the title's select button toggles it only when it is
     * non-null.
     */
    private PopupWindow selectPopup;
    private RecyclerView firstLevelRecycler;
    private MeasureExpandableListView secondLevelList;
    private SpecialTagAdapter firstLevelAdapter;
    /**
     * Both tag adapters hold firstSpecialList and secondSpecialList by reference, so those lists
     * are changed in place and the adapters are then notified.
     */
    private TagExpandableAdapter secondLevelAdapter;

    ImageView backButton;
    LinearLayout selectButton;
    ImageView selectArrow;
    RelativeLayout titleLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    /**
     * State view inside the popup, set only by loadSpecialList.
     */
    private MultiStateView popupMultiStateView;

    /**
     * 记录是否向下滚动
     */
    private boolean isScrollingDown = false;

    /**
     * True between showLoading and hideLoading; while set, reaching the bottom shows a wait toast
     * instead of requesting another page.
     */
    private boolean isLoadingMore = false;
    /**
     * 1-based page number sent as pageNum; reset to 1 on retry or a new special, and raised by one
     * before each load-more.
     */
    private int currentPage = 1;

    /**
     * Increased on every loadPublicClasses call; a response from an older call is dropped.
     */
    private int loadSerial = 0;

    /**
     * Every loaded class across pages, in page order; the adapter and the item click handler both
     * index into this list.
     */
    private List<MainPageMicroVideoInfo> videoList = new ArrayList<>();

    private int selectedPosition = -1;

    private boolean isSelectionChanged = false;

    /**
     * 选中的专题项id
     */
    private int selectedSpecialId = 0;

    /**
     * Holds only the most recent page; a size below AppConstants.PAGE_SIZE marks it as the last
     * page.
     */
    List<MainPageMicroVideoInfo> pageVideoList = new ArrayList<>();

    /**
     * First-level specials from loadSpecialList; while this is empty, each popup open fetches the
     * tree again.
     */
    private ArrayList<SelectPulicClassListBean.FirstSpecialInfo> firstSpecialList = new ArrayList<>();
    /**
     * Children of the selected first-level special, shown as expandable groups whose own childrens
     * are the selectable leaves.
     */
    private ArrayList<SelectPulicClassListBean.SecondSpecialInfo> secondSpecialList = new ArrayList<>();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_public_class;
    }

    @Override
    protected void initView(View view) {

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        loadingView = (MultiStateView) view.findViewById(R.id.mMultiStateView);
        // The retry button inside the state view restarts at page 1 with the current special,
        // clearing loaded items first so stale ones are not shown.
        LinearLayout llRefreshBt = (LinearLayout) loadingView.findViewById(R.id.ll_refresh_bt);
        llRefreshBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPage = 1;
                videoList.clear();
                if (publicClassAdapter != null) {
                    publicClassAdapter.notifyDataSetChanged();
                }
                // The whole page shows LOADING while the first page is fetched again.
                loadingView.setViewState(MultiStateView.ViewState.LOADING);
                loadPublicClasses();
            }
        });

        initRecyclerLayout();

        footerView = view.findViewById(R.id.rl_footer);
        loadingImage = (ImageView) view.findViewById(R.id.iv_loading);
        loadingTipText = (TextView) view.findViewById(R.id.tv_loading_tip);
        // The cast assumes the footer image's background is an AnimationDrawable.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();

        backButton = (ImageView) findViewById(R.id.back_button);
        selectButton = (LinearLayout) findViewById(R.id.selecte_button);
        selectArrow = (ImageView) findViewById(R.id.select_drawable);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        // A click opens or closes the filter popup and flips the arrow to match; nothing happens
        // if the popup has not been built.
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectPopup != null && selectPopup.isShowing()) {
                    dismissSelectPopup(selectPopup);
                    updateSelectArrow(false);
                } else if (selectPopup != null) {
                    showSelectPopup(titleLayout);
                    updateSelectArrow(true);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /**
     * The arrow image follows the popup state: the close image while open, the open image
     * otherwise.
     */
    public void updateSelectArrow(boolean isOpen) {
        if (isOpen) {
            selectArrow.setImageResource(R.mipmap.public_class_close);
        } else {
            selectArrow.setImageResource(R.mipmap.public_class_open);
        }
    }

    @Override
    protected void initListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Bottom detection runs only when scrolling settles, so one fling triggers at most
                // one check.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    layoutManager.getSpanCount();
                    int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                    int itemCount = layoutManager.getItemCount();
                    // 判断是否滚动到底部，并且是向下滚动
                    if (lastItemPosition >= itemCount - 1 && isScrollingDown) {

                        // isScrollingDown comes from the latest onScrolled call, so settling at
                        // the bottom after an upward drag does not load.
                        if (isLoadingMore) {
                            Toast.makeText(ClassFactoryPublicClassActivity.this, "正在加载更多数据,请稍后重试！",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // The page is raised before the last-page check. When pageVideoList
                            // was short, say 7 items with a page size of 20, no request is sent
                            // and only the toast appears; otherwise the load uses the new number,
                            // and loadPublicClasses lowers it again if offline.
                            currentPage++;
                            if (pageVideoList != null && pageVideoList.size() < AppConstants.PAGE_SIZE) {
                                showAllDataLoadedToast();
                            } else {
                                showLoading();
                                loadPublicClasses();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A dy of 0 also clears the flag, so only a positive latest delta counts as
                // downward.
                isScrollingDown = dy > 0;
            }
        });
    }

    /**
     * Marks a load-more in flight and shows the footer spinner; loadPublicClasses calls
     * hideLoading on success, on failure and on the offline path.
     */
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
     * Only stops the animation; the footer and isLoadingMore stay as they are.
     */
    public void showAllDataLoadedToast() {
        Toast.makeText(this, "已经加载全部数据", Toast.LENGTH_SHORT).show();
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
    protected void handleMessage(Message message) {

    }

    @Override
    protected void initData() {
        // Must exist before loadPublicClasses below sends its request through it.
        httpClient = BitmapHelper.createHttpConfig();

        // The filter popup and its lists are built before the first class load.
        initSelectPopup();

        loadPublicClasses();
    }

    private void initRecyclerLayout() {
        // Two columns; orientation 1 is vertical.
        layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
    }

    // 获取公开课列表
    public void loadPublicClasses() {
        // The serial is taken before the network check, so even an offline attempt makes any
        // earlier in-flight response stale.
        final int serial = ++loadSerial;
        if (checkNetwork()) {
            // The query carries specialId, pageNum and pageSize; selectedSpecialId stays 0 until a
            // popup child is chosen, so the first load asks for special 0, page 1.
            String url = UrlBuilder.appendParam(ApiUrls.getPublicVideoBySpecialUrl(), "specialId=", selectedSpecialId + "", "&pageNum=", currentPage + "", "&pageSize=", AppConstants.PAGE_SIZE + "");
            url = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());
            LogUtils.log("zwc==" + url);
            httpClient.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                    // Only the newest request updates the UI: a retry (serial 5) sent while a
                    // load-more (serial 4) is pending makes the load-more's reply return here
                    // unused.
                    if (serial != loadSerial) {
                        return;
                    }
                    // The footer is hidden and CONTENT set before parsing, so the branches below
                    // only switch to ERROR or EMPTY when needed.
                    hideLoading();
                    loadingView.setViewState(MultiStateView.ViewState.CONTENT);
                    try {
                        BaseJsonInfo info = ResponseParser.parseBaseJsonInfo(stringResponseInfo.result, ClassFactoryPublicClassActivity.this);
                        com.lidroid.xutils.util.LogUtils.d("zwc=最新公共課"+info.getJsonData());
                        // An empty data payload counts as an error rather than as an empty list.
                        if (StringUtils.isEmptyOrNull(info.getJsonData())) {
                            loadingView.setViewState(MultiStateView.ViewState.ERROR);
                            return;
                        }
                        Gson gson = new Gson();
                        PublicClassListBean bean = gson.fromJson(info.getJsonData(), PublicClassListBean.class);
                        // pageVideoList is reset on each response, so its size reflects this page
                        // for the last-page check in the scroll listener.
                        pageVideoList.clear();
                        if (bean != null && bean.videoList != null) {
                            pageVideoList.addAll(bean.videoList);
                            if (pageVideoList.size() > 0) {
                                videoList.addAll(pageVideoList);
                                loadingView.setViewState(MultiStateView.ViewState.CONTENT);
                            }

                            // EMPTY appears only when this page and everything loaded before are
                            // both empty; a short or empty later page keeps earlier items visible.
                            if (pageVideoList.size() <= 0 && videoList.size() <= 0) {
                                loadingView.setViewState(MultiStateView.ViewState.EMPTY);
                            }
                        }
                        // The adapter receives videoList itself, so later appends and clears show
                        // after a notify without rebuilding it.
                        if (publicClassAdapter == null) {
                            publicClassAdapter = new MicroVideoAdapter(ClassFactoryPublicClassActivity.this, videoList);
                            publicClassAdapter.setListener(new MicroVideoAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // The clicked item is copied into a TaskDetailsBean flagged as
                                    // a course change and sent back with CODE_SELECT; finish
                                    // closes this screen so the caller receives it.
                                    Intent intent = new Intent(ClassFactoryPublicClassActivity.this, TaskPublishActivity.class);
                                    TaskDetailsBean bean = new TaskDetailsBean();
                                    bean.setImgUrl(videoList.get(position).videoPic);
                                    bean.setVedioTitle(videoList.get(position).title);
                                    bean.setVedioId(videoList.get(position).id);
                                    bean.setVedioPath(videoList.get(position).getRealUrl());
                                    //更换课程
                                    bean.setChange(true);
                                    setResult(CODE_SELECT, intent.putExtra("data", bean));
                                    finish();
                                }
                            });
                            recyclerView.setAdapter(publicClassAdapter);
                        } else {
                            publicClassAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        // Parse and login failures show the empty state; hideLoading has already
                        // run above.
                        e.printStackTrace();
                        loadingView.setViewState(MultiStateView.ViewState.EMPTY);
                    } catch (NotLoginException e) {
                        e.printStackTrace();
                        loadingView.setViewState(MultiStateView.ViewState.EMPTY);
                    } catch (JsonNotstatusException e) {
                        e.printStackTrace();
                        loadingView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Failures also check the serial, so a stale error cannot overwrite a newer
                    // result.
                    if (serial != loadSerial) {
                        return;
                    }
                    loadingView.setViewState(MultiStateView.ViewState.ERROR);
                    hideLoading();
                }
            });
        } else {
            // No request was sent, so the next load-more asks for the same page again.
            if (currentPage > 1) {
                // For example, a load-more that raised the page from 2 to 3 returns it to 2 here,
                // while a first-page load stays at 1.
                currentPage--;
            }
            hideLoading();
        }
    }

    /**
     * Builds the full-screen filter popup once, with a one-column vertical list of first-level
     * specials and an expandable list of second-level groups; both lists start empty until
     * loadSpecialList fills them.
     */
    private void initSelectPopup() {
        View contentView = View.inflate(this, R.layout.activity_select_public_class, null);
        selectPopup = new PopupWindow(contentView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, true);
        selectPopup.setFocusable(true);
        selectPopup.setOutsideTouchable(true);
        selectPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupMultiStateView = (MultiStateView) contentView.findViewById(R.id.multiStateView_tag);
        LinearLayout llRefreshBt = (LinearLayout) popupMultiStateView.findViewById(R.id.ll_refresh_bt);
        llRefreshBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        firstLevelRecycler = (RecyclerView) contentView.findViewById(R.id.list_tag_one);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(1);
        firstLevelRecycler.setLayoutManager(layoutManager);
        secondLevelList = (MeasureExpandableListView) contentView.findViewById(R.id.list_tag_two);

        firstLevelAdapter = new SpecialTagAdapter(this, firstSpecialList);
        secondLevelAdapter = new TagExpandableAdapter(this, secondSpecialList);

        //第一级标签选中监听
        firstLevelAdapter.setOnTagSelectListener(new SpecialTagAdapter.OnTagSelectListener() {
            @Override
            public void onSelect(int position) {
                // Groups are collapsed by index while the old children are still in the list, then
                // the list is replaced and its first group opened.
                for (int i = 0; i < secondSpecialList.size(); i++) {
                    secondLevelList.collapseGroup(i);
                }
                secondSpecialList.clear();
                // A first-level item with null childrens leaves the second level empty.
                if (firstSpecialList.get(position).childrens != null) {
                    secondSpecialList.addAll(firstSpecialList.get(position).childrens);
                }
                if (secondSpecialList.size() > 0) {
                    secondLevelList.expandGroup(0);
                }
                secondLevelAdapter.notifyDataSetChanged();
            }
        });


        // Taps on a group header toggle its expansion.
        secondLevelAdapter.setOnGroupClickListener(new TagExpandableAdapter.OnGroupClickListener() {
            @Override
            public void onGroupClick(int groupPosition) {
                if (secondLevelList.isGroupExpanded(groupPosition)) {
                    secondLevelList.collapseGroup(groupPosition);
                } else {
                    secondLevelList.expandGroup(groupPosition);
                }

            }
        });
        secondLevelAdapter.setOnChildClickListener(new TagExpandableAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(int groupPosition, int childPosition) {
                // The leaf's id becomes the filter; paging restarts at page 1 and loaded items are
                // cleared before the reload so results from two specials are not mixed.
                selectedSpecialId = secondSpecialList.get(groupPosition).childrens.get(childPosition).id;
                currentPage = 1;
                videoList.clear();
                if (publicClassAdapter != null) {
                    publicClassAdapter.notifyDataSetChanged();
                }
                loadPublicClasses();
                // Closing through dismissSelectPopup also posts an IndexEvent for the new id when
                // it is above 0.
                dismissSelectPopup(selectPopup);
            }
        });

        firstLevelRecycler.setAdapter(firstLevelAdapter);
        secondLevelList.setAdapter(secondLevelAdapter);
    }

    private void showSelectPopup(View view) {
        // The arrow is set to closed here and reset by the dismiss listener, which also covers
        // dismissal by an outside touch.
        selectArrow.setImageResource(R.mipmap.public_class_close);
        selectPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        selectPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        selectPopup.setFocusable(true);
        selectPopup.setOutsideTouchable(true);
        selectPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        selectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                selectArrow.setImageResource(R.mipmap.public_class_open);
            }
        });

        // The special tree is fetched on the first open, and again on later opens if the earlier
        // fetch left the first level empty.
        if (firstSpecialList == null || firstSpecialList.size() <= 0) {
            loadSpecialList();
        }
        // Drops down below the given view, which the select button passes as the title bar.
        selectPopup.showAsDropDown(view);
    }

    /**
     * Does nothing unless the popup is showing; when a special has been chosen (id above 0), its
     * id is posted on the default EventBus as an IndexEvent.
     */
    private void dismissSelectPopup(PopupWindow dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            selectArrow.setImageResource(R.mipmap.public_class_open);
            if (selectedSpecialId > 0) {
                EventBus.getDefault().post(new IndexEvent(selectedSpecialId));
            }
        }
    }

    private void loadSpecialList() {
        // Both lists are cleared before the request, so the popup shows no tags while the fetch is
        // pending.
        firstSpecialList.clear();
        secondSpecialList.clear();
        String url = UrlBuilder.appendParam(ApiUrls.getPublicVideoSpecialListUrl());
        url = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());
        com.lidroid.xutils.util.LogUtils.d("SpecialList urlStr == " + url);

        httpClient.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                try {
                    BaseJsonInfo info = ResponseParser.parseBaseJsonInfo(stringResponseInfo.result, ClassFactoryPublicClassActivity.this);
                    if (!StringUtils.isEmptyOrNull(info.getJsonData())) {
                        Gson gson = new Gson();
                        SelectPulicClassListBean bean = gson.fromJson(info.getJsonData(), SelectPulicClassListBean.class);
                        // The tree is used only when the first special has children; otherwise
                        // both lists stay empty.
                        if (bean != null && bean.specialList != null && bean.specialList.size() > 0
                                && bean.specialList.get(0).childrens != null && bean.specialList.get(0).childrens.size() > 0) {
                            firstSpecialList.addAll(bean.specialList);
                            // The second level starts as the first special's children, matching a
                            // first-level selection at position 0.
                            secondSpecialList.addAll(bean.specialList.get(0).childrens);
                            // Page 1 is reloaded with the current selectedSpecialId, which this
                            // method leaves unchanged.
                            currentPage = 1;
                            videoList.clear();
                            loadPublicClasses();
                            firstLevelAdapter.notifyDataSetChanged();
                            secondLevelAdapter.notifyDataSetChanged();
                            secondLevelList.collapseGroup(0);
                            secondLevelList.expandGroup(0);
                        } else {
                            firstLevelAdapter.notifyDataSetChanged();
                            secondLevelAdapter.notifyDataSetChanged();
                            secondLevelList.collapseGroup(0);
                        }
                    }
                    // CONTENT is set even when the payload was empty, in which case the lists stay
                    // cleared.
                    popupMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                } catch (JSONException e) {
                    e.printStackTrace();
                    popupMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                } catch (NotLoginException e) {
                    e.printStackTrace();
                    popupMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                } catch (JsonNotstatusException e) {
                    e.printStackTrace();
                    popupMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request shows the popup's error state; the lists stay as cleared above.
                popupMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        });
    }

    /**
     * Returns false when no network is available, after showing a no-network tip;
     * loadPublicClasses then sends nothing.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            // The empty state replaces the list only while nothing is loaded; an offline load-more
            // keeps the loaded classes and only shows the tip.
            if (videoList.isEmpty()) {
                loadingView.setViewState(MultiStateView.ViewState.EMPTY);
            }
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return false;
        }
        return true;
    }
}
