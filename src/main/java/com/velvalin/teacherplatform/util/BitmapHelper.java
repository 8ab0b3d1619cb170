/*
 * Builds preconfigured xUtils objects: display configs, bitmap loaders that share one disk cache
 * directory and a memory cache sized from the heap limit, HTTP clients with response caching off,
 * and the app's database handle. No state is kept in this class between calls.
 */
package com.velvalin.teacherplatform.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * xUtils 工具类创建辅助类
 */
public class BitmapHelper {

    /**
     * 创建图片显示配置
     * @param context
     * @return
     */
    public static BitmapDisplayConfig createBitmapUtils(Context context,int resId) {
        BitmapDisplayConfig bitmapUtils = new BitmapDisplayConfig();
        Drawable defaultDrawable = context.getResources().getDrawable(resId);
        // The same drawable serves as both the loading image and the failure image.
        bitmapUtils.setLoadingDrawable(defaultDrawable);
        bitmapUtils.setLoadFailedDrawable(defaultDrawable);
        return bitmapUtils;
    }

    /**
     * 创建BitmapUtils
     * @param context
     * @return
     */
    public static com.lidroid.xutils.BitmapUtils createBitmapConfig(Context context) {
        if(context == null){
            // Falling back to the application context lets callers pass null.
            context = AppContext.getAppContext();
        }
       
        // The cast binds before the division, so the heap limit is truncated to int first; with a
        // 64 MB limit, 67108864 / 8 gives an 8388608-byte memory cache.
        int cacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
        return new com.lidroid.xutils.BitmapUtils(context, AppConstants.IMAGE_CACHE_DIR, cacheSize);
    }

    public static com.lidroid.xutils.BitmapUtils createPlaceholderBitmapConfig(Context context, int resId) {
        if(context == null){
        	// Unlike createBitmapConfig there is no application-context fallback, so a null
        	// context fails at once.
        	throw new RuntimeException("context is null");
        }
        
        int cacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
        com.lidroid.xutils.BitmapUtils bitmapConfig = new com.lidroid.xutils.BitmapUtils(context, AppConstants.IMAGE_CACHE_DIR, cacheSize);
        // Both defaults come from the same resource, so loading and failure look identical.
        bitmapConfig.configDefaultLoadingImage(context.getResources().getDrawable(resId));
        bitmapConfig.configDefaultLoadFailedImage(context.getResources().getDrawable(resId));
        return bitmapConfig;
    }
    
    public static com.lidroid.xutils.BitmapUtils createAnimatedBitmapConfig(Context context, int bitmapResId, int errorBitmapResId, Animation animation){
    	if(context == null){
      	throw new RuntimeException("context is null");
    	}
    	int cacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
      com.lidroid.xutils.BitmapUtils bitmapConfig = new com.lidroid.xutils.BitmapUtils(context, AppConstants.IMAGE_CACHE_DIR, cacheSize);
      bitmapConfig.configDefaultLoadingImage(context.getResources().getDrawable(bitmapResId));
      bitmapConfig.configDefaultLoadFailedImage(context.getResources().getDrawable(errorBitmapResId));
      // Without an animation, the library's default load animation setting is left as it is.
      if(animation != null){
          bitmapConfig.configDefaultImageLoadAnimation(animation);
      }
      return bitmapConfig;
    }

    public static com.lidroid.xutils.HttpUtils createHttpConfig() {
        // 30 * 1000 is a 30000 ms timeout; the overload below takes any value in the same unit.
        com.lidroid.xutils.HttpUtils httpConfig = new com.lidroid.xutils.HttpUtils(30 * 1000);
        // A zero expiry means cached responses expire at once, so requests go to the network.
        httpConfig.configCurrentHttpCacheExpiry(0L);
        return httpConfig;
    }
    
    public static com.lidroid.xutils.HttpUtils createHttpConfig(int timeout) {
        com.lidroid.xutils.HttpUtils httpConfig = new com.lidroid.xutils.HttpUtils(timeout);
        httpConfig.configCurrentHttpCacheExpiry(0L);
        return httpConfig;
    }

    /**
     * 创建数据库
     * @param context
     */
    public static com.lidroid.xutils.DbUtils createDbUtils(Context context) {
    	// The file name is fixed and the version comes from AppConstants.CURRENT_MODE; the upgrade
    	// listener is empty, so a version change runs no migration code.
    	com.lidroid.xutils.DbUtils dbUtils = com.lidroid.xutils.DbUtils.create(context, "jyt.db",
                AppConstants.CURRENT_MODE, new com.lidroid.xutils.DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(com.lidroid.xutils.DbUtils db, int oldVersion, int newVersion) {
                // 升级时不做处理
            }
        });
        dbUtils.configDebug(false);
        return dbUtils;
    }
}
