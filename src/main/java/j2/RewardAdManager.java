package j2;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The reader's watch-ad views register here to hear how far the reward for watching ads has come.
 */
public final class RewardAdManager {

    public interface RewardAdListener {
        void onProgress(long rewardProgress, long totalMills);
    }

    private static final CopyOnWriteArrayList<RewardAdListener> LISTENERS = new CopyOnWriteArrayList<>();

    private RewardAdManager() {
    }

    public static void addListener(RewardAdListener listener) {
        if (listener != null) {
            LISTENERS.addIfAbsent(listener);
        }
    }

    public static void removeListener(RewardAdListener listener) {
        LISTENERS.remove(listener);
    }

    static void notifyProgress(long rewardProgress, long totalMills) {
        for (RewardAdListener listener : LISTENERS) {
            listener.onProgress(rewardProgress, totalMills);
        }
    }
}
