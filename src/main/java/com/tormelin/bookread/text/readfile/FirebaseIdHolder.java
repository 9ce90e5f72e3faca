package com.tormelin.bookread.text.readfile;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.response.Response_31002_Item;

import java.util.ArrayList;

/**
 * Counts the reader's own paragraph comments into a chapter's comment items.
 */
public final class FirebaseIdHolder {
    private FirebaseIdHolder() {
    }

    /**
     * Adds one comment to the item of paragraph pIndex, making the item when the paragraph has
     * none yet.
     */
    public static void addItem(ArrayList<Response_31002_Item> items, int pIndex, ProtocolData.PCommentEntity comment) {
        for (Response_31002_Item item : items) {
            if (item.pIndex == pIndex) {
                item.commentCount++;
                return;
            }
        }
        Response_31002_Item item = new Response_31002_Item();
        item.pIndex = pIndex;
        item.commentCount = 1;
        items.add(item);
    }
}
