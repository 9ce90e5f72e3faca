package playback;

/**
 * A screen told when read-aloud playback starts or stops.
 */
public interface PlayStateListener {
}
