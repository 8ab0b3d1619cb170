/*
 * Thin static wrappers over the default EventBus instance, so subscribers registered here receive
 * events posted here; the private constructor stops instantiation.
 */
package com.velvalin.teacherplatform.util;

/**
 * EventBus事件总线包装类
 * 
 */
public class EventBusUtils {

	private EventBusUtils() {
	}

	public static void unregisterEvent(Object subscriber) {
		de.greenrobot.event.EventBus.getDefault().unregister(subscriber);
	}

	public static void registerEvent(Object subscriber) {
		de.greenrobot.event.EventBus.getDefault().register(subscriber);
	}

	public static void postEvent(Object event) {
		de.greenrobot.event.EventBus.getDefault().post(event);
	}
}
