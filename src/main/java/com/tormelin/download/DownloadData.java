package com.tormelin.download;

/**
 * One download that an action asks for: the file's url and name, its kind (9 an epub book), the
 * flags the action gives, the book it belongs to, and its status as the download service keeps it
 * (waiting, paused, completed, queued, downloading, failed).
 */
public class DownloadData {
    public static final int STATUS_COMPLETED = 2;

    public String url;
    public String name;
    public int type;
    public int flags;
    public String bookId;
    public int status = -1;

    public boolean isFinished() {
        return status == STATUS_COMPLETED;
    }
}
