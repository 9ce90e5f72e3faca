/*
 * Builds answer bytes with the AnswerBytes helpers and checks how Response144, Response141,
 * Response140 and Response157 read them into fields. It also covers the fallbacks for records that
 * carry fewer fields. Success bodies go through answer(), while refused answers carry code 10002
 * and a message with nothing after. The first test also passes the page through
 * ResponseConverter.toDtoResult, and the last joins two Response157 pages with append.
 */
package com.tormelin.netprotocol.response;

import static com.tormelin.netprotocol.AnswerBytes.cat;
import static com.tormelin.netprotocol.AnswerBytes.i32;
import static com.tormelin.netprotocol.AnswerBytes.i64;
import static com.tormelin.netprotocol.AnswerBytes.one;
import static com.tormelin.netprotocol.AnswerBytes.record;
import static com.tormelin.netprotocol.AnswerBytes.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tormelin.netprotocol.ProtocolData;

import org.junit.Test;

import dto.ResponseConverter;

public class StorePageAnswersTest {
    /**
     * Every success case goes through here, so the result code 10000 and a message string sit
     * ahead of each body, where every response reads them before its own fields.
     */
    private static byte[] answer(byte[] body) {
        return cat(i32(10000), str(""), body);
    }

    @Test
    public void aPageIsReadWithItsHeadingListsBooksVipCardAndPlace() {
        // A book record: id 8001, nine strings, then a tag count of 1 and one tag record. The
        // asserts take href from the seventh string after the id and cornerMark from the ninth.
        byte[] book = record(i64(8001), str("The Harbour Wall"), str(""), str("ndaction:readonline(bookid=8001)"), str("{}"),
                str("Ada Fenn"), str("intro"), str("ndaction:readbyte(x?bookid=8001)"), str("4 chapters"), str("Free"),
                i32(1), record(str("Drama"), i32(0)));
        byte[] heading = record(str("Editor's picks"), str(""), str("S5"), i32(2), i32(90), str("{}"));
        // A list record: style 461, a title, a book count of 1 and that book, then a 1 and the
        // heading. The asserts read the heading's third field "S5" as header.style and its fifth,
        // 90, as header.countDown.
        byte[] list = record(i32(461), str("Editor's picks"), i32(1), book, i32(1), heading);
        // A list with no heading, its book with only the fields a rewards module gives.
        byte[] oldList = record(i32(460), str("More"), i32(1), record(i64(7), str("Old"), str(""), str(""), str("")));
        // The page body in order: a 1 and the page header, a list count of 2 with both lists, a 1
        // and the VIP record, then 2 and 1, read as pageIndex 2 and hasMore true.
        Response144 page = new Response144(answer(one(i32(1), record(str("Fantasy"), str(""), str(""), i32(1), i32(0), str("")),
                i32(2), list, oldList, i32(1), record(str("VIP"), str("Read free"), str(""), str("ndaction:tovip()")),
                i32(2), i32(1))));

        assertTrue(page.isSuccess());
        assertEquals("Fantasy", page.header.title);
        assertEquals(2, page.bookList.size());
        ProtocolData.BookListViewDto first = page.bookList.get(0);
        assertEquals(461, first.style);
        assertEquals("S5", first.header.style);
        assertEquals(90, first.header.countDown);
        ProtocolData.BookInfoViewDto read = first.books.get(0);
        assertEquals(8001L, read.bookId);
        assertEquals("ndaction:readbyte(x?bookid=8001)", read.href);
        assertEquals("Drama", read.tags.get(0).tagName);
        assertEquals("Free", read.cornerMark);
        ProtocolData.BookListViewDto second = page.bookList.get(1);
        // With no heading in its record, the second list's header takes the list's own title and
        // an empty style. Its five-field book leaves href empty instead of failing the read.
        assertEquals("More", second.header.title);
        assertEquals("", second.header.style);
        assertEquals("", second.books.get(0).href);
        assertEquals("ndaction:tovip()", page.vip.href);
        assertEquals(2, page.pageIndex);
        assertTrue(page.hasMore);

        DtoResult frame = ResponseConverter.toDtoResult(page);
        assertEquals(2, frame.bookList.size());
        assertTrue(frame.hasMore);
        assertEquals("VIP", frame.vip.title);
    }

    @Test
    public void aRefusedAnswerHoldsNoListsAndTheStoreConfigItsChannels() {
        // A refused answer holds only code 10002 and a message, yet bookList is an empty list
        // rather than null.
        Response141 refused = new Response141(cat(i32(10002), str("No such channel")));
        assertFalse(refused.isSuccess());
        assertEquals("No such channel", refused.errMsg);
        assertTrue(refused.bookList.isEmpty());

        // Two channel records of id, name and pageType, then the default index. Channels keep
        // record order, so index 1 is the one with pageType 143.
        Response140 config = new Response140(answer(one(i32(2), record(i32(1), str("Featured"), i32(141)),
                record(i32(100), str("Drama"), i32(143)), i32(1))));
        assertEquals(2, config.channels.size());
        assertEquals(143, config.channels.get(1).pageType);
        assertEquals(1, config.defaultIndex);
    }

    /**
     * One for-you entry as two nested parts, series then episode. The episode id is seriesId * 100
     * + 1, so 7001 gives 700101.
     */
    private static byte[] forYou(long seriesId, String name) {
        return one(one(i64(seriesId), str(name), str(""), str(""), str("300"), i32(0), str(""), i32(0), str("")),
                one(i64(seriesId * 100 + 1), i32(1), i32(0), i32(1), i32(0), i32(3), str(""), i32(0), str(""), i32(0)));
    }

    @Test
    public void aShortVideoPageSkipsAbsentSeriesAndTakesTheNextPartOnItsEnd() {
        // The count says 2, but only one entry follows before a 0 in the second entry's place. The
        // page keeps one series, and the closing 2 becomes skipSeries.
        Response157 page = new Response157(answer(cat(i32(2), forYou(7001, "Moonlit Harbour"), i32(0), i32(2))));
        assertTrue(page.isSuccess());
        assertEquals(1, page.series.size());
        assertEquals("Moonlit Harbour", page.series.get(0).seriesVO.seriesName);
        assertEquals(1, page.series.get(0).episVO.episNum);
        assertEquals(2, page.skipSeries);

        // append adds the next page's series after the present one and takes its skipSeries, 3, in
        // place of 2.
        page.append(new Response157(answer(cat(i32(1), forYou(7002, "The Last Lantern"), i32(3)))));
        assertEquals(2, page.series.size());
        assertEquals(7002L, page.series.get(1).seriesVO.seriesId);
        assertEquals(3, page.skipSeries);

        Response157 refused = new Response157(cat(i32(10002), str("No such page")));
        assertFalse(refused.isSuccess());
        assertTrue(refused.series.isEmpty());
    }
}
