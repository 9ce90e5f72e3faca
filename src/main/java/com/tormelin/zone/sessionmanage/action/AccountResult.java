package com.tormelin.zone.sessionmanage.action;

import com.tormelin.netprotocol.response.LoginResponse;

/**
 * What a login came to: code 0 success, 2 the back end refused the credentials (10003), -1
 * anything else; the back end's message; its answer on success.
 */
public class AccountResult {
    public final int code;
    public final String message;
    public final LoginResponse data;

    public AccountResult(int code, String message, LoginResponse data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
