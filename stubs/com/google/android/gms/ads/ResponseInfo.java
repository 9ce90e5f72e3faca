package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ResponseInfo (the SDK is not served by any registry): which
 * adapter filled a response, and its id.
 */
public class ResponseInfo {
    private final String responseId;
    private final String mediationAdapterClassName;

    public ResponseInfo(String responseId, String mediationAdapterClassName) {
        this.responseId = responseId;
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    public String getResponseId() {
        return responseId;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }

    @Override
    public String toString() {
        return "ResponseInfo{" + responseId + ", " + mediationAdapterClassName + "}";
    }
}
