package com.tormelin.common.view;

/**
 * A view that follows its screen's life: paused and resumed with it, and destroyed when the
 * screen goes.
 */
public interface LifecycleView {
    void pause();

    void resume();

    void destroy();
}
