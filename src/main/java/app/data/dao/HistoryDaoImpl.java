/*
 * Reads and writes chapter reading records in RecordDatabase's T_History table. A record is
 * written through values and read back through RECORD, so the two must name the same columns; the
 * database assigns _id on insert. Hiding is mostly soft: the markDeleted methods set deleteFlag to
 * 1 and restamp LastReadTime, and restoreByBookId sets the flag back to 0. clearByPath,
 * deleteByPath, deleteByBookId and deleteByBookIdAndType remove rows outright. Every parameter
 * passes through RecordSql, which binds values as strings, booleans as 1 or 0, and int arrays as
 * one value per element.
 */
package app.data.dao;

import android.content.ContentValues;

import java.util.List;

import bookmark.RecordDatabase;
import entity.ChapterRecord;

/**
 * HistoryDao on RecordDatabase's T_History: each query is the interface's own SQL, run with its
 * values bound as parameters; the methods the interface gives no SQL keep to visible rows
 * (deleteFlag 0) where their names do not say all.
 */
public final class HistoryDaoImpl implements HistoryDao {
    /**
     * Builds a record from the cursor's current row. A column the query did not select reads as
     * null for text and as 0 for numbers, and a NULL number also reads as 0, so narrow queries
     * still map. Int fields are cast down from long.
     */
    static final RecordSql.Mapper<ChapterRecord> RECORD = c -> {
        ChapterRecord r = new ChapterRecord();
        r._id = RecordSql.integer(c, "_id");
        r.filePath = RecordSql.text(c, "AbsoluteFileName");
        r.bookID = RecordSql.text(c, "BookID");
        r.chapterId = RecordSql.text(c, "chapterId");
        r.chapterName = RecordSql.text(c, "ChapterName");
        r.chapterIndex = (int) RecordSql.integer(c, "ChapterIndex");
        r.chapterURL = RecordSql.text(c, "ChapterURL");
        r.siteID = RecordSql.text(c, "SiteID");
        r.siteFlag = (int) RecordSql.integer(c, "SiteFlag");
        r.markExcursion = RecordSql.integer(c, "MarkExcursion");
        r.sectOffset = (int) RecordSql.integer(c, "SectOffset");
        r.offset = (int) RecordSql.integer(c, "Offset");
        r.percentum = (int) RecordSql.integer(c, "percentum");
        r.summary = RecordSql.text(c, "Summary");
        r.markPlace = RecordSql.text(c, "MarkPlace");
        r.time = RecordSql.integer(c, "ReadTime");
        r.lastReadTime = RecordSql.text(c, "LastReadTime");
        r.type = (int) RecordSql.integer(c, "type");
        r.newUpdate = (int) RecordSql.integer(c, "NewUpDate");
        r.coverUrl = RecordSql.text(c, "coverUrl");
        r.extraFlag = (int) RecordSql.integer(c, "extra_flag");
        r.realVoicePlayTime = (int) RecordSql.integer(c, "real_voice_play_time");
        r.deleteFlag = (int) RecordSql.integer(c, "deleteFlag");
        return r;
    };

    /**
     * Holds every column except _id, so an insert gets a new row id and an update rewrites all
     * other columns of the row, deleteFlag included.
     */
    private static ContentValues values(ChapterRecord r) {
        ContentValues v = new ContentValues();
        v.put("AbsoluteFileName", r.filePath);
        v.put("BookID", r.bookID);
        v.put("chapterId", r.chapterId);
        v.put("ChapterName", r.chapterName);
        v.put("ChapterIndex", r.chapterIndex);
        v.put("ChapterURL", r.chapterURL);
        v.put("SiteID", r.siteID);
        v.put("SiteFlag", r.siteFlag);
        v.put("MarkExcursion", r.markExcursion);
        v.put("SectOffset", r.sectOffset);
        v.put("Offset", r.offset);
        v.put("percentum", r.percentum);
        v.put("Summary", r.summary);
        v.put("MarkPlace", r.markPlace);
        v.put("ReadTime", r.time);
        v.put("LastReadTime", r.lastReadTime);
        v.put("type", r.type);
        v.put("NewUpDate", r.newUpdate);
        v.put("coverUrl", r.coverUrl);
        v.put("extra_flag", r.extraFlag);
        v.put("real_voice_play_time", r.realVoicePlayTime);
        v.put("deleteFlag", r.deleteFlag);
        return v;
    }

    @Override
    public void insertAll(List<ChapterRecord> posts) {
        // An empty list inserts nothing.
        insertHistory(posts.toArray(new ChapterRecord[0]));
    }

