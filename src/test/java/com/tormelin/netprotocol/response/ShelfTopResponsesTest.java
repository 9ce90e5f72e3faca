/*
 * Checks two shelf-top answers. Response_35251 reads a page of top books with its act id, its
 * total and its more flag. Response_3525 reads showVideo and the video task's left times, and with
 * a closing count of 0 it leaves topRes null.
 */
package com.tormelin.netprotocol.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.tormelin.netprotocol.AnswerBytes.cat;
import static com.tormelin.netprotocol.AnswerBytes.i32;
import static com.tormelin.netprotocol.AnswerBytes.i64;
import static com.tormelin.netprotocol.AnswerBytes.one;
import static com.tormelin.netprotocol.AnswerBytes.str;

import org.junit.Test;

public class ShelfTopResponsesTest {
    /**
     * Each book is passed as its own one-record list.
     */
    private static byte[] book(String id) {
        return one(str(id), str("Book " + id), str("cover"), str("ndaction:readbook(" + id + ")"), i64(0));
    }

    @Test
    public void theNextPageOfTopBooksCarriesItsBooksAndWhetherMoreFollow() {
        // Total 3 with a more flag of 0, so hasMore is false even though the page holds only two
        // books.
        byte[] page = one(str("act1"), str("pos2"), i32(3), i32(0), str(""), i32(2), book("7"), book("8"));
        Response_35251 response = new Response_35251(cat(i32(10000), str(""), page));

        assertEquals(10000, response.resultState);
        assertEquals("act1", response.topRes.actId);
        assertEquals(3, response.topRes.total);
        assertFalse(response.topRes.hasMore);
        assertEquals(2, response.topRes.books.size());
        assertEquals("Book 8", response.topRes.books.get(1).bookName);
    }

    @Test
    public void aShelfTopWithoutPanelsShowsOnlyTheAdTask() {
        byte[] video = one(str("Watch"), str(""), str(""), i32(20), i32(3), str("ndaction:ad"));
        // The closing 0 sends no top panel, so topRes stays null.
        byte[] top = one(i32(1), video, str("{}"), i32(0));
        Response_3525 response = new Response_3525(cat(i32(10000), str(""), top));

        assertEquals(10000, response.resultState);
        assertTrue(response.showVideo);
        assertEquals(3, response.videoTaskInfo.leftTimes);
        assertNull(response.topRes);
    }
}
