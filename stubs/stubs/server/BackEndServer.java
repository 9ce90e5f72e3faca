package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's back end, which cannot be had: an HTTP server on this machine's loopback
 * that answers the protocol numbers ("actionid") the app sends, in the byte layout of its NetReader,
 * from the accounts it holds and the request it got. Accounts: 6044 (a free account name), 604
 * (register a name and password), 6010 (log in by password, session or device token), 603 (log in
 * through another service), 50035 (an account for a phone, with the code an SMS carried), 1001
 * (the account of the session or device); the home screen's: 8104 (the device's Android id),
 * 601 (whether Google Play payment is hidden in the request's store country), 1304 (the account's
 * sign-in reminder); 7001 (a user action of a link: a vote, a favourite, a comment), 40006 (coins
 * given to a book from the account's balance); 40037 (the ad setting, nothing beyond its state),
 * 1214 and 1215 (the reminder to renew a VIP time that ran out, and that it was shown), 160 (the
 * activity tab's running activity), 10004 (the side menu's quick topics: the audio books), 90185
 * (what the shelf shows of a book pushed to it), 3525 and 35251 (the books at the shelf's top,
 * by pages), 10011 (the coin shop's title), 40034 (the ad pop-ups it runs, HomePopups, with their
 * pictures under /popup/); 1033 (the reward of a watched ad, AdRewards); the rewards page (Welfare): 1305 (the page, with its browse tasks, BrowseTasks, whose page seen 5309 confirms), 1306
 * (check in), 1307 (take a reward), 500431 (a book's reading tasks, which counts it as read), 171
 * (a series episode watched); the short-video series (Series): 157 (the store's page of them), 158, 200192, 159, 200191, 170 and
 * the episodes' media under /video/; the pay desk's (PayDesk): 3707 (the coin shop's packs and
 * pay ways), 3703 (the native pay list), 200182 (a chapter's half-screen recharge), 3709 (the
 * offer that keeps a leaving recharger), 80009 (what the reader shows of a book), 200186 (its
 * buy-now entrance), 3728, 200183 and 3725 (orders), 200185 (an order's state, with the check-in
 * run after a pack with gift coins); the charge pop-ups' limited-time offers (LimitedOffers): 3721
 * (an offer asked for again by its cost key), each offered once as 40034's charge link; the account pages' (AccountPages): 612 and 613 (bind
 * and unbind a platform account), 40032 (a redeem code), 605 and 606 (a new password, one mailed),
 * 50013 to 50015 (bind a phone with an SMS code), 1211 and 1212 (the payment settings), 1101 (log
 * the account off for good), 1301 (the languages served), 6011 to 6013 (the devices signed in),
 * 6015 (a new name, chosen) and the accounts' head pictures under /head/; the pages that links
 * open, by LinkPages (records,
 * author, tags, activities, comments, VIP books, chapters, gifts, rewards, messages, profiles,
 * fans, games, blocking and reporting users); the reader's (ReaderBooks): 8004 (a text book's cover
 * and intro), 20001 (a text book's
 * chapters), and the chapters' text under /chapter/; the store's (StorePages, from the text books): 140
 * (its channels), 141, 143 and 144 (a channel's page of book lists), 142 (one list again), 101 (a book
 * list page), 8001 (a
 * book's page; 90185 answers for its text books too), 5001 (the books a search finds); the reader's
 * chapter shop (ChapterShop; ChapterPayD, the chapter of the D-style pay page): 20002 (buy a
 * chapter or a batch), 40122 and 20011 (a whole book's offer, and buying it), 1032 (the chapters
 * an ad unlocks), 1037 and 5205 (an ad watched),
 * 1041 (a chapter's recharge offer), 31003 (a paragraph's comments); the reader's reports
 * (ReaderReports): 8100 (the kinds of error), 8101 (a paragraph's error report), 40010 (the
 * reward dialog's amounts); the app-rating prompt (AppRatings): 100080 (whether to ask, chosen),
 * 100081 (a page of its tags), 10009 (a rating); the reading page's activity banner
 * (ReadingBanners): 3907 (a channel's reading list offered), 3903 (joined); the reading task
 * of watched ads (ReadTasks): 5210 (its steps), 3505 (a step's reward taken). Audio
 * books: 1009 (a book's chapter list), and the chapters' recordings under
 * /audio/. Start it with {@link #start(String)}, then point the
 * app's setting CommonConfig.apiUrlHead at {@link #url()}.
 */
public final class BackEndServer {
    public static final int OK = 10000;
    public static final int BAD_REQUEST = 10001;
    public static final int REFUSED = 10002;
    /** The credentials or the session do not hold: the app signs the account out. */
    public static final int NOT_SIGNED_IN = 10003;
    public static final int NAME_TAKEN = 10004;
    public static final String ENCRYPT_HEADER = "X-Body-Encrypt";
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_]{4,20}");

    private final HttpServer server;
    private final byte[] bodyKey;
    private final Accounts accounts = new Accounts();
    private final AudioBooks audioBooks = new AudioBooks();
    /** The text books: the catalogue that the reader, the store and the pay screens read. */
    private final TextBooks textBooks = new TextBooks();
    private final UserActions userActions = new UserActions();
    /** The store's pages, from the text books (set once the address is known). */
    private StorePages storePages;
    private HomePopups homePopups;
    private final AdRewards adRewards = new AdRewards();
    /** The rewards page's check-ins, tasks and rewards, per account. */
    private final Welfare welfare = new Welfare();
    /** The short-video series and the episodes each account unlocked. */
    private final Series series = new Series();
    private final PayDesk payDesk = new PayDesk(accounts, this);
    /** The charge pop-ups' limited-time offers (LimitedOffers). */
    private final LimitedOffers limitedOffers = new LimitedOffers(payDesk);
    private final AccountPages accountPages = new AccountPages(accounts);
    /** The pages the app's links open (LinkPages). */
    private final LinkPages linkPages = new LinkPages(accounts, textBooks, audioBooks, userActions);
    /** The reader's chapter shop (ChapterShop). */
    private final ChapterShop chapterShop = new ChapterShop(textBooks, payDesk);
    private final ReaderBooks readerBooks = new ReaderBooks(textBooks, chapterShop);
    /** The app-rating prompt and the ratings given (AppRatings). */
    private final AppRatings appRatings = new AppRatings();
    /** The reader's error reports (ReaderReports). */
    final ReaderReports readerReports = new ReaderReports();
    /** The reading page's activity banner and the tasks joined from it (ReadingBanners). */
    private final ReadingBanners readingBanners = new ReadingBanners(textBooks);
    /** The reader's reading task of watched ads (ReadTasks). */
    private final ReadTasks readTasks = new ReadTasks(adRewards);
    /** Coins each book was given (40006). */
    private final Map<String, Integer> bookRewards = new HashMap<String, Integer>();
    /** An account younger than this many days is a new user (1001: new-user entrance). */
    static final int NEW_USER_DAYS = 7;
    /** The page the app opens on (1001: 1 the shelf, 2 the store). */
    private int defaultPage = 1;
    /** Store countries (upper case) where the app hides Google Play payment. */
    private final Set<String> googlePayHiddenIn = new HashSet<String>();
    /** How long the app waits before it asks for the activity tab again (160), at most. */
    static final int ASK_AGAIN_SECONDS = 600;
    static final long DAY = 24L * 60 * 60 * 1000;
    /** The renewal reminder's stage for a VIP time that ran out (1214). */
    static final int RENEW = 1;
    /** Books on a page of the shelf's top (3525, 35251). */
    static final int TOP_PAGE = 10;
    /** The activity that the home screen's activity tab shows (160): its link, image and end (ms). */
    private String activityHref;
    private String activityImage;
    private long activityEnd;
    /** The name the side menu gives the coin shop (10011). */
    private String coinShopTitle = "Coin shop";

    private BackEndServer(String requestKey) throws IOException, GeneralSecurityException {
        bodyKey = MessageDigest.getInstance("MD5").digest(requestKey.getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.createContext("/audio/", this::audio);
        server.createContext("/chapter/", this::chapter);
        server.createContext("/video/", this::video);
        server.createContext("/head/", this::head);
        server.createContext("/popup/", this::popup);
        server.createContext("/books/", linkPages::bookFile);
        server.createContext("/browse/", welfare.browseTasks::page);
    }

    /**
     * Starts on a free loopback port; requestKey is the app's R.string.request_key, which encrypts
     * request bodies.
     */
    public static BackEndServer start(String requestKey) throws IOException, GeneralSecurityException {
        BackEndServer backEnd = new BackEndServer(requestKey);
        backEnd.server.start();
        backEnd.storePages = new StorePages(backEnd.textBooks, backEnd.url());
        backEnd.welfare.browseTasks.pageBase = backEnd.base();
        backEnd.homePopups = new HomePopups(backEnd.url().replace("/api", "/popup/"));
        return backEnd;
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/api";
    }

    public void stop() {
        server.stop(0);
        payDesk.stop();
    }

    /** A TLS context that trusts the pay desk's notify address, where Google Play purchases are reported. */
    public javax.net.ssl.SSLContext payNotifyTrust() throws GeneralSecurityException {
        return payDesk.clientTls();
    }

    /** Sends the phone the code that 50035 then asks for; returns what the SMS would carry. */
    public synchronized String sendSmsCode(String phone) {
        return accounts.issueSmsCode(phone);
    }

    /**
     * Schedules a home-screen ad pop-up (40034) that opens href, between begin and end (ms);
     * returns its id.
     */
    public int addHomePopup(String href, long begin, long end) {
        return homePopups.add(href, begin, end);
    }

    /**
     * Adds a limited-time offer of a charge pop-up (type 1 a coin pack, 2 a pay card, 3 a super VIP
     * time) at discountCents instead of cents until end (ms); returns the cost key that 3721 answers
     * it by.
     */
    public String addLimitedOffer(int type, String itemId, String title, int cents, int discountCents, long end) {
        return limitedOffers.add(type, itemId, title, cents, discountCents, end);
    }

    /** A redeem code (40032) good once for coins (gift: gift coins); returns the code. */
    public synchronized String issueCoinCode(int coins, boolean gift) {
        return accountPages.issueRedeemCode(new AccountPages.Redeem(gift ? 1 : 0, coins, null, null));
    }

    /** A redeem code (40032) good once for an audio book, put on the shelf; returns the code. */
    public synchronized String issueBookCode(String bookId) {
        AudioBooks.Book book = audioBooks.book(bookId);
        return accountPages.issueRedeemCode(new AccountPages.Redeem(3, 0, bookId, book == null ? "" : book.name));
    }

    /** Binds an e-mail to the account of that name; false when there is none. */
    public synchronized boolean setEmail(String account, String email) {
        Accounts.Account a = accounts.byName(account);
        if (a == null) {
            return false;
        }
        a.email = email;
        return true;
    }

    /** The last mail sent to the address (606), as its owner reads it; null when none. */
    public synchronized String mailTo(String address) {
        return accountPages.mailTo(address);
    }

    /** Hides Google Play payment for users in the store country (601). */
    public synchronized void hideGooglePayIn(String country) {
        googlePayHiddenIn.add(country.toUpperCase(Locale.ROOT));
    }

    /** Sets the page the app opens on for every user (1 the shelf, 2 the store). */
    public synchronized void setDefaultPage(int page) {
        defaultPage = page;
    }

    /** Sets an account's daily sign-in reminder (1304); false when there is no such account. */
    public synchronized boolean setSignReminder(long userId, boolean open, String time) {
        Accounts.Account a = accounts.byId(userId);
        if (a == null) {
            return false;
        }
        a.signPushOpen = open;
        a.signPushTime = time;
        return true;
    }

    /** Runs an activity until endsAt (ms): the home screen's activity tab shows it (160). */
    public synchronized void runActivity(String href, String image, long endsAt) {
        activityHref = href;
        activityImage = image;
        activityEnd = endsAt;
    }

    /** Names the coin shop as the side menu shows it (10011). */
    public synchronized void setCoinShopTitle(String title) {
        coinShopTitle = title;
    }

    /** Sets the end of an account's VIP time (ms); false when there is no such account. */
    public synchronized boolean setVipUntil(long userId, long endsAt) {
        Accounts.Account a = accounts.byId(userId);
        if (a == null) {
            return false;
        }
        a.vipUntil = endsAt;
        return true;
    }

    /** Gives an account a text-book chapter as bought (its id); false when there is no such account. */
    public synchronized boolean addBoughtChapter(long userId, String chapterId) {
        Accounts.Account a = accounts.byId(userId);
        return a != null && a.boughtChapters.add(chapterId);
    }

    /** Sets an account's gift coins; false when there is no such account. */
    public synchronized boolean setGiftBalance(long userId, int coins) {
        Accounts.Account a = accounts.byId(userId);
        if (a == null) {
            return false;
        }
        a.giftMoney = coins;
        return true;
    }

    /** Sets an account's coin balance; false when there is no such account. */
    /** How many watched ads of the account were rewarded (1033). */
    public synchronized int adRewardsOf(long userId) {
        return adRewards.watchedBy(userId);
    }

    public synchronized boolean setBalance(long userId, int coins) {
        Accounts.Account a = accounts.byId(userId);
        if (a == null) {
            return false;
        }
        a.money = coins;
        return true;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        try {
            Map<String, String> params = new HashMap<String, String>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            if ("aes".equals(exchange.getRequestHeaders().getFirst(ENCRYPT_HEADER))) {
                body = decrypt(body);
            }
            parse(new String(body, StandardCharsets.UTF_8), params);
            answer = answer(params);
        } catch (GeneralSecurityException | RuntimeException e) {
            answer = new AnswerWriter(BAD_REQUEST, "Bad request: " + e).toBytes();
        }
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private synchronized byte[] answer(Map<String, String> p) {
        switch (p.getOrDefault("actionid", "")) {
            case "6044":
                return randomAccount();
            case "604":
                return register(p);
            case "6010":
                return login(p);
            case "603":
                return thirdPartyLogin(p);
            case "50035":
                return phoneAccount(p);
            case "1001":
                return userInfo(p);
            case "1009":
                return chapterList(p);
            case "8104":
                return androidId(p);
            case "601":
                return googlePayHidden(p);
            case "1304":
                return signReminder(p);
            case "7001":
                return userAction(p);
            case "40006":
                return reward(p);
            case "1033":
                return adRewards.reward(signedIn(p), p);
            case "612":
                return accountPages.bind(signedIn(p), p);
            case "613":
                return accountPages.unbind(signedIn(p), p);
            case "40032":
                return accountPages.redeem(signedIn(p), p);
            case "605":
                return accountPages.changePassword(signedIn(p), p);
            case "606":
                return accountPages.mailPassword(p);
            case "50013":
                return accountPages.sendBindCode(signedIn(p), p);
            case "50014":
                return accountPages.bindPhone(signedIn(p), p);
            case "50015":
                return accountPages.unbindPhone(signedIn(p));
            case "1211":
                return accountPages.paymentSettings(signedIn(p));
            case "1212":
                return accountPages.setAutoPay(signedIn(p), p);
            case "1101":
                return accountPages.logOff(signedIn(p));
            case "1301":
                return accountPages.languages();
            case "6011":
                return accountPages.devices(signedIn(p));
            case "6012":
                return accountPages.blockDevice(signedIn(p), p);
            case "6013":
                return accountPages.logoutDevice(signedIn(p), p);
            case "6015":
                return accountPages.editName(signedIn(p), p);
            case "40034":
                return homePopups.answer(System.currentTimeMillis(), limitedOffers.chargeAlert(System.currentTimeMillis()));
            case "40037":
                return new AnswerWriter(OK, "").toBytes();
            case "1214":
                return renewalReminder(p);
            case "1215":
                return reminderShown(p);
            case "160":
                return activityTab();
            case "10004":
                return quickTopics();
            case "90185":
                return shelfInfo(p);
            case "10011":
                return new AnswerWriter(OK, "").writeInt(1).beginRecord().writeString(coinShopTitle).endRecord().toBytes();
            case "3525":
                return shelfTop();
            case "8004":
                return readerBooks.bookInfo(p);
            case "20001":
                return readerBooks.chapters(p, requester(p), base() + "/chapter/");
            case "35251":
                return topBooks(new AnswerWriter(OK, "").writeInt(1), (int) parseLong(p.get("PageIndex"))).toBytes();
            case "140":
                return storePages.config(!series.isEmpty());
            case "141":
            case "143":
            case "144":
                return storePages.page(Integer.parseInt(p.get("actionid")), p, requester(p));
            case "142":
                return storePages.list(p);
            case "5001":
                return storePages.search(p);
            case "101":
                return storePages.bookListPage(p);
            case "8001":
                return storePages.detail(p, requester(p), bookRewards.getOrDefault(p.get("BookId"), 0));
            case "1305":
                return requester(p) == null ? refuse(NOT_SIGNED_IN, "Please log in again")
                        : welfare.page(requester(p), audioBooks.all(), textBooks.all());
            case "5309":
                return welfare.browseTasks.confirm(requester(p), p);
            case "1306":
                return requester(p) == null ? refuse(NOT_SIGNED_IN, "Please log in again") : welfare.checkIn(requester(p));
            case "1307":
                return requester(p) == null ? refuse(NOT_SIGNED_IN, "Please log in again") : welfare.claim(requester(p), p);
            case "500431":
                return welfare.readingTasks(requester(p), p.get("BookId"));
            case "157":
                return series.forYou(p, requester(p), textBooks, videoBase());
            case "158":
                return series.detail(p, requester(p), textBooks, videoBase());
            case "200192":
                return series.episodes(p, requester(p));
            case "159":
                return series.episode(p, requester(p), videoBase());
            case "200191":
                return series.unlock(p, requester(p));
            case "170":
                return series.next(p, textBooks);
            case "171":
                if (requester(p) != null) {
                    welfare.watched(requester(p), p);
                }
                return new AnswerWriter(OK, "").toBytes();
            case "3707":
                return payDesk.shop(p);
            case "3721":
                return limitedOffers.cost(p, System.currentTimeMillis());
            case "3728":
                return payDesk.subscriptionNotice();
            case "3703":
                return payDesk.nativePayList(signedIn(p));
            case "200182":
                return payDesk.halfScreen(signedIn(p), textBooks.book(p.get("bookid")), p);
            case "3709":
                return payDesk.retentionOffer(signedIn(p), p);
            case "80009":
                return payDesk.bookInfo(signedIn(p), textBooks.book(p.get("bid")), audioBooks.book(p.get("bid")));
            case "200186":
                return payDesk.buyNowEntrance(signedIn(p), textBooks.book(p.get("bookId")), p);
            case "200183":
                return payDesk.googlePlayOrder(signedIn(p), p);
            case "3725":
                return payDesk.walletOrder(signedIn(p), p);
            case "200185":
                return payDesk.orderState(signedIn(p), p, signedIn(p) == null ? 0 : welfare.checkedInDays(signedIn(p)));
            case "1003":
            case "40019":
            case "40015":
            case "1004":
            case "1011":
            case "40020":
                return linkPages.records(p.get("actionid"), signedIn(p));
            case "1071":
                return linkPages.authorBooks(p);
            case "1072":
                return linkPages.interestTags(signedIn(p), p);
            case "1073":
                return linkPages.activities(activityHref, activityEnd);
            case "1074":
                return linkPages.comments(p);
            case "1075":
                return linkPages.vipBooks();
            case "1076":
                return linkPages.chapters(p);
            case "1077":
                return linkPages.bookActions(p);
            case "1078":
                return linkPages.bookRewards(p);
            case "1079":
            case "2003":
                return linkPages.messages(signedIn(p), p, "2003".equals(p.get("actionid")));
            case "1015":
                return linkPages.profile(p);
            case "400141":
                return linkPages.fansRank(signedIn(p), p);
            case "11023":
                return linkPages.game(p);
            case "41001":
            case "41002":
                return linkPages.block(signedIn(p), p, "41001".equals(p.get("actionid")));
            case "41010":
                return linkPages.report(signedIn(p), p);
            case "20002":
                return chapterShop.buy(requester(p), p);
            case "20011":
                return chapterShop.buyBook(requester(p), p);
            case "40122":
                return chapterShop.bookOffer(requester(p), p);
            case "1032":
                return chapterShop.adOffers(requester(p), p);
            case "1037":
            case "5205":
                return chapterShop.adReward(requester(p), p, p.get("actionid"));
            case "1041":
                return chapterShop.rechargeOffer(requester(p), p);
            case "31003":
                return chapterShop.paragraphComments(p);
            case "100080":
                return appRatings.prompt(signedIn(p), p);
            case "100081":
                return appRatings.tagPage(p);
            case "10009":
                return appRatings.rate(signedIn(p), p);
            case "8100":
                return readerReports.errorKinds();
            case "8101":
                return readerReports.report(p);
            case "40010":
                return readerReports.rewardOptions(signedIn(p));
            case "3907":
                return readingBanners.banner(requester(p), p);
            case "3903":
                return readingBanners.join(requester(p), p);
            case "5210":
                return readTasks.task(requester(p));
            case "3505":
                return readTasks.take(requester(p), p);
            default:
                return new AnswerWriter(BAD_REQUEST, "Unknown protocol " + p.get("actionid")).toBytes();
        }
    }

    private byte[] randomAccount() {
        Accounts.Account a = accounts.create(accounts.freeName(), false);
        return new AnswerWriter(OK, "").writeInt(1).beginRecord()
                .writeString(a.name).writeInt64(a.userId).endRecord().toBytes();
    }

    /** 604: Account, AccountId (from 6044, or 0), Pwd. The request's session moves to the account. */
    private byte[] register(Map<String, String> p) {
        String name = p.getOrDefault("Account", "");
        String password = p.getOrDefault("Pwd", "");
        if (!NAME.matcher(name).matches()) {
            return refuse(BAD_REQUEST, "The account name needs 4 to 20 letters, digits or _");
        }
        if (password.isEmpty()) {
            return refuse(BAD_REQUEST, "The password is missing");
        }
        Accounts.Account offered = accounts.byId(parseLong(p.get("AccountId")));
        if (offered != null && !offered.password.isEmpty()) {
            offered = null;
        }
        Accounts.Account holder = accounts.byName(name);
        if (holder != null && holder != offered) {
            return refuse(NAME_TAKEN, "The account " + name + " already exists");
        }
        Accounts.Account a = offered != null ? offered : accounts.create(name, false);
        accounts.rename(a, name);
        a.nickName = name;
        a.password = password;
        return signIn(a, p);
    }

    /** 6010: Account with pwd, with PwaSid and PwaUserId, or with UserDeviceLoginToken. */
    private byte[] login(Map<String, String> p) {
        Accounts.Account a = accounts.byName(p.get("Account"));
        if (p.containsKey("pwd")) {
            if (a == null || a.password.isEmpty() || !a.password.equals(p.get("pwd"))) {
                return refuse(NOT_SIGNED_IN, "Wrong account or password");
            }
        } else if (p.containsKey("PwaSid")) {
            Accounts.Account owner = accounts.bySession(p.get("PwaSid"));
            if (a == null || owner != a || a.userId != parseLong(p.get("PwaUserId"))) {
                return refuse(NOT_SIGNED_IN, "The session has ended; please log in again");
            }
        } else if (p.containsKey("UserDeviceLoginToken")) {
            if (a == null || accounts.byToken(p.get("UserDeviceLoginToken")) != a) {
                return refuse(NOT_SIGNED_IN, "Please log in again");
            }
        } else {
            return refuse(BAD_REQUEST, "No credentials");
        }
        return signIn(a, p);
    }

    /** 603: Type, Exid, AccessToken; the first login through a service makes its account. */
    private byte[] thirdPartyLogin(Map<String, String> p) {
        String exid = p.getOrDefault("Exid", "");
        if (exid.isEmpty() || p.getOrDefault("AccessToken", "").isEmpty()) {
            return refuse(NOT_SIGNED_IN, "The authorization failed");
        }
        String key = p.get("Type") + ":" + exid;
        Accounts.Account a = accounts.byThirdParty(key);
        if (a == null) {
            a = accounts.create(null, false);
            a.thirdPartyKey = key;
            a.nickName = "User" + a.userId;
        }
        return signIn(a, p);
    }

    /** 50035: Phone, SMSCode; needs a session. The phone's account, made on first use. */
    private byte[] phoneAccount(Map<String, String> p) {
        if (accounts.bySession(p.get("sid")) == null) {
            return refuse(NOT_SIGNED_IN, "Please log in again");
        }
        String phone = p.getOrDefault("Phone", "");
        if (phone.isEmpty() || !accounts.useSmsCode(phone, p.get("SMSCode"))) {
            return refuse(REFUSED, "Wrong verification code");
        }
        Accounts.Account a = accounts.byPhone(phone);
        if (a == null) {
            a = accounts.create(accounts.byName(phone) == null ? phone : null, false);
            a.phone = phone;
            a.nickName = phone;
        }
        return signIn(a, p);
    }

    /**
     * 1001: with PwaSid and PwaUserId that session's account; else the account of the request's
     * session or device; a device that has none gets a guest account.
     */
    private byte[] userInfo(Map<String, String> p) {
        Accounts.Account a;
        if (p.containsKey("PwaSid")) {
            a = accounts.bySession(p.get("PwaSid"));
            if (a == null || a.userId != parseLong(p.get("PwaUserId"))) {
                return refuse(NOT_SIGNED_IN, "The session has ended; please log in again");
            }
        } else {
            a = accounts.bySession(p.get("sid"));
            if (a == null) {
                a = accounts.byDevice(device(p));
            }
            if (a == null) {
                a = accounts.create(null, true);
                accounts.bindDevice(device(p), a);
            }
        }
        AnswerWriter w = new AnswerWriter(OK, "").writeInt(1).beginRecord();
        writeAccount(w, a, accounts.tokenOf(a));
        return w.endRecord().toBytes();
    }

    /**
     * 1009: BookId. The book and its chapters; a chapter that costs coin is not bought (no
     * purchases are held), so its recording has no address.
     */
    private byte[] chapterList(Map<String, String> p) {
        AudioBooks.Book book = audioBooks.book(p.get("BookId"));
        if (book == null) {
            return refuse(BAD_REQUEST, "No such book");
        }
        AnswerWriter w = new AnswerWriter(OK, "").writeInt(1).beginRecord()
                .writeString(book.id).writeString(book.name).writeInt(book.chapters.size());
        for (AudioBooks.Chapter c : book.chapters) {
            String url = c.coin > 0 ? "" : audioBase() + book.id + "/" + c.id + ".wav";
            w.beginRecord().writeString(c.id).writeString(c.name).writeString(String.valueOf(c.coin))
                    .writeString(c.coin > 0 ? "1" : "0").writeInt(1)
                    .beginRecord().writeString(url).writeString(AudioBooks.size()).endRecord()
                    .endRecord();
        }
        return w.endRecord().toBytes();
    }

    private String base() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /** /chapter/{book}/{chapter}: a text book's chapter for the requester (ReaderBooks). */
    private void chapter(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), p);
        Object[] answer;
        synchronized (this) {
            answer = readerBooks.content(exchange.getRequestURI().getPath().substring("/chapter/".length()), requester(p),
                    "1".equals(p.get("Buy")));
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = (byte[]) answer[1];
        exchange.getResponseHeaders().set("Content-Type", (String) answer[0]);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** /head/{userId}.jpg: the account's head picture (AccountPages). */
    /** /popup/{id}.png: a home-screen pop-up's picture (HomePopups). */
    private void popup(HttpExchange exchange) throws IOException {
        byte[] picture = homePopups.picture(exchange.getRequestURI().getPath().substring("/popup/".length()));
        if (picture == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, picture.length);
        OutputStream out = exchange.getResponseBody();
        out.write(picture);
        out.close();
    }

    private void head(HttpExchange exchange) throws IOException {
        byte[] picture;
        synchronized (this) {
            picture = accountPages.headPicture(exchange.getRequestURI().getPath().substring("/head/".length()));
        }
        if (picture == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, picture.length);
        OutputStream out = exchange.getResponseBody();
        out.write(picture);
        out.close();
    }

    private String audioBase() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/audio/";
    }

    /** /audio/{book}/{chapter}.wav: a free chapter's recording. */
    private void audio(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring("/audio/".length()).split("/");
        AudioBooks.Book book = parts.length == 2 ? audioBooks.book(parts[0]) : null;
        AudioBooks.Chapter chapter = book == null || !parts[1].endsWith(".wav") ? null
                : audioBooks.chapter(book, parts[1].substring(0, parts[1].length() - 4));
        if (chapter == null || chapter.coin > 0) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] wav = audioBooks.wav(book, chapter);
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, wav.length);
        OutputStream out = exchange.getResponseBody();
        out.write(wav);
        out.close();
    }

    private String videoBase() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/video/";
    }

    /** /video/{series}/{episode}_{resolution}.wav?user=: an episode's media (Series). */
    private void video(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), query);
        byte[] media;
        synchronized (this) {
            media = series.media(exchange.getRequestURI().getPath().substring("/video/".length()),
                    accounts.byId(parseLong(query.get("user"))));
        }
        if (media == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, media.length);
        OutputStream out = exchange.getResponseBody();
        out.write(media);
        out.close();
    }

    /** The account of the request's session, else of its device; null when there is none. */
    private Accounts.Account requester(Map<String, String> p) {
        Accounts.Account a = accounts.bySession(p.get("sid"));
        return a != null ? a : accounts.byDevice(device(p));
    }

    /** 8104: androidId, kept for the requester's account. */
    private byte[] androidId(Map<String, String> p) {
        Accounts.Account a = requester(p);
        if (a == null) {
            return refuse(NOT_SIGNED_IN, "Please log in again");
        }
        a.androidId = p.getOrDefault("androidId", "");
        return new AnswerWriter(OK, "").toBytes();
    }

    /** 601: 1 when Google Play payment is hidden in the request's storeCountryCode. */
    private byte[] googlePayHidden(Map<String, String> p) {
        String country = p.getOrDefault("storeCountryCode", "").toUpperCase(Locale.ROOT);
        return new AnswerWriter(OK, "").writeInt(1).beginRecord()
                .writeInt(googlePayHiddenIn.contains(country) ? 1 : 0).endRecord().toBytes();
    }

    /** 1304: the requester's reminder switch and time; no look of the back end's own (count 0). */
    private byte[] signReminder(Map<String, String> p) {
        Accounts.Account a = requester(p);
        if (a == null) {
            return refuse(NOT_SIGNED_IN, "Please log in again");
        }
        return new AnswerWriter(OK, "").writeInt(1).beginRecord()
                .writeInt(a.signPushOpen ? 1 : 0).writeString(a.signPushTime).writeInt(0)
                .endRecord().toBytes();
    }

    /**
     * 1214: once the requester's VIP time has run out, the reminder to renew (stage 1), until 1215
     * says that it was shown that day; else none (count 0).
     */
    private byte[] renewalReminder(Map<String, String> p) {
        Accounts.Account a = requester(p);
        long now = System.currentTimeMillis();
        AnswerWriter w = new AnswerWriter(OK, "");
        if (a == null || a.vipUntil == 0 || a.vipUntil > now
                || (a.reminderShownStage == RENEW && a.reminderShownDay == now / DAY)) {
            return w.writeInt(0).toBytes();
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        return w.writeInt(1).beginRecord().writeInt(RENEW)
                .writeString("Your VIP ended on " + day.format(new Date(a.vipUntil)) + ". Renew to keep its books open.")
                .writeString("Renew").writeString("ndaction:tovip()").endRecord().toBytes();
    }

    /** 1215: stage, the renewal reminder the app showed; 1214 offers it no more that day. */
    private byte[] reminderShown(Map<String, String> p) {
        Accounts.Account a = requester(p);
        if (a == null) {
            return refuse(NOT_SIGNED_IN, "Please log in again");
        }
        int stage = (int) parseLong(p.get("stage"));
        if (stage <= 0) {
            return refuse(BAD_REQUEST, "No reminder stage");
        }
        a.reminderShownStage = stage;
        a.reminderShownDay = System.currentTimeMillis() / DAY;
        return new AnswerWriter(OK, "").toBytes();
    }

    /**
     * 160: the running activity, if any, for the home screen's activity tab (its end in seconds),
     * and when to ask again: at its end, or after ASK_AGAIN_SECONDS if that comes first.
     */
    private byte[] activityTab() {
        long now = System.currentTimeMillis();
        boolean running = activityHref != null && activityEnd > now;
        AnswerWriter w = new AnswerWriter(OK, "").writeInt(1).beginRecord().writeInt(running ? 1 : 0)
                .writeInt(running ? (int) Math.min(ASK_AGAIN_SECONDS, (activityEnd - now + 999) / 1000) : ASK_AGAIN_SECONDS);
        if (running) {
            w.writeInt(1).beginRecord().writeString(activityHref).writeString(activityImage).writeString("")
                    .writeInt64(activityEnd / 1000).endRecord();
        } else {
            w.writeInt(0);
        }
        return w.endRecord().toBytes();
    }

    /** 10004: the side menu's quick topics: one for each audio book held, opening its player. */
    private byte[] quickTopics() {
        AnswerWriter w = new AnswerWriter(OK, "").writeInt(1).beginRecord().writeInt(audioBooks.all().size());
        for (AudioBooks.Book b : audioBooks.all()) {
            w.beginRecord().writeInt((int) parseLong(b.id)).writeString("").writeString("Audio books")
                    .writeString("Listen: " + b.name).writeString(AudioBooks.playerLink(b))
                    .endRecord();
        }
        return w.endRecord().toBytes();
    }

    /**
     * 90185: BookId. What the shelf shows of a book pushed to it: its name, chapter count, an
     * introduction counted from its chapters and the corner mark of an audio book; no cover.
     */
    private byte[] shelfInfo(Map<String, String> p) {
        AudioBooks.Book book = audioBooks.book(p.get("BookId"));
        TextBooks.Book textBook = textBooks.book(p.get("BookId"));
        if (book == null && textBook != null) {
            return storePages.shelfInfo(textBook);
        }
        if (book == null) {
            return refuse(BAD_REQUEST, "No such book");
        }
        int free = 0;
        for (AudioBooks.Chapter c : book.chapters) {
            free += c.coin > 0 ? 0 : 1;
        }
        return new AnswerWriter(OK, "").writeInt(1).beginRecord().writeString(book.name).writeString("")
                .writeInt(book.chapters.size())
                .writeString("An audio book in " + book.chapters.size() + " chapters, " + free + " of them free.")
                .writeString("Audio").endRecord().toBytes();
    }

    /**
     * 3525: the top of the shelf: no watch-an-ad task and no offers, only the first page of the
     * books held (topBooks); the next pages come by 35251 at the page's moreUrl.
     */
    private byte[] shelfTop() {
        AnswerWriter w = new AnswerWriter(OK, "").writeInt(1).beginRecord().writeInt(0).writeInt(0)
                .writeString("").writeInt(1).beginRecord().writeString("");
        // Then no charge item, card, SVIP item, free-card limit or banner.
        return topBooks(w, 1).writeInt(0).writeInt(0).writeInt(0).writeInt(0).writeInt(0)
                .endRecord().endRecord().toBytes();
    }

    /** The page (from 1) of the books held, TOP_PAGE a page, each opening its player. */
    private AnswerWriter topBooks(AnswerWriter w, int page) {
        List<AudioBooks.Book> books = audioBooks.all();
        int from = Math.min(books.size(), Math.max(0, page - 1) * TOP_PAGE);
        int to = Math.min(books.size(), from + TOP_PAGE);
        boolean more = to < books.size();
        w.writeInt(1).beginRecord().writeString("").writeString("").writeInt(books.size()).writeInt(more ? 1 : 0)
                .writeString(more ? url() + "?actionid=35251&PageIndex=" + (page + 1) : "").writeInt(to - from);
        for (AudioBooks.Book b : books.subList(from, to)) {
            w.writeInt(1).beginRecord().writeString(b.id).writeString(b.name).writeString("")
                    .writeString(AudioBooks.playerLink(b)).writeInt64(0).endRecord();
        }
        return w.endRecord();
    }

    /** A login's answer: a new session (the request's own session moves to the account too). */
    private byte[] signIn(Accounts.Account a, Map<String, String> p) {
        String sid = p.get("sid");
        if (sid != null && !sid.isEmpty()) {
            accounts.moveSession(sid, a);
        }
        accounts.bindDevice(device(p), a);
        accountPages.signedIn(device(p), p.get("device"));
        String newSid = accounts.newSession(a);
        String token = accounts.newToken(a);
        AnswerWriter w = new AnswerWriter(OK, "").writeInt(1).beginRecord().writeString(newSid);
        writeAccount(w, a, token);
        return w.endRecord().toBytes();
    }

    private void writeAccount(AnswerWriter w, Accounts.Account a, String token) {
        w.writeInt64(a.userId).writeString(a.name).writeString(a.nickName)
                .writeString("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort()
                        + "/head/" + a.userId + ".jpg")
                .writeInt(a.sex).writeInt(a.money).writeInt(a.giftMoney)
                .writeString(a.name).writeString("").writeString("").writeString("").writeString("")
                .writeString(a.email).writeString(a.phone).writeString("")
                .writeInt(0).writeInt(0).writeString("").writeString("")
                .writeInt(a.autoAccount ? 1 : 0).writeInt(0).writeInt(0).writeInt(0).writeInt(0)
                .writeString(token);
        long now = System.currentTimeMillis();
        boolean newUser = now - a.createdAt < NEW_USER_DAYS * 24L * 60 * 60 * 1000;
        // New-user badge, default page, no search-box button, the reminder switch, no personal
        // dot, VIP, group and shop type 0, the new-user entrance, the personal tab on, the
        // last-read tab off, ads set up the usual way (1), no reward links, the devices signed in.
        w.writeInt(newUser ? 1 : 0).writeInt(defaultPage).writeInt(0)
                .writeInt(a.signPushOpen ? 1 : 0).writeInt(0).writeInt(a.vipUntil > now ? 1 : 0)
                .writeInt(0).writeInt(newUser ? 1 : 0).writeInt(1).writeInt(0).writeInt(0).writeInt(1)
                .writeInt(0).writeInt(accounts.deviceCount(a));
    }

    /**
     * 7001: the action that the link's address names, by the account of the session or device;
     * "content" is the text of a comment. Status 1 when it took effect, the action's count, no wait.
     */
    private byte[] userAction(Map<String, String> p) {
        Accounts.Account a = signedIn(p);
        if (a == null) {
            return refuse(NOT_SIGNED_IN, "Please log in first");
        }
        UserActions.Result r = userActions.perform(UserActions.actionOf(p), a.userId, p.get("content"));
        return new AnswerWriter(OK, "").writeInt(1).beginRecord()
                .writeInt(r.tookEffect ? 1 : 0).writeInt(r.count).writeInt(0)
                .writeString(r.tookEffect ? "Done" : "You have done this already").endRecord().toBytes();
    }

    /** 40006: BookId, RewardNum. The coins leave the account's balance for the book. */
    private byte[] reward(Map<String, String> p) {
        Accounts.Account a = signedIn(p);
        if (a == null) {
            return refuse(NOT_SIGNED_IN, "Please log in first");
        }
        String book = p.getOrDefault("BookId", "");
        long coins = parseLong(p.get("RewardNum"));
        if (book.isEmpty() || coins <= 0) {
            return refuse(BAD_REQUEST, "Choose a book and a number of coins");
        }
        if (coins > a.money) {
            return refuse(REFUSED, "Not enough coins: the balance is " + a.money);
        }
        a.money -= (int) coins;
        a.rewards.add(new Accounts.Record(book, (int) coins, System.currentTimeMillis()));
        Integer given = bookRewards.get(book);
        bookRewards.put(book, (given == null ? 0 : given) + (int) coins);
        return new AnswerWriter(OK, "").writeInt(1).beginRecord()
                .writeString("Thank you! " + coins + " coins given; " + a.money + " left").endRecord().toBytes();
    }

    /** The account of the request's session, else of its device; null when neither has one. */
    private Accounts.Account signedIn(Map<String, String> p) {
        Accounts.Account a = accounts.bySession(p.get("sid"));
        return a != null ? a : accounts.byDevice(device(p));
    }

    private static byte[] refuse(int code, String message) {
        return new AnswerWriter(code, message).toBytes();
    }

    private static String device(Map<String, String> p) {
        String id = p.get("UniqueCdReaderId");
        return id == null || id.isEmpty() ? p.get("android_id") : id;
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private byte[] decrypt(byte[] body) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(bodyKey, "AES"),
                new IvParameterSpec(Arrays.copyOf(body, 16)));
        return cipher.doFinal(body, 16, body.length - 16);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }
}
