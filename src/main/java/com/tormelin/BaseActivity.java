package com.tormelin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tormelin.common.ActivityStack;
import com.tormelin.download.DownloadData;

/**
 * The base of the app's own pages: a frame BaseActivity that is kept in the ActivityStack from
 * onCreate until it is destroyed.
 */
public class BaseActivity extends com.tormelin.frame.activity.BaseActivity implements ActivityHost {
    /** The extra that names where in the app a page was opened from, for its reports. */
    public static final String EXTRA_TRACK_POSITION = "TrackPosition";

    /** This page, as the context its screens open others from. */
    protected Context mContext = this;

    /**
     * Whether the pages this page opens are reported as opened from where this page was opened
     * (its EXTRA_TRACK_POSITION goes on to them).
     */
    protected boolean supportTrackPosition2Travel() {
        return false;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (supportTrackPosition2Travel() && intent != null && !intent.hasExtra(EXTRA_TRACK_POSITION)
                && getIntent() != null && getIntent().hasExtra(EXTRA_TRACK_POSITION)) {
            intent.putExtra(EXTRA_TRACK_POSITION, getIntent().getStringExtra(EXTRA_TRACK_POSITION));
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    /**
     * The ad position this page shows ads of (see RequestAdvertiseNdAction.getAdPosition); 0 for a
     * page that shows none.
     */
    public int getPositionValue() {
        return 0;
    }

    /**
     * The configuration (language, night mode, font) changed: a page that shows resources it
     * took before sets them again.
     */
    public void onResourceChange() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onResourceChange();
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
