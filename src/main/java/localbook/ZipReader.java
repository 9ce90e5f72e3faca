package localbook;

import com.tormelin.bookread.text.TextOpenInfo;

/** The reader's chapter source for a ZIP book file (see ZipBook). */
public class ZipReader extends LocalBookReader {
    public ZipReader(TextOpenInfo info, DownloadListener listener) {
        super(info, new ZipBook(bookPath(info)), listener);
    }
}
