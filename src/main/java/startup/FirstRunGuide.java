package startup;

import android.app.Activity;
import android.app.AlertDialog;

import com.tormelin.R;

/**
 * The first-run hint of the home screen: what its tabs and its side menu hold. style picks the
 * text: 0 is the home screen's.
 */
public class FirstRunGuide {
    public final int style;

    public FirstRunGuide(int style) {
        this.style = style;
    }

    public void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.g6_guide_title)
                .setMessage(style == 0 ? R.string.g6_guide_home : R.string.g6_guide_menu)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
