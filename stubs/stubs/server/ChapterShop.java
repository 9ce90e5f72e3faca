package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the back-end stand-in: the reader's chapter shop over the text books (TextBooks: the
 * chapters' prices) and the accounts (Accounts: money, giftMoney, boughtChapters). A chapter is
 * paid for once, gift coins first; a buy past the balance is refused (REFUSED) with the chapter's
 * pay answer in BuyResponse's layout, so the reader shows the price, the balance and the way to
 * recharge. Answers: 20002 (buy a chapter, or a batch of them at a discount), the chapter's pay
 * hint (20018's layout, which the chapter text answers with while it is not bought: price,
 * balance, whether it covers the price, the batch offers, the ad offer, the recharge offer), 40122
 * and 20011 (the whole book's offer, and buying it), 1032 (the chapters an ad unlocks), 1037 and
 * 5205 (an ad watched: its chapter unlocked, at most AD_UNLOCKS_PER_DAY a day, 1037 ending with
 * the offer of one more, AdUnlockActs; 1033, from a web
 * page, is AdRewards'), 1041 (the recharge offer that opens a chapter), 31003 (a paragraph's
 * comments: none is kept). Chosen, as no file gives them: the batch offers (BATCH_NEXT: the next
 * BATCH_SIZE chapters not bought, BATCH_NEXT_OFF percent off; BATCH_REST: every chapter left,
 * BATCH_REST_OFF off), the ads' day limit, the links the offers carry and the book sold through
 * the half-screen pay page (HALF_SCREEN_BOOK), and the chapter sold through the D-style pay page
 * (ChapterPayD).
 */
final class ChapterShop {
    static final int BATCH_NEXT = 1;
    static final int BATCH_REST = 2;
    static final int BATCH_SIZE = 3;
    static final int BATCH_NEXT_OFF = 10;
    static final int BATCH_REST_OFF = 20;
    static final int AD_UNLOCKS_PER_DAY = 3;
    /** The ad unit of the offers' reward videos (chosen). */
    static final String AD_UNIT = "chapter-unlock";
    /** The book whose chapters sell through the half-screen pay page (chosen). */
    static final String HALF_SCREEN_BOOK = "8003";

    private final TextBooks books;
    /** The pay desk whose packs the D-style pay page lists (ChapterPayD). */
    private final PayDesk desk;

    ChapterShop(TextBooks books, PayDesk desk) {
        this.books = books;
        this.desk = desk;
    }

    /** Whether the chapter costs coin and the account has not bought it. */
    static boolean owed(Accounts.Account a, TextBooks.Chapter c) {
        return c.coin > 0 && (a == null || !a.boughtChapters.contains(c.id));
    }

    /**
     * 20002: the chapter by ChapterId (and BookId) or by BookData (its id); BatchBuyStatus (a batch
     * offer of the pay hint, 0 or none for the chapter alone). AutoBuyNext is the reader's own
     * setting: it buys each next chapter as it opens it (the chapter text's Buy=1).
     */
    byte[] buy(Accounts.Account a, Map<String, String> p) {
        if (a == null) {
            return refuse(BackEndServer.NOT_SIGNED_IN, "Please log in first");
        }
        TextBooks.Book book = books.book(p.get("BookId"));
        String chapterId = p.containsKey("ChapterId") ? p.get("ChapterId") : p.get("BookData");
        TextBooks.Chapter c = book == null ? find(chapterId) : book.chapter(chapterId);
        if (c == null) {
            return refuse(BackEndServer.BAD_REQUEST, "No such chapter");
        }
        book = bookOf(c);
        int status = parseInt(p.get("BatchBuyStatus"), 0);
        List<TextBooks.Chapter> chapters = status == 0 ? new ArrayList<TextBooks.Chapter>() : batch(a, book, c, status);
        if (status == 0 && owed(a, c)) {
            chapters.add(c);
        }
        if (chapters == null) {
            return refuse(BackEndServer.BAD_REQUEST, "No such offer");
        }
        int cost = status == 0 ? sum(chapters) : price(chapters, status);
        if (a.money + a.giftMoney < cost) {
            return payAnswer(a, book, c, false);
        }
        pay(a, chapters, cost);
        String message = chapters.isEmpty() ? c.name + " is open"
                : chapters.size() == 1 ? "Unlocked " + c.name + " for " + cost + " coins"
                : "Unlocked " + chapters.size() + " chapters for " + cost + " coins";
        return new AnswerWriter(BackEndServer.OK, message).writeInt(0).toBytes();
    }

    /**
     * Buys the chapter for the account as its text is asked for (the chapter answer with Buy=1);
     * null once it is open, else the refusal with its pay answer.
     */
    byte[] buyChapter(Accounts.Account a, TextBooks.Chapter c) {
        if (!owed(a, c)) {
            return null;
        }
        if (a == null) {
            return refuse(BackEndServer.NOT_SIGNED_IN, "Please log in first");
        }
        if (a.money + a.giftMoney < c.coin) {
            return payAnswer(a, bookOf(c), c, false);
        }
        List<TextBooks.Chapter> one = new ArrayList<TextBooks.Chapter>();
        one.add(c);
        pay(a, one, c.coin);
        return null;
    }

    /** The pay hint of a chapter not bought (20018's layout): what the reader's pay page shows. */
    byte[] hint(Accounts.Account a, TextBooks.Chapter c) {
        return payAnswer(a, bookOf(c), c, true);
    }

    /**
     * 40122: bookid. The offer of the whole book: the chapters not bought yet at BATCH_REST_OFF
     * percent off, bought at once (status 0) when the balance covers it, else a recharge first.
     */
    byte[] bookOffer(Accounts.Account a, Map<String, String> p) {
        TextBooks.Book book = books.book(p.get("bookid"));
        if (book == null) {
            return refuse(BackEndServer.BAD_REQUEST, "No such book");
        }
        List<TextBooks.Chapter> rest = owedFrom(a, book, book.chapters.get(0), book.chapters.size());
        int price = price(rest, BATCH_REST);
        int balance = a == null ? 0 : a.money + a.giftMoney;
        String recharge = "ndaction:rechargecoin(pickchannel=1&bookid=" + book.id + ")";
        boolean enough = balance >= price;
        return new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord()
                .writeInt(a == null ? 0 : a.money).writeInt(a == null ? 0 : a.giftMoney)
                .writeString(rest.isEmpty() ? "Every chapter of " + book.name + " is yours"
                        : enough ? rest.size() + " chapters of " + book.name
                        : "Your balance is " + (price - balance) + " coins short")
                .writeString(String.valueOf(price)).writeString(String.valueOf(sum(rest)))
                .writeString(BATCH_REST_OFF + "% off").writeInt(enough ? 0 : 2).writeString(enough ? "" : recharge)
                .writeString(enough ? "Buy the whole book" : "Recharge").writeString(recharge).endRecord().toBytes();
    }

    /** 20011: BookId. Every chapter of the book not bought yet, BATCH_REST_OFF percent off. */
    byte[] buyBook(Accounts.Account a, Map<String, String> p) {
        if (a == null) {
            return refuse(BackEndServer.NOT_SIGNED_IN, "Please log in first");
        }
        TextBooks.Book book = books.book(p.get("BookId"));
        if (book == null) {
            return refuse(BackEndServer.BAD_REQUEST, "No such book");
        }
        List<TextBooks.Chapter> chapters = owedFrom(a, book, book.chapters.get(0), book.chapters.size());
        int cost = price(chapters, BATCH_REST);
        if (a.money + a.giftMoney < cost) {
            return refuse(BackEndServer.REFUSED, "Not enough coins: " + cost + " needed, your balance is "
                    + (a.money + a.giftMoney));
        }
        pay(a, chapters, cost);
        return new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord().writeString(book.id)
                .writeString(book.name).endRecord().toBytes();
    }

    /**
     * 1032: BookId, ChapterIndex (from 0; -1 the whole book). The chapters from there on that an
     * ad unlocks (invalid once today's ads are used up), and those ads unlocked.
     */
    byte[] adOffers(Accounts.Account a, Map<String, String> p) {
        TextBooks.Book book = books.book(p.get("BookId"));
        if (book == null) {
            return refuse(BackEndServer.BAD_REQUEST, "No such book");
        }
        TextBooks.Chapter from = book.chapterAt(Math.max(0, parseInt(p.get("ChapterIndex"), -1)) + 1);
        List<TextBooks.Chapter> offers = from == null ? new ArrayList<TextBooks.Chapter>()
                : owedFrom(a, book, from, book.chapters.size());
        boolean usedUp = adsLeft(a) == 0;
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "").writeInt(offers.size());
        for (TextBooks.Chapter c : offers) {
            // unlock type 1: one chapter an ad; 0 days: for good
            w.beginRecord().writeString(c.id).writeInt(usedUp ? 1 : 0).writeInt(1).writeInt(0).endRecord();
        }
        List<String> unlocked = new ArrayList<String>();
        if (a != null) {
            for (Accounts.Record r : a.adUnlocks) {
                if (book.chapter(r.subject) != null && !unlocked.contains(r.subject)) {
                    unlocked.add(r.subject);
                }
            }
        }
        w.writeInt(unlocked.size());
        for (String id : unlocked) {
            w.writeString(id);
        }
        return w.toBytes();
    }

    /**
     * An ad watched for a chapter (1037: bookId, chapterId from the reader; 5205: the link's bookId
     * and chapterId): the chapter unlocked, then (1037) what to offer next. Refused once today's
     * ads are used up.
     */
    byte[] adReward(Accounts.Account a, Map<String, String> p, String qt) {
        if (a == null) {
            return refuse(BackEndServer.NOT_SIGNED_IN, "Please log in first");
        }
        TextBooks.Book book = books.book(p.get("bookId"));
        TextBooks.Chapter c = book == null ? null : book.chapter(p.get("chapterId"));
        if (c == null) {
            return refuse(BackEndServer.BAD_REQUEST, "No such chapter");
        }
        if (owed(a, c)) {
            if (adsLeft(a) == 0) {
                return refuse(BackEndServer.REFUSED, "No more ads to watch today");
            }
            a.boughtChapters.add(c.id);
            a.adUnlocks.add(new Accounts.Record(c.id, 0, System.currentTimeMillis()));
        }
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "Unlocked " + c.name);
        if ("5205".equals(qt)) {
            return w.toBytes();
        }
        w.writeInt(1).beginRecord().writeString("Chapter unlocked").writeString(c.name).writeString("Read on")
                .writeString("").writeString("").writeInt(0).endRecord();
        List<TextBooks.Chapter> next = owedFrom(a, book, c, 1);
        if (next.isEmpty() || adsLeft(a) == 0) {
            w.writeInt(0);
        } else {
            TextBooks.Chapter n = next.get(0);
            w.writeInt(1).beginRecord().writeString("Watch another ad").writeString(n.name)
                    .writeString(adsLeft(a) + " ads left today").writeString("Watch")
                    .writeString(adLink(book, n)).writeString("").endRecord();
        }
        TextBooks.Chapter offer = next.isEmpty() || adsLeft(a) == 0 ? null : next.get(0);
        return AdUnlockActs.write(rechargePop(w, a, book, next.isEmpty() ? null : next.get(0)), offer,
                offer == null ? "" : adLink(book, offer), adsLeft(a), c).toBytes();
    }

    /** 1041: BookId, ChapterId. The recharge offer that opens the chapter, while it is not bought. */
    byte[] rechargeOffer(Accounts.Account a, Map<String, String> p) {
        TextBooks.Book book = books.book(p.get("BookId"));
        TextBooks.Chapter c = book == null ? null : book.chapter(p.get("ChapterId"));
        if (c == null) {
            return refuse(BackEndServer.BAD_REQUEST, "No such chapter");
        }
        return rechargePop(new AnswerWriter(BackEndServer.OK, ""), a, book, owed(a, c) ? c : null).toBytes();
    }

    /** 31003: BookId, ChapterId, PIndex, pi, ps. The stand-in keeps no paragraph comments. */
    byte[] paragraphComments(Map<String, String> p) {
        return new AnswerWriter(BackEndServer.OK, "").beginRecord().writeInt(parseInt(p.get("pi"), 1))
                .writeInt(parseInt(p.get("ps"), 10)).writeInt(0).endRecord().writeInt(0).toBytes();
    }

    /**
     * A chapter's pay answer: the hint's layout (20018, with whether the balance covers the price
     * and the exclusive gift) or the refused buy's (BuyResponse).
     */
    private byte[] payAnswer(Accounts.Account a, TextBooks.Book book, TextBooks.Chapter c, boolean hint) {
        int money = a == null ? 0 : a.money;
        int gift = a == null ? 0 : a.giftMoney;
        boolean enough = money + gift >= c.coin;
        String message = c.name + ": " + c.coin + " coins";
        AnswerWriter w = new AnswerWriter(hint ? BackEndServer.OK : BackEndServer.REFUSED,
                hint ? "" : "Not enough coins: " + c.coin + " needed, your balance is " + (money + gift))
                .writeInt(1).beginRecord().writeString(message).writeString("").writeInt(money).writeInt(gift)
                .writeInt(0);
        if (hint) {
            w.writeInt(enough ? 1 : 0);
        }
        // ui type, whole-book buy, speed text, the auto-buy box shown, tracking data; no charging info
        w.writeInt(0).writeInt(0).writeString("").writeInt(1).writeString("").writeString("").writeInt(0);
        boolean dStyle = ChapterPayD.CHAPTER.equals(c.id);
        if (enough && hint && !dStyle) {
            w.writeInt(0);
        } else {
            String half = halfChargeLink(book, c);
            w.writeInt(1).beginRecord().writeString(dStyle && enough ? "" : (money + gift < c.coin ? c.coin - money - gift : 0)
                    + " coins short");
            ChapterPayD.shopScreen(w, dStyle, enough, half, desk).writeString("").writeString("Recharge to read on")
                    .writeString("").writeString("Recharge").writeString(half)
                    .writeInt(1).writeInt(1).beginRecord().writeString("More recharge options")
                    .writeString("ndaction:rechargecoin(pickchannel=1&bookid=" + book.id + ")").endRecord()
                    .writeInt(0).endRecord();
        }
        // no sign card, VIP item or price pop
        w.writeInt(0).writeInt(0).writeInt(0);
        List<TextBooks.Chapter> rest = owedFrom(a, book, c, book.chapters.size());
        List<Integer> offers = new ArrayList<Integer>();
        if (rest.size() > BATCH_SIZE) {
            offers.add(BATCH_NEXT);
        }
        if (rest.size() > 1) {
            offers.add(BATCH_REST);
        }
        w.writeInt(offers.size());
        for (int status : offers) {
            List<TextBooks.Chapter> batch = batch(a, book, c, status);
            int price = price(batch, status);
            String title = (status == BATCH_NEXT ? "Next " : "All ") + batch.size() + " chapters: " + price
                    + " coins (" + (status == BATCH_NEXT ? BATCH_NEXT_OFF : BATCH_REST_OFF) + "% off)";
            w.writeInt(1).beginRecord().writeString(title).writeInt(money + gift >= price ? 1 : 0).writeInt(status)
                    .writeString("").writeString("").writeString("").endRecord();
        }
        // no speed text or whole-book panel
        w.writeInt(0).writeInt(0);
        int left = adsLeft(a);
        if (left > 0) {
            // a video ad (show type 1) that unlocks the chapter (award type 1)
            w.writeInt(1).beginRecord().writeInt(1).writeInt(1).writeInt(1)
                    .writeInt(AD_UNLOCKS_PER_DAY - left).writeInt(AD_UNLOCKS_PER_DAY)
                    .writeString("Watch an ad to unlock this chapter").writeString(adLink(book, c)).writeString("")
                    .writeString(c.id).writeInt(0).writeInt(0).writeString("").writeString("").endRecord();
        } else {
            ChapterPayD.usedUpAdOffer(w, dStyle && a != null, c);
        }
        // the discount card of the batch offers (they run for good: no countdown); the hint: no exclusive gift (the D-style page's one-tap unlock)
        if (offers.isEmpty()) {
            w.writeInt(0);
        } else {
            w.writeInt(1).beginRecord().writeString("Unlock more chapters at once: up to "
                    + (offers.contains(BATCH_REST) ? BATCH_REST_OFF : BATCH_NEXT_OFF) + "% off")
                    .writeString("The next " + BATCH_SIZE + " chapters are " + BATCH_NEXT_OFF
                            + "% off, all the chapters left " + BATCH_REST_OFF + "% off.").writeInt(0).endRecord();
        }
        if (hint) {
            ChapterPayD.unlockNow(w, dStyle && enough, c);
        }
        return halfScreen(w, a, book, c).endRecord().toBytes();
    }

    /**
     * The half-screen pay page, for the book sold through it (HALF_SCREEN_BOOK; none for the
     * others): the balance as its hint; while the balance covers the price, the chapter's buy
     * button (style 1) and the line that unlocks the next chapters as they open (style 7), else a
     * button that opens the chapter's half-screen recharge; and the automatic-unlock box.
     */
    private static AnswerWriter halfScreen(AnswerWriter w, Accounts.Account a, TextBooks.Book book,
                                           TextBooks.Chapter c) {
        if (!HALF_SCREEN_BOOK.equals(book.id)) {
            return w.writeInt(0);
        }
        int balance = a == null ? 0 : a.money + a.giftMoney;
        boolean enough = balance >= c.coin;
        w.writeInt(1).beginRecord().writeString("Balance: " + balance + " coins").writeInt(enough ? 2 : 1);
        String half = halfChargeLink(book, c);
        w.writeInt(1).writeInt(1).beginRecord().writeString(enough ? "Unlock this chapter" : "Recharge")
                .writeString(c.coin + " coins").writeString("").writeInt(0).writeString("")
                .writeString(enough ? (balance - c.coin) + " coins left after unlocking"
                        : (c.coin - balance) + " coins short")
                .writeString("").writeString(enough ? "" : half).writeString("").endRecord().writeInt(0).writeInt(0);
        if (enough) {
            w.writeInt(7).writeInt(0).writeInt(1).beginRecord().writeInt(1)
                    .writeString("Unlock the next chapters as I read on").endRecord().writeInt(0);
        }
        return w.writeInt(1).beginRecord().writeInt(a != null && a.autoPay ? 1 : 0)
                .writeString("Pay for new chapters automatically").endRecord().endRecord();
    }

    /** The recharge pop of a chapter (none for null), as 1037 and 1041 end. */
    private static AnswerWriter rechargePop(AnswerWriter w, Accounts.Account a, TextBooks.Book book, TextBooks.Chapter c) {
        if (c == null) {
            return w.writeInt(0);
        }
        int balance = a == null ? 0 : a.money + a.giftMoney;
        return w.writeInt(1).beginRecord().writeString("Unlock with a recharge").writeString(c.name)
                .writeString(c.coin + " coins to read on; your balance is " + balance).writeString("Recharge")
                .writeString(halfChargeLink(book, c))
                .writeString("").endRecord();
    }

    /** The link that opens the chapter's half-screen recharge. */
    private static String halfChargeLink(TextBooks.Book book, TextBooks.Chapter c) {
        return "ndaction:openhalfcharge(bookid=" + book.id + ",chapterid=" + c.id + ")";
    }

    private static String adLink(TextBooks.Book book, TextBooks.Chapter c) {
        // a reward video (type 1, AdMob 4) of the unit AD_UNIT
        return "ndaction:requestadvertise(advertise=1|4|" + AD_UNIT + "&bookId=" + book.id + "&chapterId=" + c.id + ")";
    }

    /** The chapters of a batch offer from c on; null for no such offer. */
    private List<TextBooks.Chapter> batch(Accounts.Account a, TextBooks.Book book, TextBooks.Chapter c, int status) {
        if (status == BATCH_NEXT) {
            return owedFrom(a, book, c, BATCH_SIZE);
        }
        return status == BATCH_REST ? owedFrom(a, book, c, book.chapters.size()) : null;
    }

    /** A batch's price: the sum of its chapters' prices less the offer's discount, rounded down. */
    static int price(List<TextBooks.Chapter> batch, int status) {
        return sum(batch) * (100 - (status == BATCH_NEXT ? BATCH_NEXT_OFF : BATCH_REST_OFF)) / 100;
    }

    private static int sum(List<TextBooks.Chapter> chapters) {
        int sum = 0;
        for (TextBooks.Chapter c : chapters) {
            sum += c.coin;
        }
        return sum;
    }

    /** Up to count chapters from c on (c included) that the account still owes. */
    private static List<TextBooks.Chapter> owedFrom(Accounts.Account a, TextBooks.Book book, TextBooks.Chapter c, int count) {
        List<TextBooks.Chapter> list = new ArrayList<TextBooks.Chapter>();
        for (int i = c.index; i <= book.chapters.size() && list.size() < count; i++) {
            TextBooks.Chapter next = book.chapterAt(i);
            if (owed(a, next)) {
                list.add(next);
            }
        }
        return list;
    }

    /** Takes the cost, gift coins first, and opens the chapters. */
    private static void pay(Accounts.Account a, List<TextBooks.Chapter> chapters, int cost) {
        int fromGift = Math.min(a.giftMoney, cost);
        a.giftMoney -= fromGift;
        a.money -= cost - fromGift;
        for (TextBooks.Chapter c : chapters) {
            a.boughtChapters.add(c.id);
        }
    }

    /** The ads the account may still watch today for a chapter. */
    private static int adsLeft(Accounts.Account a) {
        if (a == null) {
            return 0;
        }
        long today = System.currentTimeMillis() / BackEndServer.DAY;
        int watched = 0;
        for (Accounts.Record r : a.adUnlocks) {
            if (r.at / BackEndServer.DAY == today) {
                watched++;
            }
        }
        return Math.max(0, AD_UNLOCKS_PER_DAY - watched);
    }

    private TextBooks.Chapter find(String chapterId) {
        for (TextBooks.Book b : books.all()) {
            TextBooks.Chapter c = chapterId == null ? null : b.chapter(chapterId);
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    private TextBooks.Book bookOf(TextBooks.Chapter c) {
        for (TextBooks.Book b : books.all()) {
            if (b.chapter(c.id) == c) {
                return b;
            }
        }
        return null;
    }

    private static byte[] refuse(int code, String message) {
        return new AnswerWriter(code, message).toBytes();
    }

    private static int parseInt(String value, int otherwise) {
        try {
            return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
