package push;

/**
 * Hears how asking the push service for the device's token ended.
 */
public interface TokenCallback {
    void onSuccess(String token);

    void onFailure(String code, String message);
}
