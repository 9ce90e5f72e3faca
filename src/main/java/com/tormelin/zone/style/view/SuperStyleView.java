package com.tormelin.zone.style.view;

import android.os.Bundle;
import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.zone.style.StylePagination;

/**
 * What the views of a style page's forms tell their page: a tap on a link, and where a paged form
 * stands.
 */
public interface SuperStyleView {

    interface StyleClickListener {
        void onStyleClick(NdDataConst.FormStyle style, String action, View v, Bundle extras);
    }

    interface PaginationListener {
        void onPaginationChanged(StylePagination pagination);

        void onLoadMoreEnabled(boolean enable);
    }
}
