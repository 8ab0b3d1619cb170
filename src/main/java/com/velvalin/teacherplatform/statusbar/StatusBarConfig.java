/*
 * Colors the status bar and navigation bar of one activity. The constructor adds a hidden,
 * top-aligned view of status-bar height to the decor view. Enabling the tint shows that view and
 * pads the content view down by the same height, so no content sits under it. The navigation color
 * goes straight to the window, but only on API 21 and above and only while
 * setNavigationBarTintEnabled(true) is in effect. Colors are not remembered, so that flag must be
 * set before any color call. setStatusBarTintEnabled and setImmersiveEnabled both write the
 * content padding, so the last of the two calls wins.
 */
package com.velvalin.teacherplatform.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/*
 *  状态栏、导航栏着色：在窗口顶部放一个状态栏高度的着色 View（透明状态栏时露出），
 *  导航栏在 5.0 以上直接设置窗口颜色
 */
public class StatusBarConfig {

    private final Activity activity;
    private final View statusBarTintView;
    /**
     * Checked each time a navigation color is applied; turning it on later does not reapply a
     * color passed earlier.
     */
    private boolean navigationBarTintEnabled;

    public StatusBarConfig(Activity activity) {
        this.activity = activity;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        statusBarTintView = new View(activity);
        // The height is read from the system dimension once, at construction. If that dimension is
        // not found, the view gets height 0 and shows nothing even when enabled.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        params.gravity = Gravity.TOP;
        statusBarTintView.setLayoutParams(params);
        // Starts hidden, so adding it does not cover the top of the window before
        // setStatusBarTintEnabled(true).
        statusBarTintView.setVisibility(View.GONE);
        decorView.addView(statusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        // Visibility and padding change together, so content moves down by exactly the tint height
        // while the view shows and goes back to 0 when it is hidden. This also replaces any
        // padding an earlier setImmersiveEnabled call set.
        setContentBelowTint(enabled);
    }

    /**
     * 透明状态栏时内容从窗口顶部开始：着色时内容区下移一个状态栏高度，不被着色 View 盖住
     */
    private void setContentBelowTint(boolean below) {
        // setPadding sets all four sides, so any left, right or bottom padding already on the
        // content view becomes 0.
        activity.getWindow().findViewById(android.R.id.content).setPadding(0, below ? getStatusBarHeight() : 0, 0, 0);
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        navigationBarTintEnabled = enabled;
    }

    /**
     * 状态栏和导航栏用同一种颜色
     */
    public void setTintColor(int color) {
        statusBarTintView.setBackgroundColor(color);
        setNavigationBarColor(color);
    }

    public void setStatusBarTintResource(int res) {
        // Unlike setTintColor, this colors only the status-bar view and leaves the navigation bar
        // as it is.
        statusBarTintView.setBackgroundResource(res);
    }

    public void setNavigationBarTintResource(int res) {
        // Resolves the resource to a color int, then goes through the same flag and API-level
        // check as setTintColor.
        setNavigationBarColor(activity.getResources().getColor(res));
    }

    /**
     * 内容延伸到状态栏下面
     */
    public void setImmersiveEnabled(boolean enabled) {
        View decorView = activity.getWindow().getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        int visibility = decorView.getSystemUiVisibility();
        // Only the two layout flags are added or removed; every other visibility bit already set
        // on the decor view is kept.
        decorView.setSystemUiVisibility(enabled ? (visibility | flags) : (visibility & ~flags));
        // Padding stays only when immersive mode is off and the tint view shows. In immersive mode
        // the content extends under the status bar with padding 0.
        setContentBelowTint(!enabled && statusBarTintView.getVisibility() == View.VISIBLE);
    }

    private void setNavigationBarColor(int color) {
        // Below API 21, or while the flag is off, the color is dropped without any effect.
        if (navigationBarTintEnabled && Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.setNavigationBarColor(color);
        }
    }

    private int getStatusBarHeight() {
        // Looks up the platform's status-bar dimension by name; a result of 0 means it was not
        // found.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}
