package com.tormelin.analytics;

import app.tracking.PayConstants;

/**
 * The analytics keys of the pay panels and the shelf's pop-up cards, under the names those files
 * use; the keys are {@link PayConstants}'.
 */
public final class SaConst {
    public static final PayConstants.ElementInfo CHAPTER_PAY = PayConstants.CHAPTER_PAY;
    public static final PayConstants.ElementInfo PAY_HALF_SCREEN = PayConstants.HALF_SCREEN;
    public static final PayConstants.ElementInfo PAY_WAY = PayConstants.PAY_WAY;
    // No file gives the ids below: each is a distinct key named for its element.
    public static final PayConstants.ElementInfo PAY_SUBSCRIBE = new PayConstants.ElementInfo("pay_subscribe");
    public static final PayConstants.ElementInfo SHELF_POP_VIP = new PayConstants.ElementInfo("shelf_pop_vip");
    public static final PayConstants.ElementInfo SHELF_POP_SVIP = new PayConstants.ElementInfo("shelf_pop_svip");

    private SaConst() {
    }
}
