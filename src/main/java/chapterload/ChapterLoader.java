package chapterload;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterFile;
import com.tormelin.bookread.text.readfile.TextParagraph;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelConfig;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.reader.text.ChapterFileCache;
import page.NoteActions;

/**
 * The reader's chapter loader: it reads a chapter's text file through the reader's file cache
 * off the main thread and shows it on the {@link TextDraw} at a place (an offset, the last page,
 * a percentage), keeps the chapters it has loaded by index to step to the neighbours, and keeps
 * each chapter's extra paragraphs (ads, book info) that the reader adds for the page.
 */
public class ChapterLoader {

    /** How a loaded chapter is shown: from a position, on its last page, or where it was. */
    public static class LoadOptions {
        public boolean needClear;
        public boolean jumpToPosition;
        public long position;
        public boolean toLastPage;
        public boolean asyncLoad;
        public long delay;
    }

    /** What the reader asked for when it requested a chapter, applied once the chapter is back. */
    public static class ChapterLoadOptions extends LoadOptions {
        public boolean resumeFromPosition;
        public long resumeOffset;
        public boolean loading;
        public boolean notifyOnLoad;
    }

    public final WeakReference<Activity> activityRef;
    public final ChapterLoaderHost host;
    private final TextDraw textDraw;
    private final ChapterFileCache files;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** The chapters loaded so far, by index. */
    private final TreeMap<Integer, BookChapterInfo> chapters = new TreeMap<>();
    /** The extra paragraphs of each chapter, by index. */
    private final TreeMap<Integer, List<TextParagraph>> paragraphs = new TreeMap<>();

    private BookChapterInfo currentChapter;
    private String currentText;
    private long position;
    /** Each load takes a number; a load whose number is no longer the latest is dropped. */
    private int generation;
    private boolean loading;
    private boolean paused;
    private boolean destroyed;
    private int width;
    private int height;

    public ChapterLoader(Activity activity, ChapterLoaderHost host, TextDraw textDraw, ChapterFileCache files) {
        this.activityRef = new WeakReference<>(activity);
        this.host = host;
        this.textDraw = textDraw;
        this.files = files;
        // Turning past an end of the chapter goes on into the adjacent one, through the reader.
        textDraw.setChapterEdgeListener(new TextDraw.ChapterEdgeListener() {
            @Override
            public void onChapterEdge(boolean next) {
                if (!destroyed && ChapterLoader.this.host != null) {
                    ChapterLoader.this.host.scrollPage(next);
                }
            }
        });
    }

    // ---- the chapters ----

    public synchronized BookChapterInfo getCurrentChapter() {
        return currentChapter;
    }

    public synchronized void setCurrentChapter(BookChapterInfo chapterInfo) {
        if (chapterInfo == null) {
            return;
        }
        if (currentChapter != chapterInfo) {
            currentText = null;
            position = 0L;
        }
        currentChapter = chapterInfo;
        chapters.put(chapterInfo.chapterIndex, chapterInfo);
    }

    /** The chapter that was loaded: it joins the known chapters. */
    public synchronized void onChapterLoaded(BookChapterInfo chapterInfo) {
        if (chapterInfo != null) {
            chapters.put(chapterInfo.chapterIndex, chapterInfo);
        }
    }

    /** A newer copy of a chapter replaces the one known at its index, the current one too. */
    public synchronized void updateChapter(BookChapterInfo chapterInfo) {
        if (chapterInfo == null) {
            return;
        }
        chapters.put(chapterInfo.chapterIndex, chapterInfo);
        if (currentChapter != null && currentChapter.chapterIndex == chapterInfo.chapterIndex) {
            currentChapter = chapterInfo;
        }
    }

    /** The next (or previous) chapter, if it has been loaded. */
    public synchronized BookChapterInfo getAdjacentChapter(boolean next) {
        if (currentChapter == null) {
            return null;
        }
        return chapters.get(currentChapter.chapterIndex + (next ? 1 : -1));
    }

    /** The current chapter, or with current false the next one known. */
    public BookChapterInfo peekChapter(boolean current) {
        return current ? getCurrentChapter() : getAdjacentChapter(true);
    }

    public BookChapterInfo getChapter(boolean current) {
        return peekChapter(current);
    }

    /** The chapter of the page shown, or with page false of the scroll position. */
    public BookChapterInfo getDisplayedChapter(boolean page) {
        BookChapterInfo shown = page ? textDraw.getPageChapter() : textDraw.getScrollChapter();
        return shown != null ? shown : getCurrentChapter();
    }

    public synchronized BookChapterInfo findChapter(String chapterId) {
        if (chapterId == null) {
            return null;
        }
        for (BookChapterInfo chapter : chapters.values()) {
            if (chapterId.equals(chapter.getChapterId())) {
                return chapter;
            }
        }
        return null;
    }

