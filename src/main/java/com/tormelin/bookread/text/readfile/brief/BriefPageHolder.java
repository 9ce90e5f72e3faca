package com.tormelin.bookread.text.readfile.brief;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.R;
import com.tormelin.bookread.text.readfile.BookInfoHolder;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.netprotocol.response.Response156;
import com.tormelin.setting.SettingManager;

import util.ActivityNavigator;

/**
 * The book's brief on the reader's book info page (protocol 156): name, author and introduction.
 * It shows once the answer is in the state; collapsed, the introduction keeps to a few lines.
 */
public class BriefPageHolder extends AsyncViewStubHolder<BookInfoHolder.BookInfoState> {
    private static final int COLLAPSED_LINES = 4;

    public final BookInfoHolder page;
    public final int width;
    public boolean expanded = true;
    private TextView nameView;
    private TextView authorView;
    private TextView introView;

    public BriefPageHolder(AsyncViewStub stub, BookInfoHolder page, int width) {
        super(stub);
        this.page = page;
        this.width = width;
    }

    @Override
    public boolean hasData(BookInfoHolder.BookInfoState state) {
        return state != null && state.response != null;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (introView != null) {
            introView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        }
    }

    /**
     * The page's state, when it is not the one shown already.
     */
    public void attachState(BookInfoHolder.BookInfoState state) {
        if (data != state) {
            setData(state);
        }
    }

    /**
     * Shows the state again, after its answer came.
     */
    public void bindState(BookInfoHolder.BookInfoState state) {
        setData(state);
    }

    /**
     * The colours of the reading mode, which may have changed.
     */
    public void refresh() {
        safeRefresh();
    }

    public View getInflatedView() {
        return view;
    }

    /**
     * The page goes: a delayed exposure of the brief is dropped.
     */
    public void release() {
        if (pendingShowCallback != null && view != null) {
            ActivityNavigator.removeCallbacks(view, pendingShowCallback);
        }
        pendingShowCallback = null;
        pendingExpose = false;
    }

    @Override
    public void onBindView(@NonNull View anchorView) {
        nameView = anchorView.findViewById(R.id.brief_book_name);
        authorView = anchorView.findViewById(R.id.brief_author);
        introView = anchorView.findViewById(R.id.brief_introduce);
        setExpanded(expanded);
    }

    @Override
    public void inflate2(View anchorView, BookInfoHolder.BookInfoState state) {
        Response156 response = state.response;
        nameView.setText(response.bookName);
        authorView.setText(response.author);
        introView.setText(response.introduce);
    }

    @Override
    public void refresh2() {
        super.refresh2();
        if (nameView == null) {
            return;
        }
        int color = SettingManager.getInstance().isDayMode() ? 0xff333333 : 0xff999999;
        nameView.setTextColor(color);
        authorView.setTextColor(color);
        introView.setTextColor(color);
    }
}
