package com.tormelin.share;

/**
 * Told how a share goes; type is the share target, ShareDownUpActivity.TYPE_SYSTEM for the
 * system's share sheet.
 */
public interface ShareCallback {
    void onStart(int type);

    void onError(int type, Throwable error);

    void onResult(int type);
}
