package com.tormelin.bookshelf;

/**
 * The shelf's panels that sell or reward (the top group's ad and pay panels): what they ask of
 * the shelf.
 */
public final class ShelfAdViewHolder {
    private ShelfAdViewHolder() {
    }

    /**
     * Asks the shelf to load its top again (a panel's offer ended, was used or was paid).
     */
    public interface ReloadCallback {
        void onReload();
    }
}
