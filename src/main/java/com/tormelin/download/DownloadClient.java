package com.tormelin.download;

import android.os.RemoteException;

/**
 * Hears the download service's news of its downloads, each named by its type and id.
 */
public interface DownloadClient {
    void onConnected(int type, String id) throws RemoteException;

    void onSizeChanged(int type, String id, long downloadedSize, long totalSize) throws RemoteException;

    void onProgress(int type, String id, int progress) throws RemoteException;

    void onPaused(int type, String id) throws RemoteException;

    void onQueued(int type, String id) throws RemoteException;

    void onFailed(int type, String id) throws RemoteException;

    void onRemoved(int type, String id) throws RemoteException;

    void onCompleted(int type, String id) throws RemoteException;
}
