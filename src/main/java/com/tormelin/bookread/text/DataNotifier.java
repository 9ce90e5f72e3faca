package com.tormelin.bookread.text;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.setting.SettingManager;

import ndl.NdlInfo;

/**
 * Whether the screen the reader shows holds a bookmark (1) or not (0), for the menu's bookmark
 * item. It answers the bookmark coordinator for the host registered with it (the reader), keeps
 * each answer and passes it on to the host. Registering binds the host and turns the bookmark of
 * the screen shown over: adds one, or removes the one there.
 */
public class DataNotifier implements TextBookmarkCoordinator.BookmarkHost {
    private final TextBookmarkCoordinator coordinator = new TextBookmarkCoordinator();
    private TextBookmarkCoordinator.BookmarkHost host;
    private int state;

    public DataNotifier(int state) {
        this.state = state;
    }

    public void register(TextBookmarkCoordinator.BookmarkHost host) {
        this.host = host;
        if (host != null) {
            coordinator.addBookmarkAsync(this);
        }
    }

    @Nullable
    @Override
    public TextDraw getTextDraw() {
        return host == null ? null : host.getTextDraw();
    }

    @Nullable
    @Override
    public SettingManager getReadSettings() {
        return host == null ? null : host.getReadSettings();
    }

    @Nullable
    @Override
    public BookChapterInfo getCurrentBookChapterInfo() {
        return host == null ? null : host.getCurrentBookChapterInfo();
    }

    @Nullable
    @Override
    public TextOpenInfo getChapterLocation() {
        return host == null ? null : host.getChapterLocation();
    }

    @Nullable
    @Override
    public NdlInfo getReadingRecord() {
        return host == null ? null : host.getReadingRecord();
    }

    @NonNull
    @Override
    public String getBookId() {
        return host == null ? "" : host.getBookId();
    }

    @NonNull
    @Override
    public Activity getActivity() {
        return host.getActivity();
    }

    @Override
    public void onBookmarkResult(boolean success) {
        state = success ? 1 : 0;
        if (host != null) {
            host.onBookmarkResult(success);
        }
    }
}
