/*
 * Parses the epub at the path extra and lists its chapter titles, with the open chapter checked.
 * The screen title is the book's title when the book has one, else the chapter name extra. If
 * parsing throws an IOException or RuntimeException, an unreadable notice is shown and no list is
 * set up. showContents works on any activity whose layout has w5_screen_list. Tapping a row sets
 * RESULT_OK with that row's position under "chapterIndex" and finishes the activity.
 */
package com.tormelin.bookread.epub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;

import java.io.IOException;
import java.util.List;

import epub.EpubDocument;
import epub.EpubParser;

/**
 * The contents of an epub book the reader has open: its chapter titles, the open one checked.
 * Picking a chapter answers the reader with its index ("chapterIndex").
 */
public class EpubInfoActivity extends BaseActivity {
    public static final String KEY_PATH = "absolutePath";
    public static final String KEY_CHAPTER_INDEX = "chapterIndex";
    public static final String KEY_CHAPTER_NAME = "chapterName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g1_screen);
        TextView title = findViewById(R.id.w5_screen_title);
        // The chapter name stays as the title when parsing fails or the book's title is null.
        title.setText(getIntent().getStringExtra(KEY_CHAPTER_NAME));
        List<String> chapters = null;
        try {
            EpubDocument document = EpubParser.parse(getIntent().getStringExtra(KEY_PATH));
            chapters = document.getChapters();
            if (document.getBookInfo().getTitle() != null) {
                title.setText(document.getBookInfo().getTitle());
            }
        } catch (IOException | RuntimeException e) {
            ((TextView) findViewById(R.id.w5_screen_info)).setText(R.string.w5_contents_unreadable);
        }
        // chapters stays null only when parsing threw, so the list is left untouched.
        if (chapters != null) {
            // Without an index extra, chapter 0 is checked.
            showContents(this, chapters, getIntent().getIntExtra(KEY_CHAPTER_INDEX, 0));
        }
    }

    /** Lists the chapters, checks the open one, and answers the pick with its index. */
    public static void showContents(final Activity activity, List<String> chapters, int current) {
        ListView list = activity.findViewById(R.id.w5_screen_list);
        list.setVisibility(View.VISIBLE);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, chapters));
        // An index outside the list checks nothing, for example 5 with three chapters, or -1.
        if (current >= 0 && current < chapters.size()) {
            list.setItemChecked(current, true);
            list.setSelection(current);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                // The position is the row's index in chapters, the same numbering the caller
                // passed as current.
                result.putExtra(KEY_CHAPTER_INDEX, position);
                activity.setResult(Activity.RESULT_OK, result);
                activity.finish();
            }
        });
    }
}
