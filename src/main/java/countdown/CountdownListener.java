package countdown;

/**
 * A reader that hears of the countdowns of limited offers.
 */
public interface CountdownListener {
}
