package entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A user known by id, with the nick name and head picture shown for it (table table_blank).
 */
@Entity(tableName = "table_blank")
public class BlankUser {
    @PrimaryKey
    @ColumnInfo(name = "userid")
    public long userId;

    @ColumnInfo(name = "nick_name")
    public String nickName;

    @ColumnInfo(name = "head_url")
    public String headUrl;

    public BlankUser(long userId) {
        this.userId = userId;
    }
}
