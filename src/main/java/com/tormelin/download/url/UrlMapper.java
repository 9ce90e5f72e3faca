package com.tormelin.download.url;

import android.text.TextUtils;

import com.tormelin.common.UrlBuilder;

/**
 * Maps the address of a download: one relative to the back end ("/books/1.txt") becomes whole
 * against its address head. Enabled while that head is known.
 */
public class UrlMapper {
    private final String base;

    public UrlMapper(String base) {
        this.base = base;
    }

    public boolean isEnabled() {
        return !TextUtils.isEmpty(base);
    }

    public String map(String url) {
        return UrlBuilder.resolve(base, url);
    }
}
