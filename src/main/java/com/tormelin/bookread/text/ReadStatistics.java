package com.tormelin.bookread.text;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Where the reader keeps the pay answers of a chapter: beside the chapter's file, the last answer
 * to buying it (20002) and the last pay hint (20018). It also tells whether such a cached answer
 * is still good: a purchase, an unlock, the end of a countdown or discount, a new balance or a
 * changed setting make every answer cached before it stale, and the reader asks again.
 */
public final class ReadStatistics {
    /** When the pay state last changed; answers cached before it are stale. */
    private static volatile long lastChangeTime = 0L;
    /** The balance last known, -1 before any. */
    private static int moneyBalance = -1;
    private static int giftBalance = -1;
    /** The readers open now. */
    private static final Set<StatisticsHost> HOSTS = Collections.newSetFromMap(new WeakHashMap<StatisticsHost, Boolean>());

    private ReadStatistics() {
    }

    public static synchronized void register(StatisticsHost host) {
        if (host != null) {
            HOSTS.add(host);
        }
    }

    public static synchronized void unregister(StatisticsHost host) {
        HOSTS.remove(host);
    }

    /**
     * Whether a pay answer cached at the time given (ms; -1 for none) came before the last change
     * of the pay state.
     */
    public static boolean isExpired(long time) {
        return time >= 0 && time < lastChangeTime;
    }

    private static void markChanged() {
        long now = System.currentTimeMillis();
        // Two changes within the same millisecond still leave an answer cached in it stale.
        lastChangeTime = Math.max(now, lastChangeTime + 1);
    }

    /** The server found the chapter shown too often for free. */
    public static void markOverExposure() {
        markChanged();
    }

    /** A chapter was unlocked after a payment was confirmed. */
    public static void markUnlocked() {
        markChanged();
    }

    /** A chapter or book was bought. */
    public static void onPurchased() {
        markChanged();
    }

    /** A pay offer's countdown ran out. */
    public static void onCountdownEnd() {
        markChanged();
    }

    /** A batch discount ran out. */
    public static void onDiscountEnd() {
        markChanged();
    }

    /** A chapter was unlocked with a free card or reward. */
    public static void recordUnlock() {
        markChanged();
    }

    /** A payment went through. */
    public static void refreshState() {
        markChanged();
    }

    /** A discount offer was shown, so the prices on the pay panels change. */
    public static void record() {
        markChanged();
    }

    /** The settings changed (language, server): every cached answer is stale. */
    public static void reset() {
        synchronized (ReadStatistics.class) {
            moneyBalance = -1;
            giftBalance = -1;
        }
        markChanged();
    }

    /** The balance from the server; a change from the one known makes cached answers stale. */
    public static void updateBalance(int money, int giftMoney) {
        boolean changed;
        synchronized (ReadStatistics.class) {
            changed = moneyBalance != -1 && (moneyBalance != money || giftBalance != giftMoney);
            moneyBalance = money;
            giftBalance = giftMoney;
        }
        if (changed) {
            markChanged();
        }
    }

    public static String getResponsePath(String chapterPath) {
        return chapterPath + ".buy";
    }

    public static String getActionResponsePath(String chapterPath) {
        return chapterPath + ".hint";
    }

    /**
     * A screen whose reading the statistics count (the reader).
     */
    public interface StatisticsHost {
    }
}
