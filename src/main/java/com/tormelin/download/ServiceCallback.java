package com.tormelin.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * A connection to the download service: onConnected once it is bound, getService then gives it.
 */
public abstract class ServiceCallback implements ServiceConnection {
    private DownloadService service;

    public DownloadService getService() {
        return service;
    }

    public abstract void onConnected();

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = DownloadService.Stub.asInterface(binder);
        if (service != null) {
            onConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
