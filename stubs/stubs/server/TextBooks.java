package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the back-end stand-in: the text books it holds (its catalogue), each in a channel, with
 * its chapters, their text and their price. The protocols of the reader, the store and the pay
 * screens answer from it.
 */
final class TextBooks {
    static final class Chapter {
        final String id;
        /** From 1. */
        final int index;
        final String name;
        final String text;
        /** Coins a chapter costs; 0 is free. */
        final int coin;

        Chapter(String id, int index, String name, String text, int coin) {
            this.id = id;
            this.index = index;
            this.name = name;
            this.text = text;
            this.coin = coin;
        }
    }

    static final class Book {
        final String id;
        final String name;
        final String author;
        final String channel;
        final String intro;
        final List<Chapter> chapters;

        Book(String id, String name, String author, String channel, String intro, List<Chapter> chapters) {
            this.id = id;
            this.name = name;
            this.author = author;
            this.channel = channel;
            this.intro = intro;
            this.chapters = Collections.unmodifiableList(chapters);
        }

        Chapter chapter(String chapterId) {
            for (Chapter c : chapters) {
                if (c.id.equals(chapterId)) {
                    return c;
                }
            }
            return null;
        }

        /** The chapter at index (from 1), or null. */
        Chapter chapterAt(int index) {
            return index < 1 || index > chapters.size() ? null : chapters.get(index - 1);
        }
    }

    private final Map<String, Book> books = new LinkedHashMap<String, Book>();

    TextBooks() {
        add("8001", "The Harbour Wall", "Ada Fenn", "Drama", 0, 10,
                "Mara grows up on a fishing harbour and keeps its light.",
                "The Boats", "The boats came in at dawn, and the gulls followed them.\nMara watched from the wall, counting the sails as her father had taught her.",
                "The Storm", "By noon the sky had turned grey.\nThe harbour master rang the bell, and the last boat was still out.",
                "The Light", "Mara climbed the tower with the lamp oil.\nShe lit the wick and turned the lens towards the sea.",
                "The Return", "At midnight a single sail came round the point.\nThe whole harbour was waiting on the wall.");
        add("8002", "Salt and Iron", "Ben Okoro", "Fantasy", 0, 15,
                "A smith's apprentice forges a blade that remembers the sea.",
                "The Forge", "Tamsin pumped the bellows until the coals glowed white.\nThe old smith said nothing, which meant the iron was ready.",
                "The Blade", "The blade came out of the quench singing.\nIt smelled of salt, though no sea was near.",
                "The Road", "They left before the snow, the blade wrapped in sackcloth.\nThe road south was longer than any map said.");
        add("8003", "Glass Gardens", "Clara Voss", "Drama", 1, 12,
                "Two sisters inherit a greenhouse and a debt.",
                "The Letter", "The lawyer's letter arrived on a Tuesday.\nNell read it twice and then handed it to her sister.",
                "The Greenhouse", "Inside, the air was warm and smelled of wet earth.\nA thousand panes of glass caught the afternoon light.",
                "The Debt", "The bank wanted its money by spring.\nThe sisters counted the orchids and began to plan.");
        add("8004", "The Clockmaker's Map", "Dev Rao", "Fantasy", 1, 20,
                "A map hidden in a clock leads to a city that moves.",
                "The Clock", "The clock had stopped at seven minutes past three.\nWhen Ravi opened its back, a folded map fell out.",
                "The City", "The map showed a city where none should be.\nIts streets were drawn in ink that shifted when he looked away.");
    }

    /**
     * Adds a book; its first freeChapters chapters are free, the others cost coin each. The
     * chapters come as pairs of a title and a text.
     */
    private void add(String id, String name, String author, String channel, int freeChapters, int coin,
                     String intro, String... titlesAndTexts) {
        List<Chapter> chapters = new ArrayList<Chapter>();
        for (int i = 0; i + 1 < titlesAndTexts.length; i += 2) {
            int index = i / 2 + 1;
            chapters.add(new Chapter(id + "-" + index, index, "Chapter " + index + " " + titlesAndTexts[i],
                    titlesAndTexts[i + 1], index <= freeChapters ? 0 : coin));
        }
        books.put(id, new Book(id, name, author, channel, intro, chapters));
    }

    Book book(String id) {
        return id == null ? null : books.get(id);
    }

    /** The books, in the order they were added. */
    List<Book> all() {
        return new ArrayList<Book>(books.values());
    }

    /** The channels, in the order their first book was added. */
    List<String> channels() {
        List<String> channels = new ArrayList<String>();
        for (Book b : books.values()) {
            if (!channels.contains(b.channel)) {
                channels.add(b.channel);
            }
        }
        return channels;
    }

    /** The books whose name, author or intro holds every word of the query; none for a blank one. */
    List<Book> search(String query) {
        List<Book> found = new ArrayList<Book>();
        List<String> words = Arrays.asList(query.trim().toLowerCase().split("\\s+"));
        for (Book b : books.values()) {
            String text = (b.name + " " + b.author + " " + b.intro).toLowerCase();
            boolean all = true;
            for (String w : words) {
                all &= text.contains(w);
            }
            if (all && !query.trim().isEmpty()) {
                found.add(b);
            }
        }
        return found;
    }
}
