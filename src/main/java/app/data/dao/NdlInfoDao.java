/*
 * Room data access for NdlInfo rows in T_NdlInfo, keyed by bookId. It counts, fetches, inserts and
 * updates records, and sets single columns such as isFull, NotifyBookShelf and NotifyChapterPush.
 * Several queries keep only ResType 5, and getPushable combines the new-chapter count, the push
 * flag and the last pushed chapter index.
 */
package app.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import ndl.NdlInfo;

import java.util.List;

@Dao
public interface NdlInfoDao {
    @Query("select count(*) from  T_NdlInfo   where bookId=:bookId ")
    int countByBookId(String bookId);

    @Query("SELECT * FROM T_NdlInfo")
    List<NdlInfo> getAll();

    /**
     * Returns a single record: Room gives null when no row matches, and the first row if several
     * do.
     */
    @Query("SELECT * FROM T_NdlInfo where ResType=5 and  bookid  = :bookId")
    NdlInfo getByBookId(String bookId);

    /**
     * When checkLastPushChapterIndex is false, not 0 is true and the index test is skipped. When
     * it is true, a book with chapternum 10 passes only while LatestPushShowChapterIndex is below
     * 9.
     */
    @Query("SELECT * FROM T_NdlInfo where  ResType =5 and NewChapterCount>0 and NotifyChapterPush=1 and  (not :checkLastPushChapterIndex or LatestPushShowChapterIndex < chapternum - 1 ) ")
    List<NdlInfo> getPushable(boolean checkLastPushChapterIndex);

    @Insert
    void insertAll(NdlInfo... info);

    @Update
    void updateAll(NdlInfo... info);

    @Query("delete   from  T_NdlInfo   where bookId=:bookId ")
    int deleteByBookId(String bookId);

    @Query("update    T_NdlInfo set isFull=:isFull     where bookid=:bookId   ")
    int updateIsFull( String bookId,boolean isFull);



    @Query("update    T_NdlInfo set NotifyBookShelf=:autoSubscribeNext     where bookid=:bookID   ")
    void updateNotifyBookShelf(boolean autoSubscribeNext, String bookID);

    @Query("update    T_NdlInfo set NotifyChapterPush=:isNotify     where bookid=:bookId   ")
    int updateNotifyChapterPush(String bookId,boolean isNotify);

    @Query("update    T_NdlInfo set NewUpdate=0 , NewChapterCount=0   where bookid=:bookId   ")
    int resetNewUpdate(String bookId);

    @Query("update    T_NdlInfo set img_url=:imgUrl     where bookid=:bookId   ")
    void updateImgUrl(String imgUrl, String bookId);
    @Query("SELECT * FROM T_NdlInfo where  bookid in (:bookIds)")
    List<NdlInfo> getByBookIds(List<String> bookIds);

    @Query("select count(*) from  T_NdlInfo   where ResType=5 and NotifyChapterPush =1 ")
    int countNotifyPush();

    @Query("update    T_NdlInfo set LatestPushShowChapterIndex=:chapterIndex     where bookid=:bookId   ")
    int updateLatestPushChapterIndex(String bookId, int chapterIndex);
}
