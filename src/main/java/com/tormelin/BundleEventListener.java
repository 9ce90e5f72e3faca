package com.tormelin;

import android.os.Bundle;

/**
 * Receives a named event together with its data Bundle.
 */
public interface BundleEventListener {
    void onEvent(String name, Bundle data);
}
