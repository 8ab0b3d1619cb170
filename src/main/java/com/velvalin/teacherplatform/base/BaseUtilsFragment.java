/*
 * Fragment base that borrows shared helpers from its host activity instead of creating them:
 * onCreate calls hideLoading, which takes a BitmapUtils and an HttpUtils from the activity's
 * ViewStateCallback getters, then initEventBus, which takes the EventBus from the activity's
 * PageController getModel and registers this fragment. onDestroy undoes both through showEmpty and
 * releaseEventBus. The fragment's own getters pass the same objects on, and showLoading and
 * showError are delegated to the activity.
 */
package com.velvalin.teacherplatform.base;

import android.os.Bundle;

import com.velvalin.teacherplatform.callback.PageController;
import com.velvalin.teacherplatform.callback.ViewStateCallback;
import com.lidroid.xutils.HttpUtils;

import de.greenrobot.event.EventBus;

public abstract class BaseUtilsFragment extends BaseFragment implements PageController, ViewStateCallback {

    protected com.lidroid.xutils.BitmapUtils dbUtils = null;
    protected HttpUtils httpUtils = null;
    protected EventBus eventBus = null;

    /**
     * These three getters return null before onCreate and after onDestroy, when the borrowed
     * fields are cleared.
     */
    @Override
    public Object getContentView() {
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
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        hideLoading();
		initEventBus();
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
        showEmpty();
        releaseEventBus();
	}
	
    @Override
    public void hideLoading() {
        ViewStateCallback callback = (ViewStateCallback) getActivity();
        dbUtils = (com.lidroid.xutils.BitmapUtils) callback.getContentView();
        httpUtils = (HttpUtils) callback.getData();
    }

    @Override
    public void showEmpty() {
        dbUtils = null;
        httpUtils = null;
    }

    @Override
    public void showLoading() {
        ((ViewStateCallback) getActivity()).showLoading();
    }

    @Override
    public void showError() {
        ((ViewStateCallback) getActivity()).showError();
    }

    public void initEventBus() {
    	eventBus = (EventBus) ((PageController) getActivity()).getModel();
		eventBus.register(this);
    }
    
    public void releaseEventBus() {
    	// Requires initEventBus to have run first, since eventBus is only set there.
    	eventBus.unregister(this);
    	eventBus = null;
    }
    
	public EventBus getEventBus() {
		return eventBus;
	}

    @Override
    public void onEvent(Object event){
	}

    public com.lidroid.xutils.BitmapUtils getDbUtils() {
        return dbUtils;
    }

    public HttpUtils getHttpUtils() {
        return httpUtils;
    }
}
