package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the back-end stand-in: what the account pages send, answered from the accounts it holds.
 * Binding a platform account (612) and unbinding it (613); a redeem code (40032) for coins, gift
 * coins or a book; a new password (605), and one mailed to an account's e-mail that has forgotten
 * it (606); a phone bound with the code an SMS carried (50013 sends it, 50014 checks it, 50015
 * unbinds); the payment settings (1211, 1212); the account logged off for good (1101); the
 * languages it serves (1301); the devices signed in to the account, blocked or signed out (6011 to
 * 6013); a new name (6015, chosen); each account's head picture, a plain square of its own
 * colour made on request (/head/{userId}.jpg, and _big.jpg twice the size). The codes and mails it "sends" are kept for a test to read, as a
 * user reads them.
 */
final class AccountPages {
    /** The key the app encrypts passwords with (c3.PasswordEncryptor, "n7=7=7d" in its callers). */
    private static final String PASSWORD_KEY = "n7=7=7d";

    static final class Redeem {
        /** 0 coins, 1 gift coins, 3 a book to put on the shelf. */
        final int type;
        final int coins;
        final String bookId;
        final String bookName;

        Redeem(int type, int coins, String bookId, String bookName) {
            this.type = type;
            this.coins = coins;
            this.bookId = bookId;
            this.bookName = bookName;
        }
    }

    private final Accounts accounts;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Redeem> redeemCodes = new HashMap<String, Redeem>();
    /** The last mail sent to each address. */
    private final Map<String, String> mails = new HashMap<String, String>();
    /** Each device's name and the time (ms) of its last login, as signIn reports them. */
    private final Map<String, String> deviceNames = new HashMap<String, String>();
    private final Map<String, Long> deviceLogins = new HashMap<String, Long>();
    /** The devices an account blocked (6012), per account. */
    private final Map<Long, java.util.Set<String>> blocked = new HashMap<Long, java.util.Set<String>>();
    /** The accounts whose protection is on (6012 AcctProtect). */
    private final java.util.Set<Long> protectedAccounts = new java.util.HashSet<Long>();
    /** The phone that an account asked to bind (50013) until its code comes back (50014). */
    private final Map<Long, String> phoneToBind = new HashMap<Long, String>();

    AccountPages(Accounts accounts) {
        this.accounts = accounts;
    }

    String issueRedeemCode(Redeem redeem) {
        String code;
        do {
            code = Long.toString(100000000L + (random.nextLong() & Long.MAX_VALUE) % 900000000L, 36).toUpperCase();
        } while (redeemCodes.containsKey(code));
        redeemCodes.put(code, redeem);
        return code;
    }

    String mailTo(String address) {
        return mails.get(address.toLowerCase());
    }

    /** 612: type, OpenId, AccessToken: the platform's account is bound to the requester's. */
    byte[] bind(Accounts.Account a, Map<String, String> p) {
        if (a == null) {
            return refuse(BackEndServer.NOT_SIGNED_IN, "Please log in first");
        }
        String type = p.getOrDefault("type", "");
        String openId = p.getOrDefault("OpenId", "");
        if (type.isEmpty() || openId.isEmpty() || p.getOrDefault("AccessToken", "").isEmpty()) {
            return refuse(BackEndServer.REFUSED, "The authorization failed");
        }
        String key = type + ":" + openId;
        Accounts.Account holder = accounts.byThirdParty(key);
        if (holder != null && holder != a) {
            return refuse(BackEndServer.REFUSED, "This account is bound to another user already");
        }
        a.linked.put(type, key);
        return new AnswerWriter(BackEndServer.OK, "Bound").toBytes();
    }

    /** 613: type: the requester's account of that platform is unbound. */
    byte[] unbind(Accounts.Account a, Map<String, String> p) {
        if (a == null) {
            return refuse(BackEndServer.NOT_SIGNED_IN, "Please log in first");
        }
        if (a.linked.remove(p.getOrDefault("type", "")) == null) {
            return refuse(BackEndServer.REFUSED, "No account of this platform is bound");
        }
        return new AnswerWriter(BackEndServer.OK, "Unbound").toBytes();
    }

