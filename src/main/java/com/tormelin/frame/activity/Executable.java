package com.tormelin.frame.activity;

/**
 * A Runnable written as execute().
 */
public interface Executable extends Runnable {
    void execute();

    @Override
    default void run() {
        execute();
    }
}
