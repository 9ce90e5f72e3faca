package com.ralmetix.app;

import androidx.annotation.NonNull;

/**
 * How the payment module answers a request to get ready: ready, or failed with a message.
 */
public interface PayCallback {
    void onSuccess();

    void onFail(@NonNull PayResult result);

    class PayResult {
        public String message;
        /** The pay service's answer code (Google Play's response code; 0 when it went away). */
        public int code;

        public PayResult(String message) {
            this.message = message;
        }

        public PayResult(int code) {
            this(code, null);
        }

        public PayResult(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
