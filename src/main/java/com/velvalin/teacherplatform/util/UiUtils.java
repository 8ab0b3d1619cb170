/*
 * Static helpers for Android UI work: dp/px conversion and screen metrics, touch-area expansion,
 * coloured text spans, activity transitions, dialogs, popups, toasts, keyboard control,
 * screenshots, input checks, a customised date picker and a screen wake lock. Most helpers reach
 * resources and system services through AppContext.getAppContext(), so they need no
 * caller-supplied Context. Several toast methods share the static toast field: they create it
 * lazily, swap in a new view and show it again, and cancelToast cancels and clears it. The
 * wakeLock field pairs acquireWakeLock with releaseWakeLock. The loading-popup methods return a
 * PopupWindow that the caller later passes to dismissPopup.
 */
package com.velvalin.teacherplatform.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velvalin.teacherplatform.R;

import java.lang.reflect.Field;
import java.util.Calendar;

public class UiUtils {

    /**
     * Shared by showCustomToast, showCustomToastLogged, showCustomToastRes and showTipWithIcon,
     * which create it on first use and then reuse it with a new view. showCenterToast replaces it,
     * and cancelToast cancels and clears it.
     */
    static Toast toast = null;

    /**
     * dp转px
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = AppContext.getAppContext().getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest value for positive input: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        int px = (int) (dp * displayMetrics.density + 0.5f);
        return px;
    }

    /**
     * 获取屏幕密度
     */
    public static float getDensity() {
        return AppContext.getAppContext().getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        // Reads the default display through the application context's WindowManager, so unlike
        // getDisplayWidth it needs no Activity. It always uses the older getWidth and getHeight
        // calls.
        WindowManager wm = (WindowManager) AppContext.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) AppContext.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * Enlarges the area that delivers touches to view by the given pixel amounts on each side,
     * through a TouchDelegate installed on its parent.
     */
    public static void expandTouchArea(final View view, final int top, final int bottom, final int left,
                                       final int right) {
        View parent = (View) view.getParent();
        // Posted to the parent so the hit rect is read on a later message-loop turn, normally
        // after layout has given the view its bounds; before layout the rect would be empty.
        parent.post(new Runnable() {
            public void run() {
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);

                // Example: hit rect (100,100)-(200,150) with top 10, bottom 10, left 20 and right
                // 20 becomes (80,90)-(220,160).
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);

                // A View holds a single TouchDelegate, so this replaces any delegate already on
                // the parent, such as one set by an earlier call for a sibling view.
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    /** 获取应用资源 **/
    public static Resources getResources2() {
        return AppContext.getAppContext().getResources();
    }

    /**
     * 通过资源id取得颜色值
     */
    public static int getColor2(int id) {
        return getResources2().getColor(id);
    }

    /** 通过资源id取得文字 **/
    public static String getString2(int id) {
        return getResources2().getString(id);
    }

    /**
     * 部分文字高亮显示
     */
    public static SpannableStringBuilder buildColoredText(Context context, int resId, int colorResId, Object... spans) {
        // The same spans fill the format placeholders of resId and are then searched for in the
        // formatted text, so each String argument is coloured where it matches.
        String template = context.getString(resId, spans);
        return applyColorSpans(context, template, colorResId, spans);
    }

    public static SpannableStringBuilder applyColorSpans(Context context, String template, int colorResId,
                                                         Object... spans) {
        SpannableStringBuilder result = new SpannableStringBuilder(template);
        // Starting at -1 makes the first pre-increment search from index 0. Each later search
        // starts one past the previous match, so repeated values colour successive occurrences: in
        // "Tom met Tom" with spans "Tom","Tom" the matches are at 0 and 8.
        int searchOffset = -1;
        for (Object object : spans) {
            // Non-String spans, such as numbers used as format arguments, are skipped and stay
            // uncoloured.
            if (object instanceof String) {
                String value = (String) object;
                int start = template.indexOf(value, ++searchOffset);
                searchOffset = start;
                // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted later right at the end of a span
                // takes its colour too.
                result.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorResId)), start,
                               value.length() + start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return result;
    }

    /** 显示一个被滑动开的activity **/
    public static void startActivityWithSlide(Activity activity, Intent intent) {
        // The new activity slides in from the right while the current one slides out to the left.
        startActivityWithAnim(activity, intent, R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /** 关闭activity **/
    public static void applySlideAnimation(Activity activity) {
        // Reverse of startActivityWithSlide: the returning activity comes in from the left while
        // the closing one leaves to the right.
        finishWithAnim(activity, R.anim.slide_from_left, R.anim.slide_to_right);
    }

    public static void showDialogSafely(Dialog dialog) {
        // Skips null and already-showing dialogs, so repeated calls never show the same dialog
        // twice.
        if (dialog != null && !dialog.isShowing())
            dialog.show();
    }

    // ==========================
    // 标准控件生命周期相关工具
    // ==========================

    public static void dismissDialogSafely(Dialog dialog) {
        // Null and already-dismissed dialogs are ignored.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    public static boolean isActivityAlive(Activity activity) {
        // Checks only isFinishing; a null activity counts as not alive.
        return activity != null && !activity.isFinishing();
    }

    // ==========================
    // 标准效果工具
    // ==========================

    public static void startActivityWithAnim(Activity activity, Intent intent, int enterAnim, int exitAnim) {
        activity.startActivity(intent);
        // overridePendingTransition takes effect only when called right after startActivity or
        // finish, so the order of these two lines matters.
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    public static void finishWithAnim(Activity activity, int enterAnim, int exitAnim) {
        activity.finish();
        // Same ordering rule as startActivityWithAnim. Here the animations apply to the activity
        // being revealed and the one closing.
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    public static int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            // Reads the platform's internal dimension id for the status bar by reflection, then
            // resolves that id against the app's resources. Any failure along the way is logged
            // and 0 is returned.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            String temp = field.get(obj).toString();
            int id = Integer.parseInt(temp);
            statusBarHeight = getResources2().getDimensionPixelSize(id);
        } catch (Exception e) {
            LogUtils.log("AppException", "get status bar height fail");
            e.printStackTrace();
        }
        return statusBarHeight;

    }

    /**
     * 获取窗口可见区域的顶部位置。
     */
    public static int getVisibleFrameTop(Activity activity) {
        Rect rect = new Rect();
        // The visible frame excludes system decorations such as the status bar, so rect.top is the
        // height taken by those decorations above the window content.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    /**
     * 屏幕截屏
     */
    public static Bitmap captureScreen(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // The decor view's drawing cache holds a bitmap of the whole window. The crop below is
        // taken before destroyDrawingCache frees the cache.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // Cropping uses the size reported by getDisplayWidth and getDisplayHeight, so the result
        // covers the display area starting at the top-left corner.
        int width = getDisplayWidth(activity);
        int height = getDisplayHeight(activity);

        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, width, height);
        view.destroyDrawingCache();
        return bitmap;

    }

    public static Bitmap captureScreenWithoutStatusBar(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();

        // get status bar height
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame's top is used as the status bar height. For example, with a 1920 px
        // display and top 72, the crop keeps rows 72 to 1919, which is 1848 px tall.
        int statusBarHeight = frame.top;

        Bitmap bitmap = Bitmap.createBitmap(b1, 0, statusBarHeight,
                                            getDisplayWidth(activity), getDisplayHeight(activity) - statusBarHeight);
        view.destroyDrawingCache();
        return bitmap;
    }

    @SuppressLint("NewApi")
    public static int getDisplayHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int height;
        // Display.getSize exists from API 13; older releases fall back to the deprecated
        // getHeight. @SuppressLint silences lint about the newer call.
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            display.getSize(size);
            height = size.y;
        } else {
            height = display.getHeight();
        }
        return height;
    }

    @SuppressLint("NewApi")
    public static int getDisplayWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width;
        // Same API-level split as getDisplayHeight, taking the x size instead.
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();
        }
        return width;
    }

