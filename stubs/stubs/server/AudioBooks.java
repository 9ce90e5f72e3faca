package stubs.server;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the back-end stand-in: the audio books it holds, and their chapters' recordings, which
 * it makes as short WAV tones (one pitch per chapter) when asked.
 */
final class AudioBooks {
    static final int SAMPLE_RATE = 8000;
    static final int SECONDS = 2;

    static final class Chapter {
        final String id;
        final String name;
        /** Coins a chapter costs; 0 is free. */
        final int coin;

        Chapter(String id, String name, int coin) {
            this.id = id;
            this.name = name;
            this.coin = coin;
        }
    }

    static final class Book {
        final String id;
        final String name;
        final List<Chapter> chapters;

        Book(String id, String name, Chapter... chapters) {
            this.id = id;
            this.name = name;
            this.chapters = Collections.unmodifiableList(Arrays.asList(chapters));
        }
    }

    private final Map<String, Book> books = new LinkedHashMap<String, Book>();

    AudioBooks() {
        add(new Book("9001", "The Lighthouse Keeper",
                new Chapter("1", "Chapter 1 The Storm", 0),
                new Chapter("2", "Chapter 2 The Light", 0),
                new Chapter("3", "Chapter 3 The Ship", 20)));
        add(new Book("9002", "Night Train",
                new Chapter("1", "Chapter 1 Departure", 0),
                new Chapter("2", "Chapter 2 Arrival", 0)));
    }

    private void add(Book book) {
        books.put(book.id, book);
    }

    Book book(String id) {
        return id == null ? null : books.get(id);
    }

    /** The books, in the order they were added. */
    List<Book> all() {
        return new ArrayList<Book>(books.values());
    }

    /** The link that opens the book's player. */
    static String playerLink(Book book) {
        return "ndaction:tovoiceplayer(id=" + book.id + "&type=0)";
    }

    Chapter chapter(Book book, String chapterId) {
        for (Chapter c : book.chapters) {
            if (c.id.equals(chapterId)) {
                return c;
            }
        }
        return null;
    }

    /**
     * The chapter's recording: a 16-bit mono tone, its pitch rising with the chapter's place.
     */
    byte[] wav(Book book, Chapter chapter) {
        int samples = SAMPLE_RATE * SECONDS;
        double hz = 220 * (1 + book.chapters.indexOf(chapter) * 0.25);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes());
        le(out, 36 + samples * 2, 4);
        out.writeBytes("WAVEfmt ".getBytes());
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, SAMPLE_RATE, 4);
        le(out, SAMPLE_RATE * 2, 4);
        le(out, 2, 2);
        le(out, 16, 2);
        out.writeBytes("data".getBytes());
        le(out, samples * 2, 4);
        for (int i = 0; i < samples; i++) {
            le(out, (int) (Math.sin(2 * Math.PI * hz * i / SAMPLE_RATE) * 8000), 2);
        }
        return out.toByteArray();
    }

    /** The size of a chapter's recording as the list shows it, e.g. "31.3K". */
    static String size() {
        return String.format(java.util.Locale.US, "%.1fK", (44 + SAMPLE_RATE * SECONDS * 2) / 1024.0);
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >>> (8 * i));
        }
    }
}
