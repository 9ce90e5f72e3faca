/*
 * Stores the order choice as an int under KEY_SORT_TYPE in the "setting" preferences, defaulting
 * to 0. show lists three names whose positions are the stored values, with the current choice
 * checked. ShelfItemFactory reads the value through getSortType.
 */
package com.tormelin.bookshelf;

import android.app.Activity;
import android.app.AlertDialog;

import com.tormelin.R;

import prefs.PreferenceManager;

/**
 * Lets the user pick the shelf's order (0 last read, 1 last added, 2 by name); the choice is kept
 * and a change goes to the listener.
 */
public class SortPopupWindow {
    public static final String KEY_SORT_TYPE = "shelf_sort_type";

    public interface Listener {
        void onSortChanged(int oldSortType, int newSortType);
    }

    private final Activity activity;
    private final Listener listener;

    public SortPopupWindow(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static int getSortType() {
        // Returned unchecked; ShelfItemFactory treats anything other than 1 or 2 as last read.
        return PreferenceManager.get("setting").getInt(KEY_SORT_TYPE, 0);
    }

    public void show() {
        final int old = getSortType();
        String[] names = {activity.getString(R.string.g6_sort_read), activity.getString(R.string.g6_sort_added),
                activity.getString(R.string.g6_sort_name)};
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(names, old, (dialog, which) -> {
                    dialog.dismiss();
                    // Picking the already-checked entry only closes the dialog, with no write and
                    // no listener call.
                    if (which != old) {
                        PreferenceManager.get("setting").putInt(KEY_SORT_TYPE, which);
                        // listener must be non-null; it is called after the new value is saved, so
                        // getSortType already returns it.
                        listener.onSortChanged(old, which);
                    }
                })
                .show();
    }
}
