/*
 * Finds the first cover view inside a shelf cell, tags it with the book id and looks the book up
 * in the shelf store on a shared executor. Back on the view's thread, it pulls the cover image
 * only if the tag still names that book. The tag is the only state the two steps share, and
 * setting it before the lookup lets a recycled cell drop a late result.
 */
package covers;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.bookshelf.BookShelfItem;
import com.tormelin.bookshelf.ShelfCoverView;
import com.tormelin.common.data.DrawablePulloverFactory;
import com.tormelin.net.utils.ExecutorHolder;

import java.util.List;

import app.data.dao.ShelfDao;

/**
 * Loads a shelf book's cover into the cover view of its cell: the cover address the shelf's store
 * keeps for the book is read in the background; a cell that shows another book by then is left
 * alone.
 */
public final class BookCoverLoader {
    private BookCoverLoader() {
    }

    public static void load(View cell, final String bookId) {
        final ShelfCoverView cover = findCover(cell);
        if (cover == null || TextUtils.isEmpty(bookId)) {
            return;
        }
        cover.setTag(bookId);
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final String url = coverUrl(ShelfDao.getInstance().getByBookId(bookId));
                if (url == null) {
                    return;
                }
                cover.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: while book A was being read in the background, the cell was
                        // rebound to book B. The tag is now B, so A's cover is skipped.
                        if (bookId.equals(cover.getTag())) {
                            DrawablePulloverFactory.createDrawablePullover().pullForImageView(url, cover);
                        }
                    }
                });
            }
        });
    }

    /**
     * The first item with any cover address wins. Within one item bookCover beats imgUrl, but an
     * earlier item's imgUrl beats a later item's bookCover. Returns null when no item has either,
     * and load then leaves the view as it was.
     */
    static String coverUrl(List<BookShelfItem> items) {
        for (BookShelfItem item : items) {
            if (!TextUtils.isEmpty(item.bookCover)) {
                return item.bookCover;
            }
            if (!TextUtils.isEmpty(item.imgUrl)) {
                return item.imgUrl;
            }
        }
        return null;
    }

    /**
     * Searches depth-first over the children in index order and returns the first match.
     */
    private static ShelfCoverView findCover(View view) {
        if (view instanceof ShelfCoverView) {
            return (ShelfCoverView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ShelfCoverView found = findCover(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
