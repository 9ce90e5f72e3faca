package utils;

import c3.PasswordEncryptor;

/**
 * Encrypts a password before it is sent, as PasswordEncryptor does.
 */
public final class EncryptUtils {
    private static final EncryptUtils instance = new EncryptUtils();

    public static EncryptUtils getInstance() {
        return instance;
    }

    public String encrypt(String key, String text) {
        PasswordEncryptor encryptor = PasswordEncryptor.getInstance();
        synchronized (encryptor) {
            return encryptor.encrypt(key, text);
        }
    }
}
