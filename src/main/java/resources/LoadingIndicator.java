package resources;

/**
 * The loading indicator's view of the app: whether one of its screens is resumed, so that an
 * indicator is only put up over a screen the user sees.
 */
public final class LoadingIndicator {
    public static volatile boolean activityResumed;

    private LoadingIndicator() {
    }
}
