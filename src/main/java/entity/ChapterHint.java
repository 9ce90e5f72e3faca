package entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Whether a chapter file of a book has had its hint shown (table T_ChapterRoIsHint). An id of 0
 * marks a row not stored yet.
 */
@Entity(tableName = "T_ChapterRoIsHint")
public class ChapterHint {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public long id;

    @ColumnInfo(name = "AbsoluteFileName")
    public String absoluteFileName;

    @ColumnInfo(name = "bookid")
    public String bookId;

    @ColumnInfo(name = "isHint")
    public int isHint;

    @ColumnInfo(name = "Reserved_1")
    public int reserved1;

    @ColumnInfo(name = "Reserved_2")
    public String reserved2;

    public ChapterHint(long id) {
        this.id = id;
    }
}
