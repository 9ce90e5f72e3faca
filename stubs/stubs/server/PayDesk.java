package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Part of the back-end stand-in: the pay desk. It sells coin packs (each a price, its coins and
 * the gift coins that come with it) through two pay ways, Google Play (pay code 12) and a web
 * wallet (a third-party channel), and keeps the orders it has made for them: 200183 makes a
 * Google Play order, 3725 a wallet order, 200185 tells whether an order is paid. An order is paid
 * only by a report of its Google Play purchase, which the app posts to the order's notify address
 * (over TLS, as the app sends it): the first report of a purchase of the order's pack credits
 * the pack's coins to the account once. The wallet takes no payment: its page only shows the
 * order. 3707 is the coin shop's page, 3728 its subscription notice (no subscriptions are sold),
 * 3703 the native pay list, 200182 a chapter's half-screen recharge and 200186 its buy-now
 * entrance, 3709 the offer that keeps a leaving recharger and 80009 what the reader shows of a
 * book.
 */
final class PayDesk {
    static final int GOOGLE_PLAY = 12;
    static final int WALLET = 21;

    static final class Pack {
        final int id;
        final String itemId;
        /** The price in cents (US$). */
        final int cents;
        final int coins;
        final int giftCoins;
        /** The price in whole yuan on the native pay list (3703), which pays inland. */
        final int yuan;

        Pack(int id, String itemId, int cents, int coins, int giftCoins, int yuan) {
            this.id = id;
            this.itemId = itemId;
            this.cents = cents;
            this.coins = coins;
            this.giftCoins = giftCoins;
            this.yuan = yuan;
        }

        String price() {
            return PayDesk.price(cents);
        }
    }

    /** A price in cents as the pay screens show it, e.g. "4.99". */
    static String price(int cents) {
        return String.format(Locale.US, "%d.%02d", cents / 100, cents % 100);
    }

    static final class Order {
        final String id;
        final long userId;
        final Pack pack;
        final int payCode;
        /** The purchase token that paid the order; null while unpaid. */
        String paidBy;

        Order(String id, long userId, Pack pack, int payCode) {
            this.id = id;
            this.userId = userId;
            this.pack = pack;
            this.payCode = payCode;
        }
    }

    private final List<Pack> packs = Arrays.asList(
            new Pack(1, "coins_099", 99, 100, 0, 6),
            new Pack(2, "coins_499", 499, 500, 50, 30),
            new Pack(3, "coins_999", 999, 1000, 150, 68),
            new Pack(4, "coins_1999", 1999, 2000, 400, 128));
    /** How long a new account's first-recharge offer runs (3703). */
    static final long FIRST_RECHARGE_MS = BackEndServer.NEW_USER_DAYS * BackEndServer.DAY;
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final Accounts accounts;
    /** What the back end's answers hold: a purchase report (on its own thread) takes it too. */
    private final Object lock;
    private final SecureRandom random = new SecureRandom();
    private HttpsServer notifyServer;
    private KeyStore notifyKeys;

    PayDesk(Accounts accounts, Object lock) {
        this.accounts = accounts;
        this.lock = lock;
    }

    Pack pack(String itemId) {
        for (Pack pack : packs) {
            if (pack.itemId.equals(itemId)) {
                return pack;
            }
        }
        return null;
    }

    /**
     * 3707: bookId, pageSource. The pay ways, one group of the packs as coin items (each sold by
     * its item id on either way), and the page source that the orders pass on.
     */
    byte[] shop(Map<String, String> p) {
        AnswerWriter w = payWays(new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord());
        w.writeInt(1).beginRecord().writeInt(packs.size());
        for (Pack pack : packs) {
            w.beginRecord().writeInt(1);
            chargeItem(w, pack);
            // No card, super VIP or VIP offer.
            w.writeInt(0).writeInt(0).writeInt(0).endRecord();
        }
        w.endRecord();
        String source = p.getOrDefault("pageSource", "");
        // Then no tracking data, the plain pay list, no coupon, no subscription delay.
        return w.writeString(source.isEmpty() ? "coin_shop" : source).writeString("").writeInt(0).writeInt(0)
                .writeString("").writeInt(0).endRecord().toBytes();
    }

