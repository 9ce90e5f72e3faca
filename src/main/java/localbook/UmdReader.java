package localbook;

import com.tormelin.bookread.text.TextOpenInfo;

/** The reader's chapter source for a UMD book file (see UmdBook). */
public class UmdReader extends LocalBookReader {
    public UmdReader(TextOpenInfo info, DownloadListener listener) {
        super(info, new UmdBook(bookPath(info)), listener);
    }
}
