package com.tormelin.home;

import androidx.annotation.LayoutRes;

/**
 * How a list builds the row of one item kind: its layout, the size the row keeps before the
 * layout is built (pixels, or -1 to fill and -2 to wrap), whether the layout is built at once
 * rather than in the background, and the holder that binds it.
 */
public class ViewHolderConfig<H> {
    @LayoutRes
    public final int layoutId;
    public final int width;
    public final int height;
    public final boolean rightNow;
    public final H holder;

    public ViewHolderConfig(@LayoutRes int layoutId, int width, int height, boolean rightNow, H holder) {
        this.layoutId = layoutId;
        this.width = width;
        this.height = height;
        this.rightNow = rightNow;
        this.holder = holder;
    }
}
