package com.tormelin.common.data;

/**
 * Work that its owner may no longer want: asked before each step.
 */
public interface Cancellable {
    boolean isCancelled();
}