    /** The known chapter of that name; the current one when none has it. */
    public synchronized BookChapterInfo getBookChapter(String chapterName) {
        for (BookChapterInfo chapter : chapters.values()) {
            if (chapterName != null && chapterName.equals(chapter.chapterName)) {
                return chapter;
            }
        }
        return currentChapter;
    }

    // ---- loading ----

    public synchronized boolean isLoading() {
        return loading;
    }

    /** Loads the chapter and shows it from the character offset. */
    public void loadAtPosition(BookChapterInfo chapterInfo, long offset) {
        setCurrentChapter(chapterInfo);
        load(chapterInfo, offset, false, false);
    }

    /** Loads the current chapter and shows its last page. */
    public void loadLastPage() {
        BookChapterInfo chapter = getCurrentChapter();
        if (chapter != null) {
            load(chapter, 0L, true, false);
        }
    }

    /** Shows the current chapter again at the place read, reading its file only if not held. */
    public void reload() {
        BookChapterInfo chapter = getCurrentChapter();
        if (chapter != null) {
            load(chapter, currentPosition(), false, false);
        }
    }

    /** Reads the current chapter's file again and shows it at the place read. */
    public void reloadCurrent() {
        BookChapterInfo chapter = getCurrentChapter();
        if (chapter != null) {
            load(chapter, currentPosition(), false, true);
        }
    }

