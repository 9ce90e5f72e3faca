/*
 * Keeps chapter files open for a short grace period after they are handed back, so a chapter
 * reopened soon afterwards reuses its open file instead of reading it again. enqueue stamps each
 * file with the current time in the shared pending map and arms one delayed job. flushExpired
 * closes files whose grace period has run out and re-arms the job for the earliest remaining
 * expiry, while flushAll closes everything at once. load first asks takeCached for a matching
 * pending file; otherwise it opens the chapter, possibly through a temporary copy, and configures
 * it with configureReader.
 */
package app.reader.text;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import com.tormelin.R;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterFile;
import com.tormelin.bookread.text.readfile.ChapterStateHelper;
import com.tormelin.frame.kotlin.KotlinUtils;
import com.tormelin.netprotocol.response.Response_30010;
import com.tormelin.netprotocol.response.Response_30010_ShopGoodsInfo;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlinx.coroutines.Job;

import textfile.OffsetMap;
import common.FileHelper;
import strutil.StringUtils;
import config.ReadConfig;
import logging.ErrorLogger;
import resources.ResourceUtils;
import storage.FileStorage;
import tracking.CrashReporter;
import tracking.ExceptionReporter;
import utils.DimenUtils;

@WorkerThread
public class ChapterFileCache {
    /**
     * Grace period of 5 000 ms that a file waits in pending before flushExpired closes it; also
     * the delay enqueue uses.
     */
    public static final long FLUSH_DELAY_MS = 1000 * 5;

    /**
     * Held weakly so an armed flush does not keep the activity reachable; get() may return null,
     * and that value is passed to runDelayed as is.
     */
    public final WeakReference<Activity> activityRef;

    public final Runnable flushTask;

    /**
     * Files waiting to be closed, each with the time in ms it was enqueued; the map is also the
     * lock guarding nextFlushTime.
     */
    public final Map<ChapterFile, Long> pending = new HashMap<>();

    public Job flushJob;

    /**
     * Time in ms when the armed flush is expected to run; flushAll sets it to 0 so that the next
     * enqueue always schedules a new job.
     */
    public long nextFlushTime;

    public boolean debug = false;

    public String tag = "TextReaderManager";

    /**
     * Scratch list that flushExpired reuses to collect removed files so that they are closed after
     * the lock is released.
     */
    public ArrayList<ChapterFile> expired = new ArrayList<>();

    @AnyThread
    public ChapterFileCache(Activity activity) {
        this.activityRef = new WeakReference<>(activity);

        this.flushTask = new Runnable() {
            @Override
            public void run() {
                flushExpired();
            }
        };
    }

    @MainThread
    public void flushAllAsync() {
        KotlinUtils.Companion.runOnWorker(null, new Runnable() {
            @Override
            public void run() {
                flushAll();
            }
        });
    }

    /**
     * Cancels the armed job, then copies and empties pending under the lock and closes the copied
     * files outside it, so enqueue and takeCached are not blocked while files close.
     */
    @WorkerThread
    public final void flushAll() {
        cancelJob();

        Map<ChapterFile, Long> map = null;
        synchronized (pending) {
            nextFlushTime = 0;
            if (!pending.isEmpty()) {
                map = new HashMap<>(pending);
                pending.clear();
            }
        }

        if (map == null || map.isEmpty()) {
            return;
        }

        Set<ChapterFile> set = map.keySet();
        for (ChapterFile file : set) {
            release(file);
        }
    }

    public final void cancelJob() {
        Job job = flushJob;
        if (job != null) {
            KotlinUtils.Companion.cancel(job);
        }
        flushJob = null;
    }