    // ==========================
    // 标准布局工具
    // ==========================

    /**
     * @param dp
     *            dp
     * @return px
     */
    public static int dpToPx(float dp) {
        DisplayMetrics displayMetrics = AppContext.getAppContext().getResources().getDisplayMetrics();
        // Float overload with the same round-half-up step: 1.3 dp at density 3 gives 3.9 + 0.5 =
        // 4.4, so 4 px.
        int px = (int) (dp * displayMetrics.density + 0.5f);
        return px;
    }

    /**
     * @param px
     *            px
     * @return dp
     */
    public static int pxToDp(float px) {
        DisplayMetrics displayMetrics = AppContext.getAppContext().getResources().getDisplayMetrics();
        // Inverse conversion, rounded the same way: 7 px at density 2 gives 3.5 + 0.5 = 4 dp.
        int dp = (int) (px / displayMetrics.density + 0.5f);
        return dp;
    }

    /**
     * 获取系统的滑动配置。
     */
    public static int getTouchSlop(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Touch slop is the distance in pixels, scaled for density, that a touch may move before
        // it counts as a scroll.
        return configuration.getScaledTouchSlop();
    }

    /**
     * 在屏幕底部显示自定义Toast
     */
    public static void showCustomToast(Context context, String str) {

        try {

            // The view is inflated from the caller's context, but the Toast itself is created from
            // the application context.
            View v = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
            TextView txt = (TextView) v.findViewById(R.id.tvTextToast);
            // Empty or null text shows nothing and leaves the shared toast untouched.
            if (!TextUtils.isEmpty(str)) {
                txt.setText(str);

                if (toast == null) {
                    toast = Toast.makeText(AppContext.getAppContext(), "", Toast.LENGTH_SHORT);
                }
                // context must be an Activity. Any other Context throws ClassCastException here,
                // and the catch then cancels the shared toast. With a 1920 px display, the toast
                // sits 480 px above the bottom edge.
                int height = getDisplayHeight((Activity) context);
                toast.setGravity(Gravity.BOTTOM, 0, height / 4);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(v);
                toast.show();
            }
        } catch (Exception e) {
            if (toast != null) {
                toast.cancel();
            }
        }

    }

