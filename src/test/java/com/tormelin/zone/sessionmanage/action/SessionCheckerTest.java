/*
 * Tests SessionChecker.restoreSession against a test back end started and stopped around each
 * test. Before this test sets a session it returns false. After a successful login whose info
 * becomes the current session, it returns true and makes that account active. When the stored
 * password is changed to one the back end does not accept, it returns false.
 */
package com.tormelin.zone.sessionmanage.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tormelin.TestBackEnd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.AccountRepository;
import account.AccountService;
import account.UserInfo;
import account.UserSession;
import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class SessionCheckerTest {
    private BackEndServer backEnd;

    @Before
    public void setUp() throws Exception {
        backEnd = TestBackEnd.start();
    }

    @After
    public void tearDown() {
        backEnd.stop();
    }

    @Test
    public void restoresTheStoredAccountWithItsPassword() throws Exception {
        assertFalse(SessionChecker.getInstance().restoreSession());

        AccountService service = new AccountService();
        assertEquals(0, service.loginWithPwdHash("dora_1", "secret1"));
        UserSession.setCurrent(service.fetchAccountInfo("dora_1", "secret1"));

        assertTrue(SessionChecker.getInstance().restoreSession());
        assertEquals("dora_1", AccountRepository.getActiveAccount().account);
    }

    @Test
    public void aStoredPasswordThatNoLongerHoldsFails() throws Exception {
        assertEquals(0, new AccountService().loginWithPwdHash("emil_1", "secret1"));
        UserInfo stale = new AccountService().fetchAccountInfo("emil_1", "secret1");
        // Overwriting the password in the fetched info gives the session a credential that no
        // longer matches the back end.
        stale.password = "0000";
        UserSession.setCurrent(stale);

        assertFalse(SessionChecker.getInstance().restoreSession());
    }
}
