/*
 * Drives the registration form against a local back end started before and stopped after each
 * test. The helper fills the three fields and presses register. The tests then check the result
 * given back to the caller, the switch to the new account when the login is kept, the local
 * password checks that stop the request, and the back end's message for a name already taken.
 */
package com.tormelin.zone.sessionmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.R;
import com.tormelin.TestBackEnd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import account.AccountRepository;
import account.AccountService;
import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class UserRegisterActivityTest {
    private BackEndServer backEnd;

    @Before
    public void setUp() throws Exception {
        backEnd = TestBackEnd.start();
    }

    @After
    public void tearDown() {
        backEnd.stop();
    }

    private static UserRegisterActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserRegisterActivity.class);
        return Robolectric.buildActivity(UserRegisterActivity.class, intent).setup().get();
    }

    /**
     * Sets the texts and clicks register in one step, so each call is a full submit.
     */
    private static void fill(UserRegisterActivity activity, String name, String pwd, String confirm) {
        activity.userInput.setText(name);
        activity.passwordInput.setText(pwd);
        activity.confirmPasswordInput.setText(confirm);
        activity.registerButton.performClick();
    }

    @Test
    public void registeringReturnsTheNewAccountToTheCaller() throws Exception {
        final UserRegisterActivity activity = open();
        fill(activity, "frank_1", "secret1", "secret1");
        // Registration waits on the back end; the page finishing marks it done.
        TestBackEnd.runUntil(activity::isFinishing);

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The caller gets the new account's name under GetResult, and the password then logs in
        // with code 0.
        assertEquals("frank_1", shadow.getResultIntent().getStringExtra("GetResult"));
        assertEquals(0, new AccountService().loginByPassword("frank_1", "secret1", 1).code);
    }

    @Test
    public void keepingTheLoginSwitchesToTheNewAccount() throws Exception {
        final UserRegisterActivity activity = open();
        // keepLoggedIn is set before the submit so that the new account becomes the active one.
        activity.keepLoggedIn = true;
        fill(activity, "gina_1", "secret1", "secret1");
        TestBackEnd.runUntil(activity::isFinishing);

        assertEquals("gina_1", AccountRepository.getActiveAccount().account);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.session_message_loginSuccess),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordsAreCheckedBeforeAnyRequest() throws Exception {
        UserRegisterActivity activity = open();
        // Five characters is below the minimum length and thirteen is above the maximum, while
        // secret1, at seven, passes; each failed case ends in a toast without finishing the page.
        fill(activity, "hugo_1", "12345", "12345");
        assertEquals(activity.getString(R.string.session_message_password_length_below_error),
                ShadowToast.getTextOfLatestToast());
        fill(activity, "hugo_1", "1234567890123", "1234567890123");
        assertEquals(activity.getString(R.string.session_message_password_length_above_error),
                ShadowToast.getTextOfLatestToast());
        fill(activity, "hugo_1", "secret1", "secret2");
        assertEquals(activity.getString(R.string.session_message_passwordRepeatError),
                ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The login answers 2, not the 0 that a registered account gives, so no account was made
        // by the three submits.
        assertEquals(2, new AccountService().loginByPassword("hugo_1", "secret1", 1).code);
    }

    @Test
    public void aTakenNameShowsTheBackEndsMessage() throws Exception {
        // This call must succeed first so that ines_1 exists before the form is sent.
        assertEquals(0, new AccountService().loginWithPwdHash("ines_1", "secret1"));
        final UserRegisterActivity activity = open();
        fill(activity, "ines_1", "secret2", "secret2");
        // The toast comes after the back end answers, so the test waits for it.
        TestBackEnd.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        // The toast shows the back end's own message text, and the page stays open.
        assertEquals("The account ines_1 already exists", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }
}
