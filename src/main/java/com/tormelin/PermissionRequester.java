/*
 * Declares one callback-based request method taking a string array and an ArrayCallback.
 */
package com.tormelin;

public interface PermissionRequester {
    void requestPermission(String[] strArr, ArrayCallback arrayCallback);
}
