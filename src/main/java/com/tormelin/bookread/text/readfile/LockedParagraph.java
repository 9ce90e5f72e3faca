package com.tormelin.bookread.text.readfile;

import android.view.View;

import page.PageContext;

/**
 * The notice at the start of a chapter that is locked: its text as the chapter holds it, set in
 * the reader's direction. Building one asks for the chapter's notes (see TextParagraph).
 */
public class LockedParagraph extends TextOnlyPage {
    /** The layout direction of the reader (View.LAYOUT_DIRECTION_RTL for right to left). */
    public final int directionMode;

    public LockedParagraph(StringBuffer content, PageContext pageContext, int directionMode) {
        super(content, pageContext);
        this.directionMode = directionMode;
    }

    public LockedParagraph(LockedParagraph other) {
        super(other);
        this.directionMode = other.directionMode;
    }

    @Override
    public boolean isRtl() {
        return directionMode == View.LAYOUT_DIRECTION_RTL;
    }
}
