package com.tormelin.bookshelf;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.response.GetUserInfoResponse;
import com.tormelin.netprotocol.response.Response_3525;

/**
 * The shelf's top bar, built in its layout's header: back (in a folder), the title (the folder's
 * name, or the user's shelf), search, the menu (with the home menu's dot), edit, and done while
 * editing. Taps go to the listener.
 */
public class BookShelfHeaderView {
    public interface Listener {
        void onMenuClick(View v);

        void onEditClick(View v);

        void onTitleClick(View v);

        void onDoneClick(View v);

        void onSearchClick(View v);

        void onBackClick(View v);
    }

    private final LinearLayout bar;
    private final Listener listener;
    private TextView back;
    private TextView title;
    private TextView search;
    private TextView menu;
    private TextView edit;
    private TextView done;
    private boolean messageDot;
    private boolean menuShown;
    private String userTitle;

    public BookShelfHeaderView(LinearLayout bar, Listener listener) {
        this.bar = bar;
        this.listener = listener;
    }

    /**
     * Builds the bar's buttons (once).
     */
    public void bind(Object data) {
        if (title != null) {
            return;
        }
        Context context = bar.getContext();
        bar.setOrientation(LinearLayout.HORIZONTAL);
        back = add(context, R.string.g6_shelf_back, listener::onBackClick, 0);
        title = add(context, R.string.g6_shelf_title, listener::onTitleClick, 1);
        search = add(context, R.string.g6_title_search, listener::onSearchClick, 0);
        menu = add(context, R.string.g6_shelf_menu, listener::onMenuClick, 0);
        edit = add(context, R.string.g6_shelf_edit, listener::onEditClick, 0);
        done = add(context, R.string.g6_shelf_done, listener::onDoneClick, 0);
        updateGroup(null, true, false);
    }

    private TextView add(Context context, int text, View.OnClickListener click, float weight) {
        TextView view = new TextView(context);
        view.setText(text);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(click);
        bar.addView(view, new LinearLayout.LayoutParams(weight > 0 ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    public View getTopBar() {
        return bar;
    }

    /**
     * The folder shown: back and its name inside one; the editing buttons while editing.
     */
    public void updateGroup(String groupKey, boolean isHomepage, boolean isEdit) {
        if (title == null) {
            return;
        }
        back.setVisibility(isHomepage || isEdit ? View.GONE : View.VISIBLE);
        if (isHomepage || TextUtils.isEmpty(groupKey)) {
            if (TextUtils.isEmpty(userTitle)) {
                title.setText(R.string.g6_shelf_title);
            } else {
                title.setText(userTitle);
            }
        } else {
            title.setText(groupKey.substring(groupKey.lastIndexOf('/') + 1));
        }
        search.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        menu.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        edit.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        done.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the menu button's dot and pressed state as they are now.
     */
    public void refreshViews() {
        if (menu == null) {
            return;
        }
        String text = bar.getContext().getString(R.string.g6_shelf_menu);
        menu.setText(messageDot ? text + " \u25CF" : text);
        menu.setSelected(menuShown);
    }

    public void setMessageDot(boolean visible) {
        messageDot = visible;
        refreshViews();
    }

    /**
     * The user's name heads the top folder.
     */
    public void setUserInfo(GetUserInfoResponse response) {
        if (response != null) {
            userTitle = TextUtils.isEmpty(response.nickName) ? null : response.nickName;
        }
    }

    /**
     * A new shelf-top answer came (the top group under the bar shows it); the bar shows its state
     * again.
     */
    public void setTopInfo(Response_3525 response) {
        refreshViews();
    }

    public void setHeaderEnabled(boolean enabled) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            bar.getChildAt(i).setEnabled(enabled);
        }
    }

    public void onMenuShown() {
        menuShown = true;
        refreshViews();
    }

    public void onMenuDismissed() {
        menuShown = false;
        refreshViews();
    }

    public void onShelfShown() {
        refreshViews();
    }

    public void onResume() {
        refreshViews();
    }

    public void onPause() {
        menuShown = false;
    }
}
