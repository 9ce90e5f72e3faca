/*
 * The callback through which CountDownManager pushes its end time and response.
 */
package countdown;

import com.tormelin.netprotocol.response.Response_3709;

public interface CountDownListener {
    void onCountDownUpdate(long countDownEndTime, Response_3709 recharge);
}
