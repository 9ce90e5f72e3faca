package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tormelin.zone.adapter.creator.ExposeUtils;

import app.tracking.Exposable;

/**
 * The view of the half-screen pay page (layout layout_chapter_pay_half_screen, which PayListHolder
 * fills): it knows the paragraph of the page it stands on, and reports itself seen as the pay
 * panel does.
 */
public class NewPayInfoView extends LinearLayout implements Exposable {
    public Object paragraph;

    public NewPayInfoView(Context context) {
        super(context);
    }

    public NewPayInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The paragraph (PayParagraph or PayInfoParagraph) whose page the view stands on. */
    public void setTxtParagraph(Object paragraph) {
        this.paragraph = paragraph;
    }

    /** Seen: the parts of the page now in sight report themselves. */
    @Override
    public void expose() {
        ExposeUtils.expose(this);
    }
}
