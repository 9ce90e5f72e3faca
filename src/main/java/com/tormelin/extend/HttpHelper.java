package com.tormelin.extend;

import android.os.Handler;
import android.os.Looper;

import android.content.ContentValues;

import com.tormelin.R;
import com.tormelin.UrlBuilder;
import com.tormelin.common.data.DataCacheUtil;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import account.UserSession;
import httpcall.RequestCall;

import resources.ResourceUtils2;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Sends the app's requests to its back end and parses the answers into the class a request
 * names. A request is made with a Builder.
 */
public class HttpHelper {
    /**
     * Header that marks an encrypted body: AES/CBC with the key R.string.request_key, its IV in
     * front of the ciphertext.
     */
    public static final String ENCRYPT_HEADER = "X-Body-Encrypt";
    public static final int TIMEOUT_MILLIS = 15000;

    public static final class Companion {
        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();
    /** Hears each request that failed (the analytics' network errors). */
    static final com.tormelin.extend.data.UrlProxiable NETWORK_ERRORS = new com.tormelin.analytics.NetWorkErrorProxy();
    public static final Companion INSTANCE = Companion;
    public static final Companion instance = Companion;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by destroy: answers of this helper's requests that are still under way are dropped.
     */
    private volatile boolean destroyed;

    public <T> Builder<T> newBuilder() {
        Builder<T> builder = new Builder<T>();
        builder.owner = this;
        return builder;
    }

    public <T> Builder<T> createBuilder() {
        return newBuilder();
    }

    /**
     * For a screen that closes: its callbacks hear nothing more.
     */
    public void destroy() {
        destroyed = true;
    }

    /**
     * For a helper used again after destroy: its new requests' answers are heard again.
     */
    public void reset() {
        destroyed = false;
    }

