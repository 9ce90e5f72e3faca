package com.tormelin;

import tracking.StatReporter;

/**
 * Tags the statistics with the user the back end reports as signed in.
 */
public final class UserTagger {
    private UserTagger() {
    }

    public static void setUserId(String userId) {
        StatReporter.setUserId(userId);
    }
}
