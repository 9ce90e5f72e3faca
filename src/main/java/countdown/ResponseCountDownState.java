/*
 * A count-down state with type argument 0 that also carries a Response_3709.
 */
package countdown;

import com.tormelin.netprotocol.response.Response_3709;

public class ResponseCountDownState extends CountDownState {
    public Response_3709 response;

    public ResponseCountDownState() {
        super(0);
    }
}
