/*
 * Shows a four-image onboarding pager and then leaves for MainActivity or LoginActivity. Leaving
 * is triggered by tapping the last image or by over-scrolling past it. An over-scroll is detected
 * by reading the ViewPager's private right edge effect through reflection. Both exits set the
 * user_action_show_guide preference.
 */
package com.velvalin.teacherplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.ImageView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.adapter.BannerPagerAdapter;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.UserSession;
import com.velvalin.teacherplatform.statusbar.StatusBarUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends FragmentActivity {

    BannerPagerAdapter pageAdapter;
    private ViewPager viewPager;
    private ImageView guideImages[];
    /**
     * Page order follows this array, and its length sets the page count and which image counts as
     * last.
     */
    private int[] guideImageIds = new int[]{
            R.mipmap.guide1,
            R.mipmap.guide2,
            R.mipmap.guide3,
            R.mipmap.guide4,
    };

    private java.util.List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        StatusBarUtil.setStatusBarColor(this, R.color.deep_blue);
        initViews();

        viewPager.setOnPageChangeListener(new GuidePageListener());

    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        guideImages = new ImageView[guideImageIds.length];
        for (int i = 0; i < guideImages.length; i++) {
            ImageView view = new ImageView(this);
            guideImages[i] = view;
            view.setBackgroundResource(guideImageIds[i]);
            // Only the last image gets a click listener, so taps on earlier pages do nothing.
            if (i == guideImages.length - 1) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToMain();
                        // finish() does not stop the current method, so the preference is still
                        // written after navigation starts.
                        PreferenceUtils.putBoolean("user_action_show_guide", true);
                    }
                });
            }
        }
        // Must run after viewPager is assigned. If reflection fails, rightEdge stays null and only
        // the tap exit works.
        hackEdgeEffects();
        pageAdapter = new BannerPagerAdapter(guideImages);
        viewPager.setAdapter(pageAdapter);
    }

    private EdgeEffect leftEdge;
    private EdgeEffect rightEdge;


    /**
     * 利用反射获取ViewPager的边缘效果对象
     */
    public void hackEdgeEffects() {
        // getDeclaredField throws NoSuchFieldException when the field is absent. That exception
        // lands in the catch below and leaves both edges null.
        try {
            // 利用反射获取两个EdgeEffect
            Field fieldLeft = viewPager.getClass().getDeclaredField("mLeftEdge");
            Field fieldRight = viewPager.getClass().getDeclaredField("mRightEdge");
            // 防止打不开的情况直接退出
            if (fieldLeft == null || fieldRight == null) {
                return;
            }
            // 获取权限
            fieldLeft.setAccessible(true);
            fieldRight.setAccessible(true);

            leftEdge = (EdgeEffect) fieldLeft.get(viewPager);
            rightEdge = (EdgeEffect) fieldRight.get(viewPager);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void goToMain() {
        Intent intent;
        // Opens MainActivity only when the stored user id is not -1 and the session is valid.
        // Otherwise LoginActivity opens.
        if (UserSession.getInstance(this).getUser().getMid() != -1 && UserSession.getInstance(getApplicationContext()).hasValidSession()) {
            intent = new Intent(GuideActivity.this, MainActivity.class);
        } else {
            intent = new Intent(GuideActivity.this, LoginActivity.class);
        }
        startActivity(intent);
        finish();
    }

    public class GuidePageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // An unfinished right edge effect means an over-scroll glow is showing. Together with
            // being on the last page, it counts as swiping past the end, for example a count of 4
            // with current item 3, since 3 + 1 == 4.
            if (rightEdge != null && !rightEdge.isFinished()) {
                if (pageAdapter.getCount() == viewPager.getCurrentItem() + 1) {
                    goToMain();
                    PreferenceUtils.putBoolean("user_action_show_guide", true);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

    }
}
