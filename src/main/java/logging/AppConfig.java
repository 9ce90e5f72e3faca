package logging;

import com.tormelin.common.DebugUtils;

/**
 * The build's settings as the logging code asks for them.
 */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** Whether this is a debuggable build. */
    public boolean isDebug() {
        return DebugUtils.isDebug;
    }
}
