/*
 * Base for the app's toolbar pages, built from activity_normal. createContentView inserts the
 * subclass's toolbar view into the Toolbar and binds it, then adds getLayoutId into the content
 * container. prepare creates HTTP and bitmap helpers and a loading dialog and registers on the
 * default EventBus. onDestroy, after BaseActivity's cleanup, releases them and unregisters. The
 * three PageController getters return those helpers, so they are null before prepare and after
 * destroy.
 */
package com.velvalin.teacherplatform.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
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
public abstract class NormalActivity extends BaseActivity implements PageController, FragmentNavigator, ViewStateCallback {

    protected com.lidroid.xutils.BitmapUtils bitmapUtils = null;
    protected com.lidroid.xutils.HttpUtils httpUtils = null;
    protected EventBus eventBus = null;

    protected View toolbarView = null;

    protected LoadingDialog loadingDialog = null;

    @Override
    public Object getContentView() {

        // Returns the bitmap helper, not a view.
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
        // Only calls super, which reports the page to the analytics agents.
        super.onResume();
    }

    /**
     * Runs after createContentView, so httpUtils, bitmapUtils, loadingDialog and eventBus are null
     * inside createContentView and in the toolbar binding it calls.
     */
    @Override
    protected void prepare() {

        super.prepare();
        initUtils();
        registerEventBus();
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, so pending handler messages are dropped before these fields
        // are released.
        super.onDestroy();

        releaseUtils();

        unregisterEventBus();
    }

    public void registerEventBus() {
        eventBus = EventBus.getDefault();
        // EventBus registers onEvent(Object) below, which receives posted events of any type.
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
        // The dialog object is kept; only its window is dismissed.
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

        // Inflated without a parent, so the root's layout_ attributes are ignored until
        // setContentView attaches it.
        final View contentView = getLayoutInflater().inflate(R.layout.activity_normal, null);

        toolbar = (Toolbar) contentView.findViewById(R.id.toolbar);

        // Zero start and end insets let the custom toolbar view fill the Toolbar's width.
        toolbar.setContentInsetsRelative(0, 0);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        toolbarView = createToolbarView();
        toolbar.addView(toolbarView, layoutParams);
        // Binding here, inside createContentView, means the toolbar views exist before initView
        // and initListeners run.
        initToolbar(toolbarView);


        //子类返回的contentLayout的布局参数默认值为LayoutParams(MATCH_PARENT, MATCH_PARENT)
        contentContainer = (FrameLayout) contentView.findViewById(R.id.fl_content_container);
        View contentLayout = getLayoutInflater().inflate(getLayoutId(), null);
        // Appended after any children activity_normal already has in the container, so the page
        // layout draws above them.
        contentContainer.addView(contentLayout, createContentLayoutParams());


        return contentView;
    }

    /**
     * 设置toolbar的布局参数
     */
    public void setToolbarLayoutParams(LinearLayout.LayoutParams layoutParams) {

        // Replaces the toolbar's layout params entirely; toolbar is set in createContentView, so
        // call this from initView or later.
        toolbar.setLayoutParams(layoutParams);
    }

    private FrameLayout contentContainer;

    /**
     * 子类可以重写这个方法，实现自定义的布局参数
     */
    public FrameLayout.LayoutParams createContentLayoutParams() {

        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void addFragment(int containerViewId, Fragment fragment) {

        // A null tag leaves the fragment findable only by its container id.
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
