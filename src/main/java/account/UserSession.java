package account;

/**
 * The account the app runs under.
 */
public class UserSession {
    public static volatile UserInfo current;

    /**
     * True while an account is signed in.
     */
    public static boolean isLoggedIn() {
        return current != null;
    }

    /**
     * Makes the account the one the app runs under, stored as the only active one; null signs out,
     * leaving no account active.
     */
    public static synchronized void setCurrent(UserInfo account) {
        AccountRepository.resetActiveAccounts();
        if (account != null) {
            AccountRepository.removeAccount(account);
            account.activeFlag = 1;
            account.visibleFlag = 1;
            AccountRepository.addAccount(account);
        }
        current = account;
        AccountHolder.current = account == null ? null : new Account(account);
    }

    /** Keeps the account, changed, as the one the app runs under. */
    public static void save(UserInfo account) {
        setCurrent(account);
    }
}