    public static class Builder<T> {
        /**
         * The parameters go in the body, encrypted (see ENCRYPT_HEADER); implies a POST.
         */
        public boolean needEncrypt;
        /**
         * The parameters go in a POST body instead of the URL.
         */
        public boolean usePost;
        /**
         * The answer's class; it has a constructor taking the answer's bytes.
         */
        public Class<?> analysisClass;
        /**
         * The same as analysisClass; where both are set, this one counts.
         */
        public Class<?> responseClass;
        /** A protocol request: its answer is read by responseClass, as every request with one is. */
        public boolean isProtocol;
        /** Where download() saves the file; isDownload marks such a request. */
        public String savePath;
        public boolean isDownload;
        public String url;
        /**
         * The same as url; url counts where both are set.
         */
        public String requestUrl;
        /**
         * The request's protocol code: when no url is set, the URL is built for it, from the
         * NetWriter given by setNetWriter or else by UrlBuilder; it also names the request in errors.
         */
        public int retryTimes;
        /**
         * The same as retryTimes, under the other names callers give the protocol code.
         */
        public int protocolCode;
        public int protocolId;
        public int requestCode;
        /**
         * Sent as the POST body as it is; the URL keeps its query.
         */
        public byte[] body;
        /**
         * When set, execute runs in the background and hands the answer to it.
         */
        public ResponseCallback<T> callback;
        public NetWriter netWriter;
        /**
         * With cacheable, the answer's bytes are kept in this file (see DataCacheUtil) when the
         * back end accepted the request.
         */
        public String cachePath;
        public boolean cacheable;
        /**
         * As cacheable, at cachePath or else at DataCacheUtil's path for the code, answer class
         * and URL; and when the request fails, the kept answer is given instead.
         */
        public boolean useCache;
        /**
         * Nothing is read from or kept on disk, whatever the other cache flags say.
         */
        public boolean noCache;
        /** As noCache. */
        public boolean ignoreCache;
        /**
         * The request is a user's act (a vote, a gift ...): as noCache, its answer is neither read
         * from nor kept on disk.
         */
        public boolean requestFlag;
        /**
         * The request shows nothing to the user; the builder itself never does.
         */
        public boolean silent;
        /**
         * The same as silent.
         */
        public boolean quiet;
        /**
         * The answer comes from the network only: no kept answer stands in when it fails.
         */
        public boolean forceNetwork;
        /** As forceNetwork. */
        public boolean forceRequest;
        /**
         * The request runs on the calling thread, even with a callback, which hears the answer
         * there too; execute returns it.
         */
        public boolean sync;
        /** As sync. */
        public boolean isSync;
        /**
         * The request needs a signed-in account: without one it is not sent, and the callback
         * hears an error.
         */
        public boolean relyOnLogin;
        /**
         * The same as callback; where both are set, this one counts.
         */
        public ResponseCallback<T> responseCallback;
        /**
         * A kept answer (as useCache keeps it) answers at once, without asking the network; a
         * new answer is kept for the next time.
         */
        public boolean cacheFirst;
        /**
         * Parameters added to the request's query (or to its POST body with usePost).
         */
        public Map<String, String> params;
        /**
         * The request's answer is dropped once its helper is destroyed, as every request of a
         * helper is; callers that rely on it say so.
         */
        public boolean cancelable;
        /**
         * As silent: no loading view and no error toast (the builder shows neither).
         */
        public boolean skipLoading;
        public boolean skipToast;
        /**
         * As needEncrypt: the body is encrypted with the key made by MD5 from R.string.request_key.
         */
        public boolean useMd5Key;
        /**
         * More names callers give the fields above: cls and responseType the answer's class,
         * protocol and actionCode the protocol code, request the URL; encrypt, encrypted and
         * hasDemodulated ask for the encrypted body as needEncrypt does; autoLogin, as relyOnLogin,
         * sends the request only with an account signed in.
         */
        public Class<?> cls;
        public Class<?> responseType;
        public int protocol;
        public int actionCode;
        public String request;
        public boolean encrypt;
        public boolean encrypted;
        public boolean hasDemodulated;
        public boolean autoLogin;
        /**
         * Still more names: protocolNumber, protocolNum and pid the protocol code, classResponse
         * the answer's class, cacheEnabled as useCache, syncMode as sync.
         */
        public int protocolNumber;
        public int requestId;
        /** Whether the page shows its waiting indicator meanwhile; kept with the request only. */
        public boolean showWaiting;
        /** Whether the request may run; kept with the request only. */
        public boolean enabled;
        public int protocolNum;
        public int pid;
        public Class<?> classResponse;
        /**
         * The answer's class once more (dataClass); with needDeserialization false the answer is
         * not read into any class, and the callback hears null. extraOption, as forceNetwork,
         * takes the answer from the network only.
         */
        public Class<?> dataClass;
        public boolean needDeserialization = true;
        public boolean extraOption;
        public boolean cacheEnabled;
        public boolean syncMode;
        /**
         * The callback hears the answer on the worker thread that fetched it.
         */
        public boolean async;
        /**
         * A request that fails on the network is sent once more before the failure counts.
         */
        public boolean repeatable;
        /**
         * The answer comes from the network now: no kept answer stands in, as forceNetwork.
         */
        public boolean immediate;
        /**
         * Told how long the request took (every time) and how long when it succeeded.
         */
        public listener.RequestTimeListener timeListener;
        public network.RequestTimeListener requestTimeListener;
        /**
         * When set, the answer is what this class's resolve(byte[]) makes of the body (e.g.
         * StringDataResolver: its text) instead of an answer class built from it; resolver is the same.
         */
        public Class<?> dataResolverClass;
        public Class<?> resolver;
        int timeoutMillis = TIMEOUT_MILLIS;
        RequestCall<T> call;
        HttpHelper owner;

        /**
         * The connect and read timeouts, in milliseconds.
         */
        public Builder<T> setTimeout(long millis) {
            this.timeoutMillis = (int) millis;
            return this;
        }

        public Builder<T> timeout(long millis) {
            return setTimeout(millis);
        }

        /**
         * As execute, sending the parameters (or body) in a POST.
         */
        public T post() {
            usePost = true;
            return execute();
        }

        /**
         * As execute, on this thread whatever the callback; returns the answer.
         */
        public T syncRequest() {
            sync = true;
            return execute();
        }

