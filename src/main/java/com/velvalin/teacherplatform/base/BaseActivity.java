/*
 * Base page template. onCreate builds the page view through subclass hooks, attaches it, then
 * calls initView, initData, initListeners and scheduleNavigation in that fixed order. Each page is
 * added to the application's activity list on create, and on destroy it is removed from that list
 * and from ActivityStack. The static currentActivity is written in onStart and compared in onStop.
 * This lets a page that stops with no other page taking its place ask MainActivity to recheck its
 * tabs after 500 ms. Handler messages and clicks go to subclass hooks, and resume and pause are
 * reported to two analytics agents.
 */
package com.velvalin.teacherplatform.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.velvalin.statistics.StatisticsAgent;
import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.TeacherPlatformApplication;
import com.velvalin.teacherplatform.activity.MainActivity;
import com.velvalin.teacherplatform.util.ActivityStack;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.statusbar.StatusBarUtil;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UserSession;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public abstract class BaseActivity extends AppCompatActivity implements
		View.OnClickListener {

	protected UserSession userSession = null;

	/**
	 * Static, so one value is shared by every page, and the last started page stays referenced
	 * until another page starts.
	 */
	public static Activity currentActivity = null;// 最近一次执行onStart的Activity

	/**
	 * Set only when a subclass's createContentView assigns it; SimpleActivity pages leave it null.
	 */
	protected Toolbar toolbar = null;

	/**
	 * 页面内容根布局
	 */
	protected View contentView = null;// 面向子类的contentView

	/**
	 * Created while the activity is constructed, so messages are handled on the UI thread. Every
	 * message goes to the page's handleMessage.
	 */
	protected Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			BaseActivity.this.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		userSession = UserSession.getInstance(this.getApplicationContext());
		StatusBarUtil.setStatusBarColor(this, R.color.deep_blue);

		TeacherPlatformApplication.addActivity(this);

		PushAgent.getInstance(getApplicationContext()).onAppStart();

		// Built before prepare and setContentView, so a subclass must not rely here on anything
		// prepare or loadUser sets up.
		contentView = createContentView();

		prepare();

		setContentView(contentView);

		onContentReady();

		initView(contentView);
		initData();
		initListeners();
		// Runs last, after listeners are attached, so a scheduled jump sees a fully initialised
		// page.
		scheduleNavigation();
	}

	/**
	 * 子类在这里做一些在设置contentView前的准备工作
	 */
	protected void prepare() {
		loadUser();
	};

	/**
	 * 准备阶段读取当前用户等页面变量，早于initView和initData
	 */
	protected void loadUser() {
	}

	/**
	 * 页面初始化完毕后安排跳转（如启动页）
	 */
	protected void scheduleNavigation() {
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	protected void onContentReady() {
	};

	/**
	 * 绑定点击事件
	 */
	protected void initListeners() {

	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {

		onViewClick(v);
	}

	/********************************************* 模版变量与方法 ******************************************/
	/**
	 * 初始化View，创建布局View
	 */
	protected abstract View createContentView();

	protected abstract void initData();

	/**
	 * 处理消息
	 */
	protected abstract void handleMessage(Message msg);

	/**
	 * 绑定布局View和View之间的关系 contentView的引用
	 */
	protected abstract void initView(View contentView);

	/**
	 * 处理布局View的点击事件
	 */
	protected void onViewClick(View v) {
	}

	/**
	 * 绑定toolbarView与View的关系 toolbarView的引用
	 */
	protected abstract void initToolbar(View toolbarView);

	/**
	 * 加载toolbarView
	 */
	protected abstract View createToolbarView();

	@Override
	protected void onStart() {
		super.onStart();
		currentActivity = BaseActivity.this;
		
		LogUtils.log("dev", "## onStart -- " + getClass().getSimpleName());
	}

	@Override
	protected void onStop() {
		super.onStop();
		// When another page of this app opens, its onStart normally runs before this onStop, so
		// currentActivity has already moved and nothing is posted.
		if (currentActivity == BaseActivity.this) {
			
			// 延迟500ms后若当前Activity仍未改变，则通知MainActivity
			getWindow().getDecorView().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Checked again because a page may have started during the 500 ms wait.
					if (currentActivity == BaseActivity.this) {
						// Found by simple class name; the null check covers the case where no such
						// page is found.
						MainActivity main = (MainActivity) TeacherPlatformApplication.getActivity(MainActivity.class.getSimpleName());
						
						if (main != null) {
							main.initTabVisibility();
						}
					}
				}
			}, 500L);
		}
		LogUtils.log("dev", "## onStop -- " + getClass().getSimpleName());
	}

	/**
	 * 页面统计放在基类中，子类不用每次都添加
	 */
	protected void onResume() {
		super.onResume();
		// Paired with the calls in onPause, so subclasses overriding either must call super.
		MobclickAgent.onResume(this); // 页面统计
		StatisticsAgent.onResume(this);
	};

	/**
	 * 页面统计放在基类中，子类不用每次都添加
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatisticsAgent.onPause(this);
	};

	/**
	 * super.onBackPressed is never called. What happens on back is left to goBack(), which
	 * subclasses may override.
	 */
	@Override
	public void onBackPressed() {

		goBack();
	}

	public void goBack() {
		// The toolbar back buttons in the subclasses also call goBack, so overriding it changes
		// both them and the back key.
		UiUtils.applySlideAnimation(this);
	}

	/**
	 * 子类一般调用这个方法跳转页面
	 */
	public void jumpTo(Intent intent) {

		UiUtils.startActivityWithSlide(this, intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {

		// Every startActivityForResult call on this page gets the slide, whatever the requestCode.
		startActivityWithTransition(intent, requestCode, true);
	}

	public void startActivityWithTransition(Intent intent, int requestCode,
			boolean needTransition) {

		if (needTransition) {
			// super is needed here: calling the override instead would re-enter this method
			// without end.
			super.startActivityForResult(intent, requestCode);
			overridePendingTransition(R.anim.slide_from_right,
					R.anim.slide_to_left);
		} else {
			super.startActivityForResult(intent, requestCode);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		UiUtils.cancelToast();
		TeacherPlatformApplication.removeActivity(this);
		ActivityStack.getInstance().removeActivity(this);

		// Drops pending messages and posts, so handleMessage does not run after destroy.
		handler.removeCallbacksAndMessages(null);

		// Nulled after super.onDestroy, so subclass onDestroy code that runs afterwards must not
		// use it.
		userSession = null;

		System.gc();
	}
}
