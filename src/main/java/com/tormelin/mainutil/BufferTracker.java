package com.tormelin.mainutil;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The text buffers that the reader's pages hold, weakly: a buffer leaves when its pages are gone.
 */
public final class BufferTracker {
    private static final Set<StringBuffer> BUFFERS =
            Collections.newSetFromMap(Collections.synchronizedMap(new WeakHashMap<StringBuffer, Boolean>()));

    private BufferTracker() {
    }

    public static void register(StringBuffer buffer) {
        if (buffer != null) {
            BUFFERS.add(buffer);
        }
    }
}
