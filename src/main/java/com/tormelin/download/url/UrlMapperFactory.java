package com.tormelin.download.url;

import com.tormelin.common.CommonConfig;

/**
 * Makes the download service's UrlMapper for the back end the app talks to now.
 */
public final class UrlMapperFactory {
    private UrlMapperFactory() {
    }

    public static UrlMapper create() {
        return new UrlMapper(CommonConfig.apiUrlHead);
    }
}
