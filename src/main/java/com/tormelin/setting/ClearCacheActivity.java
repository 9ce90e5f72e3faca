/*
 * Shows how big the app's cache folder is and deletes what is inside it on request. The screen
 * reads the size from the static cacheSize, which only calculateCache sets. onCreate does not
 * measure anything, so it shows the last stored value, or 0 if nothing has been measured in this
 * process. clear deletes on an IO coroutine tied to this activity, then measures the same folder
 * again. Back on the UI thread it hides the waiting view, shows the new size and raises a toast.
 */
package com.tormelin.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.frame.kotlin.KotlinUtils;

import java.io.File;

/**
 * The app's cache (the kept back-end answers and images): its size, and a button that clears it.
 */
public class ClearCacheActivity extends BaseActivity {
    /** The size in bytes that calculateCache last found. */
    public static volatile long cacheSize;

    /** Sums the files of dir (null: the context's cache folder; a null context: the app's). */
    public static long calculateCache(Context context, File dir) {
        // A null dir means the given context's cache folder. If the context is also null, the
        // application context's cache folder is used.
        if (dir == null) {
            dir = (context != null ? context : ApplicationInit.appContext).getCacheDir();
        }
        cacheSize = sizeOf(dir);
        return cacheSize;
    }

    /**
     * Works recursively: a file gives its own length, and a folder gives the sum of its children.
     * listFiles returns null for a folder it cannot read, so that folder counts as 0.
     */
    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Folders are emptied depth first before they are deleted, because File.delete fails on a
     * folder that still has entries. dir itself is kept, and a delete that fails is ignored.
     */
    static void deleteChildren(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteChildren(file);
            }
            file.delete();
        }
    }

    private TextView sizeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s8_clear_cache);
        NavigationBar navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setTitle(getString(R.string.g6_setting_clear_cache));
        navigationBar.setUpLeftListener(v -> finish());
        sizeView = findViewById(R.id.cache_size);
        showSize();
        findViewById(R.id.clear_cache).setOnClickListener(v -> clear());
    }

    private void showSize() {
        sizeView.setText(getString(R.string.s8_cache_size, Formatter.formatFileSize(this, cacheSize)));
    }

    /** Deletes the cache's files in the background, then shows the size that is left. */
    public void clear() {
        showWaiting(0);
        final File dir = getCacheDir();
        KotlinUtils.INSTANCE.launchIo(this, new Runnable() {
            @Override
            public void run() {
                deleteChildren(dir);
                // Measuring the same folder after deleting means cacheSize ends up as the size of
                // whatever could not be deleted.
                calculateCache(null, dir);
                // sizeView and the waiting view may only be touched on the main thread, so the
                // display step is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWaiting();
                        showSize();
                        ToastUtil.showToast(R.string.s8_cache_cleared);
                    }
                });
            }
        });
    }
}
