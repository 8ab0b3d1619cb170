/*
 * Base for pages with no toolbar. createContentView inflates activity_simple and appends the
 * subclass's getLayoutId layout to it. The toolbar and click hooks are empty, and toolbar stays
 * null. prepare still creates HTTP and bitmap helpers and a loading dialog and registers on the
 * default EventBus, and onDestroy releases them after BaseActivity's cleanup. The three
 * PageController getters return the bitmap helper, event bus and HTTP helper.
 */
package com.velvalin.teacherplatform.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.callback.FragmentNavigator;
import com.velvalin.teacherplatform.callback.PageController;
import com.velvalin.teacherplatform.callback.ViewStateCallback;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.view.LoadingDialog;

import de.greenrobot.event.EventBus;

/**
 * Activity的业务模版logic : eventBus
 * view : contentView(<< dbUtils) --> XXXData(<< httpUtils)
 * <p/>
 */
public abstract class SimpleActivity extends BaseActivity implements PageController, FragmentNavigator, ViewStateCallback {

    protected com.lidroid.xutils.BitmapUtils bitmapUtils = null;
    protected com.lidroid.xutils.HttpUtils httpUtils = null;
    protected EventBus eventBus = null;

    protected LoadingDialog loadingDialog = null;

    @Override
    public Object getContentView() {

        // Returns the bitmap helper, not a view; null before prepare and after destroy.
        return getDbUtils();
    }

    @Override
    public Object getModel() {

        return getEventBus();
    }

    @Override
    public Object getData() {

        return getHttpUtils();
    }

    @Override
    protected void onResume() {
        // Only calls super, so analytics resume reporting still happens.
        super.onResume();


    }

    @Override
    protected void prepare() {

        super.prepare();
        // Runs after createContentView, so the helpers are unset while the layout is inflated but
        // set from initView on.
        initUtils();
        registerEventBus();
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, so pending handler messages are dropped before these fields
        // are cleared.
        super.onDestroy();

        releaseUtils();

        unregisterEventBus();
    }

    public void registerEventBus() {
        eventBus = EventBus.getDefault();
        // EventBus registers onEvent(Object) below, which takes posted events of any type.
        eventBus.register(this);
    }

    public void unregisterEventBus() {
        eventBus.unregister(this);

        // Cleared so getModel returns null after destroy.
        eventBus = null;
    }


    public void initUtils() {

        httpUtils = BitmapHelper.createHttpConfig();
        bitmapUtils = BitmapHelper.createBitmapConfig(AppContext.getAppContext());
        loadingDialog = new LoadingDialog(this);
    }

    public void releaseUtils() {

        httpUtils = null;
        bitmapUtils = null;
        // Only the dialog's window is dismissed; the field keeps its object.
        dismissLoading();
    }

    @Override
    public void onEvent(Object obj) {

        //子类自己转换
    }

    public EventBus getEventBus() {

        return eventBus;
    }

    public com.lidroid.xutils.BitmapUtils getDbUtils() {

        return bitmapUtils;
    }

    public com.lidroid.xutils.HttpUtils getHttpUtils() {

        return httpUtils;
    }

    @Override
    public void showLoading() {

        UiUtils.showDialogSafely(loadingDialog);
    }

    /***************************************** 下面是Template模版 ***************************************************/

    public void dismissLoading() {

        UiUtils.dismissDialogSafely(loadingDialog);
    }

    @Override
    public void hideLoading() {

        dismissLoading();
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showError() {
    }


    @Override
    protected View createContentView() {

        // The cast requires activity_simple's root to be a LinearLayout.
        final LinearLayout contentView = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_simple, null);

        //子类返回的contentLayout的布局参数默认值为LayoutParams(MATCH_PARENT, MATCH_PARENT)
        View contentLayout = getLayoutInflater().inflate(getLayoutId(), null);
        // Appended after the root's existing children, so in a vertical layout the page content
        // comes after them.
        contentView.addView(contentLayout, createContentLayoutParams());


        return contentView;
    }

    /**
     * 子类可以重写这个方法，实现自定义的布局参数
     */
    public FrameLayout.LayoutParams createContentLayoutParams() {

        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * No toolbar view is made, and the toolbar field stays null on these pages. Toolbar and click
     * hooks have empty defaults, so subclasses need only getLayoutId, initData, handleMessage
     * and initView.
     */
    @Override
    protected View createToolbarView() {

        return null;
    }

    /**
     * 绑定toolbarView与View的关系 toolbarView的引用
     */
    @Override
    protected void initToolbar(View toolbarView) {

    }

    /**
     * 绑定点击事件. Empty here, so subclasses attach their listeners by overriding it.
     */
    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {

        // Clicks on any view a subclass registers with this page as listener arrive here and go to
        // onViewClick.
        onViewClick(v);
    }

    /**
     * 处理布局View的点击事件
     */
    @Override
    protected void onViewClick(View v) {

    }

    @Override
    public void addFragment(int containerViewId, Fragment fragment) {

        // A null tag leaves the fragment findable only by container id.
        addFragmentWithTag(containerViewId, fragment, null);
    }

    @Override
    public void addFragmentWithTag(int id, Fragment fragment, String tag) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(id, fragment, tag);
        // Commit runs later on the main thread and throws if made after the activity state has
        // been saved.
        transaction.commit();
    }

    @Override
    public void hideFragment(Fragment fragment) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment remains added; only its view is hidden.
        transaction.hide(fragment);
        transaction.commit();
    }

    /**
     * 内容布局的资源id
     */
    public abstract int getLayoutId();
}
