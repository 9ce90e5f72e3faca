package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import readview.listener.AuthorWordListener;

/**
 * The view of an author's-words page (the root of layout_readview_author_word): it shows the
 * words its page holds, and keeps the page's listener while it is on a page.
 */
public class AuthorWordView extends TextView {
    private AuthorWordPage paragraph;
    private AuthorWordListener listener;

    public AuthorWordView(Context context) {
        super(context);
    }

    public AuthorWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Ties the view to page and shows its words. */
    public void setParagraph(AuthorWordPage page) {
        paragraph = page;
        setText(page == null || page.content == null ? "" : page.content.toString());
    }

    public AuthorWordPage getParagraph() {
        return paragraph;
    }

    public void bindListener(AuthorWordListener callback, AuthorWordPage page) {
        setParagraph(page);
        listener = callback;
    }

    /** As bindListener, but a null callback clears the one kept. */
    public void attachListener(AuthorWordListener callback, AuthorWordPage page) {
        bindListener(callback, page);
    }

    public AuthorWordListener getListener() {
        return listener;
    }

    /** Lets go of the page and its listener, so the view can serve another page. */
    public void recycle() {
        paragraph = null;
        listener = null;
        setText("");
    }
}