    /**
     * A shop screen's offers as the half-screen pay page and the reader's D-style one (ChapterPayD) list them: the pay
     * ways, no bonus and no card, and the packs as coin items.
     */
    AnswerWriter shopOffers(AnswerWriter w) {
        payWays(w).writeInt(0).writeInt(0).writeInt(packs.size());
        for (Pack pack : packs) {
            w.writeInt(1).beginRecord().writeInt(1);
            chargeItem(w, pack);
            w.writeInt(0).writeInt(0).writeInt(0).endRecord();
        }
        return w;
    }

    /** The two pay ways, Google Play (the default) and the web wallet, with their count. */
    static AnswerWriter payWays(AnswerWriter w) {
        w.writeInt(2);
        payWay(w, GOOGLE_PLAY, "google", "Google Play", GOOGLE_PLAY, "", true);
        payWay(w, WALLET, "wallet", "Web wallet", WALLET, "{\"PayChanelId\":" + WALLET + "}", false);
        return w;
    }

    private static void payWay(AnswerWriter w, int code, String pmId, String name, int channelId, String payParam,
                               boolean isDefault) {
        w.writeInt(1).beginRecord().writeInt(code).writeString(pmId).writeString(name).writeInt(channelId)
                .writeString("0").writeInt(isDefault ? 1 : 0).writeInt(0).writeString("").writeString(payParam)
                .writeInt(0).writeString("").writeString("").writeString("").writeInt(0).writeString("0")
                .endRecord();
    }

    private static void chargeItem(AnswerWriter w, Pack pack) {
        w.writeInt(1).beginRecord().writeInt(pack.id).writeString(pack.itemId).writeInt(0).writeInt(GOOGLE_PLAY)
                .writeString(pack.price()).writeInt(pack.cents).writeString(pack.coins + " coins")
                .writeInt(pack.coins + pack.giftCoins)
                .writeString(pack.giftCoins > 0 ? "+" + pack.giftCoins + " gift coins" : "").writeString("")
                .writeString("").writeInt(0).writeString("").writeString("")
                // Paid on the pay way's own page; not the default; coins, not a whole book.
                .writeInt(0).writeInt(pack.id == 2 ? 1 : 0).writeInt(0).writeInt(0).writeInt64(0)
                .writeString("").writeString("").writeInt(0)
                .writeString(pack.itemId).writeString("").writeString("").writeString("")
                // No activity, no other item ids.
                .writeInt(0).writeInt(0).endRecord();
    }

    /**
     * 3703: the native pay list: the packs at their yuan prices, paid through the inland pay
     * buttons, the second picked, and the seconds left of the first-recharge offer, which runs
     * from the account's start until it pays an order (none for no account).
     */
    byte[] nativePayList(Accounts.Account a) {
        long left = 0;
        if (a != null && !hasPaid(a)) {
            left = Math.max(0, a.createdAt + FIRST_RECHARGE_MS - System.currentTimeMillis()) / 1000;
        }
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord().writeInt((int) left)
                .writeInt(packs.size());
        for (Pack pack : packs) {
            w.writeInt(1).beginRecord().writeInt(pack.id).writeString(pack.itemId).writeInt(0)
                    .writeString("\u00a5" + pack.yuan)
                    .writeString(pack.coins + " coins" + (pack.giftCoins > 0 ? " +" + pack.giftCoins : ""))
                    .writeString(String.valueOf(pack.yuan)).writeString("").writeInt(0).writeInt(pack.id == 2 ? 1 : 0)
                    .writeString(pack.itemId).writeString("").endRecord();
        }
        return w.writeString("local_recharge").endRecord().toBytes();
    }

