package startup;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.home.Changdu;

/**
 * The home screen's bottom navigation (its tab bar) as a module: it rebuilds the tabs when asked
 * or when a page comes back with a result, and lets go of the screen when destroyed.
 */
public class NavHelper {
    public final ModuleRegistry.Config config;
    private Changdu changdu;

    public NavHelper(Changdu changdu, ModuleRegistry.Config config) {
        this.changdu = changdu;
        this.config = config;
    }

    /**
     * Rebuilds the tab bar from the current switches and user.
     */
    public void refresh() {
        if (changdu != null && !changdu.isFinishing()) {
            changdu.scheduleTabReload();
        }
    }

    /**
     * A page the home screen opened came back: a result that went through (a login, a binding)
     * may change the tabs, so they are built again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (config.refreshOnResult && resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }

    public void destroy() {
        changdu = null;
    }
}
