/*
 * Integer constants for a playback flag: one for enabled, zero for disabled.
 */
package series;

public final class PlaybackFlags {
    public static final int ENABLED = 1;

    public static final int DISABLED = 0;

}
