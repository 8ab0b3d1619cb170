/*
 * Holds page titles and fragments in two parallel lists, filled together by Creator.add and handed
 * over by create.
 */
package com.velvalin.teacherplatform.view.smarttablayout;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的页面列表：每页一个标题和一个已创建的 Fragment
 */
public class IFragmentPagerItems {

	/**
	 * Index i in both lists describes the same page; package access lets SmartFragmentPagerAdapter
	 * read them.
	 */
	final List<CharSequence> titles = new ArrayList<CharSequence>();
	final List<Fragment> fragments = new ArrayList<Fragment>();

	public static Creator with(Context context) {
		return new Creator();
	}

	public static class Creator {

		private final IFragmentPagerItems items = new IFragmentPagerItems();

		public Creator add(CharSequence title, Fragment fragment) {
			items.titles.add(title);
			items.fragments.add(fragment);
			return this;
		}

		/**
		 * Returns the same instance each time, so later add calls on this Creator still change it.
		 */
		public IFragmentPagerItems create() {
			return items;
		}
	}
}
