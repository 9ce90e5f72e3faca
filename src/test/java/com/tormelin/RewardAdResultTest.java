package com.tormelin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RewardAdResultTest {
    @Test
    public void aChangedStateTellsTheRegisteredScreensOnce() {
        final int[] refreshes = {0};
        RewardAdResult.Callback callback = new RewardAdResult.Callback() {
            @Override
            public void onReadyToRefresh() {
                refreshes[0]++;
            }

            @Override
            public void onRetryLoad() {
            }
        };
        RewardAdResult.register(callback);
        try {
            RewardAdResult.setInShelf("rar-1", true);
            RewardAdResult.setInShelf("rar-1", true);
            RewardAdResult.setHasRecord("rar-1", true);
        } finally {
            RewardAdResult.unregister(callback);
        }
        RewardAdResult.setInShelf("rar-1", false);

        assertEquals(2, refreshes[0]);
        assertEquals(RewardAdResult.STATE_HAS_RECORD, RewardAdResult.loadExtraState("rar-1"));
    }
}
