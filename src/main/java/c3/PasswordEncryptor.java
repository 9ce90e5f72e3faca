package c3;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a password before it is sent or stored: AES with the MD5 of the key, as upper-case
 * hex. The same password and key always give the same text, so the back end can compare it with
 * the one it keeps. Callers lock on the shared instance.
 */
public class PasswordEncryptor {
    private static final PasswordEncryptor instance = new PasswordEncryptor();

    public static PasswordEncryptor getInstance() {
        return instance;
    }

    public String encrypt(String key, String text) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(sealed.length * 2);
            for (byte b : sealed) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
