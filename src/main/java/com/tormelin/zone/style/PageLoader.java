/*
 * Loads one more page of a paged form and adds its books to that form. loadPage asks for pageIndex
 * plus one at the page's address. On success it appends the items, advances pageIndex and calls
 * onPageLoaded; a bad answer or an error calls onPageFailed instead. generation changes only in
 * release. Each request remembers its value when sent, and its callback does nothing if release
 * has been called since.
 */
package com.tormelin.zone.style;

import android.content.Context;
import android.net.Uri;

import com.tormelin.common.data.DataCallback;
import com.tormelin.common.data.DataRequester;
import com.tormelin.common.data.Protocol;
import com.tormelin.common.data.ResponseInfo;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;

import urlaction.UrlActionParser;

/**
 * Loads the next page of a paged form of a style page (its address with PageIndex one on) and
 * adds its books to the form; after release, answers still under way are dropped.
 */
public class PageLoader {
    /**
     * Compared in every callback and raised only by release.
     */
    private int generation;

    public PageLoader(Context context) {
    }

    public void loadPage(DataRequester requester, final StylePagination page, final LoadListener listener) {
        // With no requester, page or address nothing is sent and the listener is not told.
        if (requester == null || page == null || page.url == null) {
            return;
        }
        final int asked = generation;
        // For example, pageIndex 2 asks for the address with PageIndex=3 added as a query
        // parameter.
        String url = Uri.parse(page.url).buildUpon().appendQueryParameter("PageIndex", String.valueOf(page.pageIndex + 1))
                .build().toString();
        // The protocol code is the action id parsed from the page's own address.
        requester.pull(Protocol.ACT, UrlActionParser.getActionId(page.url), url, ProtocolData.Response_8001.class,
                new ResponseInfo(), null, new DataCallback<ProtocolData.Response_8001>() {
                    @Override
                    public void onPulled(int protocolCode, ProtocolData.Response_8001 response, ResponseInfo info) {
                        if (asked != generation || listener == null) {
                            return;
                        }
                        // An answer with no forms counts as a failure, because the first form is
                        // the page's data.
                        if (response == null || response.resultState != NetReader.RESULT_OK || response.formList.isEmpty()) {
                            listener.onPageFailed(page);
                            return;
                        }
                        ProtocolData.PortalForm result = response.formList.get(0);
                        // Items are appended only when both lists exist, yet pageIndex still
                        // advances.
                        if (page.form != null && page.form.dataItemList != null && result.dataItemList != null) {
                            page.form.dataItemList.addAll(result.dataItemList);
                        }
                        // pageIndex moves only on success, so after a failure the next call asks
                        // for the same page again.
                        page.pageIndex++;
                        listener.onPageLoaded(page, result);
                    }

                    @Override
                    public void onError(int protocolCode, int errorCode, ResponseInfo info) {
                        if (asked == generation && listener != null) {
                            listener.onPageFailed(page);
                        }
                    }
                }, true);
    }

    public void release() {
        // Callbacks of requests sent earlier now return without effect, while new loadPage calls
        // work against the new value.
        generation++;
    }

    public interface LoadListener {
        void onPageFailed(StylePagination page);

        void onPageLoaded(StylePagination page, ProtocolData.PortalForm result);
    }
}
