package httptiming;

/**
 * Hears how long a request took, under the package the language screen names it by.
 */
public interface RequestTimeListener extends listener.RequestTimeListener {
}
