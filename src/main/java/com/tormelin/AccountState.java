package com.tormelin;

import account.AccountRepository;
import account.UserInfo;
import account.UserSession;

/**
 * The signed-in account on the device, as a whole.
 */
public final class AccountState {
    private AccountState() {
    }

    /**
     * The account is gone (logged off for good): it is signed out and no longer kept on the
     * device.
     */
    public static void reset() {
        UserInfo account = UserSession.current;
        UserSession.setCurrent(null);
        if (account != null) {
            AccountRepository.removeAccount(account);
        }
    }
}