    /**
     * 40032: sn, a redeem code, good once: coins or gift coins to the requester's balance, or a
     * book. Answer: type, message, coins added, download address (none), the book's id and name.
     */
    byte[] redeem(Accounts.Account a, Map<String, String> p) {
        if (a == null) {
            return refuse(BackEndServer.NOT_SIGNED_IN, "Please log in first");
        }
        String code = p.getOrDefault("sn", "").trim().toUpperCase();
        Redeem r = redeemCodes.remove(code);
        if (r == null) {
            return refuse(BackEndServer.REFUSED, "This code is not valid or has been used");
        }
        String msg;
        if (r.type == 0) {
            a.money += r.coins;
            msg = r.coins + " coins added";
        } else if (r.type == 1) {
            a.giftMoney += r.coins;
            msg = r.coins + " gift coins added";
        } else {
            msg = r.bookName + " is yours";
        }
        return new AnswerWriter(BackEndServer.OK, "Code accepted").writeInt(1).beginRecord()
                .writeInt(r.type).writeString(msg).writeInt(r.type <= 1 ? r.coins : 0).writeString("")
                .beginRecord().writeString(r.bookId == null ? "0" : r.bookId).writeString(r.bookName == null ? "" : r.bookName)
                .endRecord().endRecord().toBytes();
    }

    /** 605: oldpwd (while the account has a password) and Pwd, both encrypted as the app sends them. */
    byte[] changePassword(Accounts.Account a, Map<String, String> p) {
        if (a == null) {
            return refuse(BackEndServer.NOT_SIGNED_IN, "Please log in first");
        }
        String pwd = p.getOrDefault("Pwd", "");
        if (pwd.isEmpty()) {
            return refuse(BackEndServer.BAD_REQUEST, "The new password is missing");
        }
        if (!a.password.isEmpty() && !a.password.equals(p.get("oldpwd"))) {
            return refuse(BackEndServer.REFUSED, "The old password is wrong");
        }
        a.password = pwd;
        return new AnswerWriter(BackEndServer.OK, "").toBytes();
    }

    /**
     * 606: EMail. The account bound to the address gets a new password, mailed to it; it signs in
     * with that and may change it (605).
     */
    byte[] mailPassword(Map<String, String> p) {
        String mail = p.getOrDefault("EMail", "").trim().toLowerCase();
        Accounts.Account a = null;
        for (long id : accounts.ids()) {
            Accounts.Account x = accounts.byId(id);
            if (!mail.isEmpty() && mail.equalsIgnoreCase(x.email)) {
                a = x;
            }
        }
        if (a == null || a.name.isEmpty()) {
            return refuse(BackEndServer.REFUSED, "No account is bound to this e-mail");
        }
        String password = String.valueOf(100000 + random.nextInt(900000));
        a.password = encrypt(password);
        mails.put(mail, "Account " + a.name + ": your new password is " + password);
        return new AnswerWriter(BackEndServer.OK, "").toBytes();
    }

    /** 50013: Phone: an SMS with a code goes to the phone, to bind it to the requester's account. */
    byte[] sendBindCode(Accounts.Account a, Map<String, String> p) {
        if (a == null) {
            return refuse(BackEndServer.NOT_SIGNED_IN, "Please log in first");
        }
        String phone = p.getOrDefault("Phone", "").trim();
        if (phone.length() < 11) {
            return refuse(BackEndServer.BAD_REQUEST, "Enter the whole phone number");
        }
        Accounts.Account holder = accounts.byPhone(phone);
        if (holder != null && holder != a) {
            return refuse(BackEndServer.REFUSED, "This phone is bound to another account");
        }
        accounts.issueSmsCode(phone);
        phoneToBind.put(a.userId, phone);
        return new AnswerWriter(BackEndServer.OK, "").toBytes();
    }

