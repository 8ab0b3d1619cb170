/*
 * Abstract fragment that fixes the order in which subclasses build their screen: onCreateView runs
 * preInit, inflateLayout, initView on the inflated root, initListeners, initData and postInit,
 * then returns that root. Messages sent to the shared handler are passed to the subclass's
 * dispatchMessage. initState and destroyView call the framework's onCreate and onDestroy directly,
 * skipping the session lookup and handler cleanup that this class's own overrides add.
 */
package com.velvalin.teacherplatform.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvalin.teacherplatform.util.UserSession;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    
	protected UserSession user = null;
	protected View rootView = null;
	
	protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BaseFragment.this.dispatchMessage(msg);
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The host must be a NormalActivity or this cast throws; the session reference is copied
    	// once, so a later reassignment of the activity's field is not seen here.
    	user = ((NormalActivity) getActivity()).userSession;
    }
    
    /**
     * 创建视图之前调用
     */
    protected void preInit() {
    }
    
    protected abstract View inflateLayout();
    
    protected abstract void initView(View rootView);
    
    protected abstract void initListeners();
    
    /**
     * 初始化Fragment数据
     */
    protected abstract void initData();
    
    /**
     * 初始化Fragment完毕
     */
    protected void postInit() {
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	preInit();
        rootView = inflateLayout();
        initView(rootView);
        initListeners();
        initData();
        postInit();
        return rootView;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so none reaches dispatchMessage
        // after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        user = null;
    }
    
    public Fragment findFragmentByTag(String tag){
    	return getActivity().getSupportFragmentManager().findFragmentByTag(tag);
    }
    
    public Fragment findFragmentById(int id){
    	return getActivity().getSupportFragmentManager().findFragmentById(id);
    }

    public void initState(Bundle state){
        super.onCreate(state);
    }

    public void destroyView(){
        super.onDestroy();
    }

    protected abstract void dispatchMessage(Message msg);
}
