package feature;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

/**
 * The reader's features that a build turns on or off (res/values: audio_enabled, auto_read_enabled).
 */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    /**
     * The text-to-speech entry of the reading menu.
     */
    public static boolean isAudioEnabled() {
        return ApplicationInit.appContext.getResources().getBoolean(R.bool.audio_enabled);
    }

    /**
     * Turning pages on its own.
     */
    public static boolean isAutoReadEnabled() {
        return ApplicationInit.appContext.getResources().getBoolean(R.bool.auto_read_enabled);
    }
}
