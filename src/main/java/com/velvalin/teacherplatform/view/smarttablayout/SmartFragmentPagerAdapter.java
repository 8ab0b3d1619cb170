/*
 * Serves pages and titles from an IFragmentPagerItems to a ViewPager through FragmentPagerAdapter.
 * The page count is the size of the fragment list, and each position indexes both parallel lists
 * directly.
 */
package com.velvalin.teacherplatform.view.smarttablayout;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 按 IFragmentPagerItems 提供页面和标题（标题给 SmartTabLayout 生成标签）
 */
public class SmartFragmentPagerAdapter extends FragmentPagerAdapter {

	private final IFragmentPagerItems items;

	public SmartFragmentPagerAdapter(FragmentManager fm, IFragmentPagerItems items) {
		super(fm);
		this.items = items;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the already created fragment; FragmentPagerAdapter calls this only when no
		// fragment for the position is already in the FragmentManager.
		return items.fragments.get(position);
	}

	@Override
	public int getCount() {
		return items.fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return items.titles.get(position);
	}
}
