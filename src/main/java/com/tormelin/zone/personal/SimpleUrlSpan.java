package com.tormelin.zone.personal;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in a text that hands its url to a listener when tapped.
 */
public class SimpleUrlSpan extends ClickableSpan {
    public interface OnUrlClickListener {
        void onClick(String url, View view);
    }

    private final String url;
    private final OnUrlClickListener listener;
    /** Where the text holding the link starts in the text it is appended to. */
    private int offset;

    public SimpleUrlSpan(String url, OnUrlClickListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(url, widget);
        }
    }
}
