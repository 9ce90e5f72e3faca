package com.tormelin.bookread.text;

import com.tormelin.extend.HttpCacheHelper;
import com.tormelin.extend.ResponseCallback;

/**
 * Builders that read a kept answer of the given class back from disk.
 */
public final class CacheBuilders {
    private CacheBuilders() {
    }

    public static <T> HttpCacheHelper.Builder<T> newBuilder(HttpCacheHelper.Companion companion, Class<T> responseClass) {
        return new HttpCacheHelper.Builder<T>(ResponseCallback.ON_MAIN_THREAD).responseClass(responseClass);
    }

    public static <T> HttpCacheHelper.Builder<T> create(HttpCacheHelper.Companion companion, Class<T> responseClass) {
        return newBuilder(companion, responseClass);
    }
}
