/*
 * Runs a keyword search screen for teachers and courses. Submitting text in the toolbar's edit box
 * calls submitSearch, which resets paging and clears results, then requestSearch sends a GET to
 * the search endpoint and appends the response to the shared teachers and classes lists that both
 * adapters display. The scroll-to-bottom listener and the request callbacks share pageNum,
 * hasMore, isRequesting and keyword; a failed request rolls pageNum back. Submitted keywords are
 * stored as a JSON string in preferences, newest first and at most eight, and are listed while the
 * edit box has focus. Result clicks arrive in onError, which posts a hit record and logs an
 * analytics event.
 */
package com.velvalin.teacherplatform.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.adapter.HotVideoAdapter;
import com.velvalin.teacherplatform.adapter.SearchHistoryAdapter;
import com.velvalin.teacherplatform.adapter.SearchTeacherAdapter;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.base.NormalActivity;
import com.velvalin.teacherplatform.callback.ErrorCallback;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.HotSearchBean;
import com.velvalin.teacherplatform.model.SearchBean;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.util.AppConstants;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.view.CustomItemAnimator;
import com.velvalin.teacherplatform.view.GridMeasureLayoutManager;
import com.velvalin.teacherplatform.view.ListenedScrollView;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Acts as the history list's click listener and as the ErrorCallback that both result adapters
 * call on item clicks.
 */
public class SearchActivity extends NormalActivity implements SearchHistoryAdapter.OnItemClickListener, ErrorCallback {

    EditText searchEdit;
    TextView cancelView;
    ImageView deleteView;
    MultiStateView stateView;
    View historyLayout;
    private PopupWindow loadingPopup;
    private PopupWindow historyPopup;
    ListenedScrollView scrollView;
    View teacherLayout;
    View classLayout;
    RecyclerView teacherRecyclerView;
    RecyclerView classRecyclerView;
    TextView teacherNumView;
    TextView classNumView;
    TextView moreView;
    /**
     * Results accumulate here across pages. The same list instances go to the adapters and are
     * reassigned to them after each response, so clearing them resets what is displayed.
     */
    private List<HotSearchBean.HotTeacherListBean> teachers = new ArrayList<>();
    private List<HotSearchBean.HotVideoListBean> classes = new ArrayList<>();
    SearchTeacherAdapter teacherAdapter;
    HotVideoAdapter classAdapter;
    /**
     * One-based page index. It is raised before a load-more request and lowered again when that
     * request fails or the device is offline.
     */
    int pageNum = 1;
    /**
     * Last submitted text, not the live box content. Paging, retry, the "more" button and hit
     * reports all use it, so typing without submitting changes none of them.
     */
    String keyword = "";
    /**
     * Totals reported by the server. Each is compared with the loaded list size to decide hasMore,
     * and each is replaced on every response.
     */
    int teacherCount = 0;
    int classCount = 0;

