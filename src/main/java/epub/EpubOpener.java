package epub;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.bookread.text.TextViewerActivity;

import java.io.File;

/**
 * Opens an epub file in the reader, from an activity. The activity hands its results on
 * (onActivityResult), so that the reader's answer ends the open.
 */
public final class EpubOpener {
    public static final int REQUEST_OPEN_EPUB = 0x3e9;

    /** The file the reader has open for an opener, until its answer comes. */
    private static String openPath;

    private final Activity activity;

    private EpubOpener(Activity activity) {
        this.activity = activity;
    }

    public static EpubOpener with(Activity activity) {
        return new EpubOpener(activity);
    }

    /** Opens file; primevalUrl is the link the book came from, kept by the reader for the book. */
    public void open(File file, String primevalUrl) {
        if (activity == null || activity.isFinishing() || file == null || !file.isFile()) {
            return;
        }
        Intent intent = new Intent(activity, TextViewerActivity.class);
        intent.putExtra("absolutePath", file.getAbsolutePath());
        intent.putExtra("key_primeval_url", primevalUrl);
        openPath = file.getAbsolutePath();
        activity.startActivityForResult(intent, REQUEST_OPEN_EPUB);
    }

    /** The file open in the reader through an opener, or null. */
    public static String getOpenPath() {
        return openPath;
    }

    /** True when the result is the reader's answer to an open; the open is then over. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_OPEN_EPUB) {
            return false;
        }
        openPath = null;
        return true;
    }
}
