package com.tormelin.zone.sessionmanage.action;

/**
 * The outcome an account task hands to the main thread: status (1 success, 2 failure, 3 not
 * attempted) and the message to show.
 */
public class AccountTaskResult {
    public int status;
    public String message;

    public AccountTaskResult(int status) {
        this.status = status;
    }
}