    /** Stores each record; a record gets the id it was stored under. */
    @Override
    public void insertHistory(ChapterRecord... posts) {
        for (ChapterRecord r : posts) {
            // SQLiteDatabase.insert returns -1 on failure, and that value is then stored in the
            // record. Records are stored one at a time, so a failure part way leaves the earlier
            // records stored.
            r._id = RecordDatabase.db().insert(RecordDatabase.T_HISTORY, null, values(r));
        }
    }

    @Override
    public int updateHistory(ChapterRecord... posts) {
        // Adds up the rows each record's update touched, matched by _id. A record that was never
        // stored matches no row and adds 0.
        int changed = 0;
        for (ChapterRecord r : posts) {
            changed += RecordDatabase.db().update(RecordDatabase.T_HISTORY, values(r), "_id = ?",
                    new String[]{String.valueOf(r._id)});
        }
        return changed;
    }

    /** Removes the file's rows for good, hidden ones too. */
    @Override
    public int clearByPath(String path) {
        return RecordSql.change("delete FROM T_History where AbsoluteFileName=?", RecordSql.args(path));
    }

    @Override
    public List<ChapterRecord> findByFlagsPaged(int[] flags, int top, boolean ascending) {
        // Picks the oldest-first or the newest-first variant; both keep to visible rows.
        return ascending ? findByFlagsAscending(flags, top) : findByFlagsDescending(flags, top);
    }

    /** Every visible row, last read first. */
    @Override
    public List<ChapterRecord> findAll() {
        return RecordSql.list("SELECT * FROM T_History where deleteFlag=0 order by LastReadTime desc",
                RecordSql.args(), RECORD);
    }

    /** How many visible rows the file has. */
    @Override
    public int findByAbsoluteName(String name) {
        return countByPath(name);
    }

    @Override
    public List<ChapterRecord> findByFlags(int[] flags) {
        // Puts one placeholder per flag. An empty array gives an empty IN list, which matches no
        // row.
        return RecordSql.list(String.format("SELECT * FROM T_History where deleteFlag=0 and extra_flag in (%s) order by LastReadTime desc",
                RecordSql.marks(flags.length)), RecordSql.args(flags), RECORD);
    }

    /** The rows of the flag, hidden ones too. */
    @Override
    public List<ChapterRecord> findAllByFlag(int flag) {
        return RecordSql.list("SELECT * FROM T_History where extra_flag=? order by LastReadTime desc",
                RecordSql.args(flag), RECORD);
    }

    @Override
    public List<ChapterRecord> findByFlag(int flag) {
        return RecordSql.list("SELECT * FROM T_History where deleteFlag=0 and extra_flag=? order by LastReadTime desc",
                RecordSql.args(flag), RECORD);
    }

    @Override
    public long findIdByPath(String path) {
        // Returns the _id of a row with this path, hidden rows included, or 0 when there is none.
        return RecordSql.number("select _id  FROM T_History where   AbsoluteFileName=?", RecordSql.args(path));
    }

    @Override
    public List<ChapterRecord> getAll() {
        // Returns every row, hidden ones included, in no set order.
        return RecordSql.list("SELECT * FROM T_History", new Object[0], RECORD);
    }

    @Override
    public List<ChapterRecord> findByPath(String path) {
        return RecordSql.list("SELECT * FROM T_History where deleteFlag=0   and AbsoluteFileName=?", RecordSql.args(path), RECORD);
    }

    @Override
    public long findIdByPathAndChapter(String path, String chapter) {
        // Returns 0 when no row has this path and chapter name; hidden rows count too.
        return RecordSql.number("SELECT _id FROM T_History where  AbsoluteFileName=? and ChapterName=?", RecordSql.args(path, chapter));
    }

    @Override
    public List<ChapterRecord> findRecentByLastReadTime(int topN) {
        // Returns visible rows, newest LastReadTime first, at most topN of them.
        return RecordSql.list("SELECT * FROM T_History Where deleteFlag = 0  Order By  LastReadTime desc limit 0,?   ", RecordSql.args(topN), RECORD);
    }

    @Override
    public List<ChapterRecord> findRecentlyRead(int topN) {
        // Sorts by the ReadTime column instead of LastReadTime.
        return RecordSql.list("SELECT * FROM T_History Where deleteFlag = 0  Order By ReadTime desc limit 0,?   ", RecordSql.args(topN), RECORD);
    }

    @Override
    public List<ChapterRecord> findSortedBy(int topN, String order) {
        // The bound name chooses the sort key inside SQL, in ascending order. A name outside the
        // listed ones makes the key NULL for every row, and the order is then unspecified.
        return RecordSql.list("SELECT * FROM T_History Where deleteFlag = 0  Order By CASE ? WHEN 'LastReadTime' THEN LastReadTime WHEN 'ReadTime' THEN ReadTime WHEN '_id' THEN _id WHEN 'ChapterIndex' THEN ChapterIndex WHEN 'ChapterName' THEN ChapterName WHEN 'AbsoluteFileName' THEN AbsoluteFileName WHEN 'BookID' THEN BookID WHEN 'percentum' THEN percentum WHEN 'type' THEN type END limit 0,?   ", RecordSql.args(order, topN), RECORD);
    }

