package reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.bookread.epub.EpubInfoActivity;
import com.tormelin.common.ToastUtil;

import java.io.File;

/**
 * Where the epub books fetched for the reader are kept (one folder per book, under the app's
 * files), and their contents page.
 */
public final class EpubFiles {
    private EpubFiles() {
    }

    /** The file of the book's epub named name; null without a book id or a name. */
    public static File getEpubFile(Context context, String bookId, String name) {
        if (context == null || TextUtils.isEmpty(bookId) || TextUtils.isEmpty(name)) {
            return null;
        }
        String fileName = new File(name).getName();
        if (!fileName.toLowerCase().endsWith(".epub")) {
            fileName += ".epub";
        }
        return new File(new File(new File(context.getFilesDir(), "epub"), new File(bookId).getName()), fileName);
    }

    /** Shows the contents of the epub at path. */
    public static void openEpubChapters(Activity activity, String bookId, String path) {
        Intent intent = new Intent(activity, EpubInfoActivity.class);
        intent.putExtra(EpubInfoActivity.KEY_PATH, path);
        intent.putExtra("bookID", bookId);
        activity.startActivity(intent);
    }

    /**
     * A link's request to download the book's epub: a kept copy opens at once. The link gives no
     * address to fetch it from (unlike the read links, whose own url is the download), so a book
     * not yet kept is not available here, as the app says for the other features it lacks.
     */
    public static void downloadEpub(Activity activity, String bookId, String name) {
        File file = getEpubFile(activity, bookId, name);
        if (file != null && file.exists()) {
            openEpubChapters(activity, bookId, file.getAbsolutePath());
        } else {
            ToastUtil.showResToast(R.string.no_feature);
        }
    }
}
