package com.tormelin.zone.personal;

import android.content.ContentValues;

import com.tormelin.netprotocol.netreader.NetWriter;

import java.io.Serializable;

/**
 * The personal-centre detail pages (messages and the like): what a page shows, handed to its
 * screen as the extra "meta_data", and the URLs of their requests.
 */
public final class MetaDetailHelper {
    private MetaDetailHelper() {
    }

    public static class Entry implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * How the page lays itself out; auto lets the page choose from what it loads.
         */
        public enum Templet {
            auto
        }

        public Templet templet;
        /**
         * The page's kind, e.g. "Message".
         */
        public String code;
        public String title;
        public String iconResURL;
    }

    /**
     * The URL of protocol code with the extra parameters added to the client's own.
     */
    public static String getUrl(int code, ContentValues extra) {
        NetWriter writer = new NetWriter();
        if (extra != null) {
            for (String key : extra.keySet()) {
                writer.append(key, extra.get(key));
            }
        }
        return writer.url(code);
    }
}
