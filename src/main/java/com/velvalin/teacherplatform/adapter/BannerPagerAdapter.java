/*
 * Feeds a ViewPager one slide per ImageView in the given array. Each slide's ImageView is itself
 * the page key, so instantiateItem adds it to the pager and returns it, destroyItem removes it,
 * and isViewFromObject matches a page to its key by identity.
 */
package com.velvalin.teacherplatform.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

/**
 * 循环展示图片的ViewPager 适配器
 */
public class BannerPagerAdapter extends PagerAdapter {

    /**
     * Fixed set of slides; getCount returns its length, so an empty array gives a pager with no
     * pages.
     */
    private ImageView[] images   ;

    public BannerPagerAdapter(ImageView[] images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView(images[position % images.length]);
    }

    /**
     * The modulo maps a position onto the array, and the view is inserted at child index 0 and
     * returned as the page key.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager)container).addView(images[position % images.length], 0);
        return images[position%images.length];
    }
}
