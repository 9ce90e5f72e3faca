package com.tormelin.mainutil;

import android.graphics.Bitmap;

/** Frees what a parsed chapter or a laid-out page holds once it is no longer shown. */
public final class ImageRecycler {
    private ImageRecycler() {
    }

    public static void recycle(Bitmap image) {
        if (image != null && !image.isRecycled()) {
            image.recycle();
        }
    }

    /** Empties a page's text buffer and gives its storage back. */
    public static void recycleText(StringBuffer text) {
        if (text != null) {
            text.setLength(0);
            text.trimToSize();
        }
    }
}
