package state;

/**
 * The reader screen's own state object, made new with each reader screen. No caller reads a
 * member of it yet.
 */
public class StateHolder {
}
