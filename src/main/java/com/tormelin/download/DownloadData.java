package com.tormelin.download;

/**
 * A file to fetch: its address, its name, what it is (type), the book it belongs to, and what to
 * do once it has come (flags).
 */
public class DownloadData {
    /** An epub book. */
    public static final int TYPE_EPUB = 9;
    /** Tell the reader that the download started. */
    public static final int FLAG_NOTIFY = 0x10000000;
    /** Open the book to read once it has come. */
    public static final int FLAG_OPEN_READ = 0x1;
    /** Show the book's contents once it has come. */
    public static final int FLAG_OPEN_CHAPTERS = 0x10;

    public String url;
    public String name;
    public int type;
    public int flags;
    public String bookId;
    /** Where the file is kept once it has come. */
    public String path;
    private volatile boolean finished;

    public String getPath() {
        return path;
    }

    /** The whole file has come to getPath(). */
    public void onDownloadFinished() {
        setFinished(true);
    }

    /** True once the whole file has come. */
    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
