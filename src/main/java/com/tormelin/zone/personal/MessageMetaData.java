package com.tormelin.zone.personal;

import com.tormelin.db.entity.MessageInfo;

/**
 * The messages of the personal centre.
 */
public final class MessageMetaData {
    private MessageMetaData() {
    }

    /** The user of a message page (what the message links hand on as "message_user"). */
    public static class Entry extends MessageInfo {
        private static final long serialVersionUID = 1L;
    }
}
