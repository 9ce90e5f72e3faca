package com.tormelin.bookread.text.readfile;

import android.view.View;

import com.tormelin.netprotocol.data.AdmobAdDto20018;

/**
 * The screen that starts the watch of an ad offer that a pay panel's row asks for (requested) or
 * that a tap on the row starts.
 */
public interface WatchAdHost {
    void watchAd(View view, AdmobAdDto20018 ad);

    void onWatchAdClick(View view, AdmobAdDto20018 ad);
}