        /**
         * Sends the request on the shared executor and returns at once; a callback hears the
         * answer as with execute.
         */
        public void start() {
            ExecutorHolder.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    execute();
                }
            });
        }

        /**
         * Starts the request as execute does; cancelling the returned call drops its answer.
         */
        public RequestCall<T> build() {
            call = new RequestCall<T>();
            execute();
            return call;
        }

        public Builder<T> setResponseClass(Class<?> responseClass) {
            this.analysisClass = responseClass;
            return this;
        }

        public Builder<T> responseClass(Class<?> responseClass) {
            this.responseClass = responseClass;
            return this;
        }

        public Builder<T> protocolId(int protocolId) {
            this.protocolId = protocolId;
            return this;
        }

        public Builder<T> setCode(int code) {
            this.retryTimes = code;
            return this;
        }

        public Builder<T> setWriter(NetWriter netWriter) {
            return setNetWriter(netWriter);
        }

        public Builder<T> setCallback(ResponseCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public Builder<T> setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder<T> setCacheable(boolean cacheable) {
            this.cacheable = cacheable;
            return this;
        }

        /**
         * As execute.
         */
        public T request() {
            return execute();
        }

        /**
         * Fetches url into savePath; the result's code is ResultCode.OK_0's, else the HTTP status
         * that the server answered, or -1 when the request failed.
         */
        public HttpResult download() {
            String target = url != null ? url : requestUrl != null ? requestUrl : request;
            try {
                HttpURLConnection connection = (HttpURLConnection) com.tormelin.net.app.NetInit.openConnection(new URL(target));
                try {
                    connection.setConnectTimeout(timeoutMillis);
                    connection.setReadTimeout(timeoutMillis);
                    int status = connection.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        HttpResult refused = new HttpResult(status);
                        refused.message = connection.getResponseMessage();
                        return refused;
                    }
                    writeCache(savePath, readAll(connection.getInputStream()));
                    return new HttpResult(new File(savePath).isFile() ? com.tormelin.net.ResultCode.OK_0.getCode() : -1);
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                NETWORK_ERRORS.onNetWorkError(target, e);
                return new HttpResult(-1);
            }
        }

        public T submit() {
            return execute();
        }

        public Builder<T> setEntityType(Class<?> responseClass) {
            return setResponseClass(responseClass);
        }

        public Builder<T> setProtocolNumber(int code) {
            return setCode(code);
        }

        public Builder<T> setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder<T> setCache(boolean cacheable) {
            return setCacheable(cacheable);
        }

        /** The protocol number, as the callers that tag a request name it. */
        public int getRequestTag() {
            return protocolCode;
        }

        public void setRequestTag(int requestTag) {
            protocolCode = requestTag;
        }

        /** Only the network's answer counts: a failed request does not fall back to the cache. */
        public boolean getForceRefresh() {
            return forceNetwork;
        }

        public void setForceRefresh(boolean forceRefresh) {
            forceNetwork = forceRefresh;
        }

        public Builder<T> setForceRefreshCache(boolean forceRefresh) {
            setForceRefresh(forceRefresh);
            return this;
        }

        private boolean staticalRequest;
        private boolean showLoading;

        /**
         * Whether the request counts in the request statistics; this client keeps none, so the
         * choice is kept with the request only.
         */
        public Builder<T> setStaticalRequest(boolean staticalRequest) {
            this.staticalRequest = staticalRequest;
            return this;
        }

        /**
         * Whether the page shows its waiting indicator while the request runs; the builder shows
         * none itself, so the choice is kept with the request only.
         */
        public Builder<T> setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        /**
         * As execute, on this thread, with the answer also returned when a callback is set.
         */
        public T requestSync() {
            return syncRequest();
        }

        /**
         * As execute, with the parameters in the URL.
         */
        public T sendGet() {
            usePost = false;
            return execute();
        }

        /**
         * As post.
         */
        public T sendPost() {
            return post();
        }

        public Builder<T> setNetWriter(NetWriter netWriter) {
            this.netWriter = netWriter;
            return this;
        }

        public Builder<T> setParams(NetWriter netWriter) {
            return setNetWriter(netWriter);
        }

        public Builder<T> params(NetWriter netWriter) {
            return setNetWriter(netWriter);
        }

        public Builder<T> withParams(NetWriter netWriter) {
            return setNetWriter(netWriter);
        }

        /**
         * As execute, on this thread whatever the callback.
         */
        public T executeSync() {
            return syncRequest();
        }

        /**
         * Without a callback: runs the request on this thread and returns the parsed answer, or
         * null when there is none. With one: runs it on the shared executor, returns null and
         * delivers the answer to the callback (with sync: on this thread, returning the answer).
         */
        public T excuteSafety() {
            try {
                return execute();
            } catch (RuntimeException e) {
                ResponseCallback<T> target = responseCallback != null ? responseCallback : callback;
                if (target != null) {
                    target.onError(-1, e);
                }
                return null;
            }
        }

        public T execute() {
            final ResponseCallback<T> target = responseCallback != null ? responseCallback : callback;
            if ((relyOnLogin || autoLogin) && !UserSession.isLoggedIn()) {
                if (target != null) {
                    deliver(target, null, new IllegalStateException("no account signed in"));
                }
                return null;
            }
            if (target == null || sync || isSync || syncMode) {
                T response = null;
                Exception error = null;
                try {
                    response = send();
                } catch (Exception e) {
                    error = e;
                }
                if (target != null) {
                    deliver(target, response, error);
                }
                return response;
            }
            ExecutorHolder.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    T response = null;
                    Exception error = null;
                    try {
                        response = send();
                    } catch (Exception e) {
                        error = e;
                    }
                    deliver(target, response, error);
                }
            });
            return null;
        }

        private void deliver(final ResponseCallback<T> target, final T response, final Exception error) {
            Runnable delivery = new Runnable() {
                @Override
                public void run() {
                    if ((owner != null && owner.destroyed) || (call != null && call.isCanceled())) {
                        return;
                    }
                    if (error == null) {
                        target.onPulled(response);
                    } else {
                        target.onError(error instanceof HttpStatusException
                                ? ((HttpStatusException) error).status : -1, error);
                    }
                }
            };
            if (target.deliverOn == ResponseCallback.ON_WORKER_THREAD || sync || isSync || syncMode || async) {
                delivery.run();
            } else {
                mainHandler.post(delivery);
            }
        }

        @SuppressWarnings("unchecked")
        private T send() throws IOException, GeneralSecurityException, ReflectiveOperationException {
            int code = retryTimes != 0 ? retryTimes : protocolCode != 0 ? protocolCode
                    : protocolId != 0 ? protocolId : requestCode != 0 ? requestCode
                    : protocol != 0 ? protocol : actionCode != 0 ? actionCode
                    : protocolNumber != 0 ? protocolNumber : protocolNum != 0 ? protocolNum
                    : requestId != 0 ? requestId : pid;
            Class<?> answerClass = !needDeserialization ? null : responseClass != null ? responseClass
                    : analysisClass != null ? analysisClass : cls != null ? cls : responseType != null ? responseType
                    : classResponse != null ? classResponse : dataClass;
            String target = url != null ? url : requestUrl != null ? requestUrl : request;
            if (target == null) {
                target = netWriter != null ? netWriter.url(code) : UrlBuilder.buildUrl(code);
            }
            String keep = null;
            boolean useCache = this.useCache || cacheEnabled;
            if ((cacheable || useCache) && !noCache && !ignoreCache && !requestFlag && answerClass != null) {
                ContentValues key = new ContentValues();
                key.put("url", cacheUrl(target));
                keep = cachePath != null ? cachePath : DataCacheUtil.getNdDataPath(code, null, key, answerClass);
            }
            long start = System.currentTimeMillis();
            try {
                T answer;
                try {
                    answer = send(code, answerClass, target, keep);
                } catch (IOException e) {
                    if (!repeatable) {
                        throw e;
                    }
                    answer = send(code, answerClass, target, keep);
                }
                long took = System.currentTimeMillis() - start;
                if (timeListener != null) {
                    timeListener.onRequestTime(took);
                    timeListener.onRequestSuccessTime(took);
                }
                if (requestTimeListener != null) {
                    requestTimeListener.onRequestTime(took);
                    requestTimeListener.onRequestSuccessTime(took);
                }
                return answer;
            } catch (IOException e) {
                NETWORK_ERRORS.onNetWorkError(target, e);
                long took = System.currentTimeMillis() - start;
                if (timeListener != null) {
                    timeListener.onRequestTime(took);
                }
                if (requestTimeListener != null) {
                    requestTimeListener.onRequestTime(took);
                }
                if (!useCache || forceNetwork || forceRequest || immediate || extraOption || keep == null || !new File(keep).isFile()) {
                    throw e;
                }
                return (T) answerClass.getConstructor(byte[].class).newInstance((Object) readAll(new FileInputStream(keep)));
            }
        }

        /** The cache file's key: one per address and parameters, whichever way they are sent. */
        private String cacheUrl(String target) {
            return params == null || params.isEmpty() ? target : target + "?" + new TreeMap<>(params);
        }

        @SuppressWarnings("unchecked")
        private T send(int code, Class<?> answerClass, String target, String keep)
                throws IOException, GeneralSecurityException, ReflectiveOperationException {
            if (cacheFirst && answerClass != null && !noCache && !ignoreCache && !requestFlag) {
                if (keep == null) {
                    ContentValues key = new ContentValues();
                    key.put("url", cacheUrl(target));
                    keep = cachePath != null ? cachePath : DataCacheUtil.getNdDataPath(code, null, key, answerClass);
                }
                if (new File(keep).isFile()) {
                    return (T) answerClass.getConstructor(byte[].class).newInstance((Object) readAll(new FileInputStream(keep)));
                }
            }
            if (params != null && !params.isEmpty()) {
                StringBuilder query = new StringBuilder(target);
                char joint = target.indexOf('?') < 0 ? '?' : '&';
                for (Map.Entry<String, String> param : params.entrySet()) {
                    query.append(joint).append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
                    joint = '&';
                }
                target = query.toString();
            }
            byte[] body = this.body;
            boolean needEncrypt = this.needEncrypt || encrypt || encrypted || hasDemodulated || useMd5Key;
            if (body == null && (usePost || needEncrypt)) {
                int queryStart = target.indexOf('?');
                String params = queryStart < 0 ? "" : target.substring(queryStart + 1);
                target = queryStart < 0 ? target : target.substring(0, queryStart);
                body = params.getBytes(StandardCharsets.UTF_8);
                if (needEncrypt) {
                    body = encrypt(body);
                }
            }
            HttpURLConnection connection = (HttpURLConnection) com.tormelin.net.app.NetInit.openConnection(new URL(target));
            try {
                connection.setConnectTimeout(timeoutMillis);
                connection.setReadTimeout(timeoutMillis);
                if (body != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", needEncrypt
                            ? "application/octet-stream" : "application/x-www-form-urlencoded");
                    if (needEncrypt) {
                        connection.setRequestProperty(ENCRYPT_HEADER, "aes");
                    }
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                }
                int status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new HttpStatusException(status, "request " + code + " got HTTP " + status);
                }
                byte[] data = readAll(connection.getInputStream());
                Class<?> resolverClass = dataResolverClass != null ? dataResolverClass : resolver;
                if (resolverClass != null) {
                    Object r = resolverClass.getConstructor().newInstance();
                    return (T) resolverClass.getMethod("resolve", byte[].class).invoke(r, (Object) data);
                }
                if (answerClass == null) {
                    return null;
                }
                T answer = (T) answerClass.getConstructor(byte[].class).newInstance((Object) data);
                if (keep != null && answer instanceof BaseNdData
                        && ((BaseNdData) answer).resultState == NetReader.RESULT_OK) {
                    writeCache(keep, data);
                }
                return answer;
            } finally {
                connection.disconnect();
            }
        }
    }

    static void writeCache(String path, byte[] data) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            file.delete();
        }
    }

    static final class HttpStatusException extends com.tormelin.net.utils.ConnectException {
        final int status;

        HttpStatusException(int status, String message) {
            super(status, message);
            this.status = status;
        }
    }

    static byte[] encrypt(byte[] plain) throws GeneralSecurityException {
        byte[] key = MessageDigest.getInstance("MD5").digest(
                ResourceUtils2.getString(R.string.request_key).getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(plain);
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return out;
    }

    static byte[] readAll(InputStream in) throws IOException {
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
