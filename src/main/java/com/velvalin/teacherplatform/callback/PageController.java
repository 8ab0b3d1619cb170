package com.velvalin.teacherplatform.callback;

/**
 * Page controller bound to a model of type T, with pause and destroy hooks.
 */
public interface PageController<T> {
    public T getModel();

    public void onEvent(Object event);

    public void onPause();

    public void onDestroy();
}
