package com.tormelin.sdkpush;

import com.tormelin.netprotocol.data.MsgInfo;

/**
 * Hears the messages that PushManager shows.
 */
public interface PushListener {
    /**
     * notified: a notification was posted for it too.
     */
    void onNewMessageReceive(MsgInfo info, boolean notified);
}
