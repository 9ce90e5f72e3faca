/*
 * Static helpers over a slot page callback; resetPayState sets the callback's pay state to false.
 */
package com.tormelin.bookread.text.readfile;

public final class PaywallHelper {
    public static void resetPayState(BaseSlotPage.Callback2 callback) {
        callback.setPayState(false);
    }

    public static void payResult(BaseSlotPage.Callback2 callback, boolean result) {
    }
}
