package common;

/**
 * The build's configuration seen as one instance.
 */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return com.tormelin.AppConfig.DEBUG;
    }
}