    @Override
    public List<ChapterRecord> findByFlagsAscending(int[] flags, int topN) {
        // The flag values bind first, filling the IN placeholders, and topN binds last, for LIMIT.
        return RecordSql.list(String.format("SELECT * FROM T_History Where deleteFlag = 0  and extra_flag in (%s) Order By LastReadTime    Asc limit 0,?    ", RecordSql.marks(flags.length)), RecordSql.args(flags, topN), RECORD);
    }

    @Override
    public List<ChapterRecord> findByFlagsDescending(int[] flags, int topN) {
        return RecordSql.list(String.format("SELECT * FROM T_History Where deleteFlag = 0  and extra_flag in (%s) Order By LastReadTime   DESC     limit 0,?    ", RecordSql.marks(flags.length)), RecordSql.args(flags, topN), RECORD);
    }

    @Override
    public int updateReadTime(long readTime, String relativeFilePath) {
        // Sets ReadTime from the caller and sets LastReadTime to the device's local time now as
        // "YYYY-MM-DD HH:MM:SS" text, which sorts in time order. This applies to every row of the
        // file, hidden ones too.
        return RecordSql.change("update     T_History  set ReadTime=? ,  LastReadTime=datetime('now', 'localtime')  where  AbsoluteFileName=?  ", RecordSql.args(readTime, relativeFilePath));
    }

    @Override
    public int updateReadTimeByChapter(long readTime, String relativeFilePath, String chapterName) {
        // Does the same as updateReadTime, but only for the named chapter of the file.
        return RecordSql.change("update     T_History  set ReadTime=? ,  LastReadTime=datetime('now', 'localtime')  where  AbsoluteFileName=? and ChapterName=?", RecordSql.args(readTime, relativeFilePath, chapterName));
    }

    @Override
    public int restoreByBookId(String value) {
        // Touches only rows whose deleteFlag is not 0, so the count returned is the number of rows
        // restored.
        return RecordSql.change("update     T_History  set deleteFlag=0    where   BookID=? and deleteFlag<>0 ", RecordSql.args(value));
    }

    @Override
    public int updateDeleteFlag(int deleteFlag, String value) {
        // Writes any flag value to every row of the book, not only to the hidden ones.
        return RecordSql.change("update     T_History  set deleteFlag=?    where   BookID=?", RecordSql.args(deleteFlag, value));
    }

    @Override
    public int markDeletedByFileOrBookId(String value) {
        // Matches the one value against both the path and the book id. LastReadTime becomes the
        // time the row was hidden.
        return RecordSql.change("update     T_History  set deleteFlag=1 ,  LastReadTime=datetime('now', 'localtime')  where  AbsoluteFileName=? or BookID=?", RecordSql.args(value, value));
    }

    @Override
    public int markDeletedByFileAndExcursion(String absoluteFilename, long markExcursion) {
        // Hides only the rows of the file at that MarkExcursion.
        return RecordSql.change("update     T_History  set deleteFlag=1 ,  LastReadTime=datetime('now', 'localtime')  where  AbsoluteFileName=? and MarkExcursion=?", RecordSql.args(absoluteFilename, markExcursion));
    }

    @Override
    public int markDeletedByAbsoluteName(String absoluteFilename) {
        // Runs the same statement as markDeletedByFileOrBookId.
        return RecordSql.change("update     T_History  set deleteFlag=1 ,  LastReadTime=datetime('now', 'localtime')  where  AbsoluteFileName=? or BookID=?", RecordSql.args(absoluteFilename, absoluteFilename));
    }

    @Override
    public int markDeletedByChapter(String fileName, String chapterName) {
        return RecordSql.change("update     T_History  set deleteFlag=1 ,  LastReadTime=datetime('now', 'localtime')  where  AbsoluteFileName=? and ChapterName=?", RecordSql.args(fileName, chapterName));
    }

    @Override
    public int markAllDeleted() {
        // Hides every row in the table.
        return RecordSql.change("update     T_History  set deleteFlag=1 ,  LastReadTime=datetime('now', 'localtime')   ", new Object[0]);
    }

    @Override
    public int deleteByPath(String path) {
        // Removes only the visible rows of the path; hidden rows stay, unlike with clearByPath.
        return RecordSql.change("delete  FROM T_History where deleteFlag=0   and AbsoluteFileName=?", RecordSql.args(path));
    }

