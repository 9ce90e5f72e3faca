/*
 * Checks BookIdCache as a per-book set of chapter ids that merges each put and keeps no more than
 * fifty books.
 */
package bookcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class BookIdCacheTest {
    @Test
    public void aBookIsUnknownUntilAskedForThenGathersItsChapterIds() {
        assertNull(BookIdCache.getCached("cache-1"));
        BookIdCache.put("cache-1", Collections.<String>emptyList());
        assertTrue(BookIdCache.getCached("cache-1").isEmpty());
        BookIdCache.put("cache-1", Arrays.asList("c1", "c2"));
        BookIdCache.put("cache-1", Arrays.asList("c2", "c3", null));
        // The puts merge: c1, c2 and c3 make three, so the repeated c2 counts once and the null is
        // not kept.
        assertEquals(3, BookIdCache.getCached("cache-1").size());
    }

    @Test
    public void onlyTheFiftyBooksAskedForLastAreKept() {
        for (int i = 0; i <= 50; i++) {
            BookIdCache.put("lru-" + i, Collections.singletonList("c"));
        }
        // Fifty-one books go in, numbered 0 to 50, so the first one put is the one dropped.
        assertNull(BookIdCache.getCached("lru-0"));
        assertEquals(1, BookIdCache.getCached("lru-50").size());
    }
}
