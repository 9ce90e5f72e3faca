package analytics;

/**
 * Extra properties that an analytics event of a screen element may carry.
 */
public class AutoUnlockOptions {
}
