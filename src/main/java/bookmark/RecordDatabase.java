package bookmark;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormelin.ApplicationInit;

/**
 * The reader's records on this device, in "reading_record.db": bookmarks (T_Bookmark), notes
 * (T_Note), the reading history (T_History, the columns of entity.ChapterRecord) and the online
 * books opened (T_NdlInfo, the columns of ndl.NdlInfo).
 */
public final class RecordDatabase extends SQLiteOpenHelper {
    public static final String DB_NAME = "reading_record.db";
    public static final String T_BOOKMARK = "T_Bookmark";
    public static final String T_NOTE = "T_Note";
    public static final String T_HISTORY = "T_History";
    public static final String T_NDL_INFO = "T_NdlInfo";

    private static RecordDatabase helper;

    private final Context context;

    private RecordDatabase(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    public static synchronized SQLiteDatabase db() {
        if (helper == null || helper.context != ApplicationInit.appContext) {
            helper = new RecordDatabase(ApplicationInit.appContext);
        }
        return helper.getWritableDatabase();
    }

    /** Closes the database; the next db() opens it again. */
    public static synchronized void release() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + T_BOOKMARK + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, BookID TEXT, BookName TEXT,"
                + " ChapterName TEXT, ChapterIndex INTEGER, ChapterURL TEXT, MarkExcursion INTEGER, SectOffset INTEGER,"
                + " Offset INTEGER, Percentum INTEGER, Summary TEXT, Time INTEGER, Type INTEGER, NewUpdate INTEGER)");
        db.execSQL("CREATE TABLE " + T_NOTE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, BookPath TEXT, BookID TEXT,"
                + " ChapterPath TEXT, ChapterIndex INTEGER, ChapterName TEXT, NoteBeginLocation INTEGER,"
                + " NoteEndLocation INTEGER, Color INTEGER, NoteContent TEXT)");
        db.execSQL("CREATE TABLE " + T_HISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, AbsoluteFileName TEXT, BookID TEXT,"
                + " chapterId TEXT, ChapterName TEXT, ChapterIndex INTEGER, ChapterURL TEXT, SiteID TEXT, SiteFlag INTEGER,"
                + " MarkExcursion INTEGER, SectOffset INTEGER,"
                + " Offset INTEGER, percentum INTEGER, Summary TEXT, MarkPlace TEXT, ReadTime INTEGER, LastReadTime TEXT,"
                + " type INTEGER, NewUpDate INTEGER, coverUrl TEXT, extra_flag INTEGER, real_voice_play_time INTEGER,"
                + " deleteFlag INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE " + T_NDL_INFO + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, bookId TEXT, BookName TEXT,"
                + " ResType INTEGER, UpdateTime TEXT, ActionUrl TEXT, isFull INTEGER, chapternum INTEGER,"
                + " NewChapterCount INTEGER, img_url TEXT, NewUpdate INTEGER, NotifyChapterPush INTEGER,"
                + " NotifyBookShelf INTEGER, LatestPushShowChapterIndex INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
