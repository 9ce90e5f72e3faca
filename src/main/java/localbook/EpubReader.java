package localbook;

import com.tormelin.bookread.text.TextOpenInfo;

/** The reader's chapter source for a EPUB book file (see EpubBook). */
public class EpubReader extends LocalBookReader {
    public EpubReader(TextOpenInfo info, DownloadListener listener) {
        super(info, new EpubBook(bookPath(info)), listener);
    }
}
