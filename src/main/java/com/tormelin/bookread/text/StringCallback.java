/*
 * Passes one string result back to a caller through a single method.
 */
package com.tormelin.bookread.text;

public interface StringCallback {

    void onResult(String data);

}
