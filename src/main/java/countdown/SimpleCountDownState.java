/*
 * A count-down state built with type argument 0 and nothing added.
 */
package countdown;

public class SimpleCountDownState extends CountDownState {
    public SimpleCountDownState() {
        super(0);
    }
}
