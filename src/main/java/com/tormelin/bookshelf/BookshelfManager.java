package com.tormelin.bookshelf;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.BookStates;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.response.BaseResponse;

import java.util.List;

import app.data.dao.ShelfDao;

/**
 * Takes books off the shelf by their ids.
 */
public final class BookshelfManager {
    private BookshelfManager() {
    }

    /**
     * Deletes every shelf entry of the books given. The answer succeeds when at least one entry
     * went; otherwise it carries the message that none of the books was on the shelf.
     */
    public static BaseResponse deleteBooks(List<String> bookIds) {
        int removed = 0;
        ShelfDao dao = ShelfDao.getInstance();
        for (String bookId : bookIds) {
            for (BookShelfItem item : dao.getByBookId(bookId)) {
                dao.delete(item);
                removed++;
            }
            BookStates.setInShelf(bookId, false);
        }
        BaseResponse response = new BaseResponse();
        if (removed > 0) {
            response.resultState = NetReader.RESULT_OK;
        } else {
            response.errMsg = ApplicationInit.appContext.getString(R.string.w5_k2_not_on_shelf);
        }
        return response;
    }
}
