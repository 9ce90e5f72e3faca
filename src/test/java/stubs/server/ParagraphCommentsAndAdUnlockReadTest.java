/*
 * Builds binary server answers with AnswerWriter and checks that Response_31003, the paragraph
 * comment page, and Response_1032, the ad-unlock state, read them field by field. AnswerWriter
 * takes the result state and error message, then the body fields in the order the response reads
 * them. beginRecord and endRecord wrap a record.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tormelin.netprotocol.response.Response_1032;
import com.tormelin.netprotocol.response.Response_31003;

import org.junit.Test;

public class ParagraphCommentsAndAdUnlockReadTest {
    @Test
    public void aCommentPageGivesItsPlaceAndOneEntryPerRecord() {
        AnswerWriter answer = new AnswerWriter(10000, "");
        // The page info record: page index 2, page size 20 and 23 records overall.
        answer.beginRecord().writeInt(2).writeInt(20).writeInt(23).endRecord();
        // A count of three comment records follows. Each record holds only a string, and only the
        // number of entries is checked, so each record gives one entry whatever it holds.
        answer.writeInt(3);
        for (int i = 0; i < 3; i++) {
            answer.beginRecord().writeString("a newer field").endRecord();
        }
        Response_31003 response = new Response_31003(answer.toBytes());
        assertEquals(10000, response.resultState);
        assertEquals(2, response.pageInfo.pageIndex);
        assertEquals(20, response.pageInfo.pageSize);
        assertEquals(23, response.pageInfo.recordNum);
        assertEquals(3, response.commentData.size());
    }

    @Test
    public void aRefusedCommentPageHoldsNoComments() {
        // A refused answer with a message and no body gives no page info and an empty, non-null
        // comment list.
        Response_31003 response = new Response_31003(new AnswerWriter(10001, "No such paragraph").toBytes());
        assertEquals("No such paragraph", response.errMsg);
        assertNull(response.pageInfo);
        assertTrue(response.commentData.isEmpty());
    }

    @Test
    public void adUnlockStateReadsOffersThenUnlockedIds() {
        AnswerWriter answer = new AnswerWriter(10000, "");
        // Two offer records, each with chapter id, invalid flag as an int, unlock type and expiry
        // days; c2's flag 1 reads as invalid.
        answer.writeInt(2)
                .beginRecord().writeString("c1").writeInt(0).writeInt(0).writeInt(3).endRecord()
                .beginRecord().writeString("c2").writeInt(1).writeInt(2).writeInt(7).endRecord();
        // After the offers comes a count, then the unlocked chapter ids as plain strings rather
        // than records.
        answer.writeInt(1).writeString("c0");
        Response_1032 response = new Response_1032(answer.toBytes());
        assertEquals(2, response.offers.size());
        assertEquals("c1", response.offers.get(0).chapterId);
        assertFalse(response.offers.get(0).invalid);
        assertEquals(3, response.offers.get(0).unlockExpireDays);
        assertTrue(response.offers.get(1).invalid);
        assertEquals(2, response.offers.get(1).unlockType);
        assertEquals("c0", response.unlockedChapterIds.get(0));
    }
}
