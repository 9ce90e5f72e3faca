/*
 * Checks that FirebaseIdHolder.addItem keeps one item per paragraph index in a page's item list
 * and adds to that item's comment count when the index comes again.
 */
package com.tormelin.bookread.text.readfile;

import static org.junit.Assert.assertEquals;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.response.Response_31002_Item;

import org.junit.Test;

import java.util.ArrayList;

public class ParagraphCommentsTest {
    @Test
    public void aCommentCountsIntoItsParagraphsItem() {
        ItemListPage page = new ItemListPage(new ArrayList<Response_31002_Item>(), 0, false);
        ProtocolData.PCommentEntity comment = ProtocolData.getInstance().new PCommentEntity();

        FirebaseIdHolder.addItem(page.items, 4, comment);
        FirebaseIdHolder.addItem(page.items, 7, comment);
        FirebaseIdHolder.addItem(page.items, 4, comment);

        // Three adds over indices 4, 7 and 4 leave two items in first-seen order: index 4 with a
        // count of 2, then index 7 with 1.
        assertEquals(2, page.items.size());
        assertEquals(4, page.items.get(0).pIndex);
        assertEquals(2, page.items.get(0).commentCount);
        assertEquals(1, page.items.get(1).commentCount);
    }
}
