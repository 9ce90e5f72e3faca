package com.tormelin.download;

/**
 * The download panel that the reader opens over its page (for a book's chapter packages).
 */
public class NewDownloadPanel extends DownloadPanel {
}
