/*
 * Runs AccountService against a local stub back end that each test starts and stops. The tests
 * cover random registration, password and device-token login, a wrong password, a taken name,
 * guest login, account info and an unreachable back end. Results come back as codes: 0 for
 * success, the back end's own nonzero code for a refusal, and -1 when no answer arrived.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tormelin.AppSettings;
import com.tormelin.TestBackEnd;
import com.tormelin.zone.sessionmanage.action.AccountResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {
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
    public void registersARandomAccountAndLogsInWithItsPassword() throws Exception {
        AccountService service = new AccountService();
        assertEquals(0, service.requestRandomAccount());
        String name = service.getAccount();
        assertTrue(name, name.startsWith("reader"));
        // userAccountId is static, so every instance shares it.
        assertTrue(AccountService.userAccountId > 0);

        assertEquals(0, service.loginWithPwdHash(name, "secret1"));
        assertEquals(name, service.getAccount());

        // The name is sent in upper case and still logs in, so the back end matches names without
        // regard to case. After a login, getAccount holds the session id rather than the name.
        AccountResult result = service.loginByPassword(name.toUpperCase(), "secret1", 1);
        assertEquals(0, result.code);
        assertEquals(AccountService.userAccountId, result.data.userId);
        assertEquals(result.data.sID, AppSettings.getSid());
        assertEquals(result.data.sID, service.getAccount());

        // The token that came with the login logs the device in without the password.
        AccountResult byToken = new AccountService().loginByDeviceToken(name, result.data.userDeviceLoginToken);
        assertEquals(0, byToken.code);
    }

    @Test
    public void aWrongPasswordGetsTheBackEndsRefusal() throws Exception {
        AccountService service = new AccountService();
        assertEquals(0, service.loginWithPwdHash("alice_1", "secret1"));

        AccountResult result = service.loginByPassword("alice_1", "secret2", 1);
        // The refusal comes back as code 2 with the back end's message; data is still there but
        // has no session id.
        assertEquals(2, result.code);
        assertEquals("Wrong account or password", result.message);
        assertNull(result.data.sID);
    }

    @Test
    public void aTakenNameIsRefusedAtRegistration() throws Exception {
        assertEquals(0, new AccountService().loginWithPwdHash("bob_12", "secret1"));
        AccountService service = new AccountService();
        // Registration also ignores case: BOB_12 clashes with bob_12 and gives code 1, and
        // getAccount then holds the refusal text.
        assertEquals(1, service.loginWithPwdHash("BOB_12", "other12"));
        assertEquals("The account BOB_12 already exists", service.getAccount());
    }

    @Test
    public void guestLoginAndAccountInfoFollowTheDevice() throws Exception {
        AccountResult guest = new AccountService().loginAsGuest();
        assertEquals(0, guest.code);
        assertTrue(guest.data.isAutoAccount);

        // After registering, the device's session is on the new account.
        AccountService service = new AccountService();
        assertEquals(0, service.loginWithPwdHash("carol_1", "secret1"));
        UserInfo info = service.fetchAccountInfo("carol_1", "secret1");
        assertNotNull(info);
        assertEquals("carol_1", info.account);
        assertFalse(info.password.isEmpty());
        assertEquals(1, info.activeFlag);
        // The registered account gets its own user id, apart from the guest account made on the
        // same device.
        assertFalse(info.userId == guest.data.userId);
    }

    @Test
    public void withoutABackEndTheCallsReportNoAnswer() throws Exception {
        // With the server stopped, no answer comes: requestRandomAccount returns -1, and
        // loginByPassword's result has code -1 and no data at all.
        backEnd.stop();
        AccountService service = new AccountService();
        assertEquals(-1, service.requestRandomAccount());
        AccountResult result = service.loginByPassword("alice_1", "secret1", 1);
        assertEquals(-1, result.code);
        assertNull(result.data);
    }
}
