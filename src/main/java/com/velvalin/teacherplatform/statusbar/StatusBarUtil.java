/*
 * Sets status and navigation bar colours for an Activity by configuring a StatusBarConfig. The two
 * coloured variants first turn on the translucent status flag through setTranslucentFlag, only on
 * API 19 and above. They then enable tinting for both bars using a single colour resource. The
 * transparent variant skips the flag, disables tinting on both bars and passes the c_00000000
 * colour resource.
 */
package com.velvalin.teacherplatform.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.velvalin.teacherplatform.R;
import com.lidroid.xutils.util.LogUtils;

/*
 *  改变状体栏颜色
 */
public class StatusBarUtil {


    public static void applyBlueStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) { // 4.4 and up
            setTranslucentFlag(activity, true);
        }
        StatusBarConfig config = new StatusBarConfig(activity);
        config.setStatusBarTintEnabled(true);
        config.setNavigationBarTintEnabled(true);
        // getColor resolves the resource to a colour value for setTintColor, while the two
        // tint-resource calls take the resource id itself.
        config.setTintColor(activity.getResources().getColor(R.color.blue));
        config.setStatusBarTintResource(R.color.blue);
        config.setNavigationBarTintResource(R.color.blue);
    }

    /**
     * Same as applyBlueStatusBar, with the colour resource given by the caller.
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= 19) { // 4.4 and up
            setTranslucentFlag(activity, true);
        }
        StatusBarConfig config = new StatusBarConfig(activity);
        config.setStatusBarTintEnabled(true);
        config.setNavigationBarTintEnabled(true);
        // colorRes must be a colour resource id; Resources.getColor throws NotFoundException for
        // an id it cannot find.
        config.setTintColor(activity.getResources().getColor(colorRes));
        config.setStatusBarTintResource(colorRes);
        config.setNavigationBarTintResource(colorRes);
    }

    /**
     * Callers reach this only behind SDK_INT >= 19 checks, and the annotation tells lint that the
     * KitKat-level flag is used under that guard.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentFlag(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams wlp = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // The OR sets only the translucent-status bit and keeps every other window flag as it
            // was.
            wlp.flags |= bits;
        } else {
            // ANDing with the complement clears only that bit; any other flags already set stay
            // on.
            wlp.flags &= ~bits;
        }
        // Writing the params back makes the window apply the change; editing the object from
        // getAttributes alone does not notify the window.
        win.setAttributes(wlp);
    }

    public static void applyTransparentStatusBar(Activity activity) {
        LogUtils.d("initImmerseStatusBar");
        Window window = activity.getWindow();
        StatusBarConfig config = new StatusBarConfig(activity);
        config.setStatusBarTintEnabled(false);
        config.setNavigationBarTintEnabled(false);
        config.setTintColor(activity.getResources().getColor(R.color.c_00000000));
        config.setStatusBarTintResource(R.color.c_00000000);
        config.setNavigationBarTintResource(R.color.c_00000000);
    }
}
