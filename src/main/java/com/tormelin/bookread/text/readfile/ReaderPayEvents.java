/*
 * Forwards a chapter's pay info or pay action to the context when it implements ReadEventListener;
 * any other context gets nothing.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;

public final class ReaderPayEvents {

    public static void dispatchPayInfo(ReadEventListener listener, ChapterTextInfo item) {

    }

    public static void sendPayEvent(Context context, ChapterTextInfo item) {
        if (context instanceof ReadEventListener) {
            ((ReadEventListener) context).onPayInfo(item);
        }
    }

    public static void sendPayAction(Context context, ChapterTextInfo item) {
        if (context instanceof ReadEventListener) {
            ((ReadEventListener) context).onPayAction(item);
        }
    }
}
