/*
 * Lists the chapters of a book read online so the reader can jump to one. onCreate reads the
 * book's name and id from either of two extra spellings, sets up a single-choice list, and starts
 * load, which pages through a catalog of its own on a background executor. show then fills the
 * list on the UI thread and marks the chapter being read. A tap answers the opener with its own
 * extras plus the chosen chapter's index and id, then closes.
 */
package com.tormelin.zone.novelzone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.net.utils.ExecutorHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapter list of a book read online (extras "bookid" or "bookID", "bookname" or "book_name",
 * "chaptersurl", and "chapterIndex" for the chapter being read), from the book's chapter catalog.
 * Tapping a chapter answers the opener with the extras it was opened with and the chapter's
 * "chapterIndex" and "chapterId", which the reader opens the book at.
 */
public class ROChapterActivity extends BaseActivity {
    /**
     * The number of chapters asked for on each catalog page; a page holding fewer than this is
     * taken as the last.
     */
    public static final int PAGE_SIZE = 100;

    /**
     * The chapters in the order they are listed, so a list position taken from the adapter indexes
     * this list directly.
     */
    private final List<ROBookChapter> chapters = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private TextView emptyView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g7_chapter_list);
        Intent intent = getIntent();
        String bookName = intent.getStringExtra("bookname");
        if (TextUtils.isEmpty(bookName)) {
            bookName = intent.getStringExtra("book_name");
        }
        ((TextView) findViewById(R.id.chapter_list_title)).setText(bookName);
        emptyView = findViewById(R.id.chapter_list_empty);
        listView = findViewById(R.id.chapter_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Valid because show fills chapters and the adapter from the same list in the same
                // order.
                ROBookChapter chapter = chapters.get(position);
                // The answer opens the book again, at the chapter chosen.
                Intent data = new Intent().putExtras(getIntent());
                // Only the file location is dropped from the copied extras, so the book is opened
                // again from its chapter rather than from that file.
                data.removeExtra("file_location");
                // The chapter's place in the book, not its position in this list, is what the
                // reader opens at.
                data.putExtra("chapterIndex", chapter.realChapterIndex);
                data.putExtra("chapterId", chapter.getChapterId());
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        String bookId = intent.getStringExtra("bookid");
        if (TextUtils.isEmpty(bookId)) {
            bookId = intent.getStringExtra("bookID");
        }
        // With no "chapterIndex" extra the current chapter is taken as 0.
        load(bookId, bookName, intent.getStringExtra("chaptersurl"), intent.getIntExtra("chapterIndex", 0));
    }

    private void load(final String bookId, final String bookName, final String chaptersUrl, final int current) {
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A fresh catalog for this book rather than the one NovelZoneManager shares, read
                // page by page from page 1.
                ChapterCatalog catalog = new ChapterCatalog(bookId);
                final List<ROBookChapter> found = new ArrayList<>();
                for (int page = 1; ; page++) {
                    ChapterCatalog.LoadResult result = new ChapterCatalog.LoadResult(0);
                    catalog.loadChapters(bookId, bookName, chaptersUrl, page, PAGE_SIZE, null, null, result);
                    // An empty or missing page ends the list; for 200 chapters, page 3 comes back
                    // empty and stops the loop here.
                    if (result.chapters == null || result.chapters.length == 0) {
                        break;
                    }
                    for (ROBookChapter chapter : result.chapters) {
                        found.add(chapter);
                    }
                    // A short page is the last one: for 250 chapters the pages hold 100, 100 and
                    // 50, and the loop stops after page 3 without asking for a fourth.
                    if (result.chapters.length < PAGE_SIZE) {
                        break;
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(found, current);
                    }
                });
            }
        });
    }

    private void show(List<ROBookChapter> found, int current) {
        // The load can finish after the screen is closing, so its result is dropped then.
        if (isFinishing()) {
            return;
        }
        chapters.clear();
        chapters.addAll(found);
        List<String> names = new ArrayList<>();
        int selected = -1;
        for (int i = 0; i < found.size(); i++) {
            names.add(found.get(i).getChapterName());
            // The loop does not stop at a match, so if several chapters share the current index
            // the last of them is marked.
            if (found.get(i).realChapterIndex == current) {
                selected = i;
            }
        }
        adapter.clear();
        adapter.addAll(names);
        emptyView.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
        if (selected >= 0) {
            listView.setItemChecked(selected, true);
            listView.setSelection(selected);
        }
    }
}
