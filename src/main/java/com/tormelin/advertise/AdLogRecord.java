package com.tormelin.advertise;

/**
 * One ad log as AdLog hands it to an AdLogger: its level, tag and text, its error, and how it asks
 * to be shown (a toast of toastType's length when qbLogType, a dialog titled dialogTitle when
 * showDialog).
 */
public class AdLogRecord {
    public final int logLevel;
    public final String tag;
    public final String msg;
    public final Throwable error;
    public final boolean qbLogType;
    public final int toastType;
    public final boolean showDialog;
    public final String dialogTitle;

    public AdLogRecord(int logLevel, String tag, String msg, Throwable error, boolean qbLogType, int toastType, boolean showDialog, String dialogTitle) {
        this.logLevel = logLevel;
        this.tag = tag;
        this.msg = msg;
        this.error = error;
        this.qbLogType = qbLogType;
        this.toastType = toastType;
        this.showDialog = showDialog;
        this.dialogTitle = dialogTitle;
    }
}
