package com.tormelin.frame.inflate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Inflates layouts off the main thread: the view is made and prepared (onPrepareView) on a
 * worker thread, then handed over on the main thread (onInflateFinished). Where the worker can't
 * inflate it, the main thread inflates it instead; where that fails too, onInflateFailed.
 */
public class AsyncViewInflater {

    public interface InflateCallback {
        void onInflateFailed(int layoutResId, ViewGroup parent);

        void onPrepareView(@NonNull View view, int layoutResId, @Nullable ViewGroup parent);

        void onInflateFinished(@NonNull View view, int layoutResId, @Nullable ViewGroup parent);
    }

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private final LayoutInflater inflater;
    private final Handler main = new Handler(Looper.getMainLooper());

    public AsyncViewInflater(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * @param owner the inflater the call goes through (callers pass this one itself); its
     *              LayoutInflater is used
     */
    public void inflate(@Nullable AsyncViewInflater owner, final int layoutResId, @Nullable final ViewGroup parent,
                        @NonNull final InflateCallback callback) {
        final LayoutInflater layoutInflater = owner != null ? owner.inflater : inflater;
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                View view = null;
                try {
                    view = layoutInflater.inflate(layoutResId, parent, false);
                    callback.onPrepareView(view, layoutResId, parent);
                } catch (RuntimeException e) {
                    view = null;
                }
                final View made = view;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        View result = made;
                        if (result == null) {
                            try {
                                result = layoutInflater.inflate(layoutResId, parent, false);
                                callback.onPrepareView(result, layoutResId, parent);
                            } catch (RuntimeException e) {
                                callback.onInflateFailed(layoutResId, parent);
                                return;
                            }
                        }
                        callback.onInflateFinished(result, layoutResId, parent);
                    }
                });
            }
        });
    }
}
