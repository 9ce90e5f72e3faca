package com.tormelin;

import com.tormelin.extend.HttpHelper;

public final class HttpHelperFactory {
    /**
     * The type argument is ignored; every call returns a fresh builder.
     */
    public static HttpHelper.Builder createBuilder(HttpHelper.Companion type){
        return new HttpHelper().newBuilder();
    }
}
