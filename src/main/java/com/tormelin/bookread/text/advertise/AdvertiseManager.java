package com.tormelin.bookread.text.advertise;

import android.app.Activity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The reader's watch-ad views register here to hear when the cooldown between ads starts or ends;
 * the reader gives each chapter it shows its in-text ads through one.
 */
public class AdvertiseManager {

    /** A chapter that takes its in-text ads from its book's chapter source. */
    public interface AdTarget<S> {
        void attachAds(Activity host, S source);
    }

    public interface AdvertiseListener {
        default void onCooldownChanged(boolean adJustColor) {
            refreshAdVisibility();
        }

        /** For the views that read the cooldown themselves (isInCooldown). */
        default void refreshAdVisibility() {
        }
    }

    private static final CopyOnWriteArrayList<AdvertiseListener> LISTENERS = new CopyOnWriteArrayList<>();

    public static void addListener(AdvertiseListener listener) {
        if (listener != null) {
            LISTENERS.addIfAbsent(listener);
        }
    }

    public static void removeListener(AdvertiseListener listener) {
        LISTENERS.remove(listener);
    }

    public static boolean isInCooldown() {
        return AdvertiseConfig.instance.isCooling();
    }

    static void notifyCooldownChanged(boolean cooling) {
        for (AdvertiseListener listener : LISTENERS) {
            listener.onCooldownChanged(cooling);
        }
    }

    /** Gives the chapter on the host screen its in-text ads; none once the screen is finishing. */
    public <S> void attach(Activity host, S source, AdTarget<S> chapter) {
        if (host == null || host.isFinishing() || source == null || chapter == null) {
            return;
        }
        chapter.attachAds(host, source);
    }
}