    /**
     * Null is ignored, and a file whose chapter info is missing or has no book id is closed at
     * once instead of being cached.
     */
    @WorkerThread
    public void enqueue(ChapterFile file) {
        if (file == null) {
            return;
        }

        BookChapterInfo chapterInfo = file.getChapterInfo();
        if (chapterInfo == null || !chapterInfo.hasBookId()) {
            release(file);
            return;
        }

        long now = System.currentTimeMillis();

        synchronized (pending) {
            // Enqueuing the same file again replaces its timestamp, which restarts its grace
            // period.
            pending.put(file, now);

            // A flush that is already due before this request expires is kept
            long requestTime = now + FLUSH_DELAY_MS;
            // Example: now is 10 000 and a flush is due at 12 000, so requestTime is 15 000. Since
            // 12 000 falls between the two, nothing is rescheduled; that flush sees the entry only
            // 2 000 ms old and re-arms itself for 3 000 ms.
            if ((nextFlushTime > now) && (nextFlushTime < requestTime)) {
                return;
            }

            nextFlushTime = requestTime;
        }

        scheduleFlush(FLUSH_DELAY_MS);
    }

    /**
     * At most one delayed job is kept: the previous one is cancelled before a new one starts with
     * the given delay in ms.
     */
    public final void scheduleFlush(long delay) {
        if (debug) {
            pending.size();
            for (ChapterFile file : pending.keySet()) {
                Objects.toString(file);
            }
        }
        cancelJob();
        flushJob = KotlinUtils.Companion.runDelayed(activityRef.get(), delay, flushTask);
    }

    /**
     * Runs from flushTask. An entry expires when its age reaches FLUSH_DELAY_MS or its timestamp
     * is null. Example: with entries stamped 1 000 and 4 000 and now 6 000, the first closes (age
     * 5 000) and the job re-arms for 9 000 − 6 000 = 3 000 ms.
     */
    @WorkerThread
    public final void flushExpired() {
        expired.clear();

        long now = System.currentTimeMillis();
        long nextTime = Long.MAX_VALUE;

        synchronized (pending) {
            Iterator<Map.Entry<ChapterFile, Long>> iterator = pending.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<ChapterFile, Long> item = iterator.next();
                ChapterFile file = item.getKey();
                Long timestamp = item.getValue();
                if (timestamp == null || ((now - timestamp) >= FLUSH_DELAY_MS)) {
                    iterator.remove();
                    expired.add(file);
                } else {
                    nextTime = Math.min(nextTime, timestamp + FLUSH_DELAY_MS);
                }
            }
        }

