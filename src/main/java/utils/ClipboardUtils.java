/*
 * Copies text to the device clipboard through one shared instance, which reaches the clipboard
 * service through the application context.
 */
package utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.tormelin.ApplicationInit;

/**
 * The device's clipboard, as the app's links copy text to it.
 */
public final class ClipboardUtils {
    private static final ClipboardUtils INSTANCE = new ClipboardUtils();

    private ClipboardUtils() {
    }

    public static ClipboardUtils getInstance() {
        return INSTANCE;
    }

    public void setText(CharSequence text) {
        ClipboardManager manager = (ClipboardManager) ApplicationInit.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Where no clipboard service is returned, nothing is copied. Null is copied as empty text,
        // and the clip carries no label.
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText(null, text == null ? "" : text));
        }
    }
}
