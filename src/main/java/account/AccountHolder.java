package account;

/**
 * The account the app runs under, kept by UserSession.setCurrent; null when signed out.
 */
public final class AccountHolder {
    public static volatile Account current;

    private AccountHolder() {
    }
}
