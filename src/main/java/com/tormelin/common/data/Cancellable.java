package com.tormelin.common.data;

/**
 * Work that can be called off: long work checks it between its steps and stops once it is.
 */
public interface Cancellable {
    boolean isCancelled();
}