    private boolean hasPaid(Accounts.Account a) {
        for (Order order : orders.values()) {
            if (order.userId == a.userId && order.paidBy != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 200182: bookid, chapterid. The half-screen recharge of a chapter: the account's coins, what
     * the chapter costs and how far the balance falls short, and the packs to buy with the pay
     * ways (the shop-screen record of the reader's pay panel).
     */
    byte[] halfScreen(Accounts.Account a, TextBooks.Book book, Map<String, String> p) {
        TextBooks.Chapter chapter = book == null ? null : book.chapter(p.getOrDefault("chapterid", ""));
        if (chapter == null) {
            return refuse(BackEndServer.BAD_REQUEST, "No such chapter");
        }
        int money = a == null ? 0 : a.money;
        int gift = a == null ? 0 : a.giftMoney;
        int shortBy = chapter.coin - money - gift;
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord().writeInt(money)
                .writeInt(gift).writeString("Unlock " + chapter.name + ": " + chapter.coin + " coins")
                .writeString(shortBy > 0 ? "Your balance is " + shortBy + " coins short" : "");
        // The shop screen: page style 0, no subscription delay, the plain pay list, no tracking
        // data, no coin-shop entry, the page source, no bubble.
        w.writeInt(1).beginRecord().writeInt(0).writeInt(0).writeInt(0).writeString("").writeInt(0)
                .writeString("half_screen").writeString("").writeInt(0);
        // The pay ways, no bonus and no card, the packs as coin items; no super VIP, zone or
        // subscription.
        return shopOffers(w).writeInt(0).writeInt(0).writeInt(0).endRecord().writeString("").endRecord().toBytes();
    }

    /**
     * 3709: the offer that keeps a reader who leaves a recharge: once a day, to an account that has
     * paid no order, the cheapest pack (type 3) through its recharge link; else none (type 0).
     */
    byte[] retentionOffer(Accounts.Account a, Map<String, String> p) {
        long today = System.currentTimeMillis() / BackEndServer.DAY;
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord();
        if (a == null || hasPaid(a) || a.retentionOfferDay == today) {
            w.writeInt(0).writeInt(0).writeString("").writeString("");
        } else {
            a.retentionOfferDay = today;
            Pack pack = packs.get(0);
            String source = p.getOrDefault("pageSource", "");
            w.writeInt(3).writeInt(0).writeString("ndaction:rechargecoin(code=" + GOOGLE_PLAY + "&money=" + pack.price()
                    + "&itemid=" + pack.itemId + "&id=" + pack.id + "&actualprice=" + pack.cents + ")")
                    .writeString(source.isEmpty() ? "retention" : source);
        }
        // No tracking data, custom data or card.
        return w.writeString("").writeString("").writeString("").writeInt(0).endRecord().toBytes();
    }

    /**
     * 80009: bid. What the reader shows of a text book: no new comments, reading aloud, the
     * break-page interval kept, its recording where the audio books hold the same book, whether
     * the account buys its chapters on its own (subscribed), no invite or close link, no series.
     */
    byte[] bookInfo(Accounts.Account a, TextBooks.Book book, AudioBooks.Book audio) {
        if (book == null) {
            return refuse(BackEndServer.BAD_REQUEST, "No such book");
        }
        return new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord().writeInt(0).writeInt(1).writeInt(0)
                .writeInt(audio != null ? 1 : 0).writeString(audio != null ? AudioBooks.playerLink(audio) : "")
                .writeInt(a != null && a.autoPay ? 1 : 0).writeString("").writeString("").writeInt(0).writeString("")
                .endRecord().toBytes();
    }

    /**
     * 200186: bookId, chapterId. The buy-now entrance: for a chapter sold for coin that the
     * account has not bought and cannot pay from its balance, the chapter's half-screen recharge
     * and the buy-now offer that its pay page pops up, the packs that cover the shortfall (the
     * smallest picked), each bought through its recharge link; else none.
     */
    byte[] buyNowEntrance(Accounts.Account a, TextBooks.Book book, Map<String, String> p) {
        TextBooks.Chapter chapter = book == null ? null : book.chapter(p.getOrDefault("chapterId", ""));
        if (chapter == null) {
            return refuse(BackEndServer.BAD_REQUEST, "No such chapter");
        }
        boolean bought = a != null && a.boughtChapters.contains(chapter.id);
        int balance = a == null ? 0 : a.money + a.giftMoney;
        String link = chapter.coin > 0 && !bought && balance < chapter.coin
                ? "ndaction:openhalfcharge(bookid=" + book.id + "&chapterid=" + chapter.id + ")" : "";
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord().writeString(link);
        List<Pack> covering = new ArrayList<Pack>();
        for (Pack pack : packs) {
            if (!link.isEmpty() && pack.coins + pack.giftCoins >= chapter.coin - balance) {
                covering.add(pack);
            }
        }
        if (covering.isEmpty()) {
            return w.writeInt(0).endRecord().toBytes();
        }
        w.writeInt(1).beginRecord().writeString("Unlock " + chapter.name + " now").writeString("")
                .writeInt(covering.size());
        for (Pack pack : covering) {
            w.writeInt(1).beginRecord().writeString(pack.giftCoins > 0 ? "+" + pack.giftCoins + " gift coins" : "")
                    .writeString(pack.coins + " coins").writeString("").writeString("US$" + pack.price())
                    .writeString("ndaction:rechargecoin(code=" + GOOGLE_PLAY + "&money=" + pack.price() + "&itemid="
                            + pack.itemId + "&id=" + pack.id + "&actualprice=" + pack.cents + ")")
                    .writeInt(pack == covering.get(0) ? 1 : 0).writeString("").endRecord();
        }
        return w.endRecord().endRecord().toBytes();
    }

    /** 3728: no subscription is sold, so the shop shows no manage entry. */
    byte[] subscriptionNotice() {
        return new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord().writeInt(0).writeString("")
                .endRecord().toBytes();
    }

    /**
     * 200183: PayCode (Google Play), ItemId. A new order of the account for the pack that the item
     * names, and the address its purchase is reported to.
     */
    byte[] googlePlayOrder(Accounts.Account a, Map<String, String> p) {
        if (a == null) {
            return refuse(BackEndServer.NOT_SIGNED_IN, "Please log in first");
        }
        Pack pack = pack(p.get("ItemId"));
        if (!String.valueOf(GOOGLE_PLAY).equals(p.get("PayCode")) || pack == null) {
            return refuse(BackEndServer.BAD_REQUEST, "No such item for Google Play");
        }
        Order order = newOrder(a, pack, GOOGLE_PLAY);
        return new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord().writeString(order.id)
                .writeString(notifyAddress() + "/notify").endRecord().toBytes();
    }

    /**
     * 3725: PayChanelId (the wallet), ItemId. A new wallet order of the account for the pack, and
     * the wallet's page for it.
     */
    byte[] walletOrder(Accounts.Account a, Map<String, String> p) {
        if (a == null) {
            return refuse(BackEndServer.NOT_SIGNED_IN, "Please log in first");
        }
        Pack pack = pack(p.get("ItemId"));
        if (!String.valueOf(WALLET).equals(p.get("PayChanelId")) || pack == null) {
            return refuse(BackEndServer.BAD_REQUEST, "No such item for this pay channel");
        }
        Order order = newOrder(a, pack, WALLET);
        return new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord().writeString(order.id)
                .writeString(notifyAddress() + "/wallet/" + order.id).writeString("").endRecord().toBytes();
    }

    private Order newOrder(Accounts.Account a, Pack pack, int payCode) {
        String id;
        do {
            id = (payCode == GOOGLE_PLAY ? "GP" : "WL") + (100000000L + random.nextInt(900000000));
        } while (orders.containsKey(id));
        Order order = new Order(id, a.userId, pack, payCode);
        orders.put(id, order);
        return order;
    }

    /**
     * 200185: orderSerialId. Whether the account's order is paid, and what it added; an order the
     * desk did not make for the account is refused.
     */
    byte[] orderState(Accounts.Account a, Map<String, String> p, int checkedInDays) {
        Order order = orders.get(p.getOrDefault("orderSerialId", ""));
        if (a == null || order == null || order.userId != a.userId) {
            return refuse(BackEndServer.BAD_REQUEST, "No such order");
        }
        boolean paid = order.paidBy != null;
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord().writeInt(paid ? 1 : 0)
                .writeString(paid ? (order.pack.coins + order.pack.giftCoins) + " coins added" : "")
                .writeString("").writeInt(0);
        if (!paid || order.pack.giftCoins == 0) {
            return w.writeInt(0).endRecord().toBytes();
        }
        // A paid pack with gift coins invites to the rewards page's check-in run: its days with their
        // coins, the days of the account's run so far marked.
        w.writeInt(1).beginRecord().writeString("Check in for bonus coins")
                .writeString("Check in each day for more bonus coins.").writeString("Check in")
                .writeString("ndaction:towelfarecenter()").writeInt(Welfare.SIGN_COINS.length);
        for (int day = 1; day <= Welfare.SIGN_COINS.length; day++) {
            w.writeInt(1).beginRecord().writeString("Day " + day)
                    .writeString(day <= checkedInDays ? "Checked in" : "+" + Welfare.SIGN_COINS[day - 1]).endRecord();
        }
        return w.endRecord().endRecord().toBytes();
    }

    /**
     * A Google Play purchase report: OrderId (the order, the purchase's obfuscated account id),
     * the form fields GoogleData (the purchase's JSON) and Signature, in Base64. "success" when the
     * purchase of the order's pack is or was already credited; the coins go to the account once.
     */
    String purchaseReport(String orderId, Map<String, String> form) {
        Order order = orders.get(orderId == null ? "" : orderId);
        if (order == null || order.payCode != GOOGLE_PLAY) {
            return "fail:NoSuchOrder";
        }
        JSONObject purchase;
        try {
            purchase = new JSONObject(new String(Base64.getDecoder().decode(form.getOrDefault("GoogleData", "")),
                    StandardCharsets.UTF_8));
        } catch (RuntimeException | org.json.JSONException e) {
            return "fail:BadPurchaseData";
        }
        JSONArray products = purchase.optJSONArray("productIds");
        if (!orderId.equals(purchase.optString("obfuscatedAccountId")) || products == null
                || !order.pack.itemId.equals(products.optString(0))) {
            return "fail:PurchaseMismatch";
        }
        if (purchase.optInt("purchaseState") != 1) {
            return "PurchaseStateError:" + purchase.optInt("purchaseState");
        }
        String token = purchase.optString("purchaseToken");
        if (order.paidBy == null) {
            Accounts.Account a = accounts.byId(order.userId);
            a.money += order.pack.coins;
            a.giftMoney += order.pack.giftCoins;
            order.paidBy = token;
        } else if (!order.paidBy.equals(token)) {
            return "fail:OrderPaid";
        }
        return "success";
    }

    Order order(String id) {
        return orders.get(id);
    }

    /**
     * The keys that the notify address's TLS presents, made on first use with the JDK's keytool
     * (a certificate for this machine's loopback address): a test that reports purchases trusts
     * them.
     */
    synchronized KeyStore notifyKeys() {
        notifyAddress();
        return notifyKeys;
    }

    private synchronized String notifyAddress() {
        if (notifyServer == null) {
            try {
                startNotifyServer();
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("The notify address could not start", e);
            }
        }
        return "https://" + notifyServer.getAddress().getHostString() + ":" + notifyServer.getAddress().getPort();
    }

    private void startNotifyServer() throws IOException, GeneralSecurityException {
        char[] pass = "standin".toCharArray();
        File file = File.createTempFile("paydesk", ".p12");
        file.delete();
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "paydesk", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "2", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", "standin")
                .redirectErrorStream(true).start();
        try {
            process.getInputStream().readAllBytes();
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keys.load(in, pass);
        }
        file.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/notify", this::notify);
        server.createContext("/wallet/", this::wallet);
        server.start();
        notifyServer = server;
        notifyKeys = keys;
    }

    /** A TLS context that trusts the notify address, as a test's client uses it. */
    SSLContext clientTls() throws GeneralSecurityException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(notifyKeys());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, tmf.getTrustManagers(), null);
        return tls;
    }

    void stop() {
        if (notifyServer != null) {
            notifyServer.stop(0);
        }
    }

    private void notify(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), query);
        Map<String, String> form = new HashMap<String, String>();
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), form);
        String answer;
        synchronized (lock) {
            answer = purchaseReport(query.get("OrderId"), form);
        }
        send(exchange, "text/plain", answer);
    }

    /** The wallet's page of an order: what it costs; the stand-in takes no payment. */
    private void wallet(HttpExchange exchange) throws IOException {
        Order order;
        synchronized (lock) {
            order = order(exchange.getRequestURI().getPath().substring("/wallet/".length()));
        }
        send(exchange, "text/html", order == null ? "<p>No such order</p>"
                : "<h1>Order " + order.id + "</h1><p>" + order.pack.coins + " coins for US$ " + order.pack.price()
                + "</p><p>" + (order.paidBy != null ? "Paid" : "This wallet takes no payment here") + "</p>");
    }

    private static void send(HttpExchange exchange, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] refuse(int code, String message) {
        return new AnswerWriter(code, message).toBytes();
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
