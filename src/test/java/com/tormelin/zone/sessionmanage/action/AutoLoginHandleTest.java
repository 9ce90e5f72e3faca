/*
 * Checks that auto-login with no current session ends in success and signs the device in. The
 * anonymous callback stores the outcome and the response. runUntil pumps work until one of the
 * callback's methods has fired, and the test then compares the session's user id with the
 * response's. The back end is started and stopped inside the test rather than in setUp and
 * tearDown.
 */
package com.tormelin.zone.sessionmanage.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tormelin.TestBackEnd;
import com.tormelin.netprotocol.response.GetUserInfoResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import account.UserSession;
import autologin.AutoLoginCallback;
import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginHandleTest {
    @Test
    public void aDeviceWithoutAccountIsSignedInAsItsGuest() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        UserSession.setCurrent(null);
        final AtomicReference<String> outcome = new AtomicReference<>();
        final AtomicReference<GetUserInfoResponse> info = new AtomicReference<>();
        AutoLoginHandle.INSTANCE.autoLogin(null, false, new AutoLoginCallback(0) {
            @Override
            public void onSuccess(GetUserInfoResponse userInfo) {
                info.set(userInfo);
                outcome.set("success");
            }

            @Override
            public void onFailure() {
                outcome.set("failure");
            }
        });
        // autoLogin reports through the callback rather than by returning, so the assertions wait
        // until either onSuccess or onFailure has stored an outcome.
        TestBackEnd.runUntil(() -> outcome.get() != null);
        assertEquals("success", outcome.get());
        assertNotNull(UserSession.current);
        assertEquals(UserSession.current.getUserId(), info.get().userId);
        backEnd.stop();
    }
}
