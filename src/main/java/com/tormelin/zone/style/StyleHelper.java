package com.tormelin.zone.style;

import com.tormelin.UrlBuilder;
import com.tormelin.bookread.text.CacheBuilders;
import com.tormelin.extend.HttpCacheHelper;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.netprotocol.response.Response_10011;

/**
 * The pages the back end describes that the home screen reads ahead: the coin shop (protocol
 * 10011), whose answer gives the side menu its title; the address that the pages' user actions
 * go to (protocol 7001); and their text as HTML.
 */
public final class StyleHelper {
    public static final int COIN_SHOP_CODE = 10011;
    public static final int USER_DO_CODE = 7001;

    private StyleHelper() {
    }

    public static String getCoinShopUrl() {
        return UrlBuilder.buildUrl(COIN_SHOP_CODE);
    }

    /** The address of the user actions (7001) that the pages' "readuserdo" links send. */
    public static String getStyleUrl() {
        return UrlBuilder.buildUrl(USER_DO_CODE);
    }

    /**
     * A page text as HTML: its line breaks become line-break tags, as HTML drops plain ones.
     */
    public static String a(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\r\n", "<br>").replace("\n", "<br>");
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