    /** 50014: SMSCode: the phone that 50013 sent it to is bound, once the code is the one sent. */
    byte[] bindPhone(Accounts.Account a, Map<String, String> p) {
        if (a == null) {
            return refuse(BackEndServer.NOT_SIGNED_IN, "Please log in first");
        }
        String phone = phoneToBind.get(a.userId);
        if (phone == null || !accounts.useSmsCode(phone, p.getOrDefault("SMSCode", "").trim())) {
            return refuse(BackEndServer.REFUSED, "Wrong verification code");
        }
        phoneToBind.remove(a.userId);
        a.phone = phone;
        return new AnswerWriter(BackEndServer.OK, "").toBytes();
    }

    /** 50015: the requester's phone is unbound. */
    byte[] unbindPhone(Accounts.Account a) {
        if (a == null) {
            return refuse(BackEndServer.NOT_SIGNED_IN, "Please log in first");
        }
        a.phone = "";
        return new AnswerWriter(BackEndServer.OK, "").toBytes();
    }

    /**
     * 1211: the requester's payment settings: automatic payment (shown to a signed-in account) and
     * a subscription made through another store (none is held: not shown).
     */
    byte[] paymentSettings(Accounts.Account a) {
        return new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord()
                .beginRecord().writeInt(a != null ? 1 : 0).writeInt(a != null && a.autoPay ? 1 : 0).endRecord()
                .beginRecord().writeInt(0).writeString("").endRecord()
                .endRecord().toBytes();
    }

    /** 1212: autoPayEnabled (1 or 0) for the requester's account. */
    byte[] setAutoPay(Accounts.Account a, Map<String, String> p) {
        if (a == null) {
            return refuse(BackEndServer.NOT_SIGNED_IN, "Please log in first");
        }
        a.autoPay = "1".equals(p.get("autoPayEnabled"));
        return new AnswerWriter(BackEndServer.OK, a.autoPay ? "Automatic payment is on" : "Automatic payment is off").toBytes();
    }

    /** 1101: the requester's account is logged off for good. */
    byte[] logOff(Accounts.Account a) {
        if (a == null) {
            return refuse(BackEndServer.NOT_SIGNED_IN, "Please log in first");
        }
        accounts.delete(a);
        phoneToBind.remove(a.userId);
        return new AnswerWriter(BackEndServer.OK, "").toBytes();
    }

    /** The languages served (1301): their ids, as LangId, and names. */
    static final String[] LANGUAGES = {"English", "Português", "Español", "Bahasa Indonesia"};

