/*
 * Reports a problem with one chapter as an analytics event. start() passes the book id, chapter
 * id, chapter index and chapter name as extras. onCreate shows the chapter name, a single-choice
 * list of error kinds with the first one preselected, a note field and a send button. On send, the
 * choice and trimmed note go with the extras into buildReport, the map is logged through
 * Analytics, a toast confirms it and the page closes.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.BaseActivity;
import com.tormelin.R;

import java.util.HashMap;
import java.util.Map;

import app.tracking.Analytics;

/**
 * Reports an error in the chapter being read: the reader picks what is wrong, may add a note, and
 * the report goes out as the "read_error_report" event with the book, chapter and choice.
 */
public class ReadErrorReportActivity extends BaseActivity {
    public static final String KEY_BOOK_ID = "bookID";
    public static final String KEY_CHAPTER_ID = "chapterId";
    public static final String KEY_CHAPTER_INDEX = "chapterIndex";
    public static final String KEY_CHAPTER_NAME = "chapterName";
    public static final String EVENT = "read_error_report";

    public static void start(Activity activity, String bookId, String chapterId, int chapterIndex,
            String chapterName) {
        Intent intent = new Intent(activity, ReadErrorReportActivity.class);
        intent.putExtra(KEY_BOOK_ID, bookId);
        intent.putExtra(KEY_CHAPTER_ID, chapterId);
        intent.putExtra(KEY_CHAPTER_INDEX, chapterIndex);
        intent.putExtra(KEY_CHAPTER_NAME, chapterName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This shared screen layout hides its list, input and action button unless asked, so each
        // one is made visible below.
        setContentView(R.layout.w5_g1_screen);
        ((TextView) findViewById(R.id.w5_screen_title)).setText(R.string.w5_read_error_title);
        ((TextView) findViewById(R.id.w5_screen_info)).setText(getIntent().getStringExtra(KEY_CHAPTER_NAME));
        final String[] kinds = getResources().getStringArray(R.array.w5_read_error_kinds);
        final ListView list = findViewById(R.id.w5_screen_list);
        list.setVisibility(View.VISIBLE);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, kinds));
        // Checking item 0 at the start means a kind is chosen even if the user taps send at once.
        list.setItemChecked(0, true);
        final EditText note = findViewById(R.id.w5_screen_input);
        note.setVisibility(View.VISIBLE);
        Button send = findViewById(R.id.w5_screen_action);
        send.setVisibility(View.VISIBLE);
        send.setText(R.string.w5_read_error_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedItemPosition gives -1 when nothing is checked; max turns that into 0,
                // the first kind, so kinds[choice] cannot go out of bounds.
                int choice = Math.max(0, list.getCheckedItemPosition());
                Analytics.getInstance().logEvent(ReadErrorReportActivity.this, EVENT,
                        buildReport(getIntent(), kinds[choice], note.getText().toString().trim()));
                Toast.makeText(ReadErrorReportActivity.this, R.string.w5_read_error_sent, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Builds the event from the intent's extras, so a missing string extra is stored as null; a
     * missing chapter index becomes "0", and index 5 becomes "5".
     */
    static Map<String, String> buildReport(Intent request, String kind, String note) {
        Map<String, String> report = new HashMap<>();
        report.put("book_id", request.getStringExtra(KEY_BOOK_ID));
        report.put("chapter_id", request.getStringExtra(KEY_CHAPTER_ID));
        report.put("chapter_index", String.valueOf(request.getIntExtra(KEY_CHAPTER_INDEX, 0)));
        report.put("kind", kind);
        report.put("note", note);
        return report;
    }
}
