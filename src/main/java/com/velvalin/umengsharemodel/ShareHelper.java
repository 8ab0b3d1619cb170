/*
 * Builds a bottom-sheet dialog where the user picks a platform, then shares one title, text, link
 * and image through a single Umeng ShareAction. Builder makes the helper at once, which registers
 * a default loading dialog in the SDK's static Config.dialog. Its setters store content, and
 * create() must run before show() or cancel(), since only create() builds the sheet, the result
 * listener and the UMImage. A grid tap calls doShare for that platform, and results reach the
 * ShareCallback or, without one, a toast. The host Activity forwards onActivityResult here, and
 * reset() drops the references afterwards.
 */
package com.velvalin.umengsharemodel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

/**
 * @description 分享类构建与控制
 */
public class ShareHelper {

    private Dialog pendingDialog;
    private Context context;
    private String title, text, targetUrl;
    private UMShareListener shareListener;
    private UMImage shareImage;
    private Dialog shareDialog, loadingDialog;
    private String imageUrl;
    /**
     * -1 means no resource image; initShareListener builds a UMImage from it only when it differs
     * from -1, and reset restores it.
     */
    private int imageResId = -1;
    private Activity activity;
    private ShareCallback callback;
    private ShareAction shareAction;

    /**
     * Static, so every constructor call rewrites these values from string resources for all
     * instances at once.
     */
    private static String qqPackageName, wxPackageName;

    private ShareHelper(Activity activity) {
        this.context = activity;
        this.activity = activity;
        qqPackageName = context.getString(R.string.qq_package_name);
        wxPackageName = context.getString(R.string.wx_package_name);

        // Runs before any share so the SDK already has a loading dialog; buildShareDialog later
        // re-registers whichever dialog the Builder left in loadingDialog.
        initLoadingDialog(activity);
        shareAction = new ShareAction(activity);
    }

