/*
 * Drives SwitchAccountActivity through its views against a test back end. signIn builds the
 * activity, fills the account and password fields, clicks login, and pumps work until the activity
 * finishes or a toast appears. Tests then read the result code and extras, the latest toast and
 * UserSession.current. The last test follows the register link and answers the started activity
 * with an account and password, then expects the activity to sign that account in and finish.
 */
package com.tormelin.zone.sessionmanage.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserRegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import account.AccountService;
import account.UserSession;
import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class SwitchAccountActivityTest {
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
     * Waits for either outcome, because a successful login finishes the activity while a refused
     * one only shows a toast. Waiting for just one of them would stall on the other.
     */
    private static SwitchAccountActivity signIn(String name, String password) throws Exception {
        SwitchAccountActivity activity = Robolectric.buildActivity(SwitchAccountActivity.class).setup().get();
        activity.userInput.setText(name);
        activity.passwordInput.setText(password);
        activity.loginButton.performClick();
        TestBackEnd.runUntil(() -> activity.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    @Test
    public void aRegisteredAccountSignsInAndIsHandedToTheOpener() throws Exception {
        assertEquals(0, new AccountService().loginWithPwdHash("lena_1", "secret1"));
        // Clearing the session after the setup login ensures the session checked afterwards comes
        // from the activity's own sign-in.
        UserSession.setCurrent(null);
        SwitchAccountActivity activity = signIn("lena_1", "secret1");

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("lena_1", shadow.getResultIntent().getStringExtra("account"));
        assertEquals("lena_1", UserSession.current.account);
        // The result intent carries the signed-in account under "account" and its id under
        // "userId". If the id extra were missing, the default 0 would show up as a mismatch.
        assertEquals(UserSession.current.userId, shadow.getResultIntent().getLongExtra("userId", 0));
    }

    @Test
    public void aWrongPasswordShowsTheBackEndsMessageAndStays() throws Exception {
        assertEquals(0, new AccountService().loginWithPwdHash("mona_1", "secret1"));
        SwitchAccountActivity activity = signIn("mona_1", "secret2");

        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(UserSession.current);
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() throws Exception {
        // An empty account is refused with its own message. That toast ends signIn's wait without
        // any request being sent.
        SwitchAccountActivity activity = signIn("", "secret1");
        assertEquals(activity.getString(R.string.s8_login_account_empty), ShadowToast.getTextOfLatestToast());
        activity.userInput.setText("nora_1");
        // This click is not followed by a wait, because an empty password is refused at once with
        // the length message.
        activity.passwordInput.setText("");
        activity.loginButton.performClick();
        assertEquals(activity.getString(R.string.session_message_password_length_below_error),
                ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aNewlyRegisteredAccountIsSignedIn() throws Exception {
        SwitchAccountActivity activity = Robolectric.buildActivity(SwitchAccountActivity.class).setup().get();
        activity.registerView.performClick();
        Intent register = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UserRegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(0, new AccountService().loginWithPwdHash("olga_1", "secret1"));
        UserSession.setCurrent(null);

        // The register screen's result hands back the new account under "GetResult" and its
        // password under "GetPassword". The activity uses them to sign in and then finishes.
        Shadows.shadowOf(activity).receiveResult(register, Activity.RESULT_OK,
                new Intent().putExtra("GetResult", "olga_1").putExtra("GetPassword", "secret1"));
        TestBackEnd.runUntil(activity::isFinishing);
        assertEquals("olga_1", UserSession.current.account);
    }
}
