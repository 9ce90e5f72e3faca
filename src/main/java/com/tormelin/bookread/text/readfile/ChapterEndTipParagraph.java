/*
 * Shows the slot's text in a centred TextView after a chapter. createView makes the view,
 * onBindView fills it at the page's font size in the reader's text colour, and updateTheme
 * recolours it without binding again.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.tormelin.setting.SettingManager;

import page.PageContext;

/**
 * A note that the server places after a chapter's text, shown centred in the reader's colours.
 */
public class ChapterEndTipParagraph extends BaseSlotPage<TextView> {

    public ChapterEndTipParagraph(Context context, StringBuffer content, PageContext pageContext) {
        super(context, content, pageContext.getWidth(), null);
    }

    public ChapterEndTipParagraph(ChapterEndTipParagraph other) {
        super(other);
    }

    @Override
    public TextView createView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    public void onBindView(TextView view) {
        // Null content shows as empty, and surrounding whitespace is trimmed.
        view.setText(content == null ? "" : content.toString().trim());
        view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getFontSize());
        view.setTextColor(SettingManager.getInstance().getTextColor());
    }

    @Override
    public void updateTheme() {
        // Only the colour follows the theme, so the text and size stay as last bound; unlike the
        // base, onRefresh and refreshBackground are not run.
        TextView view = contentView;
        if (view != null) {
            view.setTextColor(SettingManager.getInstance().getTextColor());
        }
        refresh();
    }
}
