/*
 * Declares Room queries over T_History, whose ChapterRecord rows record reading history by file
 * path, book id and chapter. Rows are soft-deleted: the markDeleted methods set deleteFlag to 1
 * and restamp LastReadTime, and restoreByBookId and updateDeleteFlag change it back. Most reads
 * keep only rows whose deleteFlag is 0. getAll, the id lookups and findByBookIdAndChapterIndex
 * also return deleted rows. Recent-reading queries sort on LastReadTime or ReadTime and cap the
 * result with a limit.
 */
package app.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import config.AppConfig;
import entity.ChapterRecord;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

@Dao
public interface HistoryDao {

    @Insert
    void insertAll(List<ChapterRecord> posts);

    @Insert
    void insertHistory(ChapterRecord... posts);

    @Update
    int updateHistory(ChapterRecord... posts);

    /**
     * Returns the _id of a matching row, whether or not that row is deleted.
     */
    @Query("select _id  FROM T_History where   AbsoluteFileName=:path")
    long findIdByPath(String path);

    //查询
    @Query("SELECT * FROM T_History")
    List<ChapterRecord> getAll();

    @Query("SELECT * FROM T_History where deleteFlag=0   and AbsoluteFileName=:path")
    List<ChapterRecord> findByPath(String path);

    @Query("SELECT _id FROM T_History where  AbsoluteFileName=:path and ChapterName=:chapter")
    long findIdByPathAndChapter(String path, String chapter);

    /**
     * limit 0,:topN skips no rows and returns at most topN. For example, topN 5 gives the five
     * active rows with the latest LastReadTime.
     */
    @Query("SELECT * FROM T_History Where deleteFlag = 0  Order By  LastReadTime desc limit 0,:topN   ")
    List<ChapterRecord> findRecentByLastReadTime(int topN);

    /**
     * Orders by the stored ReadTime value rather than by the LastReadTime stamp.
     */
    @Query("SELECT * FROM T_History Where deleteFlag = 0  Order By ReadTime desc limit 0,:topN   ")
    List<ChapterRecord> findRecentlyRead(int topN);

    /**
     * The CASE chooses the sort column named by order. An unrecognised name yields NULL for every
     * row, which leaves the order undefined. Sorting is always ascending.
     */
    @Query("SELECT * FROM T_History Where deleteFlag = 0  Order By CASE :order WHEN 'LastReadTime' THEN LastReadTime WHEN 'ReadTime' THEN ReadTime WHEN '_id' THEN _id WHEN 'ChapterIndex' THEN ChapterIndex WHEN 'ChapterName' THEN ChapterName WHEN 'AbsoluteFileName' THEN AbsoluteFileName WHEN 'BookID' THEN BookID WHEN 'percentum' THEN percentum WHEN 'type' THEN type END limit 0,:topN   ")
    List<ChapterRecord> findSortedBy(int topN, String order);

    /**
     * The flags array expands to one placeholder per element. Only rows whose extra_flag equals
     * one of the flags are returned, oldest LastReadTime first.
     */
    @Query("SELECT * FROM T_History Where deleteFlag = 0  and extra_flag in (:flags) Order By LastReadTime    Asc limit 0,:topN    ")
    List<ChapterRecord> findByFlagsAscending(int[] flags, int topN);

    @Query("SELECT * FROM T_History Where deleteFlag = 0  and extra_flag in (:flags) Order By LastReadTime   DESC     limit 0,:topN    ")
    List<ChapterRecord> findByFlagsDescending(int[] flags, int topN);


    /**
     * datetime('now', 'localtime') writes a 'YYYY-MM-DD HH:MM:SS' text stamp in local time, and
     * that format sorts chronologically in the LastReadTime orderings. Every row with the path is
     * updated, whatever its chapter or deleteFlag.
     */
    @Query("update     T_History  set ReadTime=:readTime ,  LastReadTime=datetime('now', 'localtime')  where  AbsoluteFileName=:relativeFilePath  ")
    int updateReadTime(long readTime, String relativeFilePath);

    @Query("update     T_History  set ReadTime=:readTime ,  LastReadTime=datetime('now', 'localtime')  where  AbsoluteFileName=:relativeFilePath and ChapterName=:chapterName")
    int updateReadTimeByChapter(long readTime, String relativeFilePath, String chapterName);


    /**
     * Only currently deleted rows are touched, so the returned count is the number actually
     * restored.
     */
    @Query("update     T_History  set deleteFlag=0    where   BookID=:value and deleteFlag<>0 ")
    int restoreByBookId(String value);

    @Query("update     T_History  set deleteFlag=:deleteFlag    where   BookID=:value")
    int updateDeleteFlag(  int deleteFlag, String value);



    /**
     * One value is compared with both columns. Passing a book id therefore marks all of that
     * book's rows even when AbsoluteFileName differs.
     */
    @Query("update     T_History  set deleteFlag=1 ,  LastReadTime=datetime('now', 'localtime')  where  AbsoluteFileName=:value or BookID=:value")
    int markDeletedByFileOrBookId(String value);

    @Query("update     T_History  set deleteFlag=1 ,  LastReadTime=datetime('now', 'localtime')  where  AbsoluteFileName=:absoluteFilename and MarkExcursion=:markExcursion")
    int markDeletedByFileAndExcursion(String absoluteFilename, long markExcursion);

