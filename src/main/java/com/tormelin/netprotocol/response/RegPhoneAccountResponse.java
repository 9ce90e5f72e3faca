package com.tormelin.netprotocol.response;

/**
 * Response to protocol 50035, which makes an account for a phone number and logs it in: the
 * layout of a login.
 */
public class RegPhoneAccountResponse extends LoginResponse {
    private static final long serialVersionUID = 1L;

    public RegPhoneAccountResponse() {
    }

    public RegPhoneAccountResponse(byte[] tmpBytes) {
        super(tmpBytes);
    }
}
