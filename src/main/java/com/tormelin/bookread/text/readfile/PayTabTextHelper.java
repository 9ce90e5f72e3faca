/*
 * Holds pay-tab text helpers; getEmptyText returns an empty string whatever listener is passed.
 */
package com.tormelin.bookread.text.readfile;

public final class PayTabTextHelper {

    public static String getEmptyText(PayAmountNotEnoughHolder.PayActionListener actionListener) {
        return "";
    }
}
