package trace;

/**
 * Why a chapter is being loaded, carried with the load request: whether the reader asked for it
 * by itself (not a tap), and the load flags the reader passes.
 */
public class TraceInfo {
    public final boolean auto;
    public final int flags;

    public TraceInfo(boolean auto, int flags) {
        this.auto = auto;
        this.flags = flags;
    }
}