    /**
     * Sent as the type parameter: TYPE_ALL on a new search or retry, TYPE_TEACHER or TYPE_CLASS
     * when paging.
     */
    public static final String TYPE_ALL = "0";
    public static final String TYPE_TEACHER = "1";
    public static final String TYPE_CLASS = "2";
    public static final String PREF_KEY_HISTORY = "history";
    boolean hasSearched = false;
    /**
     * isRequesting stops the scroll listener from starting a second request while one is in
     * flight. hasMore is recomputed only after a successful parse.
     */
    boolean hasMore = false;
    boolean isRequesting = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView(View view) {
        // The toolbar view is inflated without a parent, so its size is given here explicitly.
        setToolbarLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        scrollView = (ListenedScrollView) view.findViewById(R.id.sv_container);
        scrollView.setOnScrollListener(new ListenedScrollView.OnScrollListener() {
            @Override
            public void onScrollToBottom() {
                if (!isRequesting) {
                    String type;
                    if (classRecyclerView.isShown()) {
                        type = TYPE_CLASS;
                    } else {
                        type = TYPE_TEACHER;
                    }
                    if (!hasMore) {
                        Toast.makeText(SearchActivity.this, "没有更多数据了", Toast.LENGTH_LONG).show();
                    } else {
                        pageNum += 1;
                        requestSearch(type, keyword);
                    }
                }
            }

            @Override
            public void onScrollChanged(int i, int i1, int i2, int i3) {
            }

            @Override
            public void onScrollStateChanged(ListenedScrollView listenedScrollView, int i) {

            }
        });

        teacherNumView = (TextView) findViewById(R.id.teacher_num);
        classNumView = (TextView) findViewById(R.id.class_number);
        moreView = (TextView) findViewById(R.id.more);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SearchActivity.this, AllSearchTeacherActivity.class).putExtra("searchValue", keyword));
            }
        });
        teacherLayout = findViewById(R.id.teacher_layout);
        classLayout = findViewById(R.id.class_layout);
        teacherRecyclerView = (RecyclerView) findViewById(R.id.teacher_recycler_view);
        classRecyclerView = (RecyclerView) findViewById(R.id.class_recycler_view);

        // Teachers show in one column and courses in two.
        setupRecyclerView(teacherRecyclerView, 1);
        setupRecyclerView(classRecyclerView, 2);

        // The third argument registers this activity as the ErrorCallback, so item clicks reach
        // onError.
        teacherAdapter = new SearchTeacherAdapter(this, teachers, this);
        teacherRecyclerView.setAdapter(teacherAdapter);
        classAdapter = new HotVideoAdapter(this, classes, this);
        classRecyclerView.setAdapter(classAdapter);

        stateView = (MultiStateView) findViewById(R.id.msv_container);
        LinearLayout retryLayout = (LinearLayout) stateView.findViewById(R.id.ll_refresh_bt);
        // Re-sends the current keyword and pageNum without clearing the lists, so any successful
        // results are appended to what is already loaded.
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestSearch(TYPE_ALL, keyword);
            }
        });
        //没有数据的时候
        LinearLayout emptyBtLayout = (LinearLayout) stateView.findViewById(R.id.ll_empty_bt);
        emptyBtLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestSearch(TYPE_ALL, keyword);
            }
        });
    }

    /**
     * Returns false when offline. In that case it switches to the error state only if nothing is
     * loaded yet, closes any loading popup and shows the no-network tip. When results are already
     * on screen they stay visible and only the tip appears.
     */
    private boolean checkNetworkAndTip() {
        boolean isNetworkAvailable = true;
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            if (classes.isEmpty() && teachers.isEmpty()) {
                stateView.setViewState(MultiStateView.ViewState.ERROR);
            }
            isNetworkAvailable = false;
            if (loadingPopup != null && loadingPopup.isShowing()) {
                loadingPopup.dismiss();
            }
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
        }
        return isNetworkAvailable;
    }

    /**
     * Orientation 1 is vertical. Nested scrolling is disabled so the outer ListenedScrollView does
     * all the scrolling and detects the bottom. Making the list non-focusable keeps it from taking
     * focus and scrolling the container by itself.
     */
    private void setupRecyclerView(RecyclerView recyclerView, int spanCount) {
        GridMeasureLayoutManager layoutManager = new GridMeasureLayoutManager(this, spanCount);
        layoutManager.setOrientation(1);
        recyclerView.setItemAnimator(new CustomItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleMessage(Message message) {

    }

    @Override
    protected View createToolbarView() {
        return LayoutInflater.from(SearchActivity.this).inflate(R.layout.search_tool_bar, null);
    }

    @Override
    protected void initToolbar(View view) {
        searchEdit = (EditText) view.findViewById(R.id.search_edit);
        deleteView = (ImageView) view.findViewById(R.id.delete);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setText("");
            }
        });
        // The clear button is visible only while the box has text.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (StringUtils.isEmptyOrNull(charSequence.toString())) {
                    deleteView.setVisibility(View.INVISIBLE);
                } else {
                    deleteView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // requestSearch can hide history while the box keeps focus, as during load-more. A tap
        // then fires no focus change, so this click handler reopens the list. historyLayout stays
        // null until showHistory has run once.
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (historyLayout != null && !historyLayout.isShown()) {
                    showHistory();
                }
            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    showHistory();
                } else {
                    hideHistory();
                }
            }
        });
        // Reacts to the keyboard's search action or a hardware Enter. Blank text is consumed by
        // returning true but starts no search.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if ((i == EditorInfo.IME_ACTION_SEARCH) ||
                        (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (!StringUtils.isEmptyOrNull(searchEdit.getText().toString())) {
                        submitSearch();
                    }
                    return true;
                }
                return false;
            }
        });
        cancelView = (TextView) view.findViewById(R.id.cancel);

        // Enlarges the cancel button's tap area by 40 on each side.
        UiUtils.expandTouchArea(cancelView, 40, 40, 40, 40);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Order matters here. Clearing focus also hides history through the focus listener. The
     * keyword is read before the lists and adapters are cleared, so page 1 replaces old results
     * rather than being appended. The keyword is saved only after the request has been sent.
     */
    private void submitSearch() {
        pageNum = 1;
        searchEdit.clearFocus();
        hideHistory();
        UiUtils.hideKeyboard(this);

        keyword = searchEdit.getText().toString();
        teachers.clear();
        classes.clear();
        teacherAdapter.clearTeachers();
        classAdapter.clearVideos();
        requestSearch(TYPE_ALL, keyword);
        saveKeyword(keyword);
        MobclickAgent.onEvent(this, "search");
    }

    private void requestSearch(String searchType, String searchWord) {
        hideHistory();
        // Offline, this undoes the page increment made by the scroll listener, so the next scroll
        // asks for the same page. On page 1 the value stays 1.
        if (!checkNetworkAndTip()) {
            if (pageNum > 1) {
                pageNum -= 1;
            }
            return;
        }
        // Shows the loading popup only when the state view is not already in its own loading
        // state.
        if (!stateView.getViewState().equals(MultiStateView.ViewState.LOADING)) {
            loadingPopup = UiUtils.showLoadingPopup(this, true, 0);
        }

        String url1 = ApiUrls.getSearchUrl();
        // Adds searchValue, type, pageNum and pageSize. For example, a new search for "math" sends
        // type 0 and pageNum 1.
        String url2 = UrlBuilder.appendParam(url1, "searchValue=", searchWord,
                "&type=", searchType,
                "&pageNum=", "" + pageNum,
                "&pageSize=", "" + AppConstants.PAGE_SIZE);
        String url = UrlBuilder.appendCommonParams(url2, AppContext.getAppContext());
        // Set just before sending. Both callbacks clear it again.
        isRequesting = true;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseParam) {
                String jsonStr = responseParam.result;
                try {
                    // Parsing can throw any of the three exceptions caught below, and each of them
                    // leads to the error state.
                    BaseJsonInfo jsonInfo = ResponseParser.parseBaseJsonInfo(jsonStr, SearchActivity.this);
                    // If the data payload is empty or parses to null, the lists, sections and state
                    // view stay as they were. Only the request flag and the loading popup are reset
                    // below.
                    SearchBean searchBean = StringUtils.isEmptyOrNull(jsonInfo.getJsonData()) ? null
                            : new Gson().fromJson(jsonInfo.getJsonData(), SearchBean.class);
                    if (searchBean != null) {
                        // Totals are overwritten on each page, while the item lists only grow.
                        teacherCount = searchBean.getTeacherNum();
                        classCount = searchBean.getVideoNum();
                        if (searchBean.getTeacherList() != null) {
                            teachers.addAll(searchBean.getTeacherList());
                        }
                        if (searchBean.getVideoList() != null) {
                            classes.addAll(searchBean.getVideoList());
                        }

                        // EMPTY appears only when both accumulated lists are still empty after
                        // appending this page.
                        if (teachers.isEmpty() && classes.isEmpty() ){
                            stateView.setViewState(MultiStateView.ViewState.EMPTY);
                        }else {
                            stateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }

                        // A section is hidden only when its server total is 0 and nothing of it is
                        // loaded.
                        if (classCount == 0 && classes.isEmpty()) {
                            classLayout.setVisibility(View.GONE);
                        } else {
                            classLayout.setVisibility(View.VISIBLE);
                            if (pageNum == 1) {
                                // The count header is written only on the first page. Totals of
                                // 2000 or more are capped in the label: 1999 shows "(1999)" and
                                // 2500 shows "(2000+)".
                                classNumView.setText(new StringBuilder("相关课程 (")
                                        .append(classCount >= 2000 ? "2000+" : classCount).append(")").toString());
                            }
                            // Points the adapter at the shared list again and redraws all items.
                            classAdapter.videos = classes;
                            classAdapter.notifyDataSetChanged();
                        }

                        if (teacherCount == 0 && teachers.isEmpty()) {
                            teacherLayout.setVisibility(View.GONE);
                        } else {
                            teacherLayout.setVisibility(View.VISIBLE);
                            if (pageNum == 1) {
                                teacherNumView.setText(new StringBuilder("相关老师 (")
                                        .append(teacherCount >= 2000 ? "2000+" : teacherCount).append(")").toString());
                                // "More" opens the full teacher search. It appears only when there
                                // are more than 4 teachers and the course section is also visible.
                                if (teacherCount>4&&classLayout.isShown()) {
                                    moreView.setVisibility(View.VISIBLE);
                                } else {
                                    moreView.setVisibility(View.GONE);
                                }
                            }
                            // 只显示老师区域时为 true
                            if (!classLayout.isShown()) {
                                teacherAdapter.expanded = true;
                            } else {
                                teacherAdapter.expanded = false;
                            }
                            teacherAdapter.teachers = teachers;
                            teacherAdapter.notifyDataSetChanged();
                        }
                        // Matches the type that onScrollToBottom will request. With only teachers
                        // shown, paging depends on teacherCount. Whenever courses are shown, it
                        // depends on classCount. For example, classCount 25 with 20 courses loaded
                        // gives true, and 20 loaded out of 20 gives false. If neither section is
                        // shown, hasMore keeps its previous value.
                        if (teacherLayout.isShown()&&!classLayout.isShown()) {
                            if (teacherCount <= teachers.size()) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                        }else if (classLayout.isShown()){
                            if (classCount <= classes.size()) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                        }



                    }
                } catch (JSONException e) {
                    // The error state replaces the view even when earlier pages are already
                    // loaded.
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    e.printStackTrace();
                } catch (NotLoginException e) {
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    e.printStackTrace();
                } catch (JsonNotstatusException e) {
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    e.printStackTrace();
                }
                // Reached after both a successful parse and a caught exception, so paging and the
                // popup are released either way.
                isRequesting = false;
                if (loadingPopup != null && loadingPopup.isShowing()) {
                    loadingPopup.dismiss();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // When nothing is loaded yet, offline failures show the error state. Failures while
                // a network is available are shown as empty results instead.
                if (pageNum > 1) {
                    // Undoes the load-more increment so the next scroll retries the same page.
                    pageNum -= 1;
                }
                if (!checkNetworkAndTip()) {
                    if (classes.isEmpty() && teachers.isEmpty()) {
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                } else if (classes.isEmpty() && teachers.isEmpty()) {
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
                isRequesting = false;
                if (loadingPopup != null && loadingPopup.isShowing()) {
                    loadingPopup.dismiss();
                }

            }
        });
    }

    /**
     * Posts the current keyword, the item type and the target id as a hit record. The response is
     * ignored whether it succeeds or fails.
     */
    public void reportSearchClick(int type, String id) {
        String url1 = ApiUrls.getSearchHitRecordUrl();
        String url2 = UrlBuilder.appendParam(url1, "searchValue=", keyword,
                "&type=", "" + type,
                "&targetId=", id);
        String url = UrlBuilder.appendCommonParams(url2, AppContext.getAppContext());
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseParam) {

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }


    @Override
    public void onItemClick(String keyword) {
        // submitSearch reads the edit box, so the text must be set before it is called.
        searchEdit.setText(keyword);
        submitSearch();
    }


    /**
     * The layout is looked up again and a new adapter is built from freshly loaded preferences on
     * every call, so a keyword saved by the last search appears immediately. History uses a
     * two-column grid.
     */
    public void showHistory() {
        historyLayout = findViewById(R.id.search_history_layout);
        RecyclerView recyclerView = (RecyclerView) historyLayout.findViewById(R.id.history_recycler_view);
        setupRecyclerView(recyclerView, 2);
        recyclerView.setAdapter(new SearchHistoryAdapter(this, loadHistory().keywords, this));
        historyLayout.setVisibility(View.VISIBLE);
    }

    public void hideHistory() {
        if (historyLayout != null && historyLayout.isShown()) {
            historyLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Reads the stored history, adds the keyword, serialises the result through
     * SearchHistory.toString and writes that JSON back under PREF_KEY_HISTORY.
     */
    private void saveKeyword(String keyword) {
        SearchHistory searchHistory;
        if (loadHistory() == null) {
            searchHistory = new SearchHistory();
        } else {
            searchHistory = loadHistory();
        }
        searchHistory.addKeyword(keyword);
        PreferenceUtils.putString(this, PREF_KEY_HISTORY, searchHistory.toString());
    }

    /**
     * Nothing stored yields a new empty history. Otherwise Gson rebuilds the object from the saved
     * JSON.
     */
    private SearchHistory loadHistory() {
        String historyStr = PreferenceUtils.getString(this, PREF_KEY_HISTORY, "");
        if (StringUtils.isEmptyOrNull(historyStr)) {
            return new SearchHistory();
        } else {
            Gson gson = new Gson();
            SearchHistory searchHistory = gson.fromJson(historyStr, SearchHistory.class);
            return searchHistory;
        }
    }

    /**
     * 点击上报
     */
    @Override
    public void onError(int type, String itemId) {
        // Adapters call this when a result is clicked. It sends the hit record and then logs a
        // "search_click" analytics event carrying the type and id as strings.
        reportSearchClick(type, itemId);
        Map<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        map.put("id", String.valueOf(itemId));
        MobclickAgent.onEvent(this, "search_click", map);
    }

    /**
     * Stored in preferences as Gson JSON keyed by the field name keywords. Renaming that field
     * would stop previously saved history from loading into it.
     */
    public static class SearchHistory {
        ArrayList<String> keywords;

        public SearchHistory() {
            keywords = new ArrayList<>();
        }

        /**
         * A new keyword goes in at index 0. When the size then exceeds 8, index 8 is dropped:
         * adding "x" to eight entries gives nine, the oldest is removed, and eight remain. A
         * keyword already in the list is passed to replaceKeyword along with the current first
         * entry and is not inserted again.
         */
        public void addKeyword(String keyword) {
            if (keywords.contains(keyword)) {
                replaceKeyword(keyword, keywords.get(0));
            } else {
                keywords.add(0, keyword);
                if (keywords.size() > 8) {
                    keywords.remove(8);
                }
            }
        }

        private void replaceKeyword(String newKeyword, String oldKeyword) {
        }

        /**
         * Produces the JSON that saveKeyword stores and loadHistory parses back.
         */
        public String toString() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }
    }
}
