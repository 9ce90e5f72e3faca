/*
 * Checks link helpers by their outputs. It covers splitting tracking suffixes off action
 * parameters, resolving a link against its page URL, and reading a book's id and name from a full
 * URL or a bare query string. The main looper is idled before each test.
 */
package tracking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.tormelin.common.BookRepository;
import com.tormelin.common.UrlBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LinkHelpersTest {
    @Before
    public void runStart() {
        // Runs the tasks already queued on the main looper, so that each test starts with none
        // pending.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void trackingSuffixesSplitOff() {
        assertArrayEquals(new String[]{"x=1", "{\"a\":1,\"b\":2}"},
                ActionParamSplitter.splitTrackPosition("x=1,TrackPosition={\"a\":1,\"b\":2}"));
        // The sendid pair is cut from the middle of the string and the pieces around it rejoin as
        // "x=1,y". With no sendid at all, the second element is null.
        assertArrayEquals(new String[]{"x=1,y", "s9"}, ActionParamSplitter.splitSendId("x=1,sendid=s9,y"));
        assertArrayEquals(new String[]{"x=1", null}, ActionParamSplitter.splitSendId("x=1"));
    }

    @Test
    public void relativeUrlsResolveAgainstThePage() {
        assertEquals("https://h.example/a/c", UrlBuilder.resolve("https://h.example/a/b", "./c"));
        assertEquals("https://h.example/d", UrlBuilder.resolve("https://h.example/a/b", "/d"));
        // An action's arguments are no address and stay as they are.
        assertEquals("bookid=5", UrlBuilder.resolve("https://h.example/a/b", "bookid=5"));
        assertEquals("100%", UrlBuilder.decode("100%"));
    }

    @Test
    public void aBookUrlNamesItsBook() {
        assertEquals("12", BookRepository.findBook("https://h.example/read?bookid=12&name=N").getId());
        assertEquals("N", BookRepository.findBook("id=12&name=N").getName());
        assertNull(BookRepository.findBook("name=N"));
    }
}
