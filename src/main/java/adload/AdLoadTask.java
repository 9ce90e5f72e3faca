package adload;

/**
 * One ad load that the reader started; once cancelled, its result is dropped.
 */
public class AdLoadTask {
    private volatile boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    void cancel() {
        cancelled = true;
    }
}
