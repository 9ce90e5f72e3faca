package com.tormelin.zone.novelzone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.tormelin.bookread.text.ReadStatistics;
import com.tormelin.bookread.text.TextOpenInfo;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.GetChaptersResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import fileutil.FilePathHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import novelread.NovelReadParam;

/**
 * The reader's chapter source for a book: its chapter catalog (read in pages of 100), the
 * chapters' answer from the back end, and each chapter's text file in the book's download folder
 * ("download/&lt;book name&gt;/&lt;chapter name&gt;.txt"), fetched from the chapter's address as a
 * zip when it is not there yet. A chapter not bought is answered with its pay page instead, which
 * is kept beside the chapter's file (ReadStatistics.getResponsePath) until its text comes. The
 * book readers of local formats extend it.
 */
public class ChapterDownloadUtil implements ChapterCatalog.ChapterFetcher {

    /** Told on the main thread when a load the reader asked for is done. */
    public interface DownloadListener {
        void onFinish();
    }

    public static final int PAGE_SIZE = 100;
    /** The content type of the back end's own answers (NetReader's layout), as against a text. */
    public static final String ANSWER_TYPE = "application/octet-stream";

    public final String bookId;
    public final String chaptersUrl;
    public final String bookName;
    public final String localPath;
    public DownloadListener downloadListener;
    /** The book's chapters answer, kept while the book is open. */
    public volatile GetChaptersResponse response;
    private final ChapterCatalog catalog;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean released;

