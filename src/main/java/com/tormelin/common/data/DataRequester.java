package com.tormelin.common.data;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;

import com.tormelin.common.CommonConfig;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.net.utils.ExecutorHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's requester of back-end protocols. It sends a request through HttpHelper, keeps an
 * accepted answer (resultState 10000) in a cache file of its protocol family (see DataCacheUtil),
 * reads kept answers back, and hands answers to a DataCallback on its looper (the main one unless
 * given).
 */
public class DataRequester {
    private final Handler handler;
    private final HttpHelper httpHelper = new HttpHelper();

    public DataRequester() {
        this(Looper.getMainLooper());
    }

    public DataRequester(Looper looper) {
        handler = new Handler(looper);
    }

    /**
     * The file that keeps the answer of a request: one per family, code, answer class and params.
     */
    public String getCacheFilePath(String protocol, int code, ResponseInfo info, ContentValues params, Class<?> responseClass) {
        return DataCacheUtil.getNdDataPath(code, protocol, params, responseClass);
    }

    /**
     * As getCacheFilePath, with an answer kept there before removed, so that the file holds the
     * next request's answer or nothing.
     */
    public String prepare(String protocol, int code, ResponseInfo info, ContentValues params, Class<?> responseClass) {
        String path = getCacheFilePath(protocol, code, info, params, responseClass);
        new File(path).delete();
        return path;
    }

    /**
     * The answer kept in the file, or null when there is none or it can't be read.
     */
    public <T> T readCache(String protocol, Class<T> responseClass, String filePath) {
        if (filePath == null || !new File(filePath).isFile()) {
            return null;
        }
        try {
            return responseClass.getConstructor(byte[].class).newInstance((Object) readAll(new FileInputStream(filePath)));
        } catch (IOException | ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Sends the request on this thread and returns its answer, kept at filePath when accepted;
     * when the back end can't be reached, the answer kept there before, or null.
     */
    public <T> T requestData(String protocol, int code, String url, Class<T> responseClass, ResponseInfo info, String filePath, byte[] body) {
        HttpHelper.Builder<T> builder = builder(protocol, code, url, responseClass, info, filePath, body);
        builder.useCache = true;
        return builder.execute();
    }

    /**
     * Sends the request on this thread and returns its answer, or null; never a kept one. With
     * keepAnswer, an accepted answer is kept at filePath.
     */
    public <T> T requestFreshData(String protocol, int code, String url, Class<T> responseClass, ResponseInfo info, String filePath, byte[] body, boolean keepAnswer) {
        HttpHelper.Builder<T> builder = builder(protocol, code, url, responseClass, info, filePath, body);
        builder.cacheable = keepAnswer;
        builder.noCache = !keepAnswer;
        return builder.execute();
    }

    /**
     * As pull.
     */
    public <T> void request(String protocol, int code, String url, Class<T> responseClass, ResponseInfo info, String filePath, DataCallback<T> callback, boolean forcePull) {
        pull(protocol, code, url, responseClass, info, filePath, callback, forcePull);
    }

    /**
     * As pull, always asking the back end.
     */
    public <T> void pullData(String protocol, int code, String url, Class<T> responseClass, ResponseInfo info, String filePath, DataCallback<T> callback) {
        pull(protocol, code, url, responseClass, info, filePath, callback, true);
    }

    /**
     * Gets the answer in the background and hands it to the callback. Unless forcePull, an answer
     * kept at filePath (or, without one, at the URL's cache file) is given without asking the back
     * end; otherwise the request is sent and its accepted answer kept there.
     */
    public <T> void pull(final String protocol, final int code, String url, final Class<T> responseClass, final ResponseInfo info, String filePath, final DataCallback<T> callback, boolean forcePull) {
        final String target = normalizeUrl(url);
        final String path = filePath != null ? filePath : urlCacheFile(protocol, code, target, responseClass);
        if (forcePull) {
            send(protocol, code, target, responseClass, info, path, callback, null);
            return;
        }
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                T kept = readCache(protocol, responseClass, path);
                if (kept == null) {
                    send(protocol, code, target, responseClass, info, path, callback, null);
                } else {
                    deliver(code, target, kept, info, callback);
                }
            }
        });
    }

    /**
     * As pull with forcePull, sending body in a POST; the URL keeps its query.
     */
    public <T> void pullWithBody(String protocol, int code, String url, Class<T> responseClass, ResponseInfo info, String filePath, DataCallback<T> callback, byte[] body) {
        String target = normalizeUrl(url);
        String path = filePath != null ? filePath : urlCacheFile(protocol, code, target, responseClass);
        send(protocol, code, target, responseClass, info, path, callback, body);
    }

    /**
     * The URL trimmed; one without a scheme is taken as relative to the back end's address.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        url = url.trim();
        String head = CommonConfig.apiUrlHead;
        if (url.contains("://") || head == null) {
            return url;
        }
        int query = head.indexOf('?');
        String base = query < 0 ? head : head.substring(0, query);
        if (url.startsWith("?")) {
            return base + url;
        }
        int end = base.indexOf('/', base.indexOf("://") + 3);
        String root = end < 0 ? base : base.substring(0, end);
        return url.startsWith("/") ? root + url : root + "/" + url;
    }

    private String urlCacheFile(String protocol, int code, String url, Class<?> responseClass) {
        ContentValues key = new ContentValues();
        key.put("url", url);
        return getCacheFilePath(protocol, code, null, key, responseClass);
    }

    private <T> HttpHelper.Builder<T> builder(String protocol, int code, String url, Class<T> responseClass, ResponseInfo info, String filePath, byte[] body) {
        String target = normalizeUrl(url);
        HttpHelper.Builder<T> builder = httpHelper.<T>newBuilder().responseClass(responseClass).setCode(code);
        builder.url = target;
        builder.body = body;
        builder.cachePath = filePath != null ? filePath : urlCacheFile(protocol, code, target, responseClass);
        return builder;
    }

    private <T> void send(String protocol, final int code, final String url, Class<T> responseClass, final ResponseInfo info, String filePath, final DataCallback<T> callback, byte[] body) {
        HttpHelper.Builder<T> builder = builder(protocol, code, url, responseClass, info, filePath, body);
        builder.cacheable = true;
        builder.setCallback(new ResponseCallback<T>(ResponseCallback.ON_WORKER_THREAD) {
            @Override
            public void onPulled(T response) {
                deliver(code, url, response, info, callback);
            }

            @Override
            public void onError(final int errorCode, final Throwable ex) {
                if (callback == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(code, errorCode, info, ex);
                    }
                });
            }
        }).execute();
    }

    private <T> void deliver(final int code, final String url, final T response, final ResponseInfo info, final DataCallback<T> callback) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(url, response);
                callback.onPulled(code, response, info);
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) > 0) {
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
