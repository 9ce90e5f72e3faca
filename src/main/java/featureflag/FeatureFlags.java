package featureflag;

/** The reading menu's audio entry, as the build's feature flag sets it. */
public class FeatureFlags {
    public static boolean isEnabled() {
        return feature.FeatureFlags.isAudioEnabled();
    }
}
