/*
 * Encrypts a subtitle script, decrypts it with DataCipher, parses it with DataParser into cues,
 * and looks cues up by time. The sealed form is Base64 of a 16-byte IV followed by AES-CBC
 * ciphertext, keyed by the MD5 digest of the key string.
 */
package videodata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class SubtitleDataTest {
    /**
     * The cues are listed out of time order. The first cue's text holds a comma, a {\i1} tag and
     * \N, and the test expects items sorted by start, the tag dropped and \N turned into a
     * newline.
     */
    private static final String SCRIPT = "[Script Info]\nTitle: ep\n\n[V4+ Styles]\n"
            + "Format: Name, Fontname, Fontsize\nStyle: Default,Arial,20\n\n[Events]\n"
            + "Format: Layer, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text\n"
            + "Dialogue: 0,0:00:02.50,0:00:04.00,Default,,0,0,0,,Hello, {\\i1}there\\Nfriend\n"
            + "Dialogue: 0,0:00:00.00,0:00:01.00,Default,,0,0,0,,First\n";

    private static String seal(String text, String key) throws Exception {
        byte[] secret = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[16];
        iv[3] = 7;
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[16 + body.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(body, 0, out, 16, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    @Test
    public void sealedSubtitlesOpenUnderTheirKeyAndParseIntoCues() throws Exception {
        String sealed = seal(SCRIPT, "k-123456789");
        String plain = DataCipher.INSTANCE.decrypt(sealed, "k-123456789");
        UrlData data = DataParser.INSTANCE.parse(plain);
        assertNotNull(data.getInfo().getContent());
        assertEquals(2, data.getItems().size());
        assertEquals("First", data.getItems().get(0).getText());
        assertEquals(2500L, data.getItems().get(1).getStart());
        // 3000 ms lies inside the 2500 to 4000 cue. 1500 falls after First ends at 1000 and before
        // 2500, so it gets no cue.
        assertEquals("Hello, there\nfriend", data.itemAt(3000L).getText());
        assertNull(data.itemAt(1500L));
        // A wrong key gives null rather than an exception.
        assertNull(DataCipher.INSTANCE.decrypt(sealed, "k-987654321"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aCueWithABadTimeIsRejected() {
        DataParser.INSTANCE.parse("[Events]\nDialogue: 0,soon,0:00:01.00,Default,,0,0,0,,x\n");
    }
}
