package com.tormelin.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

/**
 * A file to fetch: its address, its name, what it is (type: the index of its file ending in
 * R.array.list_file, e.g. 9 an epub, 13 an app's package), the book it belongs to, what to do once
 * it has come (flags), where it goes (path) and how far it got (state, as DownloadManagerService
 * counts it). The download service keeps it in DownloadDatabase.
 */
public class DownloadData implements IDownloadData, Parcelable {
    /** An epub book. */
    public static final int TYPE_EPUB = 9;
    /** An app's package (a game). */
    public static final int TYPE_APK = 13;
    /** Tell the reader that the download started. */
    public static final int FLAG_NOTIFY = 0x10000000;
    /** Open the book to read once it has come. */
    public static final int FLAG_OPEN_READ = 0x1;
    /** Show the book's contents once it has come. */
    public static final int FLAG_OPEN_CHAPTERS = 0x10;
    /** The download runs in the service without its panel. */
    public static final int FLAG_BACKGROUND = 0x100;
    /** A failed download says nothing. */
    public static final int FLAG_QUIET = 0x1000;

    public String url;
    public String name;
    public int type;
    public int flags;
    public String bookId;
    private volatile boolean finished;

    public String id = "";
    public String fileName;
    public int extension;
    public String extensionName = "";
    public String path;
    public int pageIndex;
    public int count;
    public String pageSource;
    public String extra = "";
    public int exclusiveFlag;
    public int gameFlag;
    public String source = "";
    public String channel = "";
    public String reportData = "";
    public String mimeType;
    public String downloadedSize = "0";
    public String totalSize = "0";
    private int state = DownloadManagerService.STATUS_NONE;
    private int taskId = -1;
    private boolean pathFixed;
    private volatile boolean cancelled;

    public DownloadData() {
    }

    /** True once the whole file has come. */
    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /** The whole file has come to getPath(). */
    public void onDownloadFinished() {
        setFinished(true);
    }

    private static String[] endings() {
        return ApplicationInit.appContext.getResources().getStringArray(R.array.list_file);
    }

    /** The file ending of a type, e.g. ".epub" for 9; "" for none. */
    public static String getExtensionName(int type) {
        String[] endings = endings();
        return type > 0 && type < endings.length ? endings[type] : "";
    }

    /** The type of a file ending (with or without its dot, any case); 0 for one not listed. */
    public static int getExtensionType(String ending) {
        if (TextUtils.isEmpty(ending)) {
            return 0;
        }
        String dotted = (ending.startsWith(".") ? ending : "." + ending).toLowerCase();
        String[] endings = endings();
        for (int i = 1; i < endings.length; i++) {
            if (endings[i].equals(dotted)) {
                return i;
            }
        }
        return 0;
    }

    public int getType() {
        return extension != 0 ? extension : type;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return !TextUtils.isEmpty(name) ? name : fileName;
    }

    public String getFileName() {
        return !TextUtils.isEmpty(fileName) ? fileName : name;
    }

    /** The file ending of its type, e.g. ".txt". */
    public String getTypeName() {
        return !TextUtils.isEmpty(extensionName) ? extensionName : getExtensionName(getType());
    }

    public String getPath() {
        return path;
    }

    /** A path given here is where the file goes, its name kept as it is. */
    public void setPath(String path) {
        this.path = path;
        pathFixed = !TextUtils.isEmpty(path) && path.lastIndexOf('.') > path.lastIndexOf('/');
    }

    public boolean isPathFixed() {
        return pathFixed;
    }

    /** Where the file goes when no path was given: the download folder of its type. */
    public String getDefaultPath() {
        return FileNameHelper.getTargetPath(getFileName(), getType());
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** The same state, as the download's record holds it. */
    public int getStatus() {
        return state;
    }

    public void setStatus(int status) {
        this.state = status;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getExtra() {
        return extra;
    }

    public int getExclusiveFlag() {
        return exclusiveFlag;
    }

    public int getGameFlag() {
        return gameFlag;
    }

    public String getSource() {
        return source;
    }

    public String getChannel() {
        return channel;
    }

    public String getReportData() {
        return reportData;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setDownloadedSize(String size) {
        downloadedSize = size;
    }

    public void setTotalSize(String size) {
        totalSize = size;
    }

    /** 1 when the service fetches it without its panel, else 0. */
    public int getDownloadMode() {
        return (flags & FLAG_BACKGROUND) != 0 ? 1 : 0;
    }

    /** A download that the service is working on may not be started again. */
    public boolean isLocked() {
        return state == DownloadManagerService.STATUS_WAITING || state == DownloadManagerService.STATUS_DOWNLOADING;
    }

    public boolean isDownloading() {
        return isLocked() || state == DownloadManagerService.STATUS_QUEUED;
    }

    /** A book that may be read while it comes (an epub or a text). */
    public boolean isPreviewable() {
        return getType() == TYPE_EPUB && (flags & FLAG_OPEN_READ) != 0;
    }

    /** A file already there is replaced only once the reader agreed; a batch does not ask. */
    public boolean isNeedConfirm() {
        return count == 0;
    }

    public boolean isAutoOpen() {
        return (flags & FLAG_OPEN_READ) != 0;
    }

    public boolean shouldShowFailureToast() {
        return (flags & FLAG_QUIET) == 0;
    }

    public void onCancelled() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void notifyCompleted() {
        finished = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(url);
        out.writeString(name);
        out.writeInt(type);
        out.writeInt(this.flags);
        out.writeString(bookId);
        out.writeString(id);
        out.writeString(fileName);
        out.writeInt(extension);
        out.writeString(extensionName);
        out.writeString(path);
        out.writeInt(pathFixed ? 1 : 0);
        out.writeInt(pageIndex);
        out.writeInt(count);
        out.writeString(pageSource);
        out.writeString(extra);
        out.writeInt(exclusiveFlag);
        out.writeInt(gameFlag);
        out.writeString(source);
        out.writeString(channel);
        out.writeString(reportData);
        out.writeInt(state);
    }

    public static final Creator<DownloadData> CREATOR = new Creator<DownloadData>() {
        @Override
        public DownloadData createFromParcel(Parcel in) {
            DownloadData d = new DownloadData();
            d.url = in.readString();
            d.name = in.readString();
            d.type = in.readInt();
            d.flags = in.readInt();
            d.bookId = in.readString();
            d.id = in.readString();
            d.fileName = in.readString();
            d.extension = in.readInt();
            d.extensionName = in.readString();
            d.path = in.readString();
            d.pathFixed = in.readInt() == 1;
            d.pageIndex = in.readInt();
            d.count = in.readInt();
            d.pageSource = in.readString();
            d.extra = in.readString();
            d.exclusiveFlag = in.readInt();
            d.gameFlag = in.readInt();
            d.source = in.readString();
            d.channel = in.readString();
            d.reportData = in.readString();
            d.state = in.readInt();
            return d;
        }

        @Override
        public DownloadData[] newArray(int size) {
            return new DownloadData[size];
        }
    };
}
