/*
 * Sync adapter whose run only writes a debug log, so syncs scheduled by AccountHelper move no
 * data.
 */
package com.tormelin.account;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import u2.ErrorLogger;

public class AccountSyncAdapter extends AbstractThreadedSyncAdapter {

    public AccountSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        // Account, extras, provider and syncResult are neither read nor changed.
        ErrorLogger.debug("onPerformSync");
    }

    /**
     * The int argument is ignored; it builds the same adapter as the two-argument constructor.
     */
    public AccountSyncAdapter(Context context, boolean autoInitialize, int unused) {
        super(context, autoInitialize);
    }
}