    private void initLoadingDialog(Activity cxt) {
        ProgressDialogView progress = new ProgressDialogView(cxt);
        final Dialog dialog = new Dialog(cxt, R.style.loading_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(progress);
        // Config.dialog is static, so the most recently constructed or built helper decides which
        // dialog the SDK shows.
        Config.dialog = dialog;
        loadingDialog = dialog;
    }

    public static void configWeixin(String appid, String appsecret) {
        PlatformConfig.setWeixin(appid, appsecret);
    }

    public static void configSinaWeibo(String appid, String appsecret) {
        PlatformConfig.setSinaWeibo(appid, appsecret);
    }

    public static void configQQZone(String appid, String appsecret) {
        PlatformConfig.setQQZone(appid, appsecret);
    }

    public static void setDebugLog(boolean debug) {
        Log.LOG = debug;
    }

    /**
     * The hosting Activity must call this from its own onActivityResult so the SDK receives
     * results of activities it launched; it reads context, so it belongs before reset.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    /* 释放ShareHelper，解除对Activity的引用，
     * 最终使对象彻底回收，防止内存泄漏
     */

    public void reset() {
        // After reset the helper is not reusable, because shareDialog, shareAction and context are
        // null; make a new one through Builder.
        activity = null;
        shareImage = null;
        context = null;
        shareDialog = null;
        title = null;
        text = null;
        imageUrl = null;
        imageResId = -1;
        targetUrl = null;
        shareListener = null;
        callback = null;
        shareAction = null;
        // Clear the global only while it still holds this helper's dialog, so a dialog registered
        // later by another helper stays in place.
        if (Config.dialog == loadingDialog) {
            Config.dialog = null;
        }
        loadingDialog = null;
        pendingDialog = null;
    }

    /**
     * 初始化对话框
     */
    private void buildShareDialog() {

        // This overwrites the dialog registered in the constructor. If Builder.setLoadingDialog
        // was not called, the constructor's default dialog is kept.
        Config.dialog = loadingDialog;

        // Runs at create() time, after the Builder setters, because the image chosen here depends
        // on imageUrl and imageResId already being set.
        initShareListener();

        View view = LayoutInflater.from(context).inflate(R.layout.view_share_pop, null);

        shareDialog = new Dialog(context, R.style.ShareDialogStyle);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog.setCancelable(false);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.getWindow().setContentView(view);

        WindowManager.LayoutParams params = shareDialog.getWindow().getAttributes();
        // Stretch the sheet to the full screen width and pin it to the bottom edge.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;

        shareDialog.getWindow().setAttributes(params);

        TextView cancle = (TextView) view.findViewById(R.id.cancle);
        GridView gv = (GridView) view.findViewById(R.id.gv_share_item);

        gv.setAdapter(new ShareTargetAdapter());

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.cancel();
            }
        });
    }

    /*
     * 检测微信与QQ是否已安装，若已安装，在进行分享
     */

    private void shareIfInstalled(String target, SHARE_MEDIA platform) {
        // An installed package goes straight to a non-Weibo share, keeping the title.
        if (isInstalled(target)) {
            doShare(platform, false);
        } else {
            if (callback == null) {
                // Only the two package names matched below get a message; any other target leaves
                // message null.
                String message = null;
                switch (target) {
                    case "com.tencent.mobileqq":
                        message = context.getString(R.string.qq_not_installed); break;
                    case "com.tencent.mm":
                        message = context.getString(R.string.wx_not_installed); break;
                }
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            } else {
                // With a callback set, a missing app is reported only through onStart, not
                // onError.
                callback.onStart();
            }
        }
    }

    /**
     * 初始化分享回调监听
     */
    private void initShareListener() {
        // Each outcome goes to the caller's ShareCallback when one was set, otherwise to a short
        // toast; onStart is never forwarded from this listener.
        shareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                if (callback == null) {
                    Toast.makeText(context, context.getString(R.string.share_successed),
                            Toast.LENGTH_SHORT).show();
                } else {
                    callback.onResult(platform);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                if (callback == null) {
                    Toast.makeText(context, context.getString(R.string.share_failed),
                            Toast.LENGTH_SHORT).show();
                } else {
                    callback.onError(platform, t);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                if (callback == null) {
                    Toast.makeText(context, context.getString(R.string.share_cancel),
                            Toast.LENGTH_SHORT).show();
                } else {
                    callback.onCancel(platform);
                }
            }
        };

        // 分享图片优先url,其次resId
        if (imageUrl != null) {
            // If neither is set, shareImage keeps its earlier value, null on a fresh helper, and
            // doShare hands that to withMedia.
            shareImage = new UMImage(context, imageUrl);
        } else if (imageResId != -1) {
            shareImage = new UMImage(context, imageResId);
        }
    }

    /**
     * These private setters are reached only through Builder; title, text and targetUrl are read
     * at share time, while the image fields only take effect on the next create().
     */
    private void setTitle(String title) {
        this.title = title;
    }

    private void setText(String text) {
        this.text = text;
    }

    private void setTargetUrl(String url) {
        this.targetUrl = url;
    }

    private void setImageUrl(String url) {
        this.imageUrl = url;
    }

    private void setImageResId(int resId) {
        this.imageResId = resId;
    }

    private void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * Replaces the default spinner made in the constructor; buildShareDialog hands it to
     * Config.dialog.
     */
    private void setLoadingDialog(Dialog dialog) {
        this.loadingDialog = dialog;
    }

    /**
     * Needs create() to have run, since shareDialog is built only there.
     */
    public void show() {
        shareDialog.show();
    }

    public void cancel() {
        shareDialog.cancel();
    }

    /**
     * getApplicationInfo throws NameNotFoundException for an unknown package, so reaching the next
     * line means it exists; GET_UNINSTALLED_PACKAGES also counts apps removed with their data
     * kept.
     */
    private boolean isInstalled(String packageName) {
        boolean isInstalled = false;
        try {
            activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException exception) {
        }

        return isInstalled;
    }

    /**
     * All shares reuse the one ShareAction, each call overwriting platform, listener and content;
     * isWeibo passes a null title so Weibo receives only text, link and image.
     */
    private void doShare(SHARE_MEDIA platform, boolean isWeibo) {
        shareAction.setPlatform(platform)
                    .setCallback(shareListener)
                    .withTitle(isWeibo ? null : title)
                    .withText(text)
                    .withTargetUrl(targetUrl)
                    .withMedia(shareImage)
                    .share();
    }

    /**
     * ShareHelper的构建者
     */
    public static class Builder {

        private ShareHelper shareHelper;
        private Context context;
        private Activity activity;

        /**
         * Creating the Builder already builds the helper, its default loading dialog and the
         * ShareAction, so the Activity must be usable here.
         */
        public Builder(Activity activity) {
            this.shareHelper = new ShareHelper(activity);
        }

        public Builder setTitle(String title) {
            shareHelper.setTitle(title);
            return this;
        }

        public Builder setText(String text) {
            shareHelper.setText(text);
            return this;
        }

        public Builder setTargetUrl(String url) {
            shareHelper.setTargetUrl(url);
            return this;
        }

        public Builder setImageUrl(String url) {
            shareHelper.setImageUrl(url);
            return this;
        }

        public Builder setImageResId(int resId) {
            shareHelper.setImageResId(resId);
            return this;
        }

        public Builder setCallback(ShareCallback callback) {
            shareHelper.setCallback(callback);
            return this;
        }

        public Builder setLoadingDialog(Dialog dialog) {
            shareHelper.setLoadingDialog(dialog);
            return this;
        }

        /**
         * Each call rebuilds the sheet, listener and image on the same helper and returns that
         * same instance.
         */
        public ShareHelper create() {
            shareHelper.buildShareDialog();
            return shareHelper;
        }
    }

    /**
     * 分享选项框适配器
     */
    private class ShareTargetAdapter extends BaseAdapter {
        /**
         * labels and icons are parallel by position, and their order must match the cases in
         * getView: 0 WeChat friend, 1 WeChat Moments, 2 QQ, 3 QQ Zone, 4 Sina Weibo.
         */
        private String[] labels =
                new String[] {"微信好友", "微信朋友圈", "QQ好友", "QQ空间", "新浪微博"};
        private int[] icons =
                new int[] {R.drawable.selector_wx_click, R.mipmap.wx_circle2, R.drawable.selector_qq_click
                        , R.drawable.selector_space_click, R.drawable.selector_sina_click};


        @Override
        public int getCount() {
            // icons must have as many entries as labels, since getView indexes both by the same
            // position.
            return labels.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated only when there is no recycled view; the holder kept in its
            // tag spares repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView =
                        LayoutInflater.from(context).inflate(R.layout.item_share, null, false);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_share_icon);
                holder.label = (TextView) convertView.findViewById(R.id.tv_share_target);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.icon.setImageResource(icons[position]);
            holder.label.setText(labels[position]);

            // The listener is set on every bind, because a recycled view must share for its
            // current position, not the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (position) {
                        case 0:
                            // Only the two WeChat cells check the package first; QQ, QQ Zone and
                            // Weibo are shared without a check.
                            if (isInstalled("com.tencent.mm"))
                                doShare(SHARE_MEDIA.WEIXIN, false);
                            else {
                                Toast.makeText(activity, "你还没有安装微信", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 1:
                            if (isInstalled("com.tencent.mm"))
                                doShare(SHARE_MEDIA.WEIXIN_CIRCLE, false);
                            else {
                                Toast.makeText(activity, "你还没有安装微信", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 2:
                            doShare(SHARE_MEDIA.QQ, false); break;
                        case 3:
                            doShare(SHARE_MEDIA.QZONE, false); break;
                        case 4:
                            doShare(SHARE_MEDIA.SINA, true); break;
                    }

                    // The sheet closes after any tap, including when WeChat is missing and only
                    // the toast appears.
                    shareDialog.cancel();
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView label;
        }
    }
}
