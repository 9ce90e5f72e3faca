package com.tormelin.bookread.text;

import com.tormelin.R;

/**
 * Urges the author to update the book (extras "bookId", "resType" and the action's address).
 */
public class HastenActivity extends UserDoActivity {
    @Override
    protected String getCallbackKey() {
        return "hasten_callback";
    }

    @Override
    protected int getTitleRes() {
        return R.string.w5_g7_hasten_title;
    }
}
