/*
 * Contract for showing fragments: adding one to a container view, optionally under a tag, and
 * hiding one.
 */
package com.velvalin.teacherplatform.callback;

import android.support.v4.app.Fragment;

/**
 * Fragment导航器
 */
public interface FragmentNavigator {
    /**
     * 添加Fragment
     */
    void addFragment(int containerId, Fragment to);

    void addFragmentWithTag(int containerId, Fragment to, String tag);

    /**
     * Fragment 暂停
     */
    void hideFragment(Fragment from);

}
