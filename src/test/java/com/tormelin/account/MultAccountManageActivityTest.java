/*
 * Tests the account list screen against a new local back end for each test. Accounts are logged in
 * through AccountService and saved with AccountRepository, then the screen is opened and rows are
 * found by their account text. Tapping a row switches the session and finishes the screen with
 * RESULT_OK. When the back end refuses the saved token, the screen shows its error, clears the
 * session and stays open. The static opened counter lasts across tests, so each test's taps fall
 * later than the last test's.
 */
package com.tormelin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.TestBackEnd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import account.AccountRepository;
import account.AccountService;
import account.UserInfo;
import account.UserSession;
import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class MultAccountManageActivityTest {
    /** Lists opened so far in this run. */
    private static int opened;
    private BackEndServer backEnd;

    @Before
    public void setUp() throws Exception {
        // The start points the API address at this back end and clears the click and catalogue
        // maps, so it must come before any AccountService call; tearDown stops the server.
        backEnd = TestBackEnd.start();
    }

    @After
    public void tearDown() {
        backEnd.stop();
    }

    /** Registers the account at the back end and keeps it on the device, as a login leaves it. */
    private static UserInfo stored(String name, String pwd) throws Exception {
        AccountService service = new AccountService();
        // A result of 0 marks a successful login; any other code fails the test before anything is
        // stored.
        assertEquals(0, service.loginWithPwdHash(name, pwd));
        UserInfo info = service.fetchAccountInfo(name, pwd);
        // Saved with activeFlag 0; which account is current is set apart through
        // UserSession.setCurrent.
        info.activeFlag = 0;
        AccountRepository.addAccount(info);
        return info;
    }

    private static MultAccountManageActivity openList(int rows) throws Exception {
        MultAccountManageActivity activity = Robolectric.buildActivity(MultAccountManageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Both tests store two accounts and wait for 3 children, so the list holds one child
        // beyond the stored accounts. runUntil pumps the looper for up to 30 s while the list
        // loads.
        TestBackEnd.runUntil(() -> list.getChildCount() == rows);
        // Taps on the list count once per 800 ms. The clock starts afresh with each test while the
        // taps of earlier tests stay on record, so each test taps a second later than the one before.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(++opened));
        return activity;
    }

    /**
     * Matches the account TextView's text exactly and searches only the list's attached children.
     * A name not found throws AssertionError, not null.
     */
    private static View row(Activity activity, String account) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (account.equals(((TextView) row.findViewById(R.id.account)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(account + " is not listed");
    }

    @Test
    public void listsTheStoredAccountsAndSwitchesToOne() throws Exception {
        UserInfo anna = stored("anna_2", "secret1");
        stored("ben_2", "secret2");
        // Making anna current is what shows the state mark on her row and hides it on ben's.
        UserSession.setCurrent(anna);

        MultAccountManageActivity activity = openList(3);
        assertEquals(View.VISIBLE, ((TextView) row(activity, "anna_2").findViewById(R.id.state)).getVisibility());
        assertEquals(View.GONE, ((TextView) row(activity, "ben_2").findViewById(R.id.state)).getVisibility());

        row(activity, "ben_2").performClick();
        // The switch runs in the background, so the looper is pumped until the screen finishes.
        TestBackEnd.runUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("ben_2", UserSession.current.account);
        assertEquals("ben_2", AccountRepository.getActiveAccount().account);
        assertEquals("Now signed in as ben_2", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTokenTheBackEndRefusesShowsItsErrorAndSignsOut() throws Exception {
        UserInfo anna = stored("carl_2", "secret1");
        UserInfo dora = stored("dora_2", "secret2");
        UserSession.setCurrent(anna);
        // A token the back end never issued, saved so the switch sends it and is refused.
        dora.userDeviceLoginToken = "not-issued";
        AccountRepository.updateAccount(dora);

        MultAccountManageActivity activity = openList(3);
        row(activity, "dora_2").performClick();
        // Both conditions are waited for, since the toast can appear before the screen leaves its
        // waiting state.
        TestBackEnd.runUntil(() -> ShadowToast.getTextOfLatestToast() != null && !activity.isWaiting());

        assertEquals("Please log in again", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(activity.isWaiting());
        assertNull(UserSession.current);
        // Both accounts stay stored; only the session and the active account are cleared.
        assertEquals(2, AccountRepository.getAllAccounts().size());
        assertTrue(AccountRepository.getActiveAccount() == null);
    }
}
