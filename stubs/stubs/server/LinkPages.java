package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Part of the back-end stand-in: the pages that the app's links open, computed from the accounts,
 * the books, the user actions and the messages and games it holds. Most answer in rows (a count,
 * then records of a title, a detail line, a link and a number; LinkRowsResponse reads them):
 * the account's records, 1003 (favourite books: its 7001 actions with a stateType), 40019 (coins
 * it gave, 40006), 40015 (month tickets: its 7001 actions with a TicketNum), 1004 (the chapters it
 * bought), 1011 (points), 40020 (goods taken for points); 1071 (an author's books), 1072 (the
 * channels as interest tags, Tags saves the chosen), 1073 (the activity centre), 1074 (a book's
 * comments, the 7001 texts), 1075 (the VIP books: those with chapters sold for coin), 1076 (a
 * book's chapters, newest first), 1077 (the user actions on a book with their counts), 1078 (the
 * coins given to a book, by giver; Sort=1 ranks them), 1079 and 2003 (the messages between two
 * accounts; 2003 sends one). Others in their own layout: 1015 (a user's profile), 400141 (a book's
 * fans, ranked by the coins they gave), 11023 (a game), 41001/41002 (block and unblock a user),
 * 41010 (report a user). Under /books/ it serves a text book as a file to download
 * ("/books/8001.txt"): its free chapters, and those that the account of the address's sid bought.
 */
final class LinkPages {
    /** Pull tag of a book's page (PullConstant.BOOK_DETAIL): a readbyte link with it opens the book. */
    static final int BOOK_PAGE_TAG = 8001;

    private final Accounts accounts;
    private final TextBooks textBooks;
    private final AudioBooks audioBooks;
    private final UserActions userActions;
    /** Messages by conversation (the two user ids, lower first): {sender id, text}. */
    private final Map<String, List<Object[]>> messages = new HashMap<String, List<Object[]>>();
    /** How often each user was reported (41010). */
    private final Map<Long, Integer> reports = new HashMap<Long, Integer>();
    /** The games: id to {name, package ("" for a web game), where its package is}. */
    private final Map<String, String[]> games = new LinkedHashMap<String, String[]>();

    LinkPages(Accounts accounts, TextBooks textBooks, AudioBooks audioBooks, UserActions userActions) {
        this.accounts = accounts;
        this.textBooks = textBooks;
        this.audioBooks = audioBooks;
        this.userActions = userActions;
        games.put("701", new String[] {"Word Garden", "", ""});
        games.put("702", new String[] {"Harbour Puzzle", "com.example.harbourpuzzle", "market://details?id=com.example.harbourpuzzle"});
    }

    /** The reports a user got (41010). */
    synchronized int reportsOf(long userId) {
        Integer n = reports.get(userId);
        return n == null ? 0 : n;
    }

    static String bookLink(String bookId) {
        return "ndaction:readbyte(bookid=" + bookId + "&pull_tag=" + BOOK_PAGE_TAG + ")";
    }

    private String bookName(String bookId) {
        TextBooks.Book b = textBooks.book(bookId);
        if (b != null) {
            return b.name;
        }
        AudioBooks.Book a = audioBooks.book(bookId);
        return a != null ? a.name : "Book " + bookId;
    }

