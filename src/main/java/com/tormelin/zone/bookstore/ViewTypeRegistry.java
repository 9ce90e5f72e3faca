package com.tormelin.zone.bookstore;

import android.content.Context;

/**
 * Makes the holder of a store module by its view type, for the pages that embed store modules
 * (the rewards page). Here only the modules those pages show are known: VIEW_TYPE_459, the H3
 * book row. Unknown types give null.
 */
public class ViewTypeRegistry {
    public final static int VIEW_TYPE_459 = 459;

    public static Object createViewHolder(Context context, int viewType) {
        if (viewType == VIEW_TYPE_459) {
            return new BookStoreH3ViewHolder(context);
        }
        return null;
    }
}
