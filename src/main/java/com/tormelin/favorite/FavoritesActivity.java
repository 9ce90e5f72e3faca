package com.tormelin.favorite;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.AppSettings;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfItem;

import java.util.ArrayList;
import java.util.List;

import app.data.dao.ShelfDao;

/**
 * The reading history: the shelf's books that have been opened, last read first.
 */
public class FavoritesActivity extends BaseActivity {
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g6_page);
        ((TextView) findViewById(R.id.g6_page_title)).setText(R.string.g6_title_favorites);
        listView = findViewById(R.id.g6_page_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, readBooks()));
    }

    /**
     * The names of the shelf's books with a read time, in the store's order (last read first).
     */
    public static List<String> readBooks() {
        List<String> names = new ArrayList<>();
        for (BookShelfItem item : ShelfDao.getInstance().getByClass(AppSettings.rootBookClass)) {
            if (item.readTime > 0 && item.fileName != null) {
                names.add(item.fileName);
            }
        }
        return names;
    }
}
