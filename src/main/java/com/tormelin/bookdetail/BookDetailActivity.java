package com.tormelin.bookdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfItem;

import java.util.List;

import app.data.dao.ShelfDao;
import stat.Network;

/**
 * A book's page: its name, introduction and chapter count as the shelf holds them, or its id when
 * the book is not on the shelf.
 */
public class BookDetailActivity extends BaseActivity {
    public static final String KEY_BOOK_ID = "bookID";
    public static final String KEY_IS_LOG = "isLog";
    public static final String KEY_FROM = "from";

    public static void start(Context context, String bookId, boolean isLog, int from) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra(KEY_BOOK_ID, bookId);
        intent.putExtra(KEY_IS_LOG, isLog);
        intent.putExtra(KEY_FROM, from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the page of the book that a link names by its bookid parameter; false when the link
     * names none.
     */
    public static boolean tryOpen(Context context, String rawUrl) {
        String bookId = Network.getParam(rawUrl, "bookid");
        if (context == null || TextUtils.isEmpty(bookId)) {
            return false;
        }
        start(context, bookId, false, 0);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g1_screen);
        String bookId = bookIdOf(getIntent());
        TextView title = findViewById(R.id.w5_screen_title);
        TextView info = findViewById(R.id.w5_screen_info);
        BookShelfItem item = shelfItem(bookId);
        if (item == null) {
            title.setText(getString(R.string.w5_book_id, bookId == null ? "" : bookId));
            info.setText(R.string.w5_book_not_on_shelf);
            return;
        }
        title.setText(item.fileName);
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(item.introduction)) {
            text.append(item.introduction).append('\n');
        }
        text.append(getString(R.string.w5_book_chapters, item.chapterNum));
        info.setText(text);
    }

    /** The reader and the links pass the id as bookID; a few older callers as BookId. */
    static String bookIdOf(Intent intent) {
        String bookId = intent.getStringExtra(KEY_BOOK_ID);
        return TextUtils.isEmpty(bookId) ? intent.getStringExtra("BookId") : bookId;
    }

    private static BookShelfItem shelfItem(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return null;
        }
        List<BookShelfItem> items = ShelfDao.getInstance().getByBookId(bookId);
        return items == null || items.isEmpty() ? null : items.get(0);
    }
}
