package com.tormelin;

import android.app.Activity;

/**
 * A page that background work reports to: it shows and hides the waiting overlay and gives the
 * activity to finish or to set a result on.
 */
public interface ActivityHost {
    void showWaiting(int style);

    void hideWaiting();

    Activity getActivity();
}
