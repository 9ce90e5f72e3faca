package com.tormelin.download;

/**
 * A connection to the download service that hands it on as binder, then says onServiceReady.
 */
public abstract class DownloadServiceCallback extends ServiceCallback {
    public DownloadService binder;

    /** The int argument is ignored. */
    public DownloadServiceCallback(int ignored) {
    }

    public abstract void onServiceReady();

    @Override
    public void onConnected() {
        binder = getService();
        onServiceReady();
    }
}
