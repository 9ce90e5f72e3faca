package com.tormelin.bookread.text;

import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import frameutil.ActivityNavigator;

/**
 * Reopens the reader from a saved state whose save stopped early: the place it lacks is looked up
 * off the main thread in the book's read history (else its shelf entry) and laid over what was
 * saved; then the reader loads the book, if it is still there. It holds the reader only weakly.
 */
public class RestoreInstanceTask implements Runnable {
    private final Intent data;
    private final WeakReference<TextViewerActivity> activityRef;
    private final Bundle saved;

    public RestoreInstanceTask(TextViewerActivity activity, Intent data, WeakReference<TextViewerActivity> activityRef, Bundle saved) {
        this.data = data;
        this.activityRef = activityRef != null ? activityRef : new WeakReference<TextViewerActivity>(activity);
        this.saved = saved;
    }

    @Override
    public void run() {
        final Bundle bundle = new Bundle(saved);
        Bundle resume = TextViewerActivity.buildResumeBundle(data);
        if (resume != null) {
            bundle.putAll(resume);
        }
        ActivityNavigator.runOnUi(activityRef.get(), new Runnable() {
            @Override
            public void run() {
                TextViewerActivity activity = activityRef.get();
                if (activity != null) {
                    activity.loadChapterAsync(data, bundle);
                }
            }
        });
    }
}
