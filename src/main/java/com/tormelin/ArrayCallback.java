/*
 * Receives two string-array results, through two separate callbacks.
 */
package com.tormelin;

public interface ArrayCallback {
    void onFirst(String[] result);

    void onSecond(String[] result);
}
