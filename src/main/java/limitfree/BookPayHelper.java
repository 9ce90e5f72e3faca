package limitfree;

import android.os.Handler;
import android.os.Looper;

import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.textpanel.PageInfo;
import com.tormelin.netprotocol.response.GetChaptersResponse;

/**
 * Pays for a book's chapters while a limited-free offer runs, and tells its callback. It follows
 * what the reader shows: the book's chapters answer (with the end of its limited-free time), the
 * chapter and page on screen and the page's buy-now entrance. When the limited-free time of the
 * answer ends, the callback hears it with the chapter then shown, so that the chapter can be paid
 * for again.
 */
public class BookPayHelper {
    public Callback callback;
    public GetChaptersResponse response;
    public BookChapterInfo chapter;
    public PageInfo page;
    public String buyNowEntrance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable freeEnd = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onLimitFreeEnd(chapter);
            }
        }
    };

    public interface Callback {
        /** The limited-free time ended while the chapter (null before one shows) was on screen. */
        void onLimitFreeEnd(BookChapterInfo chapter);
    }

    /**
     * null detaches the reader, so a late answer reaches nobody.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The book's chapters answer, or null: the countdown to the end of its limited-free time
     * starts again, and none runs when the answer has no free time left.
     */
    public void bindResponse(GetChaptersResponse response) {
        this.response = response;
        handler.removeCallbacks(freeEnd);
        long left = response == null ? 0 : response.limitFreeEndTime - System.currentTimeMillis();
        if (left > 0) {
            handler.postDelayed(freeEnd, left);
        }
    }

    /** The page now on screen. */
    public void showBitmap(PageInfo page) {
        this.page = page;
    }

    /** The chapter now on screen. */
    public void updateChapter(BookChapterInfo chapter) {
        this.chapter = chapter;
    }

    /** The link of the page's buy-now entrance (Response_200186.buyNowEntrance); null takes it off. */
    public void setBuyNowEntrance(String entrance) {
        this.buyNowEntrance = entrance;
    }

    /** The pages are drawn again (the day or night look changed): the page held goes. */
    public void release() {
        page = null;
    }

    /** The reader closes: the countdown stops and the callback and all that was held go. */
    public void cancel() {
        handler.removeCallbacks(freeEnd);
        callback = null;
        response = null;
        chapter = null;
        page = null;
        buyNowEntrance = null;
    }
}
