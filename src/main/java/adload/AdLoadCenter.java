package adload;

/**
 * Where the reader's ad loads are cancelled when the reader closes.
 */
public final class AdLoadCenter {
    public static final AdLoadCenter INSTANCE = new AdLoadCenter();

    private AdLoadCenter() {
    }

    public void cancel(AdLoadTask task) {
        if (task != null) {
            task.cancel();
        }
    }
}
