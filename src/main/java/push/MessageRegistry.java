package push;

/**
 * Where the push service finds the app's receiver of messages, and keeps a token that came before
 * one was set.
 */
public final class MessageRegistry {
    public static volatile MessageCallback callback;
    public static volatile String pendingToken = "";

    private MessageRegistry() {
    }
}
