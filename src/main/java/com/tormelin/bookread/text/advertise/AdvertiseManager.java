package com.tormelin.bookread.text.advertise;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The reader's watch-ad views register here to hear when the cooldown between ads starts or ends.
 */
public class AdvertiseManager {

    public interface AdvertiseListener {
        void onCooldownChanged(boolean adJustColor);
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
}
