/*
 * A callback registered with UserInfoHolder hears each user-info answer the back end accepts.
 * loadUserInfo returns the answer, fills the cache and sets a refresh time. clear empties both,
 * and refresh after unregister refills the cache without telling the removed callback.
 */
package com.tormelin.mainutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tormelin.TestBackEnd;
import com.tormelin.netprotocol.response.GetUserInfoResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoHolderTest {
    @Test
    public void aRegisteredScreenHearsEachAcceptedAnswer() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        // The callback may run on another thread than runUntil's condition, hence a thread-safe
        // list.
        List<Long> heard = new CopyOnWriteArrayList<>();
        ChangduCallback home = response -> heard.add(response.userId);
        UserInfoHolder.register(home);

        GetUserInfoResponse loaded = UserInfoHolder.loadUserInfo();
        TestBackEnd.runUntil(() -> !heard.isEmpty());
        // Exactly one call, carrying the same user id that loadUserInfo returned.
        assertEquals(List.of(loaded.userId), heard);
        assertTrue(UserInfoHolder.getLastRefreshTime() > 0);

        UserInfoHolder.clear();
        assertNull(UserInfoHolder.getCachedUserInfo());
        assertEquals(0, UserInfoHolder.getLastRefreshTime());
        UserInfoHolder.unregister(home);
        UserInfoHolder.refresh();
        TestBackEnd.runUntil(() -> UserInfoHolder.getCachedUserInfo() != null);
        // Still one: the refresh after unregister filled the cache silently.
        assertEquals(1, heard.size());
        backEnd.stop();
    }
}
