package videodata

import android.util.Base64
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Opens the subtitle data the server sends: Base64 of AES/CBC/PKCS5Padding with its 16-byte IV in
 * front, under the MD5 of the key string the caller gives (as the app's own request bodies are
 * sealed, see HttpHelper.encrypt).
 */
object DataCipher {
    /** The plain text, or null when the data is not sealed under this key. */
    fun decrypt(data: String, key: String): String? {
        return try {
            val sealed = Base64.decode(data.trim(), Base64.DEFAULT)
            if (sealed.size <= 16) return null
            val secret = MessageDigest.getInstance("MD5").digest(key.toByteArray(StandardCharsets.UTF_8))
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(secret, "AES"), IvParameterSpec(sealed, 0, 16))
            String(cipher.doFinal(sealed, 16, sealed.size - 16), StandardCharsets.UTF_8)
        } catch (e: Exception) {
            null
        }
    }
}
