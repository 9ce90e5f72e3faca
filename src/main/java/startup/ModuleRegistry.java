package startup;

import com.tormelin.home.Changdu;

import java.util.HashMap;
import java.util.Map;

/**
 * The home screen's modules by class (the bottom navigation): started once per screen and told
 * when the home page shows and when a tab is tapped, so that they refresh.
 */
public final class ModuleRegistry {
    /**
     * How a module runs: whether a page that comes back with a result refreshes it.
     */
    public static final class Config {
        public final boolean refreshOnResult;

        public Config(boolean refreshOnResult) {
            this.refreshOnResult = refreshOnResult;
        }
    }

    public static final Config DEFAULT_CONFIG = new Config(true);

    private static final Map<Changdu, NavHelper> NAV = new HashMap<>();

    private ModuleRegistry() {
    }

    /**
     * Starts the module of the class for the screen, or refreshes it when it runs.
     */
    public static synchronized void start(Class<?> moduleClass, Changdu changdu) {
        if (moduleClass != NavHelper.class || changdu == null) {
            return;
        }
        NavHelper nav = NAV.get(changdu);
        if (nav == null) {
            nav = new NavHelper(changdu, DEFAULT_CONFIG);
            NAV.put(changdu, nav);
        }
        nav.refresh();
    }

    public static synchronized void onHomeShown(Changdu changdu) {
        refresh(changdu);
    }

    public static synchronized void onTabClicked(Changdu changdu) {
        refresh(changdu);
    }

    /** The screen is gone: its module is dropped and lets go of it. */
    public static synchronized void onDestroy(Changdu changdu) {
        NavHelper nav = NAV.remove(changdu);
        if (nav != null) {
            nav.destroy();
        }
    }

    private static void refresh(Changdu changdu) {
        NavHelper nav = NAV.get(changdu);
        if (nav != null) {
            nav.refresh();
        }
        if (changdu != null && changdu.isFinishing()) {
            NAV.remove(changdu);
        }
    }
}
