package com.ralmetix.protocol.base;

/**
 * The payment module's pay codes: 12 is Google Play.
 */
public final class PayConst {
    public static final int CODE_GOOGLE_PLAY = 12;
    /** The pay product whose items the recharge pages ask for: Google Play, the one this client pays by. */
    public static final int PRODUCT_ID = CODE_GOOGLE_PLAY;

    private PayConst() {
    }

    /**
     * The name of the pay way that the analytics events give: "google_pay" for Google Play, and
     * the code itself for another.
     */
    public static String getPayType(int code) {
        return code == CODE_GOOGLE_PLAY ? "google_pay" : String.valueOf(code);
    }
}
