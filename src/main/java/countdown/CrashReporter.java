package countdown;

/**
 * The process-wide switches of the count-downs that CountDownManager does not hold: whether the
 * retention count-down is suspended (no new one starts while it is), and the count-down of the
 * limited free card earned by ads (type 2), which the float resets when it is used or closed.
 */
public final class CrashReporter {
    private static volatile boolean suspended;
    private static volatile long limitFreeEndTime;

    private CrashReporter() {
    }

    public static boolean isSuspended() {
        return suspended;
    }

    public static void setSuspended(boolean suspend) {
        suspended = suspend;
    }

    public static void startLimitFree(long endTime) {
        limitFreeEndTime = endTime;
    }

    public static long getLimitFreeEndTime() {
        return limitFreeEndTime;
    }

    public static void resetLimitFree() {
        limitFreeEndTime = 0;
    }
}
