/*
 * Declares the Room access contract for T_ChapterRoIsHint: batch inserts that return row ids, a
 * hint flag update matched by file and book, and reads of all rows or one book's rows.
 */
package app.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import entity.ChapterHint;

import java.util.List;

@Dao
public interface ChapterHintDao {

    @Insert
    long[] insertHints(ChapterHint... hints);

    @Insert
    long[] insertHintList(List<ChapterHint> hints);



    @Query(" update T_ChapterRoIsHint set isHint=:isHint  where AbsoluteFileName=:absoluteFilename and bookid=:bookId")
    int updateHint(  int isHint, String absoluteFilename, String bookId);

    @Query("SELECT * FROM T_ChapterRoIsHint")
    List<ChapterHint> getAll();

    @Query("SELECT * FROM T_ChapterRoIsHint where bookid=:bookId ")
    List<ChapterHint> findByBookId(String bookId);
}
