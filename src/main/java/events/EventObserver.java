package events;

/**
 * What registers with the EventCenter.
 */
public interface EventObserver {
}
