package readview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The reader's page in the view modes other than 1: the chapter in a vertical scroll.
 */
public class ScrollReadView extends ScrollView {

    /** The text mode that the page shows (as TextPanelManager keeps it). */
    private int textMode;

    public ScrollReadView(Context context) {
        super(context);
    }

    public ScrollReadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws the page again, with its child, after a setting changed. */
    public void invalidatePage() {
        if (getChildCount() > 0) {
            getChildAt(0).requestLayout();
            getChildAt(0).invalidate();
        }
        invalidate();
    }

    /** Shows the page in another text mode: it is drawn again when the mode changes. */
    public void setTextMode(int mode) {
        if (textMode != mode) {
            textMode = mode;
            invalidatePage();
        }
    }
}
