package com.tormelin.zone.style;

import com.tormelin.UrlBuilder;
import com.tormelin.bookread.text.CacheBuilders;
import com.tormelin.extend.HttpCacheHelper;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.netprotocol.response.Response_10011;

/**
 * The pages the back end describes that the home screen reads ahead: the coin shop (protocol
 * 10011), whose answer gives the side menu its title.
 */
public final class StyleHelper {
    public static final int COIN_SHOP_CODE = 10011;

    private StyleHelper() {
    }

    public static String getCoinShopUrl() {
        return UrlBuilder.buildUrl(COIN_SHOP_CODE);
    }

    /**
     * Asks for the coin shop's page in the background and keeps it, so that the home screen reads
     * it from the cache.
     */
    public static void loadStyles() {
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                CacheBuilders.create(HttpCacheHelper.Companion, Response_10011.class)
                        .setUrl(getCoinShopUrl())
                        .setUseCache(false)
                        .execute();
            }
        });
    }
}
