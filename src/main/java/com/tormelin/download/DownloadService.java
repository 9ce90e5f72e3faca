package com.tormelin.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * What the download service does for its clients; a download is named by its type and id.
 * DownloadManagerService serves it in the app's own process (Stub.asInterface of its binder).
 */
public interface DownloadService {
    void addDownload(IDownloadData downloadData) throws RemoteException;

    void pause(int type, String id) throws RemoteException;

    void resume(int type, String id) throws RemoteException;

    void resumeDownload(int type, String id, String name, String path) throws RemoteException;

    void cancel(int type, String id) throws RemoteException;

    void delete(int type, String id) throws RemoteException;

    /** Whether a download of that file ending is waiting, running, paused or queued. */
    boolean isDownloading(String typeName) throws RemoteException;

    void setClient(DownloadClient client) throws RemoteException;

    abstract class Stub extends Binder implements DownloadService {
        public static DownloadService asInterface(IBinder binder) {
            return binder instanceof DownloadService ? (DownloadService) binder : null;
        }
    }
}
