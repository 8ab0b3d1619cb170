package com.velvalin.teacherplatform.callback;

/**
 * Fragment视图状态回调
 */
public interface ViewStateCallback<T, V> {
    /**
     * 获取某种视图状态的View
     */
    public V getContentView();

    /**
     * 显示视图页面
     */
    public void showLoading();

    /**
     * 显示隐藏页面
     */
    public void hideLoading();

    /**
     * 显示无数据页面
     */
    public void showEmpty();

    /**
     * 显示错误页面
     */
    public void showError();

    /**
     * 获取PageModel
     */
    public T getData();
}
