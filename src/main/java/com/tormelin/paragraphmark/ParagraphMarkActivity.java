/*
 * A reading screen opens this one with start, which packs the paragraph summary, book, chapter,
 * paragraph index and mark type into the request and waits for the answer under
 * BookShelfHelper.REQUEST_PARAGRAPH_MARK. onCreate fills a shared screen layout with a title and
 * the summary, and turns on its input and action button. A tap on save with a note that is not
 * blank passes the launching intent to buildResult, which copies the location back out beside the
 * note, and the screen finishes with RESULT_OK.
 */
package com.tormelin.paragraphmark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;

import bookshelf.BookShelfHelper;
import mark.MarkType;

/**
 * Writes a note on one paragraph of a chapter. The paragraph's opening text is shown above the
 * note; saving answers the reader with the paragraph's index and its chapter, and the note.
 */
public class ParagraphMarkActivity extends BaseActivity {
    /** The reader cuts the paragraph text it passes to this many characters. */
    public static final int MAX_SUMMARY_LENGTH = 100;

    /**
     * The same keys name the extras in the request and in the result, so the caller reads the
     * answer with them.
     */
    public static final String KEY_PARAGRAPH_INDEX = "paragraphIndex";
    public static final String KEY_CHAPTER_NAME = "chapterName";
    public static final String KEY_SUMMARY = "summary";
    public static final String KEY_BOOK_ID = "bookId";
    public static final String KEY_MARK_TYPE = "markType";
    public static final String KEY_NOTE = "note";

    public static void start(Activity activity, String summary, String bookId, String chapterId, int paragraphIndex,
            MarkType type) {
        Intent intent = new Intent(activity, ParagraphMarkActivity.class);
        intent.putExtra(KEY_SUMMARY, summary);
        intent.putExtra(KEY_BOOK_ID, bookId);
        // The chapter id goes under KEY_CHAPTER_NAME, and buildResult hands it back under that
        // same key.
        intent.putExtra(KEY_CHAPTER_NAME, chapterId);
        intent.putExtra(KEY_PARAGRAPH_INDEX, paragraphIndex);
        // A null type is sent as MarkType.DEFAULT, and every type travels as the enum's name
        // string.
        intent.putExtra(KEY_MARK_TYPE, type == null ? MarkType.DEFAULT.name() : type.name());
        activity.startActivityForResult(intent, BookShelfHelper.REQUEST_PARAGRAPH_MARK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g1_screen);
        ((TextView) findViewById(R.id.w5_screen_title)).setText(R.string.w5_paragraph_mark_title);
        ((TextView) findViewById(R.id.w5_screen_info)).setText(getIntent().getStringExtra(KEY_SUMMARY));
        final EditText input = findViewById(R.id.w5_screen_input);
        input.setVisibility(View.VISIBLE);
        Button save = findViewById(R.id.w5_screen_action);
        save.setVisibility(View.VISIBLE);
        save.setText(R.string.w5_paragraph_mark_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a note of only spaces count as empty, so such a tap leaves the
                // screen open with no result set.
                String note = input.getText().toString().trim();
                if (TextUtils.isEmpty(note)) {
                    return;
                }
                setResult(Activity.RESULT_OK, buildResult(getIntent(), note));
                finish();
            }
        });
    }

    /** The answer to the reader: where the note belongs, and the note. */
    static Intent buildResult(Intent request, String note) {
        Intent result = new Intent();
        // Falls back to 0 when the request carries no index.
        result.putExtra(KEY_PARAGRAPH_INDEX, request.getIntExtra(KEY_PARAGRAPH_INDEX, 0));
        result.putExtra(KEY_CHAPTER_NAME, request.getStringExtra(KEY_CHAPTER_NAME));
        result.putExtra(KEY_BOOK_ID, request.getStringExtra(KEY_BOOK_ID));
        result.putExtra(KEY_NOTE, note);
        return result;
    }
}
