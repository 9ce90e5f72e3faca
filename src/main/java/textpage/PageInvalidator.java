package textpage;

import com.tormelin.bookread.text.textpanel.PageInfo;

/**
 * Told by the page view when a page must be drawn again: one page (invalidatePage) or the whole
 * view (invalidate).
 */
public interface PageInvalidator {
    void invalidatePage(PageInfo page);

    void invalidate();
}
