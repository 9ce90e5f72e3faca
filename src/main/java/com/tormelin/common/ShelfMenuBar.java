/*
 * Builds the menu lazily on the first show by swapping the stub in its parent for a vertical list
 * of rows, and after that only toggles its visibility. Show and dismiss each report to the
 * listener. A row tap dismisses the menu before passing on that row's title id.
 */
package com.tormelin.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.frame.inflate.AsyncViewStub;

/**
 * The shelf's drop-down menu: one row per title (with its icon), in the place of its stub; a tap
 * on a row tells the listener the row's title id.
 */
public class ShelfMenuBar {
    public interface OnMenuClickListener {
        void onMenuShow();

        void onMenuDismiss();

        void onMenuClick(View anchor, int titleStringId);
    }

    private final AsyncViewStub stub;
    private final int[] titles;
    private final int[] icons;
    private final OnMenuClickListener listener;
    private LinearLayout menu;

    public ShelfMenuBar(AsyncViewStub stub, int[] titles, int[] icons, OnMenuClickListener listener) {
        this.stub = stub;
        this.titles = titles;
        this.icons = icons;
        this.listener = listener;
    }

    public boolean isShowing() {
        return menu != null && menu.getVisibility() == View.VISIBLE;
    }

    public void show() {
        // Build runs only while no menu exists; if the stub has no parent group, nothing shows and
        // the listener is not told.
        if (menu == null && !build()) {
            return;
        }
        menu.setVisibility(View.VISIBLE);
        listener.onMenuShow();
    }

    public void dismiss() {
        // Keeps the listener from getting a second onMenuDismiss when the menu is already hidden
        // or was never built.
        if (!isShowing()) {
            return;
        }
        menu.setVisibility(View.GONE);
        listener.onMenuDismiss();
    }

    private boolean build() {
        if (!(stub.getParent() instanceof ViewGroup)) {
            return false;
        }
        ViewGroup parent = (ViewGroup) stub.getParent();
        menu = new LinearLayout(stub.getContext());
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(0xFFFFFFFF);
        // 12 dp in pixels, for example 36 at density 3.0.
        int pad = (int) (12 * stub.getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            final int title = titles[i];
            TextView row = new TextView(stub.getContext());
            row.setText(title);
            row.setPadding(pad, pad, pad, pad);
            row.setCompoundDrawablePadding(pad);
            // Icons are matched to titles by index; titles past the end of icons get a row without
            // an icon.
            if (i < icons.length) {
                row.setCompoundDrawablesWithIntrinsicBounds(icons[i], 0, 0, 0);
            }
            row.setOnClickListener(v -> {
                // Dismissing first means the listener hears onMenuDismiss before onMenuClick.
                dismiss();
                listener.onMenuClick(v, title);
            });
            menu.addView(row);
        }
        int index = parent.indexOfChild(stub);
        ViewGroup.LayoutParams params = stub.getLayoutParams();
        // The menu takes the stub's slot and layout params, with the height forced to wrap its
        // rows.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        parent.removeView(stub);
        parent.addView(menu, index, params);
        return true;
    }
}
