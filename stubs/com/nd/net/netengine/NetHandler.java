package com.nd.net.netengine;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the download engine's event handler (the engine is no served package): the
 * listeners hear their task's events on the main thread, in the order NetEngine posts them.
 */
public class NetHandler extends Handler {
    public interface OnConnectListener {
        /** result 0: the server answered; else the connection failed. */
        void onConnect(int taskId, int result);
    }

    public interface OnResponseListener {
        void onResponse(int taskId, int status, String response);
    }

    public interface OnContentTypeListener {
        void onContentType(int taskId, String mime);
    }

    public interface OnCompleteListener {
        /** status 0: the whole file came. */
        void onComplete(int taskId, int status);
    }

    public interface OnProgressListener {
        /** percentage counts up to NetEngine's progress maximum. */
        void onProgress(int taskId, int percentage);
    }

    public interface OnErrorListener {
        void onError(int taskId, int errorCode, Exception exception);
    }

    public interface OnCancelListener {
        void onCancel(int taskId);
    }

    public interface OnSizeListener {
        void onSizeChanged(int taskId, long downloadedSize, long totalSize);
    }

    OnConnectListener connectListener;
    OnResponseListener responseListener;
    OnContentTypeListener contentTypeListener;
    OnCompleteListener completeListener;
    OnProgressListener progressListener;
    OnErrorListener errorListener;
    OnCancelListener cancelListener;
    OnSizeListener sizeListener;

    public NetHandler() {
        super(Looper.getMainLooper());
    }

    public void setOnConnectListener(OnConnectListener listener) {
        connectListener = listener;
    }

    public void setOnResponseListener(OnResponseListener listener) {
        responseListener = listener;
    }

    public void setOnContentTypeListener(OnContentTypeListener listener) {
        contentTypeListener = listener;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        completeListener = listener;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }

    public void setOnSizeListener(OnSizeListener listener) {
        sizeListener = listener;
    }
}
