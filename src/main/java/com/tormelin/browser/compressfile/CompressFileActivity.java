/*
 * Reads the entry names of the zip file at the path extra with java.util.zip and shows them as a
 * single-choice list, with the passed-in index checked. A tap returns that index and the entry
 * name as the activity result and closes the page. When reading fails, the list stays hidden and
 * the info text says the contents could not be read.
 */
package com.tormelin.browser.compressfile;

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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The contents of a zip book the reader has open: the files it holds, in the order the archive
 * stores them, the open one checked. Picking one answers with its index ("chapterIndex"). An
 * archive Java cannot read (rar) shows that it could not be read.
 */
public class CompressFileActivity extends BaseActivity {
    public static final String KEY_PATH = "absolutePath";
    public static final String KEY_CHAPTER_INDEX = "chapterIndex";
    public static final String KEY_CHAPTER_NAME = "chapterName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g1_screen);
        String path = getIntent().getStringExtra(KEY_PATH);
        ((TextView) findViewById(R.id.w5_screen_title)).setText(path == null ? "" : new File(path).getName());
        // Final so that the click listener below can read it to return the tapped entry's name.
        final List<String> entries;
        // An IOException from opening a file that is not a zip, such as a rar, lands on the
        // unreadable message with the list left hidden. So does a runtime exception, such as the
        // one a null path causes.
        try {
            entries = entries(path);
        } catch (IOException | RuntimeException e) {
            ((TextView) findViewById(R.id.w5_screen_info)).setText(R.string.w5_contents_unreadable);
            return;
        }
        ListView list = findViewById(R.id.w5_screen_list);
        list.setVisibility(View.VISIBLE);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, entries));
        // The checked row defaults to the first entry. An index outside the list checks nothing,
        // e.g. 5 for a three-entry archive, or any value for an empty one.
        int current = getIntent().getIntExtra(KEY_CHAPTER_INDEX, 0);
        if (current >= 0 && current < entries.size()) {
            list.setItemChecked(current, true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position equals the index in entries, because the adapter shows that list
                // unchanged.
                Intent result = new Intent();
                result.putExtra(KEY_CHAPTER_INDEX, position);
                result.putExtra(KEY_CHAPTER_NAME, entries.get(position));
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        });
    }

    /** The names of the files in the archive (folders left out). */
    static List<String> entries(String path) throws IOException {
        // Only files are kept, so indices count files alone. E.g. a folder a/ holding a/1.txt and
        // a/2.txt gives a/1.txt index 0 and a/2.txt index 1.
        List<String> names = new ArrayList<>();
        // Try-with-resources closes the archive even when reading the entries throws.
        try (ZipFile zip = new ZipFile(path)) {
            Enumeration<? extends ZipEntry> all = zip.entries();
            while (all.hasMoreElements()) {
                ZipEntry entry = all.nextElement();
                if (!entry.isDirectory()) {
                    names.add(entry.getName());
                }
            }
        }
        return names;
    }
}
