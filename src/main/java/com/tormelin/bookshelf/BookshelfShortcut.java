package com.tormelin.bookshelf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.tormelin.bookread.text.TextViewerActivity;

/**
 * A book's shortcut on the home screen: it opens the book in the reader.
 */
public final class BookshelfShortcut {

    /** Told whether the launcher was asked to pin the shortcut. */
    public interface ShortcutCallback {
        void onResult(boolean result);
    }

    private BookshelfShortcut() {
    }

    /**
     * Asks the launcher to pin a shortcut named bookName with the icon given; false where the
     * launcher pins none or there is no book id.
     */
    public static void addShortcut(Activity activity, String bookName, String bookId, Bitmap icon,
                                   ShortcutCallback callback) {
        boolean result = false;
        if (activity != null && !TextUtils.isEmpty(bookId)
                && ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            Intent intent = new Intent(activity, TextViewerActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("bookID", bookId);
            ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(activity, "book_" + bookId)
                    .setShortLabel(TextUtils.isEmpty(bookName) ? bookId : bookName)
                    .setIntent(intent);
            if (icon != null && !icon.isRecycled()) {
                builder.setIcon(IconCompat.createWithBitmap(icon));
            }
            result = ShortcutManagerCompat.requestPinShortcut(activity, builder.build(), null);
        }
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