    private static String day(long at) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(at));
    }

    private static AnswerWriter row(AnswerWriter w, String title, String detail, String href, long number) {
        return w.beginRecord().writeString(title).writeString(detail).writeString(href).writeInt64(number).endRecord();
    }

    private static byte[] rows(List<String[]> rows, List<Long> numbers) {
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "").writeInt(rows.size());
        for (int i = 0; i < rows.size(); i++) {
            row(w, rows.get(i)[0], rows.get(i)[1], rows.get(i)[2], numbers.get(i));
        }
        return w.toBytes();
    }

    private static byte[] notSignedIn() {
        return new AnswerWriter(BackEndServer.NOT_SIGNED_IN, "Please log in first").toBytes();
    }

    /** 1003, 40019, 40015, 1004, 1011, 40020: the records of the requesting account a. */
    byte[] records(String qt, Accounts.Account a) {
        if (a == null) {
            return notSignedIn();
        }
        List<String[]> rows = new ArrayList<String[]>();
        List<Long> numbers = new ArrayList<Long>();
        switch (qt) {
            case "1003":
            case "40015":
                String key = qt.equals("1003") ? "stateType" : "TicketNum";
                for (Map<String, String> action : userActions.doneBy(a.userId)) {
                    String book = UserActions.bookOf(action);
                    if (book != null && action.containsKey(key)) {
                        rows.add(new String[] {bookName(book), "", bookLink(book)});
                        numbers.add(qt.equals("1003") ? 0L : parse(action.get(key)));
                    }
                }
                break;
            case "40019":
                for (Accounts.Record r : a.rewards) {
                    rows.add(new String[] {bookName(r.subject), day(r.at), bookLink(r.subject)});
                    numbers.add((long) r.amount);
                }
                break;
            case "1004":
                for (TextBooks.Book b : textBooks.all()) {
                    for (TextBooks.Chapter c : b.chapters) {
                        if (a.boughtChapters.contains(c.id)) {
                            rows.add(new String[] {b.name, c.name, bookLink(b.id)});
                            numbers.add((long) c.coin);
                        }
                    }
                }
                break;
            default:
                for (Accounts.Record r : qt.equals("1011") ? a.pointRecords : a.exchanges) {
                    rows.add(new String[] {r.subject, day(r.at), ""});
                    numbers.add((long) r.amount);
                }
        }
        return rows(rows, numbers);
    }

    /** 1071: AuthorId (the author's name), else the author of BookId: the author's text books. */
    byte[] authorBooks(Map<String, String> p) {
        String author = p.getOrDefault("AuthorId", "");
        TextBooks.Book of = textBooks.book(p.get("BookId"));
        List<String[]> rows = new ArrayList<String[]>();
        List<Long> numbers = new ArrayList<Long>();
        for (TextBooks.Book b : textBooks.all()) {
            if (b.author.equalsIgnoreCase(author) || (of != null && b.author.equals(of.author))) {
                rows.add(new String[] {b.name, b.author + " · " + b.intro, bookLink(b.id)});
                numbers.add((long) b.chapters.size());
            }
        }
        if (rows.isEmpty()) {
            return new AnswerWriter(BackEndServer.BAD_REQUEST, "No such author").toBytes();
        }
        return rows(rows, numbers);
    }

    /** 1072: the channels, each chosen (1) or not; Tags (channels joined by ",") saves the choice. */
    byte[] interestTags(Accounts.Account a, Map<String, String> p) {
        if (a == null) {
            return notSignedIn();
        }
        if (p.containsKey("Tags")) {
            a.interestTags.clear();
            for (String tag : p.get("Tags").split(",")) {
                if (textBooks.channels().contains(tag.trim())) {
                    a.interestTags.add(tag.trim());
                }
            }
        }
        List<String[]> rows = new ArrayList<String[]>();
        List<Long> numbers = new ArrayList<Long>();
        for (String channel : textBooks.channels()) {
            int n = 0;
            for (TextBooks.Book b : textBooks.all()) {
                n += b.channel.equals(channel) ? 1 : 0;
            }
            rows.add(new String[] {channel, n + " books", ""});
            numbers.add(a.interestTags.contains(channel) ? 1L : 0L);
        }
        return rows(rows, numbers);
    }

    /** 1073: the running activity (160's; it has no name), with its end; none once it has ended. */
    byte[] activities(String href, long endsAt) {
        List<String[]> rows = new ArrayList<String[]>();
        List<Long> numbers = new ArrayList<Long>();
        if (href != null && endsAt > System.currentTimeMillis()) {
            rows.add(new String[] {"", "Until " + day(endsAt), href});
            numbers.add(endsAt);
        }
        return rows(rows, numbers);
    }

    /** 1074: BookId; the comments on the book (texts of 7001), each with its writer. */
    byte[] comments(Map<String, String> p) {
        List<String[]> rows = new ArrayList<String[]>();
        List<Long> numbers = new ArrayList<Long>();
        for (Object[] t : userActions.textsFor(p.getOrDefault("BookId", ""))) {
            Accounts.Account w = accounts.byId((Long) t[0]);
            rows.add(new String[] {w == null ? "" : w.nickName, (String) t[1], ""});
            numbers.add((Long) t[0]);
        }
        return rows(rows, numbers);
    }

    /** 1075: the books that sell chapters for coin, which a VIP reads; number: such chapters. */
    byte[] vipBooks() {
        List<String[]> rows = new ArrayList<String[]>();
        List<Long> numbers = new ArrayList<Long>();
        for (TextBooks.Book b : textBooks.all()) {
            long paid = 0;
            for (TextBooks.Chapter c : b.chapters) {
                paid += c.coin > 0 ? 1 : 0;
            }
            if (paid > 0) {
                rows.add(new String[] {b.name, b.author + " · " + b.channel, bookLink(b.id)});
                numbers.add(paid);
            }
        }
        return rows(rows, numbers);
    }

    /** 1076: BookId; its chapters, the newest first; number: the coins one costs. */
    byte[] chapters(Map<String, String> p) {
        TextBooks.Book b = textBooks.book(p.get("BookId"));
        if (b == null) {
            return new AnswerWriter(BackEndServer.BAD_REQUEST, "No such book").toBytes();
        }
        List<String[]> rows = new ArrayList<String[]>();
        List<Long> numbers = new ArrayList<Long>();
        for (int i = b.chapters.size() - 1; i >= 0; i--) {
            TextBooks.Chapter c = b.chapters.get(i);
            rows.add(new String[] {c.name, b.name, bookLink(b.id)});
            numbers.add((long) c.coin);
        }
        return rows(rows, numbers);
    }

    /** 1077: BookId; the user actions on the book (7001) with how many did each. */
    byte[] bookActions(Map<String, String> p) {
        List<String[]> rows = new ArrayList<String[]>();
        List<Long> numbers = new ArrayList<Long>();
        for (Map.Entry<String, Integer> e : userActions.countsFor(p.getOrDefault("BookId", "")).entrySet()) {
            Map<String, String> action = UserActions.paramsOf(e.getKey());
            action.keySet().removeIf(k -> k.equalsIgnoreCase("bookid"));
            rows.add(new String[] {action.isEmpty() ? "Liked" : action.toString(), "", ""});
            numbers.add((long) e.getValue());
        }
        return rows(rows, numbers);
    }

    /** 1078: BookId, Sort; the coins each account gave the book: by the latest gift, or most first. */
    byte[] bookRewards(Map<String, String> p) {
        String book = p.getOrDefault("BookId", "");
        final Map<Accounts.Account, long[]> given = givers(book);
        List<Accounts.Account> order = new ArrayList<Accounts.Account>(given.keySet());
        final boolean ranked = "1".equals(p.get("Sort"));
        Collections.sort(order, new Comparator<Accounts.Account>() {
            @Override
            public int compare(Accounts.Account x, Accounts.Account y) {
                return Long.compare(given.get(y)[ranked ? 0 : 1], given.get(x)[ranked ? 0 : 1]);
            }
        });
        List<String[]> rows = new ArrayList<String[]>();
        List<Long> numbers = new ArrayList<Long>();
        for (Accounts.Account a : order) {
            rows.add(new String[] {a.nickName, day(given.get(a)[1]), ""});
            numbers.add(given.get(a)[0]);
        }
        return rows(rows, numbers);
    }

    /** Each account that gave the book coins: {the coins in all, when it last gave}. */
    private Map<Accounts.Account, long[]> givers(String book) {
        Map<Accounts.Account, long[]> given = new LinkedHashMap<Accounts.Account, long[]>();
        for (Accounts.Account a : accounts.all()) {
            for (Accounts.Record r : a.rewards) {
                if (r.subject.equals(book)) {
                    long[] g = given.get(a);
                    if (g == null) {
                        g = new long[2];
                        given.put(a, g);
                    }
                    g[0] += r.amount;
                    g[1] = Math.max(g[1], r.at);
                }
            }
        }
        return given;
    }

    /** 1079 (UserId) and 2003 (UserId, Content: sends it): the messages between a and the user. */
    byte[] messages(Accounts.Account a, Map<String, String> p, boolean send) {
        if (a == null) {
            return notSignedIn();
        }
        long other = parse(p.get("UserId"));
        String key = Math.min(a.userId, other) + "-" + Math.max(a.userId, other);
        List<Object[]> talk = messages.get(key);
        if (talk == null) {
            talk = new ArrayList<Object[]>();
            messages.put(key, talk);
        }
        if (send) {
            String text = p.getOrDefault("Content", "").trim();
            Accounts.Account to = accounts.byId(other);
            if (text.isEmpty()) {
                return new AnswerWriter(BackEndServer.BAD_REQUEST, "Write a message first").toBytes();
            }
            if (to != null && to.blocked.contains(a.userId)) {
                return new AnswerWriter(BackEndServer.REFUSED, "This user does not take your messages").toBytes();
            }
            talk.add(new Object[] {a.userId, text});
        }
        List<String[]> rows = new ArrayList<String[]>();
        List<Long> numbers = new ArrayList<Long>();
        for (Object[] m : talk) {
            Accounts.Account from = accounts.byId((Long) m[0]);
            rows.add(new String[] {from == null ? "" : from.nickName, (String) m[1], ""});
            numbers.add((Long) m[0]);
        }
        return rows(rows, numbers);
    }

    /**
     * 1015: UserId, Source. The user's profile: id, nick name, head, a link to write to them, VIP
     * and experience levels, sex, experience image, favourite (no follows are held: 0), the
     * source, VIP, head frame, then the books they gave coins to.
     */
    byte[] profile(Map<String, String> p) {
        Accounts.Account u = accounts.byId(parse(p.get("UserId")));
        if (u == null) {
            return new AnswerWriter(BackEndServer.BAD_REQUEST, "No such user").toBytes();
        }
        boolean vip = u.vipUntil > System.currentTimeMillis();
        List<String> books = new ArrayList<String>();
        for (Accounts.Record r : u.rewards) {
            if (!books.contains(r.subject)) {
                books.add(r.subject);
            }
        }
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord()
                .writeInt64(u.userId).writeString(u.nickName).writeString("")
                .writeString("ndaction:readmsg(userid=" + u.userId + "&nick=" + u.nickName + "&headurl=none)")
                .writeInt(vip ? 1 : 0).writeInt(u.rewards.size()).writeInt(u.sex).writeString("")
                .writeInt(0).writeInt((int) parse(p.get("Source"))).writeInt(vip ? 1 : 0).writeString("")
                .writeInt(books.size());
        for (String b : books) {
            w.beginRecord().writeString(b).writeString(bookName(b)).endRecord();
        }
        return w.endRecord().toBytes();
    }

    /**
     * 400141: BookId, Pi, Ps. The page of the book's fans, most coins first (rank, user id, nick
     * name, head, coins); the requester's own place, if they gave; the link to give a reward.
     */
    byte[] fansRank(Accounts.Account me, Map<String, String> p) {
        String book = p.getOrDefault("BookId", "");
        final Map<Accounts.Account, long[]> given = givers(book);
        List<Accounts.Account> order = new ArrayList<Accounts.Account>(given.keySet());
        Collections.sort(order, new Comparator<Accounts.Account>() {
            @Override
            public int compare(Accounts.Account x, Accounts.Account y) {
                return Long.compare(given.get(y)[0], given.get(x)[0]);
            }
        });
        int size = (int) Math.max(1, parse(p.get("Ps")));
        int from = (int) Math.min(order.size(), (Math.max(1, parse(p.get("Pi"))) - 1) * size);
        int to = Math.min(order.size(), from + size);
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord().writeInt(to - from);
        for (int i = from; i < to; i++) {
            fan(w, i + 1, order.get(i), given.get(order.get(i))[0]);
        }
        int mine = me == null ? -1 : order.indexOf(me);
        w.writeInt(mine < 0 ? 0 : 1);
        if (mine >= 0) {
            fan(w, mine + 1, me, given.get(me)[0]);
        }
        return w.writeString("ndaction:readuserdo(readuserdo_type=6&bookid=" + book + ")").writeString("")
                .endRecord().toBytes();
    }

    private static void fan(AnswerWriter w, int rank, Accounts.Account a, long coins) {
        w.beginRecord().writeInt(rank).writeInt64(a.userId).writeString(a.nickName).writeString("")
                .writeInt((int) coins).endRecord();
    }

    /** 11023: gameid. Whether the game plays on the web, where its package is, and its package. */
    byte[] game(Map<String, String> p) {
        String[] g = games.get(p.getOrDefault("gameid", ""));
        if (g == null) {
            return new AnswerWriter(BackEndServer.BAD_REQUEST, "No such game").toBytes();
        }
        return new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord()
                .writeInt(g[1].isEmpty() ? 1 : 0).writeString(g[2]).writeString(g[1]).endRecord().toBytes();
    }

    /** 41001 (block), 41002 (unblock): BanUserId. */
    byte[] block(Accounts.Account a, Map<String, String> p, boolean block) {
        if (a == null) {
            return notSignedIn();
        }
        long user = parse(p.get("BanUserId"));
        if (accounts.byId(user) == null) {
            return new AnswerWriter(BackEndServer.BAD_REQUEST, "No such user").toBytes();
        }
        if (block) {
            a.blocked.add(user);
        } else {
            a.blocked.remove(user);
        }
        return new AnswerWriter(BackEndServer.OK, block ? "Blocked" : "Unblocked").toBytes();
    }

    /** 41010: reportUserId; counted once for each report. */
    byte[] report(Accounts.Account a, Map<String, String> p) {
        if (a == null) {
            return notSignedIn();
        }
        long user = parse(p.get("reportUserId"));
        if (accounts.byId(user) == null) {
            return new AnswerWriter(BackEndServer.BAD_REQUEST, "No such user").toBytes();
        }
        reports.put(user, reportsOf(user) + 1);
        return new AnswerWriter(BackEndServer.OK, "Thank you, the user was reported").toBytes();
    }

    /** /books/{id}.txt[?sid=...]: the book's text as a file; 404 for a book it does not hold. */
    void bookFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/books/".length());
        TextBooks.Book book = name.endsWith(".txt") ? textBooks.book(name.substring(0, name.length() - 4)) : null;
        if (book == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String query = exchange.getRequestURI().getQuery();
        Accounts.Account reader = null;
        synchronized (this) {
            if (query != null && query.startsWith("sid=")) {
                reader = accounts.bySession(query.substring(4));
            }
            StringBuilder text = new StringBuilder(book.name).append("\nby ").append(book.author).append("\n");
            for (TextBooks.Chapter c : book.chapters) {
                boolean open = c.coin == 0 || (reader != null && reader.boughtChapters.contains(c.id));
                text.append("\n").append(c.name).append("\n").append(open ? c.text : "(Buy this chapter in the app to read it.)").append("\n");
            }
            byte[] body = text.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
