package com.tormelin.zone.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.AppSettings;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.data.dao.ShelfDao;

/**
 * Search from the shelf: lists the books of the shelf's top folder whose name holds the text
 * typed, as it is typed.
 */
public class SearchActivity extends BaseActivity {
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g6_page);
        ((TextView) findViewById(R.id.g6_page_title)).setText(R.string.g6_title_search);
        listView = findViewById(R.id.g6_page_list);
        EditText input = findViewById(R.id.g6_page_input);
        input.setVisibility(View.VISIBLE);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
    }

    /**
     * The shelf's books whose name holds the text, in any case; none for a blank text.
     */
    public static List<String> findBooks(String text) {
        List<String> names = new ArrayList<>();
        String key = text.trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty()) {
            return names;
        }
        for (BookShelfItem item : ShelfDao.getInstance().getByClass(AppSettings.rootBookClass)) {
            if (item.fileName != null && item.fileName.toLowerCase(Locale.ROOT).contains(key)) {
                names.add(item.fileName);
            }
        }
        return names;
    }

    private void search(String text) {
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, findBooks(text)));
    }
}
