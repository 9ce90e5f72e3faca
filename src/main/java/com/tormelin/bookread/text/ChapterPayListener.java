/*
 * Callback for a chapter purchase that receives the payment result or a request to try again.
 */
package com.tormelin.bookread.text;

import com.tormelin.frame.pay.PayNotifier;

public interface ChapterPayListener {

    void onPayDone(PayNotifier.PayResult payResult);

    void onRetry();

}
