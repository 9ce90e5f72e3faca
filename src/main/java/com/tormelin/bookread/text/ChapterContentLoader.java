package com.tormelin.bookread.text;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelin.R;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterFile;
import com.tormelin.bookread.text.textpanel.TextDraw;

/**
 * The reader's text selection: a long press selects a paragraph on the {@link TextDraw}, and this
 * shows the menu at the start or the end of the selection (to write a note on it or close it),
 * closes the selection and its menu, and tells whether one is up.
 */
public class ChapterContentLoader {

    /** What the selection menu needs of the reader: the book, its chapter files, its dialog. */
    public interface Host {
        @Nullable
        TextOpenInfo getBookInfo();

        @Nullable
        ChapterFile readChapter(@NonNull BookChapterInfo chapter);

        void dismissDialog();

        void recycleChapter(@Nullable ChapterFile content);
    }

    private final Activity activity;
    private PopupWindow menu;

    public ChapterContentLoader(Activity activity) {
        this.activity = activity;
    }

    public boolean isSelecting(TextDraw textDraw) {
        return textDraw != null && (textDraw.isSelecting() || textDraw.isPopupShowing());
    }

    /** The menu above the selection's first line. */
    public void showStartMenu(TextDraw textDraw, Host host) {
        showMenu(textDraw, host, true);
    }

    /** The menu below the selection's last line. */
    public void showEndMenu(TextDraw textDraw, Host host) {
        showMenu(textDraw, host, false);
    }

    /**
     * Shows the menu only for a chapter whose file can be read, since a note is kept against the
     * chapter's text; the file goes back to the reader's cache at once.
     */
    private void showMenu(final TextDraw textDraw, Host host, boolean atStart) {
        if (textDraw == null || activity.isFinishing() || !textDraw.isSelecting()) {
            return;
        }
        BookChapterInfo chapter = textDraw.getCurrentChapter();
        if (host != null) {
            host.dismissDialog();
            if (chapter == null || host.getBookInfo() == null) {
                return;
            }
            ChapterFile file = host.readChapter(chapter);
            if (file == null) {
                return;
            }
            host.recycleChapter(file);
        }
        closeMenu();

        LinearLayout bar = new LinearLayout(activity);
        bar.setBackgroundColor(Color.DKGRAY);
        bar.addView(item(R.string.selection_note, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                textDraw.setNoteEditing(true);
                textDraw.setPopWndShowing(true);
            }
        }));
        bar.addView(item(R.string.selection_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(textDraw);
            }
        }));
        bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        menu = new PopupWindow(bar, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        menu.setOutsideTouchable(false);
        float y = atStart ? textDraw.getNoteLineTop() - bar.getMeasuredHeight() : textDraw.getNoteLineBottom();
        int screenY = (int) textDraw.toScreenY(Math.max(0f, y));
        menu.showAtLocation(textDraw, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, screenY);
    }

    private TextView item(int text, View.OnClickListener listener) {
        TextView view = new TextView(activity);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        view.setTextColor(Color.WHITE);
        view.setText(text);
        view.setOnClickListener(listener);
        return view;
    }

    public void closeMenu() {
        PopupWindow shown = menu;
        menu = null;
        if (shown != null && shown.isShowing()) {
            shown.dismiss();
        }
    }

    /** Closes the selection's menu; the selection stays, for the next menu. */
    public void closeSelection(TextDraw textDraw) {
        closeMenu();
        if (textDraw != null) {
            textDraw.setPopWndShowing(false);
        }
    }

    /**
     * Closes the menu and the selection with the note being started, answering whether anything
     * was up: a back press stops there.
     */
    public boolean dismissPopup(TextDraw textDraw) {
        boolean shown = menu != null && menu.isShowing();
        boolean selecting = textDraw != null && (textDraw.isPopupShowing() || textDraw.isSelecting());
        if (!shown && !selecting) {
            return false;
        }
        closeMenu();
        if (textDraw != null) {
            textDraw.finishNoting();
            textDraw.setPopWndShowing(false);
        }
        return true;
    }

    public void reset() {
        closeMenu();
    }

    public void release() {
        closeMenu();
    }
}
