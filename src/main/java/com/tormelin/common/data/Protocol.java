package com.tormelin.common.data;

/**
 * The back-end families a protocol request belongs to; DataRequester keeps each family's answers
 * in its own cache folder.
 */
public final class Protocol {
    public static final String ACT = "act";
    public static final String QT = "actionid";

    private Protocol() {
    }
}
