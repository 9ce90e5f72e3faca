package com.ralmetix.event;

/**
 * Hears how the pays of the payment module end.
 */
public interface PayEventListener {
    void onPaySuccess();

    void onPayFailed();

    void onPayCanceled();
}
