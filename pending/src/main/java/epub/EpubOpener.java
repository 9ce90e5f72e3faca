package epub;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.bookread.text.TextViewerActivity;

import java.io.File;

/**
 * Opens an epub file in the reader, from an activity.
 */
public final class EpubOpener {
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
        activity.startActivity(intent);
    }
}
