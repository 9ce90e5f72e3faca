package chargefetch;

/**
 * The fetch of the charge offers that the reader starts when it opens; type 0 is the reader's own.
 */
public class ChargeFetchTask {
    public final int type;

    public ChargeFetchTask(int type) {
        this.type = type;
    }
}
