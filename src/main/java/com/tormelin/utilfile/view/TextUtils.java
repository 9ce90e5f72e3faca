package com.tormelin.utilfile.view;

import android.widget.TextView;

/**
 * Sets a text view's text from a builder run later, on the view's next turn of the main thread,
 * so that building a styled or HTML text does not hold up the bind that asks for it. A later bind
 * of the same view replaces an earlier one that has not run yet.
 */
public class TextUtils {
    /** Builds the text to show. */
    public interface TextSource {
        CharSequence build();
    }

    public static final TextUtils instance = new TextUtils();
    /** The same helper, as the callers that build HTML text name it. */
    public static final TextUtils htmlHelper = instance;

    public void bindView(final TextView view, final TextSource source) {
        if (view == null || source == null) {
            return;
        }
        view.setTag(com.tormelin.R.id.deferred_text_source, source);
        view.post(new Runnable() {
            @Override
            public void run() {
                if (view.getTag(com.tormelin.R.id.deferred_text_source) == source) {
                    view.setTag(com.tormelin.R.id.deferred_text_source, null);
                    view.setText(source.build());
                }
            }
        });
    }

    public void setText(TextView view, TextSource source) {
        bindView(view, source);
    }
}
