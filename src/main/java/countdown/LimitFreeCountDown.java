package countdown;

/**
 * The count-down of the limited free card earned by ads (the float's type 2), kept for the
 * process beside CountDownManager's retention count-down: while it runs, the retention count-down
 * is suspended (a new one does not start), and the float resets it when the card is used or
 * closed.
 */
public final class LimitFreeCountDown {
    private static volatile long limitFreeEndTime;

    private LimitFreeCountDown() {
    }

    /** Whether the limited free card's count-down still runs. */
    public static boolean isSuspended() {
        return limitFreeEndTime > System.currentTimeMillis();
    }

    public static void startLimitFree(long endTime) {
        limitFreeEndTime = endTime;
    }

    public static void resetLimitFree() {
        limitFreeEndTime = 0;
    }
}
