/*
 * Keeps this app's device accounts in step with the signed-in user and turns content sync for them
 * on or off. addOrUpdateAccount finds or creates the account for the user's trimmed name, stores
 * the name as user data, registers periodic sync through enableSync, then removes every other
 * account of the same type; removeLocalAccounts removes them all. syncedKeys is a process-wide set
 * of keys shared by enableSync, disableSync and removeSyncKeysWithPrefix, so periodic sync is set
 * up once per key. The async entry points pass the work to KotlinUtils.Companion.execute with the
 * application context.
 */
package com.tormelin.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.b_2;
import androidx.fragment.app.x_2;

import com.android.billingclient.api.c_2;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.frame.kotlin.KotlinUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import u2.ErrorLogger;

public final class AccountHelper {

    public static final String ACCOUNT_KEY = "account";
    /**
     * One hour: 60 × 60 = 3600 seconds, the unit addPeriodicSync takes.
     */
    public static final long SYNC_INTERVAL_SECONDS = 60L * 60L;
    /**
     * Lives only in memory, so a new process starts with it empty; single add and remove calls are
     * locked by the wrapper, but iterating it requires holding the set's own lock.
     */
    public static final Set<String> syncedKeys = Collections.synchronizedSet(new HashSet<String>());

    @NonNull
    public static String getAccountType(@NonNull Context context) {
        // If the string resource can't be read, a value built from the application context is used
        // instead; with no application context the result is an empty string, which every caller
        // here treats as a reason to do nothing.
        try {
            return context.getString(R.string.account_manager_type);
        } catch (Throwable ignore) {
            Context appContext = ApplicationInit.applicationContext;
            return (appContext == null) ? "" : b_2.a(appContext, new StringBuilder(), ".account");
        }
    }

    @NonNull
    public static String getSyncAuthority(@NonNull Context context) {
        // Same fallback as getAccountType; an empty authority makes enableSync and disableSync
        // return without touching ContentResolver.
        try {
            return context.getString(R.string.account_sync_authority);
        } catch (Throwable ignore) {
            Context appContext = ApplicationInit.applicationContext;
            return (appContext == null) ? "" : b_2.a(appContext, new StringBuilder(), ".account.sync");
        }
    }

    @NonNull
    public static String trimOrEmpty(@Nullable String value) {
        return value == null ? "" : value.trim();
    }

    public static void enableSync(@NonNull Account account, @NonNull Context context) {
        String authority = getSyncAuthority(context);
        if (TextUtils.isEmpty(authority)) return;

        // Periodic sync is registered only once per account and authority
        String key = buildSyncKey(account, authority);
        // Set.add returns false for a key already present, so repeat calls stop here until
        // disableSync or removeSyncKeysWithPrefix drops the key.
        if (!syncedKeys.add(key)) return;

        Bundle extras = new Bundle();
        ContentResolver.setIsSyncable(account, authority, 1);
        ContentResolver.setSyncAutomatically(account, authority, true);
        // Removing first with the same empty extras clears any earlier periodic entry, leaving one
        // periodic sync every 3600 seconds.
        ContentResolver.removePeriodicSync(account, authority, extras);
        ContentResolver.addPeriodicSync(
                account,
                authority,
                extras,
                SYNC_INTERVAL_SECONDS
        );
    }

    public static void disableSync(@NonNull Account account, @NonNull Context context) {
        String authority = getSyncAuthority(context);
        if (TextUtils.isEmpty(authority)) return;

        Bundle extras = new Bundle();
        // A running sync is stopped before the schedule and automatic sync are turned off;
        // dropping the key last lets a later enableSync register again.
        ContentResolver.cancelSync(account, authority);
        ContentResolver.removePeriodicSync(account, authority, extras);
        ContentResolver.setSyncAutomatically(account, authority, false);
        syncedKeys.remove(buildSyncKey(account, authority));
    }

    @NonNull
    public static Bundle createSyncExtras(@NonNull String name) {
        return c_2.a(ACCOUNT_KEY, name);
    }

    // Key format: type|name|authority
    @NonNull
    public static String buildSyncKey(@NonNull Account account, @NonNull String authority) {
        return x_2.a(new StringBuilder().append(account.type).append("|"), account.name, "|", authority);
    }

