package com.tormelin.bookread.text.textpanel;

/**
 * The host of the reader's text panel.
 */
public class TextPanelHost {

    /** Hears the info strip (bookmark bar) of the text panel. */
    public interface Callback extends TextPanelSettings.OnInfoClickListener {
    }
}
