/*
 * Checks EndRecommenPresenter with a stub page that stores whatever the presenter pushes to it.
 * The first test writes an answer file by hand in the length-led layout and hands its path to
 * loadBook. It then reads back the remark, the offered book, its one list and the comment action.
 * The second test loads a book with no kept answer and no reading record, and checks that adding
 * it to the shelf is reported as false and leaves ShelfDao empty for that id.
 */
package com.tormelin.mvp.endrecommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.tormelin.netprotocol.AnswerBytes.cat;
import static com.tormelin.netprotocol.AnswerBytes.i32;
import static com.tormelin.netprotocol.AnswerBytes.i64;
import static com.tormelin.netprotocol.AnswerBytes.str;

import android.content.Context;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.DtoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.data.dao.ShelfDao;

@RunWith(RobolectricTestRunner.class)
public class EndRecommenPresenterTest {
    /**
     * Each test gets a fresh Page, since JUnit builds a new test object for every test method.
     */
    private final Page page = new Page();

    @Test
    public void theKeptAnswerShowsTheRemarkTheOfferedBookAndItsLists() throws Exception {
        ByteArrayOutputStream book = record(i64(42), str("Next Book"), str("An Author"), str("intro"),
                str("ndaction:readbook(bookid=42)"), str("{\"position\":1}"));
        // A list record: style 461, its title, a count of 1, then the book record above.
        ByteArrayOutputStream list = record(i32(461), str("More like this"), i32(1), book.toByteArray());
        // The body in order: remark, reward action, comment action, one offered book, then one
        // list.
        ByteArrayOutputStream body = record(str("The end."), str("ndaction:reward(7)"), str("ndaction:comment(7)"),
                i32(1), book.toByteArray(), i32(1), list.toByteArray());
        // The file name starts with 145, the same number the test later expects as the info's
        // protocol.
        File kept = File.createTempFile("145", ".ndb");
        try (FileOutputStream out = new FileOutputStream(kept)) {
            // A state, an empty message and a count of 1 lead the body, as in an answer from the
            // back end.
            out.write(cat(i32(10000), str(""), i32(1), body.toByteArray()));
        }

        EndRecommenPresenter presenter = new EndRecommenPresenter(page);
        presenter.loadBook("7", kept.getPath());

        assertEquals("The end.", page.remark.bookRemark);
        assertEquals("Next Book", page.dto.h7Book.title);
        assertEquals(1, page.dto.bookList.size());
        assertEquals(461, page.dto.bookList.get(0).style);
        assertEquals(42L, page.dto.bookList.get(0).books.get(0).bookId);
        assertEquals(145, page.info.protocol);
        // openComment passes the comment link from the kept answer to openNdAction.
        presenter.openComment();
        assertEquals("ndaction:comment(7)", page.opened.get(0));
    }

    @Test
    public void aBookWithNoReadingRecordIsNotPutOnTheShelf() {
        EndRecommenPresenter presenter = new EndRecommenPresenter(page);
        presenter.loadBook("unknown-book", null);
        // Cleared so that only the state reported by addToShelf is counted, not any state reported
        // while loading.
        page.shelfStates.clear();
        presenter.addToShelf();
        assertEquals(1, page.shelfStates.size());
        assertFalse(page.shelfStates.get(0));
        assertTrue(ShelfDao.getInstance().getByBookId("unknown-book").isEmpty());
    }

    /**
     * Length-led record: four little-endian bytes holding the body length, then the fields joined.
     * For str("ab") alone that gives 6, then 2, a, b.
     */
    private static ByteArrayOutputStream record(byte[]... fields) {
        byte[] body = cat(fields);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] all = cat(i32(body.length), body);
        out.write(all, 0, all.length);
        return out;
    }

    private static final class Page implements EndRecommenContract.View {
        ProtocolData.Response145 remark;
        DtoInfo info;
        ProtocolData.DtoResult dto;
        final List<String> opened = new ArrayList<>();
        /**
         * Every updateShelfState call, kept in order.
         */
        final List<Boolean> shelfStates = new ArrayList<>();

        @Override
        public void showBookRemark(ProtocolData.Response145 result) {
            remark = result;
        }

        @Override
        public void openNdAction(String url) {
            opened.add(url);
        }

        @Override
        public void hideShareTip() {
        }

        @Override
        public void openPage() {
        }

        @Override
        public void openTopPage() {
        }

        @Override
        public void updateDtoView(DtoInfo info, ProtocolData.DtoResult data) {
            this.info = info;
            dto = data;
        }

        @Override
        public void updateShelfState(boolean added) {
            shelfStates.add(added);
        }

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public void handleNdAction(String actionString) {
        }

        @Override
        public void showMessageById(int id) {
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void showMessage(String message) {
        }
    }
}