    /**
     * Iterating a synchronized set needs its lock, and matches are gathered into a separate set
     * and removed afterwards so the loop never changes the set it walks.
     */
    public static void removeSyncKeysWithPrefix(@NonNull String accountType) {
        synchronized (syncedKeys) {
            Set<String> keysToRemove = new HashSet<>();
            for (String key : syncedKeys) {
                // The appended '|' limits matches to the exact type: for type 'a.account', the key
                // 'a.account|bob|s' is removed but 'a.accountx|bob|s' stays.
                if (key.startsWith(accountType + "|")) {
                    keysToRemove.add(key);
                }
            }
            syncedKeys.removeAll(keysToRemove);
        }
    }

    @Nullable
    public static Account findAccount(AccountManager am, String accountType, String name) {
        // Returns the first account of the type whose name equals name exactly (null-safe
        // comparison), or null when none match.
        for (Account account : am.getAccountsByType(accountType)) {
            if (TextUtils.equals(account.name, name)) {
                return account;
            }
        }
        return null;
    }

    public static void removeOtherAccounts(AccountManager am, Context context, String accountType, String keepName) {
        for (Account account : am.getAccountsByType(accountType)) {
            // Sync is disabled before each removal so that account's key also leaves syncedKeys.
            if (!TextUtils.equals(keepName, account.name)) {
                disableSync(account, context);
                am.removeAccountExplicitly(account);
            }
        }
    }

    public static void addOrUpdateAccount(@NonNull Context context, @NonNull UserInfo userInfo) {
        try {
            String name = trimOrEmpty(userInfo.getName());
            // The name is trimmed first, so a null or whitespace-only name leaves all accounts
            // untouched.
            if (TextUtils.isEmpty(name)) return;

            String accountType = getAccountType(context);
            if (TextUtils.isEmpty(accountType)) return;

            AccountManager am = AccountManager.get(context);
            Account account = findAccount(am, accountType, name);

            if (account == null) {
                account = new Account(name, accountType);
                // addAccountExplicitly returns false when the account could not be added, for
                // instance when it already exists; the lookup is then retried and the method gives
                // up only if the account is still absent.
                if (!am.addAccountExplicitly(account, null, createSyncExtras(name))) {
                    account = findAccount(am, accountType, name);
                    if (account == null) {
                        return;
                    }
                }
            }

            // Runs for new and existing accounts alike, so user data and sync are refreshed on
            // each call; other accounts are removed last, and the kept name is skipped there.
            am.setUserData(account, ACCOUNT_KEY, name);
            enableSync(account, context);
            removeOtherAccounts(am, context, accountType, name);
        } catch (Throwable e) {
            // Any Throwable is logged and not rethrown, so callers never see a failure.
            ErrorLogger.error(e);
        }
    }

    public static void removeLocalAccounts(@NonNull Context context) {
        try {
            AccountManager am = AccountManager.get(context);
            String accountType = getAccountType(context);
            if (TextUtils.isEmpty(accountType)) return;

            for (Account account : am.getAccountsByType(accountType)) {
                disableSync(account, context);
                am.removeAccountExplicitly(account);
            }

            // disableSync already dropped the keys of the listed accounts; this sweep also clears
            // keys of this type left by accounts no longer on the device.
            removeSyncKeysWithPrefix(accountType);
        } catch (Throwable e) {
            ErrorLogger.error(e);
        }
    }

    public static void addAccountAsync(@Nullable Context context, @Nullable UserInfo userInfo) {
        if (context == null || userInfo == null) return;
        // The null checks run on the calling thread before execute; the Runnable works with the
        // application context rather than the one passed in.
        KotlinUtils.Companion.execute(null, new Runnable() {
            @Override
            public void run() {
                addOrUpdateAccount(context.getApplicationContext(), userInfo);
            }
        });
    }

    public static void removeAccountsAsync(@Nullable Context context) {
        if (context == null) return;
        KotlinUtils.Companion.execute(null, new Runnable() {
            @Override
            public void run() {
                removeLocalAccounts(context.getApplicationContext());
            }
        });
    }
}
