/*
 * Runs the account tasks against a test back end that setUp starts and tearDown stops around each
 * test. The registered helper signs a name in with loginWithPwdHash and fetches its UserInfo. Each
 * test then sets the current session if needed and calls SwitchAccountTask, RegisterPhoneTask or
 * RegisterTask directly on the test thread. The checks cover the task's result status and message
 * and the active account in AccountRepository. In these assertions status 1 marks success and
 * status 2 marks failure.
 */
package com.tormelin.zone.sessionmanage.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.tormelin.BaseActivity;
import com.tormelin.TestBackEnd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import account.AccountRepository;
import account.AccountService;
import account.UserInfo;
import account.UserInfoListener;
import account.UserSession;
import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTasksTest {
    private BackEndServer backEnd;

    @Before
    public void setUp() throws Exception {
        backEnd = TestBackEnd.start();
    }

    @After
    public void tearDown() {
        backEnd.stop();
    }

    /**
     * Returns the fetched account info. The assertion on 0 makes setup stop at once if the back
     * end refused the login, so a later failure points at the task under test.
     */
    private static UserInfo registered(String name, String pwd) throws Exception {
        AccountService service = new AccountService();
        assertEquals(0, service.loginWithPwdHash(name, pwd));
        return service.fetchAccountInfo(name, pwd);
    }

    @Test
    public void switchingLogsInWithTheStoredPassword() throws Exception {
        UserInfo first = registered("jana_1", "secret1");
        UserInfo second = registered("karl_1", "secret2");
        UserSession.setCurrent(first);

        AccountTaskResult result = SwitchAccountTask.performSwitch(second);
        assertEquals(1, result.status);
        assertEquals("karl_1", AccountRepository.getActiveAccount().account);
    }

    @Test
    public void aWrongStoredPasswordFailsAndSignsOut() throws Exception {
        UserInfo account = registered("lena_1", "secret1");
        UserSession.setCurrent(account);
        // The password is changed after the session was set, so the switch sends a password the
        // back end rejects. The task must then report failure and leave no active account.
        account.password = "wrong12";

        AccountTaskResult result = SwitchAccountTask.performSwitch(account);
        assertEquals(2, result.status);
        assertEquals("Wrong account or password", result.message);
        assertNull(AccountRepository.getActiveAccount());
    }

    @Test
    public void aPhoneAccountNeedsTheCodeTheSmsCarried() throws Exception {
        new AccountService().loginByPassword(registered("mona_1", "secret1").account, "secret1", 1);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

        // The first call passes a code the back end never sent and must fail. The second call uses
        // the code that sendSmsCode returned for the same number and must make that number the
        // active account.
        AccountTaskResult wrong = new RegisterPhoneTask(activity, false, null, null, false)
                .doInBackground("5550100", "000000");
        assertEquals(2, wrong.status);
        assertEquals("Wrong verification code", wrong.message);

        RegisterPhoneTask task = new RegisterPhoneTask(activity, false, null, null, false);
        AccountTaskResult result = task.doInBackground("5550100", backEnd.sendSmsCode("5550100"));
        assertEquals(1, result.status);
        assertEquals("5550100", AccountRepository.getActiveAccount().account);
    }

    @Test
    public void aThirdPartyLoginHandsTheAccountToItsHost() throws Exception {
        final UserInfo[] loaded = new UserInfo[1];
        UserInfoListener host = userInfo -> loaded[0] = userInfo;
        // doInBackground and onPostExecute run directly on the test thread, so the host listener
        // receives the account before the assertions. The nickname is expected to be "User"
        // followed by the account's user id.
        RegisterTask task = new RegisterTask(host, false, 2, "ext-42", "token", true, false);
        task.onPostExecute(task.doInBackground());

        assertNotNull(loaded[0]);
        assertEquals("User" + loaded[0].userId, loaded[0].nickName);
    }
}
