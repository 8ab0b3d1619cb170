package com.velvalin.teacherplatform.callback;

/**
 * Page controller bound to a model of type T. Pause and destroy are the Activity/Fragment
 * lifecycle methods of the implementing classes.
 */
public interface PageController<T> {
    public T getModel();

    public void onEvent(Object event);
}
