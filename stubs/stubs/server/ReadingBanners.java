package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the back-end stand-in: the reading page's activity banner. Each channel of the text
 * books runs a reading list, a task whose id is the channel's place among TextBooks' channels
 * (from 1). 3907 (BookId, ChapterId) offers the reader of a book its channel's other books while
 * the account has not joined that task; 3903 (taskId) joins it: the answer holds a pushtoshelf
 * link for each book of the channel, and the banner is offered to the account no more.
 */
final class ReadingBanners {
    private final TextBooks textBooks;
    /** The tasks each account joined, by user id. */
    private final Map<Long, Set<Integer>> joined = new HashMap<Long, Set<Integer>>();

    ReadingBanners(TextBooks textBooks) {
        this.textBooks = textBooks;
    }

    /** 3907: BookId, ChapterId. No record for a book it does not hold. */
    byte[] banner(Accounts.Account a, Map<String, String> p) {
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "");
        TextBooks.Book book = textBooks.book(p.get("BookId"));
        if (book == null) {
            return w.writeInt(0).toBytes();
        }
        int taskId = textBooks.channels().indexOf(book.channel) + 1;
        StringBuilder names = new StringBuilder();
        for (TextBooks.Book other : booksOf(book.channel)) {
            if (!other.id.equals(book.id)) {
                names.append(names.length() == 0 ? "" : ", ").append(other.name);
            }
        }
        // Joining needs an account (3903); a reader without one is offered the task too.
        boolean show = names.length() > 0 && (a == null || !joinedBy(a).contains(taskId));
        return w.writeInt(1).beginRecord().writeInt(show ? 1 : 0)
                .writeString("More " + book.channel + " on your shelf").writeString(names.toString())
                .writeString("Add all").writeString("").writeString("").writeInt(taskId)
                .writeString("{\"activity_id\":\"" + taskId + "\"}").endRecord().toBytes();
    }

    /** 3903: taskId. Joins the channel's task once; the answer's message says what was added. */
    byte[] join(Accounts.Account a, Map<String, String> p) {
        if (a == null) {
            return new AnswerWriter(BackEndServer.NOT_SIGNED_IN, "Please sign in first").toBytes();
        }
        List<String> channels = textBooks.channels();
        int taskId = ReaderReports.parseInt(p.get("taskId"));
        if (taskId < 1 || taskId > channels.size()) {
            return new AnswerWriter(BackEndServer.BAD_REQUEST, "No such activity").toBytes();
        }
        if (!joinedBy(a).add(taskId)) {
            return new AnswerWriter(BackEndServer.REFUSED, "You have joined this activity already").toBytes();
        }
        String channel = channels.get(taskId - 1);
        List<TextBooks.Book> books = booksOf(channel);
        AnswerWriter w = new AnswerWriter(BackEndServer.OK,
                books.size() + " " + channel + " books are on your shelf").writeInt(books.size());
        for (TextBooks.Book b : books) {
            w.beginRecord().writeString("ndaction:pushtoshelf(bookId=" + b.id + ")").endRecord();
        }
        return w.toBytes();
    }

    private List<TextBooks.Book> booksOf(String channel) {
        List<TextBooks.Book> books = new ArrayList<TextBooks.Book>();
        for (TextBooks.Book b : textBooks.all()) {
            if (b.channel.equals(channel)) {
                books.add(b);
            }
        }
        return books;
    }

    private Set<Integer> joinedBy(Accounts.Account a) {
        Set<Integer> set = joined.get(a.userId);
        if (set == null) {
            set = new HashSet<Integer>();
            joined.put(a.userId, set);
        }
        return set;
    }
}
