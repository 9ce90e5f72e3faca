/*
 * Single-method callback that receives the outcome of a payment.
 */
package com.tormelin.bookread.text;

import com.tormelin.frame.pay.PayNotifier;

public interface PaymentListener {
	void onPaymentResult(PayNotifier.PayResult payResult);
}
