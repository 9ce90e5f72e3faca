package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' LoadAdError (the SDK is not served by any registry): a failed
 * load, with the response that came back, if any.
 */
public class LoadAdError extends AdError {
    private final ResponseInfo responseInfo;

    public LoadAdError(int code, String message, ResponseInfo responseInfo) {
        super(code, message);
        this.responseInfo = responseInfo;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }
}
