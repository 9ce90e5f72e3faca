/*
 * Wraps ApplicationInit.runInitTask as a Runnable; the int constructor argument is ignored.
 */
package com.tormelin;

public final class InitTask implements Runnable {
    public InitTask() {
    }

    @Override
    public final void run() {
        ApplicationInit.runInitTask();
    }

    public InitTask(int i) {
    }
}
