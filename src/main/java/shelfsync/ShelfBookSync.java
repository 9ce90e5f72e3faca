package shelfsync;

import android.text.TextUtils;

import com.tormelin.bookshelf.BookShelfItem;
import com.tormelin.netprotocol.response.Response90185;

/**
 * Keeps a shelf entry in step with what the back end says of its book (protocol 90185).
 */
public final class ShelfBookSync {
    private ShelfBookSync() {
    }

    /**
     * Compares the entry with info: flags[0] is set when the entry differs and must be saved,
     * flags[1] when what the shelf shows of it (name, cover, corner mark) changes.
     */
    public static void checkChanges(BookShelfItem item, Response90185.BookShelfInfo info, boolean[] flags) {
        if (item == null || info == null) {
            return;
        }
        boolean shown = changed(item.fileName, info.bookName)
                || changed(item.imgUrl, info.imgUrl)
                || !TextUtils.equals(item.cornerMark, info.cornerMark);
        boolean stored = shown
                || item.chapterNum != info.chapterNum
                || changed(item.introduction, info.introduction);
        flags[0] = flags[0] || stored;
        flags[1] = flags[1] || shown;
    }

    /**
     * Copies info into the entry; a name, cover, introduction or chapter count that the back end
     * left empty keeps the entry's; the corner mark is always the back end's.
     */
    public static void applyInfo(BookShelfItem item, Response90185.BookShelfInfo info) {
        if (item == null || info == null) {
            return;
        }
        if (!TextUtils.isEmpty(info.bookName)) {
            item.fileName = info.bookName;
        }
        if (!TextUtils.isEmpty(info.imgUrl)) {
            item.imgUrl = info.imgUrl;
        }
        if (!TextUtils.isEmpty(info.introduction)) {
            item.introduction = info.introduction;
        }
        if (info.chapterNum > 0) {
            item.chapterNum = info.chapterNum;
        }
        item.cornerMark = info.cornerMark;
    }

    private static boolean changed(String current, String given) {
        return !TextUtils.isEmpty(given) && !given.equals(current);
    }
}
