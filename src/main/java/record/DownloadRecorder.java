package record;

import android.text.TextUtils;

import com.tormelin.bookshelf.BookShelfItem;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.db.entity.ItemFlag;
import com.tormelin.download.DownloadData;
import com.tormelin.zone.ChapterUrlHelper;

import app.data.dao.ShelfDao;

/**
 * Records a download that came: a book goes onto the shelf as a file there (a new entry, or the
 * one that already names that file), which the shelf then opens from its path. An app's package
 * goes to no shelf.
 */
public final class DownloadRecorder {
    private DownloadRecorder() {
    }

    public static void record(DownloadData data, String path) {
        if (data == null || TextUtils.isEmpty(path) || data.getType() == DownloadData.TYPE_APK) {
            return;
        }
        ShelfDao shelf = ShelfDao.getInstance();
        BookShelfItem item = shelf.getByPath(path);
        long now = System.currentTimeMillis();
        if (item == null) {
            item = new BookShelfItem(path);
            item.resType = ChapterUrlHelper.TYPE_LOCAL_FILE;
            item.bookClass = com.tormelin.AppSettings.rootBookClass;
            item.createTime = now;
        }
        item.fileName = data.getName();
        item.updateTime = now;
        item.flag = ItemFlag.NEW;
        if (item._id > 0) {
            shelf.update(item);
        } else {
            shelf.insert(item);
        }
        BookShelfUtils.refresh();
    }
}
