package com.tormelin.download;

/**
 * A download handed to the download service (DownloadService.addDownload); DownloadData is it.
 */
public interface IDownloadData {
}
