package drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

/**
 * A bubble's background picture, mirrored in right-to-left layouts so that its tail points the
 * way the text runs.
 */
public class BubbleBackgroundDrawable extends InsetDrawable {
    public BubbleBackgroundDrawable(Drawable bubble) {
        super(bubble, 0);
        setAutoMirrored(true);
    }
}
