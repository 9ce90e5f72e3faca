package com.tormelin.bookshelf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.frame.inflate.AsyncViewStub;

import java.util.List;

/**
 * The shelf's message line, in the place of its stub: a message of the shelf (a move, a delete)
 * or, when the top folder is empty, nothing; it hides when there is nothing to say.
 */
public class ShelfController {
    private final Activity activity;
    private final AsyncViewStub stub;
    private final BookShelfActivity.LayoutMetrics metrics;
    private TextView messageView;

    public ShelfController(Activity activity, AsyncViewStub stub, BookShelfActivity.LayoutMetrics metrics) {
        this.activity = activity;
        this.stub = stub;
        this.metrics = metrics;
    }

    public void showMessage(String message) {
        TextView view = ensureView();
        if (view == null) {
            return;
        }
        view.setText(message);
        view.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * The books shown changed: a message stays only while the shelf has books to be about.
     */
    public void showItems(List<BookShelfItem> items, boolean isInBookrack) {
        if (messageView != null && (items == null || items.isEmpty()) && isInBookrack) {
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * A page the shelf opened came back; a new book file may have come in, the shelf is read again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            BookShelfUtils.refresh();
        }
    }

    private TextView ensureView() {
        if (messageView != null) {
            return messageView;
        }
        if (!(stub.getParent() instanceof ViewGroup)) {
            return null;
        }
        ViewGroup parent = (ViewGroup) stub.getParent();
        messageView = new TextView(activity);
        int pad = metrics == null ? 0 : Math.max(0, metrics.horizontalGap);
        messageView.setPadding(pad, pad, pad, pad);
        int index = parent.indexOfChild(stub);
        ViewGroup.LayoutParams params = stub.getLayoutParams();
        parent.removeView(stub);
        parent.addView(messageView, index, params);
        return messageView;
    }
}