        for (ChapterFile file : expired) {
            // A failure while closing one file is logged and does not stop the remaining files
            // from being closed.
            try {
                release(file);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        expired.clear();

        // If pending ends up empty, nextTime stays Long.MAX_VALUE and no job is armed.
        if ((nextTime != Long.MAX_VALUE) && ((nextTime - now) > 0)) {
            scheduleFlush(nextTime - now);
        }
    }

    /**
     * Matches on the very same chapter-info object (reference comparison, not equals) and removes
     * the file from pending, so no later flush closes it while it is in use; returns null if
     * nothing matches.
     */
    public final ChapterFile takeCached(BookChapterInfo chapterInfo) {
        if (chapterInfo == null) {
            return null;
        }

        ChapterFile cached = null;
        synchronized (pending) {
            Iterator<ChapterFile> iterator = pending.keySet().iterator();
            while (iterator.hasNext()) {
                ChapterFile chapterFile = iterator.next();
                if (chapterFile.getChapterInfo() == chapterInfo) {
                    cached = chapterFile;
                    break;
                }
            }

            if (cached != null) {
                pending.remove(cached);
            }
        }

        return cached;
    }

    @WorkerThread
    public ChapterFile load(BookChapterInfo info) throws IOException {
        String path;

        ChapterFile cached = takeCached(info);
        if (cached != null) {
            String cachedPath = cached.getFileName();
            // The cached file is reused only if its name is non-empty, the file exists and it contains
            // the key of the requested chapterId. Otherwise it is closed and the chapter is opened
            // again from disk.
            if (StringUtils.isEmpty(cachedPath) || !new File(cachedPath).exists() || !cachedPath.contains(DimenUtils.toFileKey(info.chapterId))) {
                cached.close();
            } else {
                // A reused file is reconfigured only when info is flagged as updated, and the flag
                // is then cleared so this happens once per update.
                if (info.isNewResponseUpdate()) {
                    configureReader(info, cached);
                    info.setNewResponseUpdate(false);
                }
                return cached;
            }
        }

        path = info.filePath;
        int pos = path.lastIndexOf(".");
        File file = new File(path);
        if (!file.exists() || file.length() == 0L) {
            throw new IOException("file not exist:" + path + ",exist:" + file.exists() + ",length:" + file.length());
        }

        // Read from a temporary copy that is refreshed when the original changes
        if (!ReadConfig.isDirectFileMode() && info.hasBookId() && (pos > -1) && info.hasBookId()) {
            // Example: /books/c5.txt is copied to /books/c5_temp.txt, and the copy counts as
            // current only if both its length and its modification time match the original.
            boolean fileChanged = true;
            String copyPath = path.substring(0, pos) + "_temp" + path.substring(pos);
            File copy = new File(copyPath);
            if (copy.exists() && (copy.length() == file.length()) && (copy.lastModified() == file.lastModified())) {
                fileChanged = false;
            }

            if (fileChanged) {
                if (copy.exists()) {
                    FileStorage.delete(copy);
                }
                try {
                    FileHelper.copy(file, copy);
                    // Giving the copy the original's modification time is what lets the match
                    // above succeed on the next load.
                    copy.setLastModified(file.lastModified());
                    if (debug) {
                        file.lastModified();
                        copy.lastModified();
                    }
                } catch (Throwable ioe) {
                    // A failed copy is deleted so that a partial file is not used; reading then
                    // falls back to the original path.
                    ErrorLogger.log(ioe);
                    ExceptionReporter.report(ioe, 4, "IO");
                    FileStorage.delete(copy);
                }
            }
            if (copy.exists() && (copy.length() != 0L)) {
                path = copyPath;
            }
        }

        cached = new ChapterFile(info, path, 0L);
        configureReader(info, cached);
        info.setNewResponseUpdate(false);
        cached.open();
        return cached;
    }

    public final void release(ChapterFile file) {
        if (file != null) {
            if (debug) {
                file.toString();
            }

            file.close();
        }
    }

    public final void configureReader(BookChapterInfo info, ChapterFile file) {
        try {
            ChapterStateHelper helper = file.getChapterState();
            if (!info.hasBookId()) {
                helper.clear();
            } else {
                // Ads need a positive pageMode, a non-empty book id, a path without ".epub" and a
                // chapter index divisible by pageMode; with pageMode 3, chapters 0, 3 and 6
                // qualify. A boolean resource can force this off.
                boolean isAdShow = com.tormelin.AppSettings.pageMode > 0 && !TextUtils.isEmpty(info.bookId) && !info.filePath.toLowerCase().contains(".epub") && info.chapterIndex % com.tormelin.AppSettings.pageMode == 0;
                helper.setAdShow(ResourceUtils.getBoolean(R.bool.is_ereader_spain_product) ? false : isAdShow);
                OffsetMap.Entry config = info.adLoadState;
                if (config != null || info.pendingItems != null && info.pendingItems.size() > 0) {
                    helper.setAdData(config, info.pendingItems);
                }
                Response_30010_ShopGoodsInfo goods = info.shopGoodsInfo;
                if (goods != null && goods.isShow) {
                    helper.setShopGoods(goods);
                }
                helper.setPageInfos(info.getPageInfos());
                Response_30010 response30010 = info.getShopGoodsInfo();
                helper.setChapterExtra(info.bookExtra);
                helper.setShopResponse(response30010);
            }

            helper.apply();
        } catch (Exception ioe) {
            ErrorLogger.log(ioe);
            CrashReporter.report(ioe);
        }
    }
}
