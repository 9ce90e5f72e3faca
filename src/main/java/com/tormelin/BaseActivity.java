package com.tormelin;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tormelin.common.ActivityStack;
import com.tormelin.download.DownloadData;

/**
 * The base of the app's own pages: a frame BaseActivity that is kept in the ActivityStack from
 * onCreate until it is destroyed.
 */
public class BaseActivity extends com.tormelin.frame.activity.BaseActivity implements ActivityHost {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    /**
     * A book download ended, in the given format (openFile: the user asked to open it when done).
     * The page on top hears it; pages that show the books they hold override it.
     */
    public void onDownloadComplete_book(DownloadData data, String format, boolean openFile) {
    }
}
