/*
 * Html calls handleTag for each tag it does not handle itself. For a linkN tag, the opening one
 * drops a zero-width Mark at the current end of output. The closing one replaces the last matching
 * Mark returned by getSpans with a LinkSpan that covers the text since that Mark. A tap on that
 * span calls the listener with N. Other tags are ignored, and so are link tags whose suffix is not
 * a number.
 */
package com.tormelin.taghandler;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import org.xml.sax.XMLReader;

/**
 * Turns the link tags of a message into taps: the text in {@code <linkN>...</linkN>} tells the
 * listener of tap N (for example 1 for the user agreement, 2 for the privacy policy).
 */
public class HtmlTagHandler implements Html.TagHandler {
    public static final String TAG_PREFIX = "link";

    public interface HtmlTagHandlerListener {
        void onLinkClick(View widget, int tag);
    }

    private final HtmlTagHandlerListener listener;

    public HtmlTagHandler(HtmlTagHandlerListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        int number = linkNumber(tag);
        if (number < 0) {
            return;
        }
        if (opening) {
            output.setSpan(new Mark(number), output.length(), output.length(), Spanned.SPAN_MARK_MARK);
            return;
        }
        Mark[] marks = output.getSpans(0, output.length(), Mark.class);
        // A closing tag with no matching Mark leaves output unchanged.
        for (int i = marks.length - 1; i >= 0; i--) {
            if (marks[i].number == number) {
                int start = output.getSpanStart(marks[i]);
                output.removeSpan(marks[i]);
                // An empty pair such as <link1></link1> gives no span, because its start equals
                // the current length.
                if (start < output.length()) {
                    output.setSpan(new LinkSpan(number), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return;
            }
        }
    }

    /**
     * N of a tag "linkN"; -1 for any other tag.
     */
    static int linkNumber(String tag) {
        if (tag == null || !tag.toLowerCase().startsWith(TAG_PREFIX)) {
            return -1;
        }
        try {
            // Parses what follows the prefix: "link2" gives 2, while "link" or "linkx" throws and
            // gives -1. "link-3" parses to -3, which handleTag also ignores as below zero.
            return Integer.parseInt(tag.substring(TAG_PREFIX.length()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static final class Mark {
        final int number;

        Mark(int number) {
            this.number = number;
        }
    }

    private final class LinkSpan extends ClickableSpan {
        final int number;

        LinkSpan(int number) {
            this.number = number;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (listener != null) {
                listener.onLinkClick(widget, number);
            }
        }
    }
}
