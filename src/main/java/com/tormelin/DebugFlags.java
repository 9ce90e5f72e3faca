package com.tormelin;

public class DebugFlags {
    /**
     * Compile-time constant false, so code guarded by it never runs.
     */
    public static final boolean DEBUG = false;

    public static void debugNoOp() {
    }
}
