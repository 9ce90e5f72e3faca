package config;

/**
 * App-wide settings: the date format of the stored records, and the debug switches that the
 * debug action link sets at run time.
 */
public final class AppConfig {
    /** The text form of the times the reading records store (as SQLite's datetime() writes them). */
    public static final String dateFormatPattern = "yyyy-MM-dd HH:mm:ss";

    private static final AppConfig INSTANCE = new AppConfig();

    private final DebugConfig config = new DebugConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public DebugConfig getConfig() {
        return config;
    }

    /** Pay test: a paid Google order is not reported, as if lost, for the order fix to complete. */
    public boolean isTestMode() {
        return config.payTestMode;
    }

    /** Pay test: the pay screen exits right after the purchase, before reporting it. */
    public boolean isForceExitMode() {
        return config.payForceExit;
    }

    /** The debug link's log switch: ad logs are shown. */
    public boolean isLogEnabled() {
        return config.writeLog;
    }

    /** A debug build, or the debug link's debug switch is on. */
    public boolean isDebug() {
        return config.debug || com.tormelin.AppConfig.DEBUG;
    }

    /** A new purchase flow starts: the state of an earlier pay in progress is dropped. */
    public void clearPendingState() {
        payagent.PayStateStore.getInstance().getState().clear();
    }

    /** Switches for testing payment, ads and logging; all off until the debug link sets them. */
    public static final class DebugConfig {
        public boolean forceRetry;
        public boolean forceUrlRetry;
        public boolean forceNotConsume;
        public boolean writeLog;
        public boolean advertisePlaySuccess;
        /** Reward videos fail as if none came, after advertiseDelayTime + 2 seconds. */
        public boolean advertiseLoadFailed;
        /** Seconds that a test reward video takes before its result, beyond 2. */
        public int advertiseDelayTime;
        public boolean readingScreenShot;
        public long maxAdShowTime;
        public boolean debug;
        public int payRefreshDelay;
        public boolean userCancelPay;
        public boolean payTestMode;
        public boolean payForceExit;
        public boolean watchAdToastDebug;
        /** Ads are not downgraded while their SDK is not running (AdvertiseFactory.isDowngraded). */
        public boolean ignoreDowngrade;
        /** The consent (UMP) check: 1 skipped, 0 done, -1 as the app decides. */
        public int ignoreUmpCheck = -1;

        public void setIgnoreDowngrade(boolean ignore) {
            ignoreDowngrade = ignore;
        }

        public void setIgnoreUmpCheck(int ignore) {
            ignoreUmpCheck = ignore;
        }

        /** Every switch as "name=value", a line each, for the debug link's dialog. */
        public String toDebugString() {
            StringBuilder text = new StringBuilder();
            for (java.lang.reflect.Field field : DebugConfig.class.getFields()) {
                try {
                    text.append(field.getName()).append('=').append(field.get(this)).append('\n');
                } catch (IllegalAccessException e) {
                    text.append(field.getName()).append("=?\n");
                }
            }
            return text.toString();
        }
    }
}
