/*
 * Stand-in for xUtils 2 com.lidroid.xutils.BitmapUtils: loads an image from memory, from a file in the
 * disk cache directory or over HttpURLConnection on a background thread, decodes it and sets it on the
 * view on the main looper, showing the loading and failed drawables in between. When a list row is
 * recycled, only the last uri displayed on a view is set on it.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {

    private static final int TIMEOUT = 15 * 1000;
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "BitmapUtils");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final File diskCacheDir;
    private final LruCache<String, Bitmap> memoryCache;
    private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
    private final Map<View, String> lastUri = new WeakHashMap<View, String>(); // main thread only
    private Animation defaultAnimation;

    /** memoryCacheSize is in bytes; a size of 0 or less keeps no bitmap in memory. */
    public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize) {
        this.context = context;
        this.diskCacheDir = new File(diskCachePath);
        this.memoryCache = new LruCache<String, Bitmap>(Math.max(1, memoryCacheSize)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public BitmapUtils configDefaultLoadingImage(Drawable drawable) {
        defaultConfig.setLoadingDrawable(drawable);
        return this;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        defaultConfig.setLoadingDrawable(context.getResources().getDrawable(resId));
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(Drawable drawable) {
        defaultConfig.setLoadFailedDrawable(drawable);
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        defaultConfig.setLoadFailedDrawable(context.getResources().getDrawable(resId));
        return this;
    }

    /** Played on the view when an image loaded from disk or network is set with the default config. */
    public BitmapUtils configDefaultImageLoadAnimation(Animation animation) {
        defaultAnimation = animation;
        return this;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null, null);
    }

    public <T extends View> void display(T container, String uri, BitmapDisplayConfig displayConfig) {
        display(container, uri, displayConfig, null);
    }

    public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
        display(container, uri, null, callBack);
    }

    private <T extends View> void display(final T container, final String uri, BitmapDisplayConfig displayConfig,
            final BitmapLoadCallBack<T> callBack) {
        final BitmapDisplayConfig config = displayConfig != null ? displayConfig : defaultConfig;
        final Animation animation = displayConfig != null ? null : defaultAnimation;
        lastUri.put(container, uri);
        if (TextUtils.isEmpty(uri)) {
            failed(container, uri, config, callBack);
            return;
        }
        Bitmap cached = memoryCache.get(uri);
        if (cached != null) {
            completed(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE, null, callBack);
            return;
        }
        if (config.getLoadingDrawable() != null) {
            setDrawable(container, config.getLoadingDrawable());
        }
        if (callBack != null) {
            callBack.onLoadStarted(container, uri, config);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(diskCacheDir, key(uri));
                BitmapLoadFrom from = BitmapLoadFrom.DISK_CACHE;
                Bitmap bitmap;
                if (file.isFile()) {
                    // Bitmaps are decoded at full size here, while the library scales them down on
                    // decode to the maximum size set in the display config.
                    bitmap = BitmapFactory.decodeFile(file.getPath());
                } else {
                    from = BitmapLoadFrom.URI;
                    byte[] data = download(container, uri, config, callBack);
                    bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) {
                        saveToDisk(file, data);
                    }
                }
                if (bitmap != null) {
                    memoryCache.put(uri, bitmap);
                }
                final Bitmap result = bitmap;
                final BitmapLoadFrom loadFrom = from;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uri.equals(lastUri.get(container))) {
                            return; // the view shows another uri by now
                        }
                        if (result != null) {
                            completed(container, uri, result, config, loadFrom, animation, callBack);
                        } else {
                            failed(container, uri, config, callBack);
                        }
                    }
                });
            }
        });
    }

    /** Returns the body, or null when the download fails. */
    private <T extends View> byte[] download(final T container, final String uri, final BitmapDisplayConfig config,
            final BitmapLoadCallBack<T> callBack) {
        try {
            // Only URL uris load here: the library also reads a uri starting with a slash as a
            // file and one starting with assets/ from the app's assets, but here new URL throws on
            // such strings, the IOException is caught and the load fails.
            HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (conn.getResponseCode() >= 300) {
                conn.disconnect();
                return null;
            }
            final long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                if (callBack != null) {
                    final long current = out.size();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(container, uri, config, total, current);
                        }
                    });
                }
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** The disk cache is optional: if the directory cannot be written, the image is still shown. */
    private void saveToDisk(File file, byte[] data) {
        try {
            // The disk cache here has no size limit or expiry and never removes a file, unlike the
            // library's disk cache, which is bounded.
            diskCacheDir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
        }
    }

    private static String key(String uri) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private <T extends View> void completed(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
            BitmapLoadFrom from, Animation animation, BitmapLoadCallBack<T> callBack) {
        if (callBack != null) {
            callBack.onLoadCompleted(container, uri, bitmap, config, from);
            return;
        }
        setDrawable(container, new BitmapDrawable(container.getResources(), bitmap));
        if (animation != null) {
            container.startAnimation(animation);
        }
    }

    private <T extends View> void failed(T container, String uri, BitmapDisplayConfig config,
            BitmapLoadCallBack<T> callBack) {
        Drawable drawable = config.getLoadFailedDrawable();
        if (callBack != null) {
            callBack.onLoadFailed(container, uri, drawable);
        } else if (drawable != null) {
            setDrawable(container, drawable);
        }
    }

    /** An ImageView shows the drawable as its image, any other view as its background. */
    private static void setDrawable(View view, Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }
}
