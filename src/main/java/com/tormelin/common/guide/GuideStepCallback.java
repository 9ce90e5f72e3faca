package com.tormelin.common.guide;

/**
 * The steps of the launch gate, as its fragments (the splash) drive them.
 */
public interface GuideStepCallback extends navigation.GuideNavigator {
    /**
     * Goes on to the given step.
     */
    void goToStep(int nextStep);

    /**
     * The splash is over; aftermath is what it asks to run next, from the step that showed it.
     */
    void onSplashCallback(String aftermath, int from);
}
