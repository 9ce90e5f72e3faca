/*
 * Wraps ApplicationInit.runSecondaryInitTask as a Runnable; both constructors ignore their
 * arguments and set no state.
 */
package com.tormelin;

public final class InitSecondaryTask implements Runnable {
    public InitSecondaryTask() {
    }

    @Override
    public final void run() {
        ApplicationInit.runSecondaryInitTask();
    }

    public InitSecondaryTask(int i) {
    }
}
