package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the back-end stand-in: what the reader asks of the text books (TextBooks). 8004 (a
 * book's cover and intro), 20001 (a
 * book's chapters, a page at a time, in GetChaptersResponse's layout: the book's reading offers,
 * of which the stand-in makes only the page's activity (the reading task's bar), then its chapter count and the page's chapters with their
 * price, whether the requester still has to buy them and the address of their text), and the
 * chapters' text under /chapter/{book}/{chapter}: a zip of the chapter's text file for a chapter
 * that is free or that the requester has bought, else the chapter's pay page (ChapterShop: its
 * pay hint, or the answer to buying it when Buy=1 asked for that and the balance fell short).
 */
final class ReaderBooks {
    /** The content types of a chapter's text and of an answer in NetReader's layout. */
    static final String ZIP = "application/zip";
    static final String ANSWER = "application/octet-stream";

    private final TextBooks books;
    private final ChapterShop shop;

    ReaderBooks(TextBooks books, ChapterShop shop) {
        this.books = books;
        this.shop = shop;
    }

    /**
     * 20001: BookId, PageIndex (from 1), PageSize; base is where /chapter/ is served, task the
     * text of the page's activity (the reading task's bar, ReadTasks), or null for none.
     */
    byte[] chapters(Map<String, String> p, Accounts.Account requester, String base, String task) {
        TextBooks.Book book = books.book(p.get("BookId"));
        if (book == null) {
            return new AnswerWriter(BackEndServer.BAD_REQUEST, "No such book").toBytes();
        }
        int size = Math.max(1, parseInt(p.get("PageSize"), 100));
        int from = Math.max(0, parseInt(p.get("PageIndex"), 1) - 1) * size;
        int to = Math.min(book.chapters.size(), from + size);
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord()
                // free reading seconds, discount time, free card, cooling rule: none
                .writeInt(0).writeInt(0).writeInt(0).writeInt(0);
        if (task != null) {
            w.writeInt(1).beginRecord().writeString(task).endRecord();
        } else {
            w.writeInt(0);
        }
        // menu and video ad removal, return offer: none
        w.writeInt(0).writeInt(0).writeInt(0)
                // the book's detail page (none) and watermark (none)
                .writeString("").writeInt(0)
                .writeInt(book.chapters.size()).writeInt(Math.max(0, to - from));
        for (int i = from; i < to; i++) {
            TextBooks.Chapter c = book.chapters.get(i);
            w.beginRecord().writeString(c.id).writeString(c.name).writeInt(c.index - 1).writeInt(c.coin)
                    .writeInt(c.coin > 0 ? 1 : 0).writeInt(owed(requester, c) ? 1 : 0)
                    .writeString(base + book.id + "/" + c.id).endRecord();
        }
        return w.endRecord().toBytes();
    }

    /** 8004: BookId; the book's cover address (the stand-in holds no pictures: none) and intro. */
    byte[] bookInfo(Map<String, String> p) {
        TextBooks.Book book = books.book(p.get("BookId"));
        if (book == null) {
            return new AnswerWriter(BackEndServer.BAD_REQUEST, "No such book").toBytes();
        }
        return new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord()
                .writeString("").writeString(book.intro).endRecord().toBytes();
    }

    /**
     * /chapter/{book}/{chapter}: the content type and body of a chapter's text for the requester,
     * or null when there is no such chapter. With buy (Buy=1) a chapter not bought is bought first
     * (ChapterShop).
     */
    Object[] content(String path, Accounts.Account requester, boolean buy) throws IOException {
        String[] parts = path.split("/");
        TextBooks.Book book = parts.length == 2 ? books.book(parts[0]) : null;
        TextBooks.Chapter c = book == null ? null : book.chapter(parts[1]);
        if (c == null) {
            return null;
        }
        byte[] answer = !owed(requester, c) ? null : buy ? shop.buyChapter(requester, c) : shop.hint(requester, c);
        if (answer != null) {
            return new Object[]{ANSWER, answer};
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(c.id + ".txt"));
            zip.write((c.name + "\n" + c.text + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new Object[]{ZIP, bytes.toByteArray()};
    }

    /** Whether the chapter costs coin and the requester has not bought it. */
    private static boolean owed(Accounts.Account requester, TextBooks.Chapter c) {
        return c.coin > 0 && (requester == null || !requester.boughtChapters.contains(c.id));
    }

    private static int parseInt(String value, int otherwise) {
        try {
            return value == null ? otherwise : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
