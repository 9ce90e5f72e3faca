package com.tormelin.common;

import android.view.View;

/**
 * Puts a pay panel in the reader's day or night look, as those panels name it (see BackgroundUtils).
 */
public final class ViewModeWorker {
    private ViewModeWorker() {
    }

    public static void apply(View view, boolean dayMode) {
        BackgroundUtils.apply(view, dayMode);
    }

    public static void applyViewMode(View view, boolean night) {
        BackgroundUtils.applyNightMode(view, night);
    }
}
