/*
 * Room maps one row of T_NdlInfo to these fields. The column names differ in case and spelling
 * from the field names, so SQL and migrations must use the names given in the annotations.
 */
package ndl;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A stored record of an online book the reader opened (table T_NdlInfo): its name, link, chapter
 * count, cover, and the state of its update notices.
 */
@Entity(tableName = "T_NdlInfo")
public class NdlInfo {
    /**
     * A boxed Long, so a new record can leave it null and Room fills in the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public Long id;

    @ColumnInfo(name = "bookId")
    public String bookId;

    @ColumnInfo(name = "BookName")
    public String bookName;

    @ColumnInfo(name = "ResType")
    public int resType;

    /**
     * Stored as text; NdlHelper.getCurrentTime writes the current time in the pattern AppConfig
     * sets.
     */
    @ColumnInfo(name = "UpdateTime")
    public String updateTime;

    @ColumnInfo(name = "ActionUrl")
    public String actionUrl;

    @ColumnInfo(name = "isFull")
    public boolean isFull;

    @ColumnInfo(name = "chapternum")
    public int chapterNum;

    @ColumnInfo(name = "NewChapterCount")
    public int newChapterCount;

    @ColumnInfo(name = "img_url")
    public String imgUrl;

    /**
     * These notice fields are set by neither constructor, so they start at 0 and false.
     */
    @ColumnInfo(name = "NewUpdate")
    public int newUpdate;

    @ColumnInfo(name = "NotifyChapterPush")
    public boolean notifyChapterPush;

    @ColumnInfo(name = "NotifyBookShelf")
    public boolean notifyBookShelf;

    @ColumnInfo(name = "LatestPushShowChapterIndex")
    public int latestPushShowChapterIndex;

    /**
     * Room needs this no-argument constructor to build rows it reads.
     */
    public NdlInfo() {
    }

    /**
     * Fills the descriptive columns; the notice columns keep their defaults.
     */
    public NdlInfo(Long id, String bookId, String bookName, int resType, String updateTime, String actionUrl,
                   boolean isFull, int chapterNum, int newChapterCount, String imgUrl) {
        this.id = id;
        this.bookId = bookId;
        this.bookName = bookName;
        this.resType = resType;
        this.updateTime = updateTime;
        this.actionUrl = actionUrl;
        this.isFull = isFull;
        this.chapterNum = chapterNum;
        this.newChapterCount = newChapterCount;
        this.imgUrl = imgUrl;
    }
}
