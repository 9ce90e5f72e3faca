package charge;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Fetches the charge offers for the reader that it is attached to; a detached reader hears
 * nothing more.
 */
public class ChargeFetcher {
    private WeakReference<Activity> host;

    public void detach(Activity activity) {
        if (host != null && host.get() == activity) {
            host = null;
        }
    }
}
