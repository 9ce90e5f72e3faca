package entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A book file of the local library (table T_BOOK): its path, and the page, time and page text
 * where it was last read.
 */
@Entity(tableName = "T_BOOK")
public class Book2 {
    @PrimaryKey
    @ColumnInfo(name = "Id")
    public String id;

    @ColumnInfo(name = "FILEPATH")
    public String filePath;

    @ColumnInfo(name = "READPAGE")
    public int readPage;

    @ColumnInfo(name = "READTIME")
    public long readTime;

    @ColumnInfo(name = "PageDesc")
    public String pageDesc;
}
