/*
 * Checks that BookStates notifies registered callbacks once per real change and keeps the latest
 * state for each book.
 */
package com.tormelin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BookStatesTest {
    @Test
    public void aChangedStateTellsTheRegisteredScreensOnce() {
        final int[] refreshes = {0};
        BookStates.Callback callback = new BookStates.Callback() {
            @Override
            public void onReadyToRefresh() {
                refreshes[0]++;
            }

            @Override
            public void onRetryLoad() {
            }
        };
        BookStates.register(callback);
        try {
            BookStates.setInShelf("rar-1", true);
            // Setting the same value again is no change and notifies nobody.
            BookStates.setInShelf("rar-1", true);
            BookStates.setHasRecord("rar-1", true);
        } finally {
            BookStates.unregister(callback);
        }
        // After unregistering, the callback hears nothing, so the count stays at 2.
        BookStates.setInShelf("rar-1", false);

        assertEquals(2, refreshes[0]);
        // Being in the shelf was cleared, which leaves only the record flag.
        assertEquals(BookStates.STATE_HAS_RECORD, BookStates.loadExtraState("rar-1"));
    }
}
