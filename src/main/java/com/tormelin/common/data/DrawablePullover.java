/*
 * Loads images by URL for many callers through static state that all instances share: an LruCache
 * of bitmaps sized in bytes, a disk cache of one file per remote URL named by its MD5 hex, a map
 * from each ImageView to the URL last asked for it, three daemon worker threads, and a pause flag.
 * A request looks in memory first; otherwise fetchFile returns the local file or downloads it into
 * the disk cache, and decode turns it into a bitmap. Results reach callers through runOnMain. A
 * view is filled only while TARGETS still maps it to that URL, so a later request or
 * cancelDisplayTask makes an earlier result skip the view. Each instance records its own views and
 * cache keys, so releaseHolderCache, releaseResource and destroy touch only what that instance
 * added.
 */
package com.tormelin.common.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.tormelin.ApplicationInit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import logging.ErrorLogger;

/**
 * The image loader behind DrawablePulloverFactory: memory cache, then the disk cache (a file per
 * URL under the app's cache folder), then http through the JDK; a local path or file: URL is read
 * in place. Each view remembers the last URL asked for it, and only that one is shown.
 */
class DrawablePullover implements IDrawablePullover {
    /**
     * The folder under the app's cache dir that holds downloaded files; getFile builds every
     * remote path from it.
     */
    static final String CACHE_DIR = "drawable_pullover";

