package com.tormelin.zone.style.view;

/**
 * A view of a style page's form that does work of its own (plays, loads): paused, resumed and
 * destroyed with the page.
 */
public interface StyleView {
    void pause();

    void resume();

    void destroy();
}
