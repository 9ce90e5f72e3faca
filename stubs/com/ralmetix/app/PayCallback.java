// Stand-in for the outside payment SDK's preparation callback (no registry serves it).
package com.ralmetix.app;

import androidx.annotation.NonNull;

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
