/*
 * Browses the folder tree under the storage root. show lists a folder through listSorted and
 * remembers it as current, and a tap on a folder row shows that folder. Back shows the parent of
 * current until the starting folder is reached. Files are listed, but tapping one does nothing.
 */
package com.tormelin.browser.filebrowser;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import storage.StoragePaths;

/**
 * The local files: the folders and files under the app's storage folder, a folder opening on a
 * tap and back going up to its parent.
 */
public class FileBrowser extends BaseActivity {
    /**
     * The folder the browser opens at, under StoragePaths.rootDir.
     */
    public static String rootPath = "/";
    /**
     * The app's storage folder with a trailing separator, the base of its download caches.
     */
    public static final String STORAGE_ROOT = StoragePaths.rootDir + File.separator;

    /**
     * The folder on screen; onBackPressed steps up from it.
     */
    private File current;
    /**
     * The entries in the order displayed, indexed by list position in the click listener. It
     * starts as an empty array, so it is never null.
     */
    private File[] entries = new File[0];
    private ListView listView;
    private TextView pathView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g6_page);
        ((TextView) findViewById(R.id.g6_page_title)).setText(R.string.g6_title_files);
        pathView = findViewById(R.id.g6_page_message);
        pathView.setVisibility(View.VISIBLE);
        listView = findViewById(R.id.g6_page_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (entries[position].isDirectory()) {
                    show(entries[position]);
                }
            }
        });
        show(new File(StoragePaths.getPath(rootPath)));
    }

    /**
     * The folders first, then the files, each by name.
     */
    public static File[] listSorted(File dir) {
        // listFiles returns null when the path is not a readable folder. That case becomes an
        // empty array, so callers can loop without a check.
        File[] files = dir.listFiles();
        if (files == null) {
            return new File[0];
        }
        // A folder sorts before a file whatever their names, and two of the same kind sort by name
        // ignoring case. E.g. folders b and A and file a.txt sort as A, b, a.txt.
        Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory()
                ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        return files;
    }

    private void show(File dir) {
        current = dir;
        entries = listSorted(dir);
        List<String> names = new ArrayList<>();
        for (File file : entries) {
            // Folder names get a trailing separator so they can be told apart from files in the
            // list.
            names.add(file.isDirectory() ? file.getName() + File.separator : file.getName());
        }
        pathView.setText(dir.getAbsolutePath());
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onBackPressed() {
        File root = new File(StoragePaths.getPath(rootPath));
        File parent = current == null ? null : current.getParentFile();
        // Goes up only while the current folder lies below the start folder. When it equals the
        // start folder or lies outside its path, back falls through and leaves the screen.
        if (parent != null && !current.equals(root) && current.getAbsolutePath().startsWith(root.getAbsolutePath())) {
            show(parent);
            return;
        }
        super.onBackPressed();
    }
}