    @Override
    public List<ChapterRecord> findByPathAndChapter(String path, String chapter) {
        return RecordSql.list("SELECT * FROM T_History where deleteFlag=0   and AbsoluteFileName=? and ChapterName=?", RecordSql.args(path, chapter), RECORD);
    }

    @Override
    public List<String> listActiveBookIds() {
        // Gives one entry per visible row, so a book with several rows appears more than once.
        return RecordSql.strings("SELECT BookID FROM T_History where   deleteFlag==0 ", new Object[0]);
    }

    @Override
    public long findByBookId(String bookId) {
        // Returns the _id of a row of the book, hidden rows included, or 0 when there is none.
        return RecordSql.number("SELECT _id FROM T_History where   BookID=?  ", RecordSql.args(bookId));
    }

    @Override
    public List<ChapterRecord> findActiveByBookId(String bookId) {
        return RecordSql.list("SELECT * FROM T_History where deleteFlag=0   and BookID=? order by LastReadTime desc ", RecordSql.args(bookId), RECORD);
    }

    @Override
    public List<ChapterRecord> findByBookIdAndChapterIndex(String bookId, int chapterIndex) {
        // Includes hidden rows, unlike the chapterId lookup below.
        return RecordSql.list("SELECT * FROM T_History where   BookID=? and ChapterIndex=? order by LastReadTime desc ", RecordSql.args(bookId, chapterIndex), RECORD);
    }

    @Override
    public List<ChapterRecord> findByBookIdAndChapterId(String bookId, String chapterId) {
        return RecordSql.list("SELECT * FROM T_History where   BookID=? and chapterId=?  and deleteFlag=0 order by LastReadTime desc ", RecordSql.args(bookId, chapterId), RECORD);
    }

    @Override
    public List<ChapterRecord> findByBookIdAndType(String bookId, int type) {
        return RecordSql.list("SELECT * FROM T_History where deleteFlag=0   and BookID=?  and type=? order by LastReadTime desc ", RecordSql.args(bookId, type), RECORD);
    }

    @Override
    public int updatePlayTime(int time, String absolutePath) {
        // Sets the play time on every row of the file.
        return RecordSql.change("update     T_History  set real_voice_play_time=?   where  AbsoluteFileName=?  ", RecordSql.args(time, absolutePath));
    }

    @Override
    public int updateChapterProgress(String chapterName, int chapterIndex, int percentum, String absoluteFilename) {
        // Writes chapterName into MarkPlace as well as ChapterName, forces NewUpDate to 1 and
        // restamps LastReadTime.
        return RecordSql.change("update     T_History  set ChapterName=? , ChapterIndex=? , percentum=?  , MarkPlace=?  , NewUpDate=1 ,  LastReadTime=datetime('now', 'localtime')  where  AbsoluteFileName=?  ", RecordSql.args(chapterName, chapterIndex, percentum, chapterName, absoluteFilename));
    }

    @Override
    public int updateNewUpDate(int updateState, String path) {
        return RecordSql.change("update     T_History  set NewUpDate=?   where  AbsoluteFileName=?  ", RecordSql.args(updateState, path));
    }

    @Override
    public List<ChapterRecord> findRecentRead(int num) {
        // Runs the same query as findRecentlyRead.
        return RecordSql.list("SELECT * FROM T_History where deleteFlag=0  order by ReadTime desc limit 0,? ", RecordSql.args(num), RECORD);
    }

    @Override
    public List<ChapterRecord> findByType(int bookType) {
        // Orders by ReadTime, not by LastReadTime.
        return RecordSql.list("SELECT * FROM T_History where deleteFlag=0 and type=? order by ReadTime desc ", RecordSql.args(bookType), RECORD);
    }

    @Override
    public int countByPath(String path) {
        // Counts visible rows only; the long count is cast to int.
        return (int) RecordSql.number("SELECT count(*) FROM T_History where deleteFlag=0   and AbsoluteFileName=?", RecordSql.args(path));
    }

    @Override
    public int countAll() {
        // Counts every row, hidden ones included.
        return (int) RecordSql.number("SELECT count(*) FROM T_History  ", new Object[0]);
    }

    @Override
    public int deleteByBookIdAndType(String bookId, int type) {
        // Removes rows whatever their deleteFlag. bookId matches the BookID column because SQLite
        // column names ignore case.
        return RecordSql.change("delete  FROM T_History where  bookId=? and type=?", RecordSql.args(bookId, type));
    }

    @Override
    public int deleteByBookId(String bookId) {
        return RecordSql.change("delete  FROM T_History where  bookId=?  ", RecordSql.args(bookId));
    }

    @Override
    public int updateCoverUrl(String coverUrl, String bookId) {
        // Changes every row of the book, hidden ones too.
        return RecordSql.change("update T_History  set coverUrl=?    where   BookID=? ", RecordSql.args(coverUrl, bookId));
    }

}
