package com.tormelin.zone.style;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.ContextUtils;
import com.tormelin.UrlBuilder;
import com.tormelin.bookread.text.CacheBuilders;
import com.tormelin.common.data.DataRequester;
import com.tormelin.extend.HttpCacheHelper;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.response.Response_10011;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.NdActionHelper;

import java.util.ArrayList;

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

    /**
     * The forms of a style page as the list shows them: forms that carry a tab caption next to
     * each other make one group (tabs, index the one shown), any other form a group of its own.
     */
    public static ArrayList<FormGroup> createGroups(ProtocolData.Response_8001 response) {
        ArrayList<FormGroup> groups = new ArrayList<>();
        if (response == null || response.formList == null) {
            return groups;
        }
        FormGroup tabs = null;
        for (ProtocolData.PortalForm form : response.formList) {
            if (form == null) {
                continue;
            }
            if (TextUtils.isEmpty(form.tabButtonCaption)) {
                tabs = null;
                groups.add(new FormGroup(form));
            } else if (tabs == null) {
                tabs = new FormGroup(form);
                groups.add(tabs);
            } else {
                tabs.forms.add(form);
            }
        }
        return groups;
    }

    /**
     * Runs a page's link that is an ndaction from the view's activity; false for any other
     * text, or when no activity holds the view, which the caller then handles.
     */
    public static boolean handleCustomAction(String action, View view, Bundle extras, DataRequester requester, boolean fromStyle) {
        if (view == null || NdActionHandler.ActionParams.parse(action) == null) {
            return false;
        }
        android.app.Activity activity = ContextUtils.getActivity(view);
        return activity != null && NdActionHelper.executeAction(activity, action, "", extras, null);
    }

    /** Forms shown together: one, or the tabs of several, index the one shown. */
    public static class FormGroup {
        public int index;
        final ArrayList<ProtocolData.PortalForm> forms = new ArrayList<>();

        FormGroup(ProtocolData.PortalForm form) {
            forms.add(form);
        }

        public ArrayList<ProtocolData.PortalForm> getForms() {
            return forms;
        }

        public ProtocolData.PortalForm getForm(int index) {
            return index >= 0 && index < forms.size() ? forms.get(index) : null;
        }
    }
}
