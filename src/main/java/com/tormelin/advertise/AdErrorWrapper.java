package com.tormelin.advertise;

/**
 * An error of a shown reward ad, as its screen hands it on: the SDK's code and message, and the
 * error itself.
 */
public class AdErrorWrapper extends AdError {
    public final AdError error;

    public AdErrorWrapper(AdError error) {
        super(error == null ? 0 : error.code, error == null ? null : error.message);
        this.error = error;
    }
}
