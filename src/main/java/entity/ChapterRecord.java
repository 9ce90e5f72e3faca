package entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One reading-history row (table T_History): where in a book or series the reader last was, with
 * the time it was read. A deleteFlag of 1 hides it; an _id of 0 marks a record not stored yet.
 */
@Entity(tableName = "T_History")
public class ChapterRecord {
    @PrimaryKey(autoGenerate = true)
    public long _id;

    @ColumnInfo(name = "AbsoluteFileName")
    public String filePath;

    @ColumnInfo(name = "BookID")
    public String bookID;

    @ColumnInfo(name = "chapterId")
    public String chapterId;

    @ColumnInfo(name = "ChapterName")
    public String chapterName;

    @ColumnInfo(name = "ChapterIndex")
    public int chapterIndex;

    /** The link the chapter was opened by. */
    @ColumnInfo(name = "ChapterURL")
    public String chapterURL;

    @ColumnInfo(name = "SiteID")
    public String siteID;

    @ColumnInfo(name = "SiteFlag")
    public int siteFlag;

    @ColumnInfo(name = "MarkExcursion")
    public long markExcursion;

    @ColumnInfo(name = "SectOffset")
    public int sectOffset;

    @ColumnInfo(name = "Offset")
    public int offset;

    @ColumnInfo(name = "percentum")
    public int percentum;

    @ColumnInfo(name = "Summary")
    public String summary;

    @ColumnInfo(name = "MarkPlace")
    public String markPlace;

    @ColumnInfo(name = "ReadTime")
    public long time;

    @ColumnInfo(name = "LastReadTime")
    public String lastReadTime;

    @ColumnInfo(name = "type")
    public int type;

    @ColumnInfo(name = "NewUpDate")
    public int newUpdate;

    @ColumnInfo(name = "coverUrl")
    public String coverUrl;

    @ColumnInfo(name = "extra_flag")
    public int extraFlag;

    @ColumnInfo(name = "real_voice_play_time")
    public int realVoicePlayTime;

    @ColumnInfo(name = "deleteFlag")
    public int deleteFlag;

    public String getChapterId() {
        return chapterId;
    }
}
