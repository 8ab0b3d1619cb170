/*
 * Keeps one process-wide list of activities that callers register and unregister, so finishAll can
 * call finish on each registered activity at once and getActivityCount can report how many there
 * are; the list is reached through the lazily created singleton.
 */
package com.velvalin.teacherplatform.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * ActivityStack的管理类
 * 
 * @ClassName: ActivityStack
 * @Description: ActivityStack的管理类
 * 
 */
public class ActivityStack {
	private static ActivityStack instance = null;

	private List<Activity> activities = new ArrayList<Activity>();

	private ActivityStack() {
	}

	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public List<Activity> getActivities() {
		return activities;
	}

	public void removeActivity(Activity activity) {
		if (activities != null) {
			activities.remove(activity);
		}
	}

	public void addActivity(Activity activity) {
		if (activities == null) {
			activities = new ArrayList<Activity>();
		}
		// ArrayList allows duplicates, so an activity added twice needs two removeActivity calls
		// before it is gone.
		activities.add(activity);
	}

	public void finishAll() {
		for (Activity activity : activities) {
			activity.finish();
		}
	}

	public int getActivityCount() {
		if (activities != null) {
			return activities.size();
		}
		return 0;
	}
}