    public ChapterDownloadUtil(String bookId, String chaptersUrl, String bookName, String localPath,
                               DownloadListener listener) {
        this.bookId = bookId;
        this.chaptersUrl = chaptersUrl;
        this.bookName = bookName;
        this.localPath = localPath;
        this.downloadListener = listener;
        this.catalog = NovelZoneManager.getCatalog(bookId);
        if (bookName != null) {
            catalog.bookName = bookName;
        }
        if (chaptersUrl != null) {
            catalog.chaptersUrl = chaptersUrl;
        }
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getChaptersUrl() {
        return chaptersUrl;
    }

    public ChapterCatalog getCatalog() {
        return catalog;
    }

    public ChapterListProvider getChapterList() {
        return catalog;
    }

    public GetChaptersResponse getChaptersResponse() {
        return response;
    }

    public GetChaptersResponse getResponse() {
        return response;
    }

    public GetChaptersResponse getChapters() {
        return response;
    }

    /** The chapter at that place, reading its page of the catalog when not held. */
    public ROBookChapter getChapter(int chapterIndex) {
        if (chapterIndex < 0) {
            return null;
        }
        ROBookChapter chapter = catalog.getChapter(chapterIndex);
        if (chapter == null) {
            downloadPage(chapterIndex / PAGE_SIZE + 1);
            chapter = catalog.getChapter(chapterIndex);
        }
        return chapter;
    }

    /** The watermark of the chapter at that place: the book's, from its chapters answer. */
    public ProtocolData.WaterMark getWaterMark(int chapterIndex) {
        GetChaptersResponse answer = response;
        return answer == null || chapterIndex < 0 ? null : answer.waterMark;
    }

    public int getChapterCount() {
        return catalog.getChapterCount();
    }

    /** Reads a page (1 on) of the catalog; the back end's answer is kept as the book's. */
    public void downloadPage(int page) {
        catalog.loadChapters(bookId, bookName, chaptersUrl, page, PAGE_SIZE, null, null,
                new ChapterCatalog.LoadResult(0));
        if (catalog.response != null) {
            response = catalog.response;
        }
    }

    public void loadPage(int page) {
        downloadPage(page);
    }

    /** Reads the book's chapters again, then tells the listener of the page that holds from. */
    public void reloadChapters(int from, final DownloadListener listener) {
        reloadPage(Math.max(0, from) / PAGE_SIZE + 1, listener);
    }

    /** Reads a page (1 on) of the book's chapters again, then tells the listener. */
    public void reloadPage(int page, final DownloadListener listener) {
        if (!catalog.requestPage(page, PAGE_SIZE)) {
            catalog.readFolder();
        }
        downloadPage(page);
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!released) {
                        listener.onFinish();
                    }
                }
            });
        }
    }

    /** Shows the chapter list; the chosen chapter's place goes to the callback. */
    public void selectChapter(Activity activity, BookChapterInfo current, final Function1<Integer, Unit> callback) {
        int count = getChapterCount();
        if (activity == null || activity.isFinishing() || count <= 0) {
            return;
        }
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            ROBookChapter chapter = getChapter(i);
            names[i] = chapter == null || chapter.chapterName == null ? String.valueOf(i + 1) : chapter.chapterName;
        }
        int checked = current == null ? -1 : Math.min(current.chapterIndex, count - 1);
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.invoke(which);
                    }
                })
                .show();
    }

    /** A chapter is opened: it takes its catalog entry's id, charge and lock. */
    public void onNewChapter(BookChapterInfo chapterInfo) {
        if (chapterInfo == null || chapterInfo.chapterIndex < 0) {
            return;
        }
        ROBookChapter chapter = getChapter(chapterInfo.chapterIndex);
        if (chapter != null) {
            chapterInfo.bindChapter(chapter);
        }
    }

    /**
     * Whether the chapter may be fetched ahead, that many places after the one read: within the
     * chapters fetched ahead, and only a free one, as fetching ahead buys nothing.
     */
    public boolean canDownload(ROBookChapter chapter, int ahead) {
        return !released && ahead < ChapterCatalog.PREFETCH_COUNT && !chapter.isCharge();
    }

    /**
     * The chapter at that place with its text file on the device, fetching the file from the
     * chapter's address when it is missing; null when the chapter or its text can't be had.
     */
    public BookChapterInfo downloadChapter(int chapterIndex, TextOpenInfo openInfo, NovelReadParam param) {
        ROBookChapter chapter = getChapter(chapterIndex);
        if (chapter == null || released) {
            return null;
        }
        String relative = getChapterPlace(chapter);
        if (relative == null) {
            return null;
        }
        File text = new File(FilePathHelper.toAbsolutePath(relative));
        File payPage = new File(ReadStatistics.getResponsePath(text.getAbsolutePath()));
        File hintPage = new File(ReadStatistics.getActionResponsePath(text.getAbsolutePath()));
        // A load with the pay flag (2) buys the chapter as it fetches it (Buy=1, chosen).
        boolean buy = param != null && (param.stateCode & 2) != 0;
        if (!isChapterFileReady(text)) {
            String zip = relative.substring(0, relative.length() - ".txt".length()) + ".zip";
            File fetched = new File(FilePathHelper.toAbsolutePath(zip));
            String address = chapter.downloadURL == null || !buy ? chapter.downloadURL
                    : chapter.downloadURL + (chapter.downloadURL.indexOf('?') < 0 ? "?" : "&") + "Buy=1";
            String type = address == null ? null : fetch(address, fetched);
            if (type == null) {
                return null;
            }
            if (type.startsWith(ANSWER_TYPE)) {
                // Not the text but the back end's answer (a chapter not bought): it is kept beside
                // the chapter's file as the chapter's pay page, the answer to buying it (20002)
                // after a buy, else its pay hint (20018).
                payPage.delete();
                hintPage.delete();
                if (!fetched.renameTo(buy ? payPage : hintPage)) {
                    return null;
                }
                BookChapterInfo info = new BookChapterInfo(text.getAbsolutePath(), bookId, bookName,
                        chapter.downloadURL, chapter.realChapterIndex, chapter.chapterName);
                info.bindChapter(chapter);
                return info;
            }
            payPage.delete();
            hintPage.delete();
            String content = null;
            try {
                content = readChapter(chapter.downloadURL, zip, chapter.chapterName);
            } catch (IOException ignored) {
            }
            if (content == null || content.isEmpty()) {
                new File(FilePathHelper.toAbsolutePath(zip)).delete();
                return null;
            }
        }
        BookChapterInfo info = new BookChapterInfo(text.getAbsolutePath(), bookId, bookName,
                chapter.downloadURL, chapter.realChapterIndex, chapter.chapterName);
        info.bindChapter(chapter);
        return info;
    }

    /**
     * Fetches the address, with the client's parameters (its session), into target; answers the
     * answer's content type ("" for none), or null when the fetch failed.
     */
    private static String fetch(String address, File target) {
        HttpURLConnection connection = null;
        try {
            String url = NetWriter.addBaseParatoUrl(address, address.indexOf('?') >= 0);
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return null;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            }
            String type = connection.getContentType();
            return type == null ? "" : type;
        } catch (IOException e) {
            target.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    /** Where a chapter's text is kept, relative to the app's folder. */
    public static String getChapterPlace(ROBookChapter chapter) {
        if (chapter == null || chapter.chapterName == null) {
            return null;
        }
        return "download/" + chapter.bookName + "/" + chapter.chapterName + ".txt";
    }

    /**
     * The chapter's kept text file, relative to the app's folder; null while its text is not on
     * the device, so that the reader fetches it.
     */
    public static String getChapterFilePath(ROBookChapter chapter) {
        String place = getChapterPlace(chapter);
        return place != null && isChapterFileReady(new File(FilePathHelper.toAbsolutePath(place))) ? place : null;
    }

    /**
     * Unpacks a fetched chapter zip (a path relative to the app's folder) into the text file
     * beside it and answers its text; a file that is already text is read as it is.
     */
    public static String readChapter(String chapterUrl, String zipPath, String chapterName) throws IOException {
        File zip = new File(FilePathHelper.toAbsolutePath(zipPath));
        String zipName = zip.getName();
        int dot = zipName.lastIndexOf('.');
        File text = new File(zip.getParentFile(), (dot < 0 ? zipName : zipName.substring(0, dot)) + ".txt");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    copy(in, bytes);
                    break;
                }
            }
        }
        if (bytes.size() == 0) {
            try (InputStream in = new FileInputStream(zip)) {
                byte[] head = new byte[2];
                if (in.read(head) == 2 && head[0] == 'P' && head[1] == 'K') {
                    return null;
                }
            }
            try (InputStream in = new FileInputStream(zip)) {
                copy(in, bytes);
            }
        }
        try (OutputStream out = new FileOutputStream(text)) {
            bytes.writeTo(out);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Whether a chapter's place holds no text file yet: the time of its file, as File.lastModified
     * gives it, is 0 for a file that is not there.
     */
    public static boolean isFree(long fileModifiedTime) {
        return fileModifiedTime <= 0L;
    }

    public static boolean isChapterFileReady(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }

    /** The book is closed: no load tells the reader anything any more. */
    public void release() {
        released = true;
        downloadListener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
