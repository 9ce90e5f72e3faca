package com.tormelin.bookread.text;

/**
 * What the reader's exit event says of the leave: after how many automatic reloads of a chapter
 * that would not load the reader was left ("" when none ran).
 */
public final class ExitSource {
    private ExitSource() {
    }

    public static String describe(int retryCount) {
        return retryCount <= 0 ? "" : "retry_" + retryCount;
    }
}