    @Query("update     T_History  set deleteFlag=1 ,  LastReadTime=datetime('now', 'localtime')  where  AbsoluteFileName=:absoluteFilename or BookID=:absoluteFilename")
    int markDeletedByAbsoluteName(String absoluteFilename);


    @Query("update     T_History  set deleteFlag=1 ,  LastReadTime=datetime('now', 'localtime')  where  AbsoluteFileName=:fileName and ChapterName=:chapterName")
    int markDeletedByChapter(String fileName, String chapterName);

    /**
     * There is no where clause, so every row in the table is soft-deleted and restamped.
     */
    @Query("update     T_History  set deleteFlag=1 ,  LastReadTime=datetime('now', 'localtime')   ")
    int markAllDeleted(  );


    /**
     * Physically removes only active rows for the path. Soft-deleted rows with the same path
     * remain.
     */
    @Query("delete  FROM T_History where deleteFlag=0   and AbsoluteFileName=:path")
    int deleteByPath(String path);

    int clearByPath(String path);

    @Query("SELECT * FROM T_History where deleteFlag=0   and AbsoluteFileName=:path and ChapterName=:chapter")
    List<ChapterRecord> findByPathAndChapter(String path, String chapter);

    /**
     * Returns one BookID per active row, so a book with several rows appears several times.
     */
    @Query("SELECT BookID FROM T_History where   deleteFlag==0 ")
    List<String> listActiveBookIds();



    List<ChapterRecord> findByFlagsPaged(int[] flags, int top,boolean ascending);

    /**
     * Returns an _id for the given BookID, not a record.
     */
    @Query("SELECT _id FROM T_History where   BookID=:bookId  ")
    long findByBookId(String bookId);

    @Query("SELECT * FROM T_History where deleteFlag=0   and BookID=:bookId order by LastReadTime desc ")
    List<ChapterRecord> findActiveByBookId(String bookId);

    @Query("SELECT * FROM T_History where   BookID=:bookId and ChapterIndex=:chapterIndex order by LastReadTime desc ")
    List<ChapterRecord> findByBookIdAndChapterIndex(String bookId,int chapterIndex );

    @Query("SELECT * FROM T_History where   BookID=:bookId and chapterId=:chapterId  and deleteFlag=0 order by LastReadTime desc ")
    List<ChapterRecord> findByBookIdAndChapterId(String bookId,String chapterId );

    @Query("SELECT * FROM T_History where deleteFlag=0   and BookID=:bookId  and type=:type order by LastReadTime desc ")
    List<ChapterRecord> findByBookIdAndType(String bookId,int type );


    @Query("update     T_History  set real_voice_play_time=:time   where  AbsoluteFileName=:absolutePath  ")
    int updatePlayTime(int time, String absolutePath);


    /**
     * Also sets MarkPlace to the same chapter name and NewUpDate to 1, alongside the progress
     * fields.
     */
    @Query("update     T_History  set ChapterName=:chapterName , ChapterIndex=:chapterIndex , percentum=:percentum  , MarkPlace=:chapterName  , NewUpDate=1 ,  LastReadTime=datetime('now', 'localtime')  where  AbsoluteFileName=:absoluteFilename  ")
    int updateChapterProgress(String chapterName, int chapterIndex, int percentum, String absoluteFilename);

    @Query("update     T_History  set NewUpDate=:updateState   where  AbsoluteFileName=:path  ")
    int updateNewUpDate(int updateState, String path);

    /**
     * 获取最近阅读
     */
    @Query("SELECT * FROM T_History where deleteFlag=0  order by ReadTime desc limit 0,:num ")
    List<ChapterRecord> findRecentRead(int num);


    List<ChapterRecord> findAll();


    @Query("SELECT * FROM T_History where deleteFlag=0 and type=:bookType order by ReadTime desc ")
    List<ChapterRecord> findByType(int bookType);

    /**
     * Counts only active rows. countAll below also counts soft-deleted ones.
     */
    @Query("SELECT count(*) FROM T_History where deleteFlag=0   and AbsoluteFileName=:path")
    int countByPath(String path);
    @Query("SELECT count(*) FROM T_History  ")
    int countAll();


    @Query("delete  FROM T_History where  bookId=:bookId and type=:type")
    int deleteByBookIdAndType(String bookId,int type);

    /**
     * bookId matches the BookID column because SQLite column names are case-insensitive.
     */
    @Query("delete  FROM T_History where  bookId=:bookId  ")
    int deleteByBookId(String bookId);

    int findByAbsoluteName(String name);


    @Query("update T_History  set coverUrl=:coverUrl    where   BookID=:bookId ")
    int updateCoverUrl( String coverUrl, String bookId);

    List<ChapterRecord> findByFlags(int[] flags);

    List<ChapterRecord> findAllByFlag(int flag);

    List<ChapterRecord> findByFlag(int flag);

    /**
     * Interface fields are implicitly public, static and final. One formatter is therefore built
     * from AppConfig.dateFormatPattern and the default locale when the interface initialises, and
     * every user shares it.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat(AppConfig.dateFormatPattern, Locale.getDefault());

}
