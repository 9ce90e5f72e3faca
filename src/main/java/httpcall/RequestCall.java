package httpcall;

/**
 * A request that HttpHelper.Builder.build started: once cancelled, its answer is not delivered.
 */
public class RequestCall<T> {
    private volatile boolean canceled;

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
