package com.tormelin.zone.personal;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;

import com.tormelin.ApplicationInit;
import com.tormelin.zone.ndaction.NdActionHandler;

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
     * The entry of a personal record page (favourites, rewards, month tickets, payments ...).
     */
    public static Entry getPersonalDataEntry(MetaDetail.Meta meta) {
        Entry entry = new Entry();
        entry.templet = Entry.Templet.auto;
        entry.code = meta.name();
        entry.title = ApplicationInit.appContext.getString(meta.title);
        return entry;
    }

    /**
     * Opens the record page of entry; extra and the link's params go on to its request.
     */
    public static void toMetaDeatil(Activity activity, Entry entry, ContentValues extra, NdActionHandler.ActionParams params) {
        if (activity == null || entry == null) {
            return;
        }
        Bundle request = new Bundle();
        if (params != null) {
            for (java.util.Map.Entry<String, String> e : params.getParams().entrySet()) {
                request.putString(e.getKey(), e.getValue());
            }
        }
        if (extra != null) {
            for (String key : extra.keySet()) {
                request.putString(key, extra.getAsString(key));
            }
        }
        Intent intent = new Intent(activity, MetaDetail.class);
        intent.putExtra(MetaDetailActivity.EXTRA_META_DATA, entry);
        intent.putExtra(MetaDetail.EXTRA_PARAMS, request);
        activity.startActivity(intent);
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
