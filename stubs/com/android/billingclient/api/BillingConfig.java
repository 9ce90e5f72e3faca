package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's BillingConfig: the country the user's purchases are billed in.
 */
public final class BillingConfig {
    private final String countryCode;

    BillingConfig(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
