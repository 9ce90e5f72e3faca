package com.tormelin.bookread.text.advertise;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.bookread.text.ReadTaskPopupWindow;
import com.tormelin.bookread.text.textpanel.PageInfo;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.netprotocol.ProtocolData;

import java.lang.ref.WeakReference;

/**
 * The reading-task bar of the reader: the text of the activity running for the reading page
 * (its task and the time left), shown over the page while the chapter on screen is free to read
 * and no ad is loading. It counts the pages turned while it shows, and tells the reader when it
 * goes away after showing (the reader's ads may then play again).
 */
public class ReadTaskPanel {
    public interface Listener {
        void onModeChanged(int modeIndex);

        void onFinish();
    }

    private final WeakReference<Activity> activityRef;
    private final AsyncViewStub taskStub;
    private final AsyncViewStub specialTaskStub;
    @Nullable
    private Listener listener;
    @Nullable
    private ProtocolData.ReadPageActivityInfo activityInfo;
    private boolean chapterAllows;
    private int pagesShown;

    public ReadTaskPanel(Activity activity, AsyncViewStub taskStub, AsyncViewStub specialTaskStub,
                         Listener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.taskStub = taskStub;
        this.specialTaskStub = specialTaskStub;
        this.listener = listener;
    }

    public void setActivityInfo(@Nullable ProtocolData.ReadPageActivityInfo info) {
        activityInfo = info;
        apply();
    }

    /** The chapter on screen changed: a chapter to be paid for, or an ad loading, hides the bar. */
    public void update(@Nullable BookChapterInfo chapter, boolean loadingAd) {
        chapterAllows = chapter != null && !chapter.isCharge() && !loadingAd;
        apply();
    }

    public void onPageShown(PageInfo page) {
        if (page != null && isShowing()) {
            pagesShown++;
        }
    }

    /** Pages turned while the bar showed since the book was opened. */
    public int getPagesShown() {
        return pagesShown;
    }

    public void clearPages() {
        pagesShown = 0;
    }

    /** The reader opens another book: no info, no bar. */
    public void reset() {
        activityInfo = null;
        chapterAllows = false;
        pagesShown = 0;
        apply();
    }

    /** The reader closes: the bar goes, and the reader hears no more. */
    public void release() {
        listener = null;
        reset();
    }

    private boolean isShowing() {
        View view = taskStub == null ? null : taskStub.getInflatedView();
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private void apply() {
        Activity activity = activityRef.get();
        if (activity == null || taskStub == null) {
            return;
        }
        boolean show = chapterAllows && activityInfo != null && !TextUtils.isEmpty(activityInfo.info);
        View view = taskStub.getInflatedView();
        if (!show) {
            if (view != null && view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
                Listener l = listener;
                if (l != null) {
                    l.onFinish();
                }
            }
            return;
        }
        if (view == null) {
            view = taskStub.inflate();
            // A tap on the bar opens the reading task's pop-up, with the task as the back end has it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity host = activityRef.get();
                    if (host != null) {
                        ReadTaskPopupWindow window = new ReadTaskPopupWindow(host);
                        window.loadTaskInfo();
                        window.show();
                    }
                }
            });
        }
        if (view instanceof TextView) {
            ((TextView) view).setText(activityInfo.info);
        }
        view.setVisibility(View.VISIBLE);
    }
}
