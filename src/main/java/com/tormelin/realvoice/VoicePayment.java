package com.tormelin.realvoice;

/**
 * Buying a voice chapter. The purchase itself is not part of this program yet; the player's
 * listener is told of its outcome.
 */
public final class VoicePayment {
    private VoicePayment() {
    }

    /**
     * The outcome of a purchase; the player screen asks for the chapter list again on it, since
     * the chapters' licences change.
     */
    public static final class Result {
    }
}
