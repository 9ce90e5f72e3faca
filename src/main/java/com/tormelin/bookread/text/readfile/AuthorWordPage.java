/*
 * Wraps author-word content as a slotted page whose view is inflated from a layout and wired to an
 * AuthorWordListener. The copy constructor shares the source's listener and rebinds the view to
 * the new page. Attaching binds the listener only when one is set, attachTo passes it on either
 * way, and recycling hands the view its own cleanup.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tormelin.AppConfig;
import com.tormelin.R;

import page.PageContext;
import readview.listener.AuthorWordListener;

public class AuthorWordPage extends BaseSlotPage<AuthorWordView> {
    public AuthorWordListener callback;
    public static boolean debugEnabled = AppConfig.isDisabled;

    public AuthorWordPage(AuthorWordPage clone) {
        super(clone);
        this.callback = clone.callback;
        // Rebinds contentView to this copy once the super copy constructor has run.
        contentView.setParagraph(this);
    }

    public AuthorWordPage(Context context, StringBuffer content, AuthorWordListener callback, PageContext layout) {
        super(context, content, layout.getWidth(), null);
        this.callback = callback;
    }

    @Override
    public void onAttachView(AuthorWordView alignableView) {
        if (callback != null) {
            contentView.bindListener(callback, this);
        }
    }

    @Override
    public AuthorWordView createView(Context context) {
        return (AuthorWordView) LayoutInflater.from(context).inflate(R.layout.layout_readview_author_word, null);
    }

    @Override
    public void attachTo(ViewGroup viewGroup) {
        super.attachTo(viewGroup);
        // Unlike onAttachView, this passes callback on without a null check.
        contentView.attachListener(callback, this);
    }

    @Override
    public void recycleView() {
        if (contentView != null)
            contentView.recycle();
    }
}
