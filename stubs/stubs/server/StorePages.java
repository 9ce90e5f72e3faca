package stubs.server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the back-end stand-in: the store's answers, computed from the text-book catalogue
 * (TextBooks) and the requester's account: 140 (the store's channels: "Featured" over all the
 * books, then one tab for each channel of the catalogue), 141, 143 and 144 (a channel's page of
 * book lists, each list with the view type of the row that shows it; 144 comes in pages of
 * PAGE_LISTS lists), 142 (one list of a page again), 8001 (a book's page), 5001 (a search), 101 (a book
 * list page, as the app's style pages read it: ProtocolData.Response_8001); and
 * what the shelf shows
 * of a text book (90185). Each book carries the links of its page and of its reader. The layouts
 * are those the app's Response140 to Response144 and Response8001 read.
 */
final class StorePages {
    /** The channel of all the books (a 141 page). */
    static final int FEATURED = 1;
    /** The catalogue's channels have ids from this on, in their order. */
    static final int FIRST_CHANNEL = 100;
    /** The channel of the short-video series (a 157 page, answered by Series). */
    static final int SHORTS = 2;
    /** Lists on one page of a paged (144) channel. */
    static final int PAGE_LISTS = 2;
    /** Store row view types (the app's ViewTypeRegistry): a carousel, a grid, a grid of three, a list. */
    static final int CAROUSEL = 461;
    static final int GRID = 460;
    static final int GRID3 = 462;
    static final int LIST = 457;

    /** A list of books under its title, shown by the row of its view type. */
    static final class BookList {
        final int style;
        final String title;
        final List<TextBooks.Book> books;

        BookList(int style, String title, List<TextBooks.Book> books) {
            this.style = style;
            this.title = title;
            this.books = books;
        }
    }

    private final TextBooks books;
    private final String baseUrl;

    StorePages(TextBooks books, String baseUrl) {
        this.books = books;
        this.baseUrl = baseUrl;
    }

    /** The page type (protocol) of a channel: the catalogue's alternate between 143 and 144. */
    private int pageType(int channelId) {
        if (channelId == FEATURED) {
            return 141;
        }
        return (channelId - FIRST_CHANNEL) % 2 == 0 ? 143 : 144;
    }

    /** The catalogue's channel of an id, or null for the featured one or an unknown id. */
    private String channel(int channelId) {
        int index = channelId - FIRST_CHANNEL;
        List<String> channels = books.channels();
        return index >= 0 && index < channels.size() ? channels.get(index) : null;
    }

    /** 140: the channels; the last the short videos', while there are series (shorts). */
    byte[] config(boolean shorts) {
        List<String> channels = books.channels();
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord()
                .writeInt(channels.size() + (shorts ? 2 : 1));
        w.beginRecord().writeInt(FEATURED).writeString("Featured").writeInt(pageType(FEATURED)).endRecord();
        for (int i = 0; i < channels.size(); i++) {
            int id = FIRST_CHANNEL + i;
            w.beginRecord().writeInt(id).writeString(channels.get(i)).writeInt(pageType(id)).endRecord();
        }
        if (shorts) {
            w.beginRecord().writeInt(SHORTS).writeString("Shorts").writeInt(157).endRecord();
        }
        return w.writeInt(0).endRecord().toBytes();
    }

    /** The lists of a channel's page, in order. */
    List<BookList> lists(int channelId) {
        List<BookList> lists = new ArrayList<BookList>();
        String channel = channel(channelId);
        List<TextBooks.Book> all = new ArrayList<TextBooks.Book>();
        for (TextBooks.Book b : books.all()) {
            if (channel == null || channel.equals(b.channel)) {
                all.add(b);
            }
        }
        if (all.isEmpty()) {
            return lists;
        }
        List<TextBooks.Book> newest = new ArrayList<TextBooks.Book>(all);
        java.util.Collections.reverse(newest);
        List<TextBooks.Book> free = new ArrayList<TextBooks.Book>();
        for (TextBooks.Book b : all) {
            if (freeChapters(b) > 0) {
                free.add(b);
            }
        }
        String in = channel == null ? "" : " in " + channel;
        lists.add(new BookList(CAROUSEL, "Editor's picks" + in, all));
        lists.add(new BookList(GRID, "New" + in, newest));
        if (!free.isEmpty()) {
            lists.add(new BookList(GRID3, "Start free" + in, free));
        }
        lists.add(new BookList(LIST, "All books" + in, all));
        return lists;
    }

    /**
     * 141, 143, 144: ChannelId, PageIndex (from 1; a 144 channel gives PAGE_LISTS lists a page, the
     * others all at once). The VIP card offers VIP to an account without it.
     */
    byte[] page(int protocol, java.util.Map<String, String> p, Accounts.Account account) {
        int channelId = (int) parse(p.get("ChannelId"));
        if (channelId != FEATURED && channel(channelId) == null || pageType(channelId) != protocol) {
            return new AnswerWriter(BackEndServer.BAD_REQUEST, "No such channel").toBytes();
        }
        List<BookList> lists = lists(channelId);
        int pageIndex = Math.max(1, (int) parse(p.get("PageIndex")));
        int from = 0;
        int to = lists.size();
        if (protocol == 144) {
            from = Math.min(lists.size(), (pageIndex - 1) * PAGE_LISTS);
            to = Math.min(lists.size(), from + PAGE_LISTS);
        } else {
            pageIndex = 1;
        }
        String channel = channel(channelId);
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord();
        w.writeInt(1);
        header(w, channel == null ? "Featured" : channel, "");
        w.writeInt(to - from);
        for (BookList list : lists.subList(from, to)) {
            list(w, list);
        }
        boolean vip = account != null && account.vipUntil > System.currentTimeMillis();
        if (channelId == FEATURED && !vip) {
            w.writeInt(1).beginRecord().writeString("VIP").writeString("Read every book free while you are VIP")
                    .writeString("").writeString("ndaction:tovip()").endRecord();
        } else {
            w.writeInt(0);
        }
        return w.writeInt(pageIndex).writeInt(to < lists.size() ? 1 : 0).endRecord().toBytes();
    }

    /** 142: ChannelId and Style: the list of that view type of the channel's page again. */
    byte[] list(java.util.Map<String, String> p) {
        int style = (int) parse(p.get("Style"));
        for (BookList list : lists((int) parse(p.get("ChannelId")))) {
            if (list.style == style) {
                AnswerWriter w = new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord();
                list(w, list);
                return w.endRecord().toBytes();
            }
        }
        return new AnswerWriter(BackEndServer.BAD_REQUEST, "No such list").toBytes();
    }

    /**
     * 8001: BookId: the book's page: the book, its links (read, reward, the download of its paid
     * chapters), its market offer (to a VIP account the book free; else, while it has chapters to
     * buy, the whole book for 20% less) and its fans (the coins readers gave it, coinsGiven).
     */
    byte[] detail(java.util.Map<String, String> p, Accounts.Account account, int coinsGiven) {
        TextBooks.Book b = books.book(p.get("BookId"));
        if (b == null) {
            return new AnswerWriter(BackEndServer.BAD_REQUEST, "No such book").toBytes();
        }
        int free = freeChapters(b);
        int paid = b.chapters.size() - free;
        int price = 0;
        for (TextBooks.Chapter c : b.chapters) {
            price += c.coin;
        }
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord().writeString(b.id);
        w.writeInt(1).beginRecord().writeInt64(Long.parseLong(b.id)).writeString(b.name).writeString(b.author)
                .writeString("").writeString(free > 0 ? "Free" : "").writeString(b.intro).writeString(b.channel)
                .writeInt(b.chapters.size()).writeInt(1).writeInt(1);
        w.beginRecord().writeString(b.channel).writeInt(0).endRecord();
        w.writeString(baseUrl + "?share=" + b.id).endRecord();
        w.beginRecord().writeInt(0).writeString(readLink(b))
                .writeString("ndaction:readuserdo(readuserdo_type=6&bookid=" + b.id + ")");
        if (paid > 0) {
            w.writeInt(1).beginRecord().writeString(paid + " chapters to buy")
                    .writeString("ndaction:readuserdo(readuserdo_type=31&bookid=" + b.id + ")").writeInt(0).endRecord();
        } else {
            w.writeInt(0);
        }
        w.endRecord();
        boolean vip = account != null && account.vipUntil > System.currentTimeMillis();
        if (vip) {
            market(w, 9, "As a VIP you read this book free", "", "", 0, 0, "");
        } else if (paid > 0) {
            market(w, 3, "The whole book, " + paid + " chapters", "ndaction:openwholebookpurchasealert(bookid=" + b.id + ")",
                    "Buy", price, price * 8 / 10, "-20%");
        } else {
            w.writeInt(0);
        }
        if (coinsGiven > 0) {
            w.writeInt(1).beginRecord().writeString("Readers gave it " + coinsGiven + " coins").writeInt(0)
                    .writeString("").endRecord();
        } else {
            w.writeInt(0);
        }
        return w.endRecord().toBytes();
    }

    /**
     * 5001 (the search box's): Keyword: the books whose name, author or introduction holds every
     * word of it, as one list under a heading; none for a blank keyword.
     */
    byte[] search(java.util.Map<String, String> p) {
        String keyword = p.getOrDefault("Keyword", "");
        List<TextBooks.Book> found = books.search(keyword);
        String title = found.size() + (found.size() == 1 ? " book" : " books") + " for \"" + keyword.trim() + "\"";
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord().writeInt(1);
        header(w, title, "");
        w.writeInt(found.isEmpty() ? 0 : 1);
        if (!found.isEmpty()) {
            list(w, new BookList(LIST, title, found));
        }
        return w.writeInt(0).writeInt(1).writeInt(0).endRecord().toBytes();
    }

    /**
     * 101 (a book list page, as a "tobooklist" link or a style page asks for it): ChannelId (none:
     * the featured one, all the books): the channel's lists, all at once, in a store page's layout.
     */
    byte[] bookListPage(java.util.Map<String, String> p) {
        int channelId = p.containsKey("ChannelId") ? (int) parse(p.get("ChannelId")) : FEATURED;
        String channel = channel(channelId);
        if (channelId != FEATURED && channel == null) {
            return new AnswerWriter(BackEndServer.BAD_REQUEST, "No such channel").toBytes();
        }
        List<BookList> lists = lists(channelId);
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord().writeInt(1);
        header(w, channel == null ? "Featured" : channel, "");
        w.writeInt(lists.size());
        for (BookList list : lists) {
            list(w, list);
        }
        return w.writeInt(0).writeInt(1).writeInt(0).endRecord().toBytes();
    }

    /** A market offer: no VIP price, no time limit, no ad-free tip. */
    private static void market(AnswerWriter w, int type, String text, String href, String hrefText, int price,
                               int buyoutPrice, String disCount) {
        w.writeInt(1).beginRecord().writeInt(type).writeString(text).writeString("").writeString(href)
                .writeString(hrefText).writeInt(price).writeInt(buyoutPrice).writeString(disCount).writeInt(0)
                .writeInt(0).writeInt(0).writeString("").writeInt(0).writeString("").endRecord();
    }

    /** 90185 for a text book: what the shelf shows of it (its name, chapters and introduction). */
    byte[] shelfInfo(TextBooks.Book b) {
        return new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord().writeString(b.name).writeString("")
                .writeInt(b.chapters.size()).writeString(b.intro).writeString("").endRecord().toBytes();
    }

    private static void header(AnswerWriter w, String title, String moreHref) {
        w.beginRecord().writeString(title).writeString(moreHref).writeString("").writeInt(1).writeInt(0)
                .writeString("{\"list\":\"" + title + "\"}").endRecord();
    }

    /** A list: its view type, title, books and heading. */
    void list(AnswerWriter w, BookList list) {
        w.beginRecord().writeInt(list.style).writeString(list.title).writeInt(list.books.size());
        for (TextBooks.Book b : list.books) {
            book(w, b);
        }
        w.writeInt(1);
        header(w, list.title, "");
        w.endRecord();
    }

    /** A book as a list shows it. */
    void book(AnswerWriter w, TextBooks.Book b) {
        int free = freeChapters(b);
        w.beginRecord().writeInt64(Long.parseLong(b.id)).writeString(b.name).writeString("")
                .writeString(readLink(b)).writeString("{\"book\":" + b.id + "}").writeString(b.author)
                .writeString(b.intro).writeString(detailLink(b)).writeString(b.chapters.size() + " chapters")
                .writeString(free > 0 ? "Free" : "");
        w.writeInt(free > 0 ? 2 : 1);
        w.beginRecord().writeString(b.channel).writeInt(0).endRecord();
        if (free > 0) {
            w.beginRecord().writeString(free + " free chapter" + (free > 1 ? "s" : "")).writeInt(1).endRecord();
        }
        w.endRecord();
    }

    static int freeChapters(TextBooks.Book b) {
        int free = 0;
        for (TextBooks.Chapter c : b.chapters) {
            free += c.coin == 0 ? 1 : 0;
        }
        return free;
    }

    /** The link that opens the book in the reader. */
    static String readLink(TextBooks.Book b) {
        return "ndaction:readonline(bookid=" + b.id + "&name=" + encode(b.name) + ")";
    }

    /** The link that opens the book's page: its detail (8001) at this stand-in. */
    String detailLink(TextBooks.Book b) {
        return "ndaction:readbyte(" + baseUrl + "?actionid=8001&bookid=" + b.id + "&pull_tag=8001)";
    }

    static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }

    static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