    /**
     * Used for both connecting and reading in fetchFile, so one stalled download holds a worker
     * for at most about 15 seconds per phase.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * Shared by every instance. Capacity is an eighth of the VM's max heap in bytes, clamped to
     * int. Because sizeOf counts each bitmap's bytes, eviction follows memory use rather than the
     * number of entries; a 256 MB heap gives 32 MB.
     */
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * Maps each view to the last URL requested for it. Weak keys let a discarded view be
     * collected, and the synchronized wrapper is needed because workers read this map while the
     * main thread writes it.
     */
    private static final Map<ImageView, String> TARGETS = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * All loads run on these three threads, so at most three downloads or decodes run at once, and
     * as daemons they never keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "DrawablePullover");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * paused is read and written only while holding this lock, which is also the monitor that
     * waiting workers sleep on.
     */
    private static final Object PAUSE_LOCK = new Object();
    private static boolean paused;

    /**
     * Views this instance has loaded into, held weakly; releaseHolderCache clears their TARGETS
     * entries.
     */
    private final Set<ImageView> views = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
    /**
     * Cache keys this instance put in the shared MEMORY, so that releaseResource evicts only its
     * own bitmaps.
     */
    private final Set<String> keys = Collections.synchronizedSet(new HashSet<>());
    /**
     * Set by destroy and read by the callbacks posted to the main thread, which then leave both
     * views and listeners alone.
     */
    private volatile boolean destroyed;

    /**
     * Drops the bitmaps of every instance; the files in the disk cache remain.
     */
    static void clearMemory() {
        MEMORY.evictAll();
    }

    /**
     * Lifting the pause wakes every worker waiting in waitWhilePaused. Setting it affects only
     * pullIntoView tasks that have not yet reached that check; the other loaders never wait.
     */
    static void setPaused(boolean pause) {
        synchronized (PAUSE_LOCK) {
            paused = pause;
            if (!pause) {
                PAUSE_LOCK.notifyAll();
            }
        }
    }

    /**
     * The loop rechecks the flag after each wake. An interrupt restores the thread's interrupt
     * status and returns, so the load goes ahead even while the pause is still set.
     */
    private static void waitWhilePaused() {
        synchronized (PAUSE_LOCK) {
            while (paused) {
                try {
                    PAUSE_LOCK.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    @Override
    public Bitmap pullDrawabeSync(Context context, String url) {
        return pullDrawabeSync(context, url, 0, 0);
    }

    @Override
    public Bitmap pullDrawabeSync(Context context, String url, int width, int height) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        String key = key(url, width, height);
        Bitmap bitmap = MEMORY.get(key);
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        File file = fetchFile(url);
        if (file == null) {
            return null;
        }
        bitmap = decode(file, width, height);
        if (bitmap != null) {
            MEMORY.put(key, bitmap);
            // Recorded so that releaseResource can evict this entry later.
            keys.add(key);
        }
        return bitmap;
    }

    @Override
    public void pullForImageView(String url, ImageView imageView) {
        pullIntoView(url, 0, null, imageView, null);
    }

    @Override
    public void pullForImageView(String url, int defaultResId, ImageView imageView) {
        pullIntoView(url, defaultResId, null, imageView, null);
    }

    @Override
    public void pullForImageView(String url, Drawable placeholder, ImageView imageView) {
        pullIntoView(url, 0, placeholder, imageView, null);
    }

    @Override
    public void pullForImageView(String url, ImageView imageView, OnPullDrawableListener listener) {
        pullIntoView(url, 0, null, imageView, listener);
    }

    /**
     * Shared by the four pullForImageView overloads. A placeholder wins over defaultResId, and
     * with neither given the view keeps its current image while loading.
     */
    private void pullIntoView(String url, int defaultResId, Drawable placeholder, ImageView imageView, OnPullDrawableListener listener) {
        if (imageView == null) {
            return;
        }
        if (url == null || url.isEmpty()) {
            // Removing the entry makes any pending load for this view skip it. The listener then
            // hears onFail with TYPE_NET.
            TARGETS.remove(imageView);
            showPlaceholder(imageView, defaultResId, placeholder);
            if (listener != null) {
                runOnMain(() -> listener.onFail("empty url", TYPE_NET, url));
            }
            return;
        }
        // Recorded before any work, so a newer call for the same view overwrites it and older
        // tasks see the mismatch.
        TARGETS.put(imageView, url);
        views.add(imageView);
        // Only the full-size entry is checked, because views always load without a size. A hit
        // fills the view without showing a placeholder and leaves the TARGETS entry in place.
        Bitmap cached = MEMORY.get(key(url, 0, 0));
        if (cached != null && !cached.isRecycled()) {
            runOnMain(() -> {
                imageView.setImageBitmap(cached);
                if (listener != null && !destroyed) {
                    listener.onPulled(TYPE_MEMORY, cached, url);
                }
            });
            return;
        }
        showPlaceholder(imageView, defaultResId, placeholder);
        EXECUTOR.execute(() -> {
            // The URL is checked after the pause, so a view that was reassigned or cancelled while
            // waiting costs no download.
            waitWhilePaused();
            if (!url.equals(TARGETS.get(imageView))) {
                return;
            }
            // The type is decided before fetching: a file that already exists (local or cached)
            // reports TYPE_FILE, anything else TYPE_NET.
            int type = getFile(url).exists() ? TYPE_FILE : TYPE_NET;
            Bitmap bitmap = pullDrawabeSync(imageView.getContext(), url);
            runOnMain(() -> {
                if (destroyed) {
                    return;
                }
                if (bitmap == null) {
                    if (listener != null) {
                        listener.onFail("load failed", type, url);
                    }
                    return;
                }
                // Only a view that still wants this URL is filled, and its entry is then cleared.
                // The listener below is told in either case.
                if (url.equals(TARGETS.get(imageView))) {
                    TARGETS.remove(imageView);
                    imageView.setImageBitmap(bitmap);
                }
                if (listener != null) {
                    listener.onPulled(type, bitmap, url);
                }
            });
        });
    }

    /**
     * Runs at once on the main thread, otherwise it is posted there; it does nothing when neither
     * a placeholder nor a resource is given.
     */
    private static void showPlaceholder(ImageView imageView, int defaultResId, Drawable placeholder) {
        runOnMain(() -> {
            if (placeholder != null) {
                imageView.setImageDrawable(placeholder);
            } else if (defaultResId != 0) {
                imageView.setImageResource(defaultResId);
            }
        });
    }

    @Override
    public void pullDrawable(Context context, String url, OnPullDrawableListener listener) {
        pullDrawable(context, url, 0, 0, 0, 0, listener);
    }

    /**
     * Scales to width x height where both are positive and rounds the corners by cornerRadius
     * pixels; on failure the default resource, where one is given, is delivered instead.
     */
    @Override
    public void pullDrawable(Context context, String url, int defaultResId, int width, int height, int cornerRadius, OnPullDrawableListener listener) {
        // Unlike pullIntoView, this does not wait for the pause flag. The scaled bitmap is cached
        // under its sized key, but the rounded copy is made anew on each call, and the fallback
        // resource is decoded at its own size.
        EXECUTOR.execute(() -> {
            // The null check comes first because getFile returns null for a null URL.
            int type = url != null && !url.isEmpty() && getFile(url).exists() ? TYPE_FILE : TYPE_NET;
            Bitmap bitmap = pullDrawabeSync(context, url, width, height);
            if (bitmap == null && defaultResId != 0 && context != null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), defaultResId);
            }
            if (bitmap != null && cornerRadius > 0) {
                bitmap = roundCorners(bitmap, cornerRadius);
            }
            // The variable was reassigned above, so it is copied into a final one for the lambda.
            Bitmap result = bitmap;
            runOnMain(() -> {
                if (destroyed || listener == null) {
                    return;
                }
                if (result == null) {
                    listener.onFail("load failed", type, url);
                } else {
                    listener.onPulled(type, result, url);
                }
            });
        });
    }

    @Override
    public void loadImage(String url, onDrawablePullListener listener) {
        // Loads at full size. A failure calls onFail with the arguments ordered (url, -1,
        // message), unlike OnPullDrawableListener.
        EXECUTOR.execute(() -> {
            int type = url != null && !url.isEmpty() && getFile(url).exists() ? TYPE_FILE : TYPE_NET;
            Bitmap bitmap = pullDrawabeSync(null, url);
            runOnMain(() -> {
                if (destroyed || listener == null) {
                    return;
                }
                if (bitmap == null) {
                    listener.onFail(url, -1, "load failed");
                } else {
                    listener.onPulled(type, bitmap, url);
                }
            });
        });
    }

    @Override
    public void loadFile(String url, OnFileLoadListener listener) {
        // Delivers the file without decoding it; a local path counts only if it exists and is not
        // empty.
        EXECUTOR.execute(() -> {
            File file = fetchFile(url);
            runOnMain(() -> {
                if (destroyed || listener == null) {
                    return;
                }
                if (file == null) {
                    listener.onFail("download failed: " + url);
                } else {
                    listener.onSuccess(url, file);
                }
            });
        });
    }

    /**
     * The file that holds url: the local file itself, or its place in the disk cache (which may
     * not exist yet).
     */
    @Override
    public File getFile(String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith("file://")) {
            return new File(url.substring("file://".length()));
        }
        if (!isRemote(url)) {
            return new File(url);
        }
        File dir = new File(ApplicationInit.applicationContext.getCacheDir(), CACHE_DIR);
        // A remote URL maps to cacheDir/drawable_pullover followed by the 32-character MD5 hex of
        // the URL.
        return new File(dir, md5(url));
    }

    @Override
    public void cancelDisplayTask(ImageView imageView) {
        if (imageView != null) {
            // A pending task then skips the view; a download already running still completes and
            // fills the caches.
            TARGETS.remove(imageView);
        }
    }

    /** Pauses loading while the list is flung or dragged, and passes each event on to listener. */
    @Override
    public void pauseOnscroll(AbsListView listView, AbsListView.OnScrollListener listener) {
        if (listView == null) {
            return;
        }
        // Replaces the list's scroll listener, which is why the caller's own listener is passed in
        // and forwarded.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a fling pauses; any other state, including touch scrolling, lifts the
                // pause. The flag is shared, so this affects the loads of every instance.
                setPaused(scrollState == SCROLL_STATE_FLING);
                if (listener != null) {
                    listener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (listener != null) {
                    listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void resumeIfNeed() {
        setPaused(false);
    }

    /** Drops the views this loader still has to fill, so late results are not shown. */
    @Override
    public void releaseHolderCache() {
        // Iterating a synchronized set needs its lock, otherwise an add from pullIntoView during
        // the loop could throw ConcurrentModificationException.
        synchronized (views) {
            for (ImageView view : views) {
                TARGETS.remove(view);
            }
            views.clear();
        }
    }

    /** Evicts from the memory cache the bitmaps this loader put there. */
    @Override
    public void releaseResource() {
        // The lock is held for the same reason. A key already evicted is simply not found; a key
        // that another instance also uses is removed for it too.
        synchronized (keys) {
            for (String key : keys) {
                MEMORY.remove(key);
            }
            keys.clear();
        }
    }

    @Override
    public void destroy() {
        // The flag is set first so that queued callbacks find it. Downloads already queued still
        // run and fill the caches, and the bitmaps stay in MEMORY.
        destroyed = true;
        releaseHolderCache();
    }

    /** The file of url, downloaded into the disk cache first where it is remote; null on failure. */
    private File fetchFile(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        File file = getFile(url);
        // A file counts only when it is not empty, so a zero-byte leftover is downloaded again,
        // and an empty local file gives null.
        if (file.exists() && file.length() > 0) {
            return file;
        }
        if (!isRemote(url)) {
            return null;
        }
        // The thread id in the temporary name keeps two workers fetching one URL from writing the
        // same file. The cache file appears only through the rename, so readers never see a
        // partial download.
        File tmp = new File(file.getPath() + ".tmp" + Thread.currentThread().getId());
        HttpURLConnection connection = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setInstanceFollowRedirects(true);
            // Any status outside 200–299 returns null without writing anything.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // If the rename fails but the file exists, another worker finished the same URL first,
            // and its copy is used.
            if (tmp.length() > 0 && (tmp.renameTo(file) || file.exists())) {
                return file;
            }
            return null;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Runs on every path; after a successful rename the temporary file no longer exists,
            // so deleting it does nothing.
            tmp.delete();
        }
    }

    /** Decodes file, sampled down so that it is no smaller than width x height where both are given. */
    static Bitmap decode(File file, int width, int height) {
        // Example: a 1000x800 file asked for at 200x100 gets sample size 4, decodes to 250x200,
        // and is then scaled to exactly 200x100, without keeping the aspect ratio.
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
            options.inJustDecodeBounds = false;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap != null && width > 0 && height > 0 && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }

    /** The largest power of two that keeps the image at least width x height. */
    static int sampleSize(int outWidth, int outHeight, int width, int height) {
        // Doubles while both halved sides still reach the target: 1000x800 to 200x100 goes 1, 2,
        // 4, then stops because 1000/8 = 125 < 200. If the bounds could not be read, the sides are
        // negative and the result is 1.
        int sample = 1;
        while (outWidth / (sample * 2) >= width && outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap roundCorners(Bitmap source, int radius) {
        // Draws the source through a clamped shader into a new ARGB_8888 bitmap, so the corners
        // outside the rounded rectangle stay transparent; the source, possibly the cached bitmap,
        // is left untouched.
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return output;
    }

    private static boolean isRemote(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    private static String key(String url, int width, int height) {
        return width > 0 && height > 0 ? url + "#" + width + "x" + height : url;
    }

    /**
     * Gives 32 lowercase hex characters; %02x prints a negative byte as its unsigned value, for
     * example ff for -1. If MD5 or UTF-8 is unavailable, it falls back to the hex of hashCode,
     * which different URLs can share.
     */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs inline, so in pullIntoView a memory hit fills the
        // view before the call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
