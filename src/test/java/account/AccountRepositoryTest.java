/*
 * Checks that making a user current also makes that user the active account in the repository. It
 * checks that an account with visibleFlag 0 is stored but left out of the list of names. It also
 * checks that clearing the session leaves no active account but keeps every stored one.
 */
package account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountRepositoryTest {
    private static UserInfo account(long userId, String name) {
        UserInfo u = new UserInfo();
        u.userId = userId;
        u.account = name;
        u.password = "";
        return u;
    }

    @Test
    public void oneAccountIsActiveAndSigningOutKeepsTheList() {
        RuntimeEnvironment.getApplication();
        UserSession.setCurrent(account(1, "anna"));
        UserSession.setCurrent(account(2, "ben"));
        assertEquals(2, AccountRepository.getActiveAccount().userId);
        assertEquals(2, AccountRepository.getCurrentAccount().userId);

        UserInfo hidden = account(3, "cleo");
        hidden.visibleFlag = 0;
        AccountRepository.addAccount(hidden);
        assertArrayEquals(new String[]{"anna", "ben"}, AccountRepository.getAccountNames());

        UserSession.setCurrent(null);
        assertNull(AccountRepository.getActiveAccount());
        // Signing out removes no account: anna, ben and the hidden cleo are all still stored.
        assertEquals(3, AccountRepository.getAllAccounts().size());
    }
}
