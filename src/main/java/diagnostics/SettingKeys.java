package diagnostics;

/**
 * Keys of the "setting" preferences that the diagnostics read.
 */
public final class SettingKeys {
    /**
     * The server that a test build talks to, chosen on the debug screen.
     */
    public static final String SERVER_INDEX = "server_index";

    private SettingKeys() {
    }
}
