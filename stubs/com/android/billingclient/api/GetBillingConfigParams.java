package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's GetBillingConfigParams: a billing config request (it takes no
 * settings).
 */
public final class GetBillingConfigParams {
    GetBillingConfigParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public GetBillingConfigParams build() {
            return new GetBillingConfigParams();
        }
    }
}