    private void load(final BookChapterInfo chapterInfo, final long offset, final boolean lastPage, boolean reread) {
        if (chapterInfo == null || destroyed) {
            return;
        }
        final int ticket;
        final String held;
        synchronized (this) {
            ticket = ++generation;
            loading = true;
            held = reread || chapterInfo != currentChapter ? null : currentText;
        }
        textDraw.setLoading(true);
        if (held != null) {
            show(ticket, chapterInfo, held, offset, lastPage);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String text = readText(chapterInfo);
                // The chapter's kept notes, for its page to mark and its note pop-up to find.
                new NoteActions().request(chapterInfo);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        show(ticket, chapterInfo, text, offset, lastPage);
                    }
                });
            }
        });
    }

    /** The chapter's text through the file cache, so a chapter reopened soon reuses its file. */
    private String readText(BookChapterInfo chapterInfo) {
        ChapterFile file = null;
        try {
            file = files != null ? files.load(chapterInfo) : null;
            String path = file != null ? file.filePath : chapterInfo.filePath;
            if (path == null || !new File(path).exists()) {
                return null;
            }
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            if (file != null) {
                files.release(file);
            }
        }
    }

    private void show(int ticket, BookChapterInfo chapterInfo, String text, long offset, boolean lastPage) {
        synchronized (this) {
            if (ticket != generation || destroyed) {
                return;
            }
            loading = false;
            if (text == null && !chapterInfo.isBuyPage()) {
                textDraw.setLoading(false);
                return;
            }
            if (text == null) {
                // A chapter not bought has no text: its page stays empty for its pay panel.
                text = "";
            }
            currentChapter = chapterInfo;
            currentText = text;
            chapters.put(chapterInfo.chapterIndex, chapterInfo);
            position = lastPage ? text.length() : Math.max(0L, Math.min(offset, text.length()));
        }
        textDraw.showChapter(chapterInfo, text, position);
        textDraw.setParagraphs(paragraphsOf(chapterInfo));
    }

    public synchronized void cancel() {
        generation++;
        loading = false;
    }

    /** Stops a running load and the loading state of the page. */
    public void stop() {
        cancel();
        textDraw.setLoading(false);
    }

    // ---- the place read ----

    private synchronized long currentPosition() {
        return position;
    }

    /** The page turned: its start is the place read. */
    public synchronized void updatePosition(long offset) {
        position = Math.max(0L, offset);
    }

    /** Goes to an offset of the current chapter. */
    public void setPosition(long offset) {
        BookChapterInfo chapter;
        String text;
        synchronized (this) {
            chapter = currentChapter;
            text = currentText;
            if (text == null) {
                position = Math.max(0L, offset);
                return;
            }
            position = Math.max(0L, Math.min(offset, text.length()));
        }
        textDraw.showChapter(chapter, text, position);
    }

    /** Goes to a percentage (0 to 100) of the current chapter. */
    public void setProgress(float progress) {
        String text;
        synchronized (this) {
            text = currentText;
        }
        if (text != null) {
            setPosition((long) (text.length() * Math.max(0f, Math.min(100f, progress)) / 100f));
        }
    }

    /**
     * Steps to the next (toBottom) or previous chapter when it is already known, from its first
     * page or its last; false when it is not, and the reader must fetch it.
     */
    public boolean scrollChapter(boolean toBottom) {
        BookChapterInfo adjacent = getAdjacentChapter(toBottom);
        if (adjacent == null || isLoading()) {
            return false;
        }
        synchronized (this) {
            currentChapter = adjacent;
            currentText = null;
        }
        load(adjacent, 0L, !toBottom, false);
        return true;
    }

    // ---- the extra paragraphs ----

    private synchronized List<TextParagraph> paragraphsOf(BookChapterInfo chapterInfo) {
        List<TextParagraph> list = paragraphs.get(chapterInfo.chapterIndex);
        return list == null ? new ArrayList<TextParagraph>() : new ArrayList<>(list);
    }

    /** Adds a paragraph to its chapter, in place of one of the same kind. */
    public void setContent(TextParagraph paragraph) {
        if (paragraph == null) {
            return;
        }
        BookChapterInfo chapter = paragraph.getChapterInfo() != null ? paragraph.getChapterInfo() : getCurrentChapter();
        if (chapter == null) {
            return;
        }
        synchronized (this) {
            List<TextParagraph> list = paragraphs.get(chapter.chapterIndex);
            if (list == null) {
                list = new ArrayList<>();
                paragraphs.put(chapter.chapterIndex, list);
            }
            Iterator<TextParagraph> it = list.iterator();
            while (it.hasNext()) {
                if (it.next().getClass() == paragraph.getClass()) {
                    it.remove();
                }
            }
            list.add(paragraph);
        }
        showParagraphsIfCurrent(chapter);
    }

    /** Drops the paragraphs of a kind from every chapter. */
    public void removeParagraphs(Class<?> kind) {
        synchronized (this) {
            for (List<TextParagraph> list : paragraphs.values()) {
                Iterator<TextParagraph> it = list.iterator();
                while (it.hasNext()) {
                    if (kind.isInstance(it.next())) {
                        it.remove();
                    }
                }
            }
        }
        showParagraphsIfCurrent(getCurrentChapter());
        textDraw.refresh();
    }

    /** Draws the paragraphs of a kind again. */
    public void refreshParagraphs(Class<?> kind) {
        List<TextParagraph> found = new ArrayList<>();
        synchronized (this) {
            for (List<TextParagraph> list : paragraphs.values()) {
                for (TextParagraph paragraph : list) {
                    if (kind.isInstance(paragraph)) {
                        found.add(paragraph);
                    }
                }
            }
        }
        for (TextParagraph paragraph : found) {
            paragraph.notifyRepaint();
        }
        textDraw.refresh();
    }

    private void showParagraphsIfCurrent(BookChapterInfo chapter) {
        if (chapter != null && chapter == getCurrentChapter()) {
            textDraw.setParagraphs(paragraphsOf(chapter));
        }
    }

    // ---- the page ----

    public void refresh() {
        textDraw.refresh();
    }

    /** Shows the held text of the current chapter again at the place read. */
    public void refreshContent() {
        setPosition(currentPosition());
    }

    public void relayout() {
        textDraw.refreshLayout();
    }

    public void resetLayout() {
        textDraw.resetLayout();
    }

    /** The laid-out pages are dropped; the next draw lays them out again. */
    public void invalidatePages() {
        textDraw.clearCache();
        textDraw.redraw(true);
    }

    /** Drops the laid-out pages and the held text, so the next load reads the file again. */
    public synchronized void clearCache() {
        currentText = null;
        textDraw.clearCache();
    }

    /** Forgets the known chapters but the current one, and their paragraphs. */
    public synchronized void clear() {
        generation++;
        loading = false;
        chapters.clear();
        paragraphs.clear();
        currentText = null;
        if (currentChapter != null) {
            chapters.put(currentChapter.chapterIndex, currentChapter);
        }
    }

    public void setScale(float scale) {
        TextPanelConfig.getInstance().setScale(scale);
        textDraw.reloadSettings(true);
    }

    public void onSizeChanged(int w, int h) {
        boolean changed;
        synchronized (this) {
            changed = w != width || h != height;
            width = w;
            height = h;
        }
        if (changed && w > 0 && h > 0) {
            relayout();
        }
    }

    /** Hands the chapter files that wait in the cache back now. */
    public void flush() {
        if (files != null) {
            files.flushAllAsync();
        }
    }

    public void pause() {
        paused = true;
        textDraw.onPause();
    }

    public void resume() {
        if (paused) {
            paused = false;
            textDraw.onResume();
        }
    }

    public void destroy() {
        synchronized (this) {
            destroyed = true;
            generation++;
            chapters.clear();
            paragraphs.clear();
            currentText = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
        executor.shutdownNow();
        flush();
    }
}
