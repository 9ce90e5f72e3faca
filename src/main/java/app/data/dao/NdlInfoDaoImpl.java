/*
 * Keeps each book's update and push state in RecordDatabase's T_NdlInfo table. A row is written
 * through values and read back through INFO, which turns the integer columns isFull,
 * NotifyChapterPush and NotifyBookShelf into booleans. Inserts give the stored id back to the
 * record, and updateAll matches on that id. The single-column updates and the delete match on
 * bookid across every ResType, while getByBookId, getPushable and countNotifyPush keep to ResType
 * 5.
 */
package app.data.dao;

import android.content.ContentValues;

import java.util.List;

import bookmark.RecordDatabase;
import ndl.NdlInfo;

/**
 * NdlInfoDao on RecordDatabase's T_NdlInfo: each query is the interface's own SQL, run with its
 * values bound as parameters.
 */
public final class NdlInfoDaoImpl implements NdlInfoDao {
    /**
     * A column that is missing from the query, or is NULL, reads as 0, so its flag reads false; a
     * missing text column reads as null.
     */
    static final RecordSql.Mapper<NdlInfo> INFO = c -> {
        NdlInfo info = new NdlInfo();
        info.id = RecordSql.integer(c, "_id");
        info.bookId = RecordSql.text(c, "bookId");
        info.bookName = RecordSql.text(c, "BookName");
        info.resType = (int) RecordSql.integer(c, "ResType");
        info.updateTime = RecordSql.text(c, "UpdateTime");
        info.actionUrl = RecordSql.text(c, "ActionUrl");
        info.isFull = RecordSql.integer(c, "isFull") != 0;
        info.chapterNum = (int) RecordSql.integer(c, "chapternum");
        info.newChapterCount = (int) RecordSql.integer(c, "NewChapterCount");
        info.imgUrl = RecordSql.text(c, "img_url");
        info.newUpdate = (int) RecordSql.integer(c, "NewUpdate");
        info.notifyChapterPush = RecordSql.integer(c, "NotifyChapterPush") != 0;
        info.notifyBookShelf = RecordSql.integer(c, "NotifyBookShelf") != 0;
        info.latestPushShowChapterIndex = (int) RecordSql.integer(c, "LatestPushShowChapterIndex");
        return info;
    };

    /**
     * Holds all columns except _id; booleans are stored as 1 or 0.
     */
    private static ContentValues values(NdlInfo info) {
        ContentValues v = new ContentValues();
        v.put("bookId", info.bookId);
        v.put("BookName", info.bookName);
        v.put("ResType", info.resType);
        v.put("UpdateTime", info.updateTime);
        v.put("ActionUrl", info.actionUrl);
        v.put("isFull", info.isFull ? 1 : 0);
        v.put("chapternum", info.chapterNum);
        v.put("NewChapterCount", info.newChapterCount);
        v.put("img_url", info.imgUrl);
        v.put("NewUpdate", info.newUpdate);
        v.put("NotifyChapterPush", info.notifyChapterPush ? 1 : 0);
        v.put("NotifyBookShelf", info.notifyBookShelf ? 1 : 0);
        v.put("LatestPushShowChapterIndex", info.latestPushShowChapterIndex);
        return v;
    }

    /** Stores each record; a record gets the id it was stored under. */
    @Override
    public void insertAll(NdlInfo... infos) {
        for (NdlInfo info : infos) {
            // Stores -1 in the record if the insert fails.
            info.id = RecordDatabase.db().insert(RecordDatabase.T_NDL_INFO, null, values(info));
        }
    }

    @Override
    public void updateAll(NdlInfo... infos) {
        for (NdlInfo info : infos) {
            // Skips records without an id, since they were never stored; no count is returned.
            if (info.id != null) {
                RecordDatabase.db().update(RecordDatabase.T_NDL_INFO, values(info), "_id = ?",
                        new String[]{String.valueOf(info.id)});
            }
        }
    }

    @Override
    public int countByBookId(String bookId) {
        // Counts rows of every ResType.
        return (int) RecordSql.number("select count(*) from  T_NdlInfo   where bookId=? ", RecordSql.args(bookId));
    }

    @Override
    public List<NdlInfo> getAll() {
        return RecordSql.list("SELECT * FROM T_NdlInfo", new Object[0], INFO);
    }

    @Override
    public NdlInfo getByBookId(String bookId) {
        // Returns the first matching row, or null. With no ORDER BY, which row comes first when
        // several match is not fixed.
        return RecordSql.first("SELECT * FROM T_NdlInfo where ResType=5 and  bookid  = ?", RecordSql.args(bookId), INFO);
    }

    @Override
    public List<NdlInfo> getPushable(boolean checkLastPushChapterIndex) {
        // The boolean binds as 1 or 0. With false, "not 0" is true and the chapter check drops
        // out. With true, a book qualifies only if its last pushed index is below chapternum - 1:
        // with 10 chapters, an index of 8 qualifies and 9 does not.
        return RecordSql.list("SELECT * FROM T_NdlInfo where  ResType =5 and NewChapterCount>0 and NotifyChapterPush=1 and  (not ? or LatestPushShowChapterIndex < chapternum - 1 ) ", RecordSql.args(checkLastPushChapterIndex), INFO);
    }

    @Override
    public int deleteByBookId(String bookId) {
        return RecordSql.change("delete   from  T_NdlInfo   where bookId=? ", RecordSql.args(bookId));
    }

    @Override
    public int updateIsFull(String bookId, boolean isFull) {
        // Binds isFull as 1 or 0 on every row of the book.
        return RecordSql.change("update    T_NdlInfo set isFull=?     where bookid=?   ", RecordSql.args(isFull, bookId));
    }

    @Override
    public void updateNotifyBookShelf(boolean autoSubscribeNext, String bookID) {
        RecordSql.change("update    T_NdlInfo set NotifyBookShelf=?     where bookid=?   ", RecordSql.args(autoSubscribeNext, bookID));
    }

    @Override
    public int updateNotifyChapterPush(String bookId, boolean isNotify) {
        return RecordSql.change("update    T_NdlInfo set NotifyChapterPush=?     where bookid=?   ", RecordSql.args(isNotify, bookId));
    }

    @Override
    public int resetNewUpdate(String bookId) {
        // Clears both the update mark and the new-chapter count.
        return RecordSql.change("update    T_NdlInfo set NewUpdate=0 , NewChapterCount=0   where bookid=?   ", RecordSql.args(bookId));
    }

    @Override
    public void updateImgUrl(String imgUrl, String bookId) {
        RecordSql.change("update    T_NdlInfo set img_url=?     where bookid=?   ", RecordSql.args(imgUrl, bookId));
    }

    @Override
    public List<NdlInfo> getByBookIds(List<String> bookIds) {
        // Passes the ids straight in as parameters, one per placeholder; an empty list matches
        // nothing.
        return RecordSql.list(String.format("SELECT * FROM T_NdlInfo where  bookid in (%s)", RecordSql.marks(bookIds.size())), bookIds.toArray(), INFO);
    }

    @Override
    public int countNotifyPush() {
        // Counts only the ResType 5 rows that have chapter push turned on.
        return (int) RecordSql.number("select count(*) from  T_NdlInfo   where ResType=5 and NotifyChapterPush =1 ", new Object[0]);
    }

    @Override
    public int updateLatestPushChapterIndex(String bookId, int chapterIndex) {
        return RecordSql.change("update    T_NdlInfo set LatestPushShowChapterIndex=?     where bookid=?   ", RecordSql.args(chapterIndex, bookId));
    }

}