    /**
     * 判断是否是电话号码
     */
    public static boolean isMobileNumber(String str) {
        // matches requires the whole string to fit: exactly 11 digits, the first being 1. A null
        // argument throws NullPointerException.
        return str.matches("[1]\\d{10}");
    }

    /**
     * 判断是否是至少5位的纯数字
     */
    public static boolean isNumeric(String num) {
        // Requires at least five ASCII digits and nothing else, so "01234" passes and "1234"
        // fails.
        return num.matches("^\\d{5,}$");
    }

    /**
     * 判断是否是合法的邮箱
     */
    public static boolean isEmail(String email) {
        return email.matches("[a-zA-Z0-9_\\-\\.]+@[a-zA-Z0-9]+(\\.[a-zA-Z0-9]+)*(\\.(com|cn|org|edu|hk|net|tw|us|gov))");
    }

    /**
     * 请求该组件获取焦点，并延迟显示软键盘。
     * 注意，该工具方法不推荐使用。只有在延迟显示具有重要意义的情况下才采用。
     * 对于所有其他情况，请参照
     *
     * @see InputMethodManager#showSoftInput(View, int)
     */
    public static void requestFocusAndShowKeyboard(final View view) {
        if (view != null) {
            // Focus and the keyboard request run together after 500 ms through
            // AppContext.postToMainThreadDelayed. A null view does nothing.
            int delayMillis = 500;
            AppContext.postToMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    view.requestFocus();

                    InputMethodManager im = (InputMethodManager) AppContext.getAppContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    im.showSoftInput(view, 0);
                }
            }, delayMillis);
        }
    }

    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager im = (InputMethodManager) AppContext.getAppContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Hiding works by window token, so any view attached to the window that owns the
            // keyboard will do.
            im.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        // Uses the decor view's token, so the keyboard is hidden for the activity window whichever
        // view has focus.
        View view = activity.getWindow().getDecorView();
        if (view != null) {
            InputMethodManager im = (InputMethodManager) AppContext.getAppContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // ==========================
    // PopupWindow相关工具
    // ==========================

    public void reserved(Activity act) {

    }

    /**
     * Dismisses only when the popup is showing and mActivity is not finishing. Any exception,
     * including one from a null mActivity, is logged through AppContext.logException rather than
     * thrown.
     */
    public static void dismissPopup(PopupWindow popupWindow, Activity mActivity) {
        try {
            try {
                if (popupWindow != null && popupWindow.isShowing()) {
                    if (!mActivity.isFinishing()) {
                        popupWindow.dismiss();
                    }
                }
            } catch (Exception e) {
                AppContext.logException(e);
            }

        } finally {

        }
    }

    /**
     * 显示加载loading
     *
     * @param act
     * @param top
     *            为true时全屏显示，否则高度为屏幕高度减去headHeight
     * @param headHeight
     *            头部遮挡物的高度
     */
    public static PopupWindow showLoadingPopup(Activity act, boolean top, int headHeight) {
        PopupWindow popupWindow = null;
        try {
            // Returns null if any step throws, for example when iv_loading's background is not an
            // AnimationDrawable, so callers must handle a null popup.
            View view = LayoutInflater.from(act).inflate(R.layout.loading_view, null);
            ImageView img = (ImageView) view.findViewById(R.id.iv_loading);
            AnimationDrawable mAnimation = (AnimationDrawable) img.getBackground();
            mAnimation.start();
            // When top is false, the height leaves out headHeight: a 1920 px display with
            // headHeight 150 gives a 1770 px popup, anchored at the top-left of the decor view.
            if (top) {
                popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } else {
                popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, getDisplayHeight(act) - headHeight);
            }
            popupWindow.showAtLocation(act.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, 0, 0);
        } catch (Exception e) {
            AppContext.logException(e);
        } finally {

        }
        return popupWindow;
    }

    /**
     * Works like showLoadingPopup. In addition, gone makes the content INVISIBLE while the popup
     * window is still shown at the chosen size.
     */
    public static PopupWindow showLoadingPopupWithVisibility(Activity act, boolean top, int headHeight,
                                                             boolean gone) {
        PopupWindow popupWindow = null;
        try {
            View view = LayoutInflater.from(act).inflate(R.layout.loading_view, null);
            ImageView img = (ImageView) view.findViewById(R.id.iv_loading);
            AnimationDrawable mAnimation = (AnimationDrawable) img.getBackground();
            mAnimation.start();
            if (top) {
                popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } else {
                popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, getDisplayHeight(act) - headHeight);
            }

            if (gone) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            popupWindow.showAtLocation(act.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, 0, 0);
        } catch (Exception e) {
            AppContext.logException(e);
        } finally {

        }
        return popupWindow;
    }

    public static void showTip(int tipResId) {
        // -1 is the value showTipWithIcon reads as "no icon".
        showTipWithIcon(tipResId, -1);
    }

    public static void showCenterToast(int tipResId) {
        // Each call cancels the previous shared toast and creates a fresh plain-text one, so no
        // custom view set by another method carries over.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(AppContext.getAppContext(), "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setText(tipResId);
        toast.show();
    }

    public static void showTipWithIcon(int tipResId, int iconResId) {
        Context context = AppContext.getAppContext();
        try {

            // Inflated from the application context, so this can be called without an Activity.
            View v = LayoutInflater.from(context).inflate(R.layout.loading_view_tip, null);
            TextView txt = (TextView) v.findViewById(R.id.tv_tip);
            ImageView icon = (ImageView) v.findViewById(R.id.iv_tip);
            String tipTxt = context.getResources().getString(tipResId);
            txt.setText(tipTxt);
            // -1 hides the icon with GONE, so it takes no layout space.
            if (iconResId == -1) {
                icon.setVisibility(View.GONE);
            } else {
                Drawable tmp = context.getResources().getDrawable(iconResId);

                icon.setImageDrawable(tmp);
                icon.setVisibility(View.VISIBLE);
            }
            // Reuses the shared toast when one exists and swaps in this view.
            if (toast == null) {
                toast = Toast.makeText(AppContext.getAppContext(), "", Toast.LENGTH_SHORT);
            }
            toast.setView(v);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            AppContext.logException(e);
            if (toast != null) {
                toast.cancel();
            }
        }
    }

    /**
     * 在屏幕底部显示自定义Toast，异常时记录日志
     */
    public static void showCustomToastLogged(Context context, String str) {

        // Same flow as showCustomToast, except that the catch also logs the exception through
        // AppContext.logException.
        try {

            View v = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
            TextView txt = (TextView) v.findViewById(R.id.tvTextToast);
            if (!TextUtils.isEmpty(str)) {
                txt.setText(str);

                if (toast == null) {
                    toast = Toast.makeText(AppContext.getAppContext(), "", Toast.LENGTH_SHORT);
                }
                int height = getDisplayHeight((Activity) context);
                toast.setGravity(Gravity.BOTTOM, 0, height / 4);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(v);
                toast.show();
            }
        } catch (Exception e) {
            AppContext.logException(e);
            if (toast != null) {
                toast.cancel();
            }
        }

    }

    public static void showCustomToastRes(Context context, int resID) {

        try {

            View v = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
            TextView txt = (TextView) v.findViewById(R.id.tvTextToast);
            // String.valueOf of an int is never empty, so this branch always runs. An unknown
            // resource id throws Resources.NotFoundException, which lands in the catch.
            if (!TextUtils.isEmpty(String.valueOf(resID))) {
                txt.setText(context.getResources().getString(resID));

                if (toast == null) {
                    toast = Toast.makeText(AppContext.getAppContext(), "", Toast.LENGTH_SHORT);
                }
                int height = getDisplayHeight((Activity) context);
                toast.setGravity(Gravity.BOTTOM, 0, height / 4);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(v);
                toast.show();
                LogUtils.log("wll", "showShortCustomToast show ");
            }
        } catch (Exception e) {
            LogUtils.log("wll", "showShortCustomToast Exception");
            if (toast != null) {
                toast.cancel();
            }
        }

    }

    public static void showCustomToastChecked(Context context, String str) {

        // This local variable shadows the shared static field, so each call builds a new Toast
        // that cancelToast cannot reach.
        Toast toast = null;
        try {

            View v = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
            TextView txt = (TextView) v.findViewById(R.id.tvTextToast);
            if (!StringUtils.isEmptyOrNull(str)) {
                txt.setText(str);

                if (toast == null) {
                    toast = Toast.makeText(AppContext.getAppContext(), "", Toast.LENGTH_SHORT);
                }
                int height = getDisplayHeight((Activity) context);
                toast.setGravity(Gravity.BOTTOM, 0, height / 4);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(v);
                toast.show();
            }
        } catch (Exception e) {
            if (toast != null) {
                toast.cancel();
            }
        }

    }

    public static void cancelToast() {
        if (toast != null) {
            // Clearing the field makes the next lazy-creating method build a fresh Toast.
            toast.cancel();
            toast = null;
        }

    }

    /**
     * Builds, but does not show, a date picker dialog preset to calendar, or to now when calendar
     * is null. The dialog gets a custom header above the picker and restyled selection dividers;
     * the caller must call show.
     */
    public static DatePickerDialog showDatePicker(Context context, long minDate, long maxDate, Calendar calendar,
                                                  DatePickerDialog.OnDateSetListener dateSetListener) {

        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int[] defaults = new int[] {year, month, day};

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, dateSetListener, year, month, day);
        DatePicker datePicker = datePickerDialog.getDatePicker();

        datePickerDialog.setCanceledOnTouchOutside(true);
        // A value of 0 means no bound for minDate or maxDate.
        if (minDate != 0)
            datePicker.setMinDate(minDate);
        if (maxDate != 0)
            datePicker.setMaxDate(maxDate);
        datePickerDialog.setTitle("");

        // The casts rely on a layout where the picker's first child is a LinearLayout whose first
        // child holds the NumberPickers. With another layout they throw ClassCastException, which
        // is not caught here.
        LinearLayout rootLayout = (LinearLayout) datePicker.getChildAt(0);

        LinearLayout childLayout = (LinearLayout) rootLayout.getChildAt(0);

        // Each picker is filled with year, month or day according to its platform view id, and the
        // walk stops at the first TextView. Month is Calendar's zero-based value.
        for (int i = 0; i < childLayout.getChildCount(); i++) {
            if (childLayout.getChildAt(i) instanceof TextView) {
                break;
            }
            NumberPicker np = (NumberPicker) childLayout.getChildAt(i);
            Resources sysRes = Resources.getSystem();
            // The pickers are framework views, so their ids are looked up by name in the android
            // package through Resources.getSystem.
            if (np.getId() == sysRes.getIdentifier("year", "id", "android")) {
                np.setValue(defaults[0]);
            } else if (np.getId() == sysRes.getIdentifier("month", "id", "android")) {
                np.setValue(defaults[1]);
            } else if (np.getId() == sysRes.getIdentifier("day", "id", "android")) {
                np.setValue(defaults[2]);
            }
            // mSelectionDivider is the NumberPicker field that holds the divider drawable.
            // Reflection replaces it with the app's title_background image, and any failure is
            // only printed.
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        pf.set(np, context.getResources().getDrawable(R.mipmap.title_background));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }

        // Header strip 100 px tall: a 98 px title plus a 2 px line, added directly to the
        // DatePicker.
        LinearLayout tvLl = new LinearLayout(context);
        tvLl.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                           100);
        tvLl.setLayoutParams(llParams);

        TextView birthdayTitle = new TextView(context);
        birthdayTitle.setText("选择生日");
        birthdayTitle.setGravity(Gravity.CENTER);
        birthdayTitle.setTextSize(17);
        birthdayTitle.setTextColor(context.getResources().getColor(R.color.titleAndButton_background_color));
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 98);
        birthdayTitle.setLayoutParams(tvParams);
        tvLl.addView(birthdayTitle);

        View v = new View(context);
        LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        v.setLayoutParams(vParams);
        v.setBackgroundColor(context.getResources().getColor(R.color.light_silver));
        tvLl.addView(v);
        datePicker.addView(tvLl);
        ViewGroup.LayoutParams vg1 = rootLayout.getLayoutParams();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) vg1;
        // The 100 px top margin on rootLayout equals the header height, so the pickers start below
        // the header. The cast requires rootLayout's parent to supply FrameLayout.LayoutParams.
        layoutParams.setMargins(0, 100, 0, 0);

        return datePickerDialog;

    }

    /**
     * Single static wake lock shared by acquireWakeLock and releaseWakeLock.
     */
    static PowerManager.WakeLock wakeLock;

    /**
     * 保持屏幕常亮
     *
     * @param act
     */
    public static void acquireWakeLock(@NonNull Activity act) {
        // A non-null field means a lock was already acquired, so repeated calls do not stack
        // acquisitions. The lock is tagged with the activity's canonical class name.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) act.getSystemService(Context.POWER_SERVICE);
            // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while held.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, act.getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    /**
     * 释放屏幕待机锁。
     */
    public static void releaseWakeLock() {
        // Releases only a held lock, then clears the field so the next acquireWakeLock creates a
        // new one.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();

            wakeLock = null;
        }
    }

}
