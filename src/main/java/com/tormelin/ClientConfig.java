package com.tormelin;

/**
 * The client's settings as the reader and the notifications name them: AppSettings, whose values
 * (android id, language id, ...) they read. A reader re-reads the configured values from the
 * resources when it opens (its book may carry a language of its own) and again when it is gone.
 */
public class ClientConfig extends AppSettings {
    public static void refresh() {
        reloadConfig();
    }

    public static void reset() {
        reloadConfig();
    }
}
