/*
 * Restores the last signed-in account by logging it in again on the calling thread, through a
 * lazily created singleton. restoreSession reads the active account from AccountRepository. It
 * logs in with the stored password and auth type, or as a guest when the account has no name. On
 * code 0 it moves the account into UserSession.
 */
package com.tormelin.zone.sessionmanage.action;

import android.text.TextUtils;

import account.AccountRepository;
import account.AccountService;
import account.UserInfo;
import account.UserSession;

public class SessionChecker {
    public static SessionChecker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call. The JVM's class initialization
     * therefore creates the instance once, lazily and thread-safely.
     */
    public static final class InstanceHolder {
        public static final SessionChecker INSTANCE = new SessionChecker();
    }

    /**
     * Try restore latest session at sign time.
     *
     * @return true, restore success; false, restore failure;
     */
    public boolean restoreSession() {
        UserInfo cachedAccount = AccountRepository.getActiveAccount();
        AccountTaskResult accountTaskResult = new AccountTaskResult(0);
        // status: 1 success, 2 failure, 3 not attempted
        accountTaskResult.status = 3;

        // Returns false without any login when nothing is cached. It also returns false when the
        // result is null or non-zero, or when the login throws.
        if (cachedAccount != null) {
            AccountService accountService = new AccountService();
            try {
                AccountResult loginResult = null;
                if (!TextUtils.isEmpty(cachedAccount.account))
                    loginResult = accountService.loginByPassword(cachedAccount.account, cachedAccount.getPassword(), cachedAccount.getAuthType());
                else
                    loginResult = accountService.loginAsGuest();
                if (loginResult != null && loginResult.code == 0) {
                    AccountRepository.removeAccount(cachedAccount);
                    UserSession.setCurrent(cachedAccount);
                    accountTaskResult.status = 1;
                } else {
                    accountTaskResult.message = accountService.getAccount();
                    accountTaskResult.status = 2;
                }
            } catch (Exception e) {
                e.getMessage();

                accountTaskResult.status = 2;
            }
        }
        return accountTaskResult.status == 1;
    }
}
