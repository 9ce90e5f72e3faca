package com.tormelin.zone.style;

import com.tormelin.R;

import resources.ResourceUtils2;

/**
 * The reader's configured behaviour that the product's resources set.
 */
public final class StyleConfig {
    private StyleConfig() {
    }

    /**
     * The chapter count from which a book read on a pay page goes onto the shelf by itself; 0 or
     * less turns that off.
     */
    public static int getPushShelfThreshold() {
        return ResourceUtils2.getInteger(R.integer.push_shelf_threshold);
    }
}
