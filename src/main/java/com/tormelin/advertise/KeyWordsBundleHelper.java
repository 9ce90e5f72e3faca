/*
 * Writes ad keywords into a Bundle under "AD_KEY_WORDS".
 */
package com.tormelin.advertise;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class KeyWordsBundleHelper {
    /**
     * Shared instance; the class holds no state, so a single instance serves all callers.
     */
    @NotNull
    public static final KeyWordsBundleHelper instance =
            new KeyWordsBundleHelper(0);

    public KeyWordsBundleHelper() {
    }

    public final void setKeyWords(@Nullable String keywords, @Nullable Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Removing first means null or empty keywords clear any earlier value instead of leaving
        // it in place.
        bundle.remove("AD_KEY_WORDS");
        if (keywords == null || keywords.length() == 0) {
            return;
        }
        bundle.putString("AD_KEY_WORDS", keywords);
    }

    public KeyWordsBundleHelper(int i) {
    }
}
