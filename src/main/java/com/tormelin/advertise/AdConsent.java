package com.tormelin.advertise;

import consent.ConsentHelper;

/**
 * Whether ads may be requested now without asking the user for consent first.
 */
public final class AdConsent {
    private AdConsent() {
    }

    public static boolean canRequestAds() {
        return ConsentHelper.instance.canRequestAds();
    }
}
