/*
 * Fetches one chapter of a book in the background and parses it into a list of ParsedChapter
 * entries for a listener. doInBackground first checks that the chapter's derived path stays inside
 * the download folder. It then reads a cached .txt file if one exists, or else downloads the .zip
 * from chapterUrl and extracts its text through ChapterDownloadUtil. Non-empty text is loaded as a
 * ChapterFile from the .txt path and handed to ChapterParser. The listener's onEmpty runs before
 * the background work, and onItemsLoaded receives the list, which is null whenever a step fails.
 */
package com.tormelin.bookread.text;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.HttpHelperFactory;
import com.tormelin.bookread.text.readfile.ChapterFile;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ResultMessage2;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.HttpResult;
import com.tormelin.mainutil.ImageRecycler;
import com.tormelin.net.ResultCode;
import com.tormelin.netprotocol.response.Response_40026_BookInfo;
import com.tormelin.zone.novelzone.ChapterDownloadUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import bookparse.BookFile;
import bookparse.ChapterParser;
import storage.FileStorage;
import storage.AppPaths;
import app.tracking.ErrorLogger;
import app.tracking.LiveActivities;
import utils.FileHelper;
import util.StringUtils;

public class ChapterDownloadTask extends AsyncTask<String, String, ArrayList<ChapterParser.ParsedChapter>> {

    public final String bookName;
    public final String chapterName;
    public final String chapterUrl;
    public ItemsResultListener callback;

    public ChapterDownloadTask(Response_40026_BookInfo c, ItemsResultListener callback) {
        this(c.bookName, c.chapterName, c.firstChapterUrl, callback);
    }

    public ChapterDownloadTask(String bookName, String chapterName, String chapterUrl, ItemsResultListener callback) {
        this.bookName = bookName;
        this.chapterName = chapterName;
        this.chapterUrl = chapterUrl;
        this.callback = callback;
    }

    @Override
    public ArrayList<ChapterParser.ParsedChapter> doInBackground(String... params) {

        ArrayList<ChapterParser.ParsedChapter> cps = null;

        String bid = "";

        // The optional first parameter is a book id used only for error logging and for the
        // ChapterFile; without it an empty id is passed.
        if (params != null && params.length > 0)
            bid = params[0];

        // Both the zip and the text path come from the names, so chapter 3 of book A gives
        // /download/A/3.zip and /download/A/3.txt.
        String mCurrentChapter = "/download/" + bookName + "/" + chapterName + ".zip";
        // Names that resolve outside the download folder, for example a chapter name containing
        // ../, end the task with a null result before any file or network access.
        if (!isInsideDownloadFolder(mCurrentChapter))
            return cps;
        String mLocalPath = AppPaths.getAbsolutePath(mCurrentChapter.replace(".zip", ".txt"));
        String content = null;
        if (!AppPaths.exists(mLocalPath)) {
            String fileName = AppPaths.getAbsolutePath(mCurrentChapter);
            fileName = AppPaths.preparePath(fileName, 20971520L);
            HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.INSTANCE);
            builder.responseClass = String.class;
            builder.url = chapterUrl;
            builder.savePath = fileName;
            builder.isDownload = true;
            // A null HttpResult leaves result null, which is logged below as a download error with
            // no message.
            HttpResult httpResult = builder.download();
            ResultMessage2 result = null;
            if (httpResult != null) {
                if (ResultCode.OK_0.getCode() == httpResult.code)
                    result = new ResultMessage(0);
                else {
                    result = new ResultMessage(-9);
                    result.errorMessage = httpResult.message;
                }
            }

            if (result != null && result.getCode() == 0) {
                try {
                    content = ChapterDownloadUtil.readChapter(chapterUrl, fileName, chapterName);
                } catch (Exception ex) {
                    ErrorLogger.logParseError(chapterUrl, mCurrentChapter, ex, bid, "", "", chapterName);
                }

                // a download that yields no content leaves a broken file behind
                if (TextUtils.isEmpty(content))
                    FileStorage.delete(new File(AppPaths.resolve(mCurrentChapter)));

            } else {
                String urlString = result == null ? null : result.errorMessage;
                ErrorLogger.logDownloadError(chapterUrl, mCurrentChapter, urlString, bid, "", "", chapterName, LiveActivities.current());
            }
        } else {
            // A cached .txt skips the network entirely; its text only needs to be non-empty for
            // parsing to go ahead.
            content = AppPaths.readText(mLocalPath);
        }
        if (!StringUtils.isEmpty(content)) {
            // The ChapterFile is opened on the .txt path in both branches, with the position and
            // index arguments set to zero.
            BookFile book = new ChapterFile(mLocalPath, 0L, chapterUrl, bid, bookName, 0, chapterName);
            try {

                book.load();
                cps = ChapterParser.parse(book);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                FileHelper.closeQuietly(book);
            }

            if (cps != null) {
                // The image of every parsed entry is handed to ImageRecycler.recycle before the
                // list is returned.
                for (int idx = 0, size = cps.size(); idx < size; idx++) {
                    ChapterParser.ParsedChapter cp = cps.get(idx);
                    ImageRecycler.recycle(cp.image);
                }
            }
        }

        return cps;
    }

    /**
     * Compares canonical paths, which resolves .. segments and links. The target must start with
     * the folder path plus a separator, so the folder itself or a sibling such as /downloadX is
     * rejected, and an IOException counts as outside.
     */
    private static boolean isInsideDownloadFolder(String relativePath) {
        try {
            String base = new File(AppPaths.getAbsolutePath("/download/")).getCanonicalPath();
            String target = new File(AppPaths.getAbsolutePath(relativePath)).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs on the main thread and passes the result on even when it is null.
     */
    @Override
    public void onPostExecute(ArrayList<ChapterParser.ParsedChapter> result) {
        if (callback != null) {
            callback.onItemsLoaded(result);
        }
    }

    /**
     * Calls the listener's onEmpty on the main thread before doInBackground starts.
     */
    @Override
    public void onPreExecute() {
        if (callback != null)
            callback.onEmpty();
    }
}
