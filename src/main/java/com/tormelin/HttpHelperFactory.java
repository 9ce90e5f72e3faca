package com.tormelin;

import com.tormelin.extend.HttpHelper;

public final class HttpHelperFactory {
    /**
     * A helper of its own for a screen or model, so that destroying it drops only its answers.
     */
    public static HttpHelper create(HttpHelper.Companion type) {
        return new HttpHelper();
    }

    /**
     * The type argument is ignored; every call returns a fresh builder.
     */
    public static HttpHelper.Builder createBuilder(HttpHelper.Companion type){
        return new HttpHelper().newBuilder();
    }
}
