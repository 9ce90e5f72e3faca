package navigation;

/**
 * The launch gate as its guide steps (the gender choice) drive it: on to the given step.
 */
public interface GuideNavigator {
    void goToStep(int nextStep);
}
