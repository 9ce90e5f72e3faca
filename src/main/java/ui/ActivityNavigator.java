package ui;

/**
 * Where the user came from: the sendid of the last link that carried one. Set by the ndaction
 * dispatch, read where requests report their source.
 */
public final class ActivityNavigator {
    public static String sendId;

    private ActivityNavigator() {
    }
}
