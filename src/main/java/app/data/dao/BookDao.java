/*
 * Room data access for Book2 rows in T_BOOK: reading all books, inserting, recording reading
 * progress by Id, and renaming or deleting rows by file path. Each update and delete returns the
 * number of rows it changed.
 */
package app.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import entity.Book2;

import java.util.List;

@Dao
public interface BookDao {
    @Query("SELECT * FROM T_BOOK")
    List<Book2> getAll();



        @Insert
    void insertAll(Book2... books);

    @Query("update   T_BOOK set READPAGE=:currentPage,READTIME=:currentTimeMillis ,PageDesc=:pageDesc where Id=:id ")
int updateReadProgress(int currentPage, long currentTimeMillis, String pageDesc ,String id);

/**
 * Matches only rows whose path equals oldFilePath exactly.
 */
@Query("update   T_BOOK set filepath=:newFilePath where filepath=:oldFilePath ")
int updateFilePath(String oldFilePath,String newFilePath);

// Replaces the leading part of every matching path, keeping the rest from :index on
@Query("update   T_BOOK set filepath=:newDirPath||substr(filepath,  :index, length(filepath)) where filepath like :oldFilePath||'%' ")
    int updateFilePathPrefix(String oldFilePath,String newDirPath,int index);

    @Query("delete from T_BOOK where FILEPATH=:path")
    int deleteByPath(String path);
}
