package com.tormelin.common.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.io.File;

/**
 * Loads images by URL (http, or a local path) into bitmaps, files and image views. Results come
 * from the memory cache, then the disk cache, then the network; listeners are called on the main
 * thread.
 */
public interface IDrawablePullover {
    /** Where a pulled bitmap came from, the type passed to the listeners. */
    int TYPE_MEMORY = 0;
    int TYPE_FILE = 1;
    int TYPE_NET = 2;

    Bitmap pullDrawabeSync(Context context, String url);

    Bitmap pullDrawabeSync(Context context, String url, int width, int height);

    void pullForImageView(String url, ImageView imageView);

    void pullForImageView(String url, int defaultResId, ImageView imageView);

    void pullForImageView(String url, Drawable placeholder, ImageView imageView);

    void pullForImageView(String url, ImageView imageView, OnPullDrawableListener listener);

    void pullDrawable(Context context, String url, OnPullDrawableListener listener);

    void pullDrawable(Context context, String url, int defaultResId, int width, int height, int cornerRadius, OnPullDrawableListener listener);

    void loadImage(String url, onDrawablePullListener listener);

    void loadFile(String url, OnFileLoadListener listener);

    File getFile(String url);

    void cancelDisplayTask(ImageView imageView);

    void pauseOnscroll(AbsListView listView, AbsListView.OnScrollListener listener);

    void resumeIfNeed();

    void releaseHolderCache();

    void releaseResource();

    void destroy();

    interface OnPullDrawableListener {
        void onPulled(int type, Bitmap bitmap, String url);

        void onFail(String msg, int type, String url);
    }

    /** An OnPullDrawableListener for callers that want only some of its calls. */
    class OnPullDrawableAdapter implements OnPullDrawableListener {
        @Override
        public void onPulled(int type, Bitmap bitmap, String url) {
        }

        @Override
        public void onFail(String msg, int type, String url) {
        }
    }

    interface onDrawablePullListener {
        void onPulled(int type, Bitmap bitmap, String url);

        void onFail(String url, int errorCode, String errorMsg);
    }

    interface OnFileLoadListener {
        void onSuccess(String url, File file);

        void onFail(String msg);
    }
}