    /** 1301: the languages served, each a record of id (from 1) and name. */
    byte[] languages() {
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "").writeInt(LANGUAGES.length);
        for (int i = 0; i < LANGUAGES.length; i++) {
            w.beginRecord().writeInt(i + 1).writeString(LANGUAGES[i]).endRecord();
        }
        return w.toBytes();
    }

    /** A login of the account on the device (its name as the request gives it). */
    void signedIn(String device, String name) {
        if (device != null && !device.isEmpty()) {
            deviceNames.put(device, name == null || name.isEmpty() ? device : name);
            deviceLogins.put(device, System.currentTimeMillis());
        }
    }

    /**
     * 6011: the devices whose last login is the requester's: the device of its VIP rights (the
     * first of them, while it is a VIP), then each device's id, name, last login and block state.
     */
    byte[] devices(Accounts.Account a) {
        if (a == null) {
            return refuse(BackEndServer.NOT_SIGNED_IN, "Please log in first");
        }
        java.util.List<String> list = accounts.devicesOf(a);
        list.sort((x, y) -> Long.compare(deviceLogins.getOrDefault(x, 0L), deviceLogins.getOrDefault(y, 0L)));
        java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US);
        java.util.Set<String> off = blocked.getOrDefault(a.userId, java.util.Collections.<String>emptySet());
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord()
                .writeString(a.vipUntil > System.currentTimeMillis() && !list.isEmpty() ? list.get(0) : "")
                .writeInt(list.size());
        for (String d : list) {
            w.beginRecord().writeString(d).writeString(deviceNames.getOrDefault(d, d))
                    .writeString(time.format(new java.util.Date(deviceLogins.getOrDefault(d, 0L))))
                    .writeInt(off.contains(d) ? 1 : 0).endRecord();
        }
        return w.endRecord().toBytes();
    }

    /**
     * 6012: with DeviceGuid, Type 2 blocks the device and 1 lets it in again; AcctProtect (1 or 0)
     * turns the account's protection on or off.
     */
    byte[] blockDevice(Accounts.Account a, Map<String, String> p) {
        if (a == null) {
            return refuse(BackEndServer.NOT_SIGNED_IN, "Please log in first");
        }
        if ("1".equals(p.get("AcctProtect"))) {
            protectedAccounts.add(a.userId);
        } else if (p.containsKey("AcctProtect")) {
            protectedAccounts.remove(a.userId);
        }
        String device = p.getOrDefault("DeviceGuid", "");
        if (device.isEmpty()) {
            return new AnswerWriter(BackEndServer.OK, protectedAccounts.contains(a.userId)
                    ? "Account protection is on" : "Account protection is off").toBytes();
        }
        if (!accounts.devicesOf(a).contains(device)) {
            return refuse(BackEndServer.REFUSED, "No such device");
        }
        java.util.Set<String> off = blocked.computeIfAbsent(a.userId, k -> new java.util.HashSet<String>());
        if ("2".equals(p.get("Type"))) {
            off.add(device);
            return new AnswerWriter(BackEndServer.OK, "The device is blocked").toBytes();
        }
        off.remove(device);
        return new AnswerWriter(BackEndServer.OK, "The device may sign in again").toBytes();
    }

    /** 6013: LogoutDevice: the device is signed out of the requester's account. */
    byte[] logoutDevice(Accounts.Account a, Map<String, String> p) {
        if (a == null) {
            return refuse(BackEndServer.NOT_SIGNED_IN, "Please log in first");
        }
        String device = p.getOrDefault("LogoutDevice", "");
        if (!accounts.devicesOf(a).contains(device)) {
            return refuse(BackEndServer.REFUSED, "No such device");
        }
        accounts.unbindDevice(device);
        return new AnswerWriter(BackEndServer.OK, "The device is signed out").toBytes();
    }

    /** 6015 (chosen): NickName, the requester's new name, 1 to 20 characters. */
    byte[] editName(Accounts.Account a, Map<String, String> p) {
        if (a == null) {
            return refuse(BackEndServer.NOT_SIGNED_IN, "Please log in first");
        }
        String name = p.getOrDefault("NickName", "").trim();
        if (name.isEmpty() || name.length() > 20) {
            return refuse(BackEndServer.BAD_REQUEST, "A name has 1 to 20 characters");
        }
        a.nickName = name;
        return new AnswerWriter(BackEndServer.OK, "").toBytes();
    }

    /** The account's head picture as PNG bytes (any decoder reads them whatever the name's ending). */
    byte[] headPicture(String file) throws java.io.IOException {
        boolean big = file.endsWith("_big.jpg");
        String id = file.substring(0, file.length() - (big ? "_big.jpg" : ".jpg").length());
        long userId;
        try {
            userId = Long.parseLong(id);
        } catch (NumberFormatException e) {
            return null;
        }
        if (accounts.byId(userId) == null) {
            return null;
        }
        int size = big ? 240 : 120;
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (int) ((userId * 2654435761L) & 0xBFBFBF);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** As the app's PasswordEncryptor: AES of the key's MD5, upper-case hex. */
    static String encrypt(String password) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(PASSWORD_KEY.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(password.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] refuse(int code, String message) {
        return new AnswerWriter(code, message).toBytes();
    }
}
