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

        public PayResult(String message) {
            this.message = message;
        }
    }
}
