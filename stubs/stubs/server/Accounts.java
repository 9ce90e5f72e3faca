package stubs.server;

import java.security.SecureRandom;
import java.util.HashMap;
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
        String thirdPartyKey;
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
        /** Whether the reader buys the next chapters on its own (1212); books show it as subscribed (80009). */
        boolean autoPay;
        /** The day (UTC) the offer that keeps a leaving recharger was last made (3709); -1 for never. */
        long retentionOfferDay = -1;
        /** The days of the sign-in week the account has signed in on (0 to 7). */
        int signedDays;
        /** The ids of the text-book chapters the account has bought (TextBooks.Chapter.id). */
        final Set<String> boughtChapters = new HashSet<String>();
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

    Account byId(long userId) {
        return byId.get(userId);
    }

    Account byName(String name) {
        return name == null ? null : byName.get(name.toLowerCase());
    }

    Account byThirdParty(String key) {
        for (Account a : byId.values()) {
            if (key.equals(a.thirdPartyKey)) {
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
