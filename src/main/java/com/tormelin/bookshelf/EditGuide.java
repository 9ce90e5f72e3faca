package com.tormelin.bookshelf;

import android.app.Activity;
import android.widget.Toast;

import com.tormelin.R;

import prefs.PreferenceManager;

/**
 * The hint shown the first time the shelf is edited: how books are selected and moved.
 */
public final class EditGuide {
    public static final String KEY_SHOWN = "shelf_edit_guide_shown";

    private EditGuide() {
    }

    public static void show(Activity activity) {
        PreferenceManager prefs = PreferenceManager.getDefault();
        if (activity == null || prefs.getBoolean(KEY_SHOWN, false)) {
            return;
        }
        prefs.putBoolean(KEY_SHOWN, true);
        Toast.makeText(activity, R.string.g6_edit_guide, Toast.LENGTH_LONG).show();
    }
}
