package com.tormelin.bookdetail;

import android.view.View;

import app.tracking.PayConstants;

/**
 * What a book page's parts tell the page: an element of theirs was seen (exposed) or tapped, and
 * an offer's count-down ended (the page asks for the book again).
 */
public interface BookDetailCallBack {
    void trackElement(View view, PayConstants.ElementInfo element, boolean exposed);

    void trackElement(View view, String elementId, boolean exposed);

    void onCountdownEnd();

    void onAdFreeCountdownEnd();
}
