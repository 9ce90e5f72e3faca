package push;

/**
 * Hears what the push service delivers: the device's push token and each message.
 */
public interface MessageCallback {
    void onTokenReceived(String token);

    void onMessageReceived(MessagePayload payload);
}
