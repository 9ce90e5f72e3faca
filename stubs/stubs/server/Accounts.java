package stubs.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Part of the back-end stand-in: the accounts it holds, their sessions, the devices they were last
 * used on, their device login tokens and the SMS codes it has sent.
 */
final class Accounts {
    static final class Account {
        long userId;
        String name = "";
        String nickName = "";
        /** The password as the app sends it (encrypted); "" while none is set. */
        String password = "";
        String phone = "";
        /** The e-mail bound to the account (a forgotten password is mailed to it, 606). */
        String email = "";
        String thirdPartyKey;
        /** Whether chapters are paid for automatically as the user reads on (1211, 1212). */
        boolean autoPay;
        /** The platform accounts bound to it (612): platform type to its thirdPartyKey. */
        final Map<String, String> linked = new HashMap<String, String>();
        boolean autoAccount;
        String token;
        int sex;
        int money;
        int giftMoney;
        /** The daily sign-in reminder (1304): on or off, and its time of day. */
        boolean signPushOpen = true;
        String signPushTime = "20:00";
        /** The device's Android id as the app last reported it (8104). */
        String androidId = "";
        /** When the account was made (ms); a new user is one of less than NEW_USER_DAYS. */
        long createdAt;
        /** The end of the account's VIP time (ms); 0 for none. */
        long vipUntil;
        /** The renewal reminder stage last shown (1215) and the day (UTC) it was shown on. */
        int reminderShownStage;
        long reminderShownDay = -1;
        /** The day (UTC) the offer that keeps a leaving recharger was last made (3709); -1 for never. */
        long retentionOfferDay = -1;
        /** The ids of the text-book chapters the account has bought (TextBooks.Chapter.id). */
        final Set<String> boughtChapters = new HashSet<String>();
        /** The chapters ads unlocked (ChapterShop): the chapter's id, 0, when. */
        final List<Record> adUnlocks = new ArrayList<Record>();
        /** Coins given to books (40006): the book's id, the coins, when. */
        final List<Record> rewards = new ArrayList<Record>();
        /** The account's points, and each time it earned (+) or spent (-) them. */
        int points;
        final List<Record> pointRecords = new ArrayList<Record>();
        /** The goods taken for points: the goods' name, the points, when. */
        final List<Record> exchanges = new ArrayList<Record>();
        /** The channels the reader chose as interests. */
        final Set<String> interestTags = new LinkedHashSet<String>();
        /** The users this account blocked (41001, 41002). */
        final Set<Long> blocked = new HashSet<Long>();
    }

    /** One entry of an account's records: what it was about, the amount, when (ms). */
    static final class Record {
        final String subject;
        final int amount;
        final long at;

        Record(String subject, int amount, long at) {
            this.subject = subject;
            this.amount = amount;
            this.at = at;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<Long, Account> byId = new HashMap<Long, Account>();
    private final Map<String, Account> byName = new HashMap<String, Account>();
    private final Map<String, Long> sessions = new HashMap<String, Long>();
    private final Map<String, Long> devices = new HashMap<String, Long>();
    private final Map<String, Long> tokens = new HashMap<String, Long>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    /** User ids start at a random point, as no two back ends give out the same ids. */
    private long nextUserId = 1000000L + random.nextInt(1000000) * 1000L;

    Account create(String name, boolean autoAccount) {
        Account a = new Account();
        a.userId = nextUserId++;
        a.createdAt = System.currentTimeMillis();
        a.autoAccount = autoAccount;
        a.nickName = autoAccount ? "Guest" + a.userId : name;
        byId.put(a.userId, a);
        if (name != null && !name.isEmpty()) {
            rename(a, name);
        }
        return a;
    }

    void rename(Account a, String name) {
        byName.remove(a.name.toLowerCase());
        a.name = name;
        byName.put(name.toLowerCase(), a);
    }

    Collection<Account> all() {
        return byId.values();
    }

    Account byId(long userId) {
        return byId.get(userId);
    }

    /** The account is gone for good: its name, sessions, devices and tokens lead to it no more. */
    void delete(Account a) {
        byId.remove(a.userId);
        byName.values().remove(a);
        sessions.values().removeIf(id -> id == a.userId);
        devices.values().removeIf(id -> id == a.userId);
        tokens.values().removeIf(id -> id == a.userId);
    }

    Iterable<Long> ids() {
        return byId.keySet();
    }

    Account byName(String name) {
        return name == null ? null : byName.get(name.toLowerCase());
    }

    Account byThirdParty(String key) {
        for (Account a : byId.values()) {
            if (key.equals(a.thirdPartyKey) || a.linked.containsValue(key)) {
                return a;
            }
        }
        return null;
    }

    Account byPhone(String phone) {
        for (Account a : byId.values()) {
            if (phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    /** A name no account has yet, for protocol 6044. */
    String freeName() {
        String name;
        do {
            name = "reader" + (100000 + random.nextInt(900000));
        } while (byName.containsKey(name));
        return name;
    }

    String newSession(Account a) {
        String sid = hex(16);
        sessions.put(sid, a.userId);
        return sid;
    }

    void moveSession(String sid, Account a) {
        sessions.put(sid, a.userId);
    }

    Account bySession(String sid) {
        Long id = sid == null ? null : sessions.get(sid);
        return id == null ? null : byId.get(id);
    }

    void bindDevice(String device, Account a) {
        if (device != null && !device.isEmpty()) {
            devices.put(device, a.userId);
        }
    }

    /** How many devices the account is the last login of. */
    int deviceCount(Account a) {
        int n = 0;
        for (Long id : devices.values()) {
            if (id == a.userId) {
                n++;
            }
        }
        return n;
    }

    /** The devices whose last login is the account's. */
    java.util.List<String> devicesOf(Account a) {
        java.util.List<String> list = new java.util.ArrayList<String>();
        for (Map.Entry<String, Long> e : devices.entrySet()) {
            if (e.getValue() == a.userId) {
                list.add(e.getKey());
            }
        }
        return list;
    }

    /** The device leads to no account any more. */
    void unbindDevice(String device) {
        devices.remove(device);
    }

    Account byDevice(String device) {
        Long id = device == null ? null : devices.get(device);
        return id == null ? null : byId.get(id);
    }

    /** A new token with which the device may log in to the account without its password. */
    String newToken(Account a) {
        String token = hex(16);
        tokens.put(token, a.userId);
        a.token = token;
        return token;
    }

    /** The token last given for the account, or "". */
    String tokenOf(Account a) {
        return a.token == null ? "" : a.token;
    }

    Account byToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : byId.get(id);
    }

    /** The code an SMS to the phone would carry; a test reads it as the user reads the SMS. */
    String issueSmsCode(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, code);
        return code;
    }

    /** True once for the code last sent to the phone. */
    boolean useSmsCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent != null && sent.equals(code)) {
            smsCodes.remove(phone);
            return true;
        }
        return false;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
