package com.tormelin.extend;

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

        public Builder(int deliverOn) {
            this.deliverOn = deliverOn;
        }

        public Builder<T> responseClass(Class<?> responseClass) {
            this.analysisClass = responseClass;
            return this;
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
