package com.tormelin.extend;

import com.tormelin.ApplicationInit;
import com.tormelin.common.data.DataCacheUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads back an answer that HttpHelper kept on disk (see HttpHelper.Builder.setCacheable and
 * DataCacheUtil), without a request.
 */
public class HttpCacheHelper {
    public static final class Companion {
        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();

    public static class Builder<T> {
        /**
         * Where the answer would be delivered (ResponseCallback.ON_MAIN_THREAD or
         * ON_WORKER_THREAD); fetch returns it on the calling thread.
         */
        public final int deliverOn;
        public Class<?> analysisClass;
        public String cacheFile;
        /**
         * False ignores the file: fetch gives null.
         */
        public boolean useCache = true;
        /**
         * The address the answer comes from when none is kept (see execute).
         */
        public String url;

        public Builder(int deliverOn) {
            this.deliverOn = deliverOn;
        }

        public Builder<T> responseClass(Class<?> responseClass) {
            this.analysisClass = responseClass;
            return this;
        }

        public Builder<T> setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder<T> setUseCache(boolean useCache) {
            this.useCache = useCache;
            return this;
        }

        /**
         * The kept answer of the address if there is one (and the cache is used), else the
         * answer asked for now, on the calling thread, and kept for the next time. The file is
         * the one given, or one named for the address.
         */
        public T execute() {
            if (cacheFile == null && url != null) {
                File dir = new File(ApplicationInit.appContext.getCacheDir(), DataCacheUtil.CACHE_DIR);
                cacheFile = new File(dir, "url_" + Integer.toHexString(url.hashCode()) + ".dat").getAbsolutePath();
            }
            T kept = fetch();
            if (kept != null || url == null) {
                return kept;
            }
            HttpHelper.Builder<T> request = new HttpHelper().newBuilder();
            request.url = url;
            request.setResponseClass(analysisClass);
            request.setCachePath(cacheFile).setCacheable(true);
            return request.execute();
        }

        /**
         * The kept answer, parsed into the answer class; null when there is none or it can't be
         * read.
         */
        @SuppressWarnings("unchecked")
        public T fetch() {
            if (!useCache || cacheFile == null || analysisClass == null) {
                return null;
            }
            File file = new File(cacheFile);
            if (!file.isFile()) {
                return null;
            }
            try {
                byte[] data = HttpHelper.readAll(new FileInputStream(file));
                return (T) analysisClass.getConstructor(byte[].class).newInstance((Object) data);
            } catch (IOException | ReflectiveOperationException e) {
                return null;
            }
        }
    }
}
