package adunlock;

import androidx.annotation.Nullable;

import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.netprotocol.ProtocolData;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The ad-unlock offers of the books read lately, asked for once per book: per chapter, the offer
 * to unlock it by watching an ad, and the chapters that ads have unlocked already.
 */
public final class AdUnlockCache {
    private static final int MAX_BOOKS = 20;

    /** One book's ad-unlock state. */
    public static final class Entry {
        private final Map<String, ProtocolData.BuyChapterFromAd> offers = new HashMap<>();
        private final Set<String> unlockedChapterIds = new HashSet<>();

        public Entry(@Nullable List<ProtocolData.BuyChapterFromAd> offers,
                     @Nullable Collection<String> unlockedChapterIds) {
            if (offers != null) {
                for (ProtocolData.BuyChapterFromAd offer : offers) {
                    if (offer != null && offer.chapterId != null) {
                        this.offers.put(offer.chapterId, offer);
                    }
                }
            }
            if (unlockedChapterIds != null) {
                this.unlockedChapterIds.addAll(unlockedChapterIds);
            }
        }

        @Nullable
        public ProtocolData.BuyChapterFromAd getBuyChapterFromAd(String chapterId) {
            return chapterId == null ? null : offers.get(chapterId);
        }

        public boolean isUnlocked(BookChapterInfo chapter) {
            return chapter != null && unlockedChapterIds.contains(chapter.getChapterId());
        }
    }

    private static final LinkedHashMap<String, Entry> ENTRIES = new LinkedHashMap<String, Entry>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Entry> eldest) {
            return size() > MAX_BOOKS;
        }
    };

    private AdUnlockCache() {
    }

    @Nullable
    public static synchronized Entry get(String bookId) {
        return bookId == null ? null : ENTRIES.get(bookId);
    }

    /** A failed request (null) leaves the book uncached, so it is asked for again next time. */
    public static synchronized void put(String bookId, @Nullable Entry entry) {
        if (bookId != null && entry != null) {
            ENTRIES.put(bookId, entry);
        }
    }
}
