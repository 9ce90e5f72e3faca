package com.tormelin.bookread.text;

import android.app.Activity;

import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.setting.SettingContent;

/**
 * Keeps the state of the reader's page (a state number, 0 for none) and tells its host when it
 * is shown or hidden.
 */
public class PageStateHelper {

    /** What the page state needs from the reader. */
    public interface Host {
        TextOpenInfo getBookInfo();

        Activity getActivity();

        page.PageInfo getPageInfo();

        TextDraw getTextDraw();

        void onStateChanged(boolean show);

        SettingContent getSettings();

        String getBookId();

        BookChapterInfo getCurrentBookChapterInfo();
    }

    private int state;

    public PageStateHelper(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /** Sets the state and tells the host whether a state is now shown. */
    public void setState(int state, Host host) {
        boolean changed = this.state != state;
        this.state = state;
        if (changed && host != null) {
            host.onStateChanged(state != 0);
        }
    }
}
