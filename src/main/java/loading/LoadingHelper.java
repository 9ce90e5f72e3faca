package loading;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The waiting state of a dialog on its host activity, in the given style.
 */
public class LoadingHelper {
    public final WeakReference<Activity> activityRef;
    public final int style;

    public LoadingHelper(Activity activity, int style) {
        this.activityRef = new WeakReference<>(activity);
        this.style = style;
    }
}
