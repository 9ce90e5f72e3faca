/*
 * Lets callers add, count, read, update and remove users by userid in table_blank; Room generates
 * the implementation that runs the SQL written here.
 */
package app.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import entity.BlankUser;

import java.util.List;

/**
 * Room DAO for table_blank, the users known by id; BlankUserDaoImpl runs its SQL.
 */
@Dao
public interface BlankUserDao {
    /**
     * Returns the new row ids in the order of the list.
     */
    @Insert
    long[] insertAndReturnIds(List<BlankUser> objList);

    @Insert
    void insertAll(BlankUser... input);

    @Query("delete  from table_blank    ")
    void deleteAll();

    @Query("select *  from table_blank   where userid=:userId ")
    List<BlankUser> findByUserId(long userId);

    /**
     * Gives 0 when the user has no rows.
     */
    @Query("select count(*) from  table_blank   where userid=:userId ")
    int countByUserId(long userId);

    @Query("delete  from table_blank   where userid=:userId ")
    void deleteByUserId(long userId);

    @Query("SELECT * FROM table_blank")
    List<BlankUser> getAll();

    @Update
    void updateAll(BlankUser... data);
}
