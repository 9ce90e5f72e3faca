package element;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A picture in a chapter's text: its link, the book and chapter it belongs to, the loaded bitmap
 * and where it is drawn on the page.
 */
public class ImageElement {
    public final String link;
    public final String bookId;
    public final String chapterId;
    public Bitmap bitmap;
    public final Rect bounds = new Rect();

    public ImageElement(String link, String bookId, String chapterId) {
        this.link = link;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    /** Places the picture at (left, top), width by height pixels. */
    public void setBounds(int left, int top, int width, int height) {
        bounds.set(left, top, left + width, top + height);
    }
}
