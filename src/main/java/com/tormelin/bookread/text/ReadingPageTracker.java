/*
 * Times how long a reader spends in each chapter and sends analytics events for chapter open, read
 * duration, returns to reading and badly laid out pages. Timing state lives in chapterSource,
 * startTime, isReading and readDuration. A chapter is timed only once both a chapter source and
 * extra properties have been set, in either order. pauseReading adds the running interval to the
 * total; finishReading adds it and reports it for the current chapter, then zeroes it. Event
 * objects come from a shared JSONObject pool and are released after reporting. Chapter-open and
 * page-error events run on a background executor, and duration events are posted through
 * ActivityNavigator.
 */
package com.tormelin.bookread.text;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.HeadParagraph;
import com.tormelin.bookread.text.readfile.TextParagraph;
import com.tormelin.bookread.text.textpanel.PageInfo;
import com.tormelin.bookread.text.textpanel.PageView;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.setting.SettingManager;
import device.DeviceInfo;
import uiutil.ActivityNavigator;
import logging.ErrorLogger;
import sensors.SensorsEvents;
import strings.StringUtils;
import app.tracking.LinkInfo;
import app.tracking.PayConstants;
import tracking.ReadErrorReporter;
import app.tracking.TrackingHelper;

public class ReadingPageTracker {
    /**
     * Milliseconds read in the current chapter that have not been reported yet.
     */
    public long readDuration = 0;
    /**
     * Start of the running interval; zero after a pause.
     */
    public long startTime = 0;
    public boolean isReading = false;
    /**
     * When true, chapter events also carry page_turning and font_size.
     */
    public final boolean addProperty;
    public final Activity activity;
    /**
     * Must be non-null before setChapterSource alone can start timing.
     */
    public JSONObject extraProperties;
    public TrackingHelper.ChapterSource chapterSource;

    public ReadingPageTracker(Activity activity) {
        this(activity, true);
    }

    public ReadingPageTracker(Activity context, boolean addPorperty) {
        this.activity = context;
        this.addProperty = addPorperty;
    }

    public void reset() {
        this.readDuration = 0;
        this.startTime = 0;
        this.isReading = false;
        this.extraProperties = null;
        this.chapterSource = null;
    }

    public static JSONObject bookProperties(TrackingHelper.ChapterSource source) {
        return buildProperties(source, true);
    }

    public static JSONObject chapterProperties(TrackingHelper.ChapterSource source, boolean addProperty) {
        return buildProperties(source, addProperty);
    }

    public static JSONObject realtimeProperties(TrackingHelper.ChapterSource source) {
        return buildProperties(source, true);
    }

    /**
     * join basic propertyname into <code>JSONObject</code>
     */
    public static JSONObject buildProperties(TrackingHelper.ChapterSource source, boolean isPorperty) {
        // The object comes from a pool and may hold keys from its last use, so it is cleared. The
        // caller must release it back to the pool.
        JSONObject j = ObjectPoolCenter.getInstance(JSONObject.class).create();
        j.clear();
        TrackingHelper.putChapterInfo(source, j);
        if (isPorperty) {
            SettingManager s = SettingManager.getInstance();
            // Maps the settings to a code. pageTurnType 1 with scroll type 0, 1 or 3 gives 1, 2 or
            // 3. pageTurnType 0 gives 5. Any other combination stays 0.
            int page_turning = 0;
            if (s.pageTurnType == 1) {
                int type = s.getScrollType();
                if (type == 0) {
                    page_turning = 1;
                } else if (type == 1) {
                    page_turning = 2;
                } else if (type == 3) {
                    page_turning = 3;
                }
            } else if (s.pageTurnType == 0) {
                page_turning = 5;
            }
            j.put("page_turning", page_turning);
            int font_size = s.getTextSizeLevel();
            // The level is offset by 12; for example, level 4 is reported as 16.
            font_size = font_size + 12;
            j.put("font_size", font_size);
        }
        return j;
    }

    public void finishReading(TrackingHelper.ChapterSource source, final int from) {
        if (source == null) {
            return;
        }

        // A source whose isEnabled returns true is ignored here and in setChapterSource.
        if (source.isEnabled()) {
            return;
        }
        if (chapterSource == null) {
            return;
        }
        // Only the chapter currently being timed can be finished; a call for another chapter index
        // does nothing.
        if (source.getChapterIndex() != chapterSource.getChapterIndex()) {
            return;
        }
        // Adds the running interval. For example, 30000 ms already accumulated plus a start 5000
        // ms ago reports 35000.
        if (isReading) {
            readDuration += System.currentTimeMillis() - startTime;
        }

        // startTime and chapterSource are left as they are, so the chapter stays current until
        // setChapterSource replaces it.
        reportReadDuration(chapterSource, readDuration, from);
        readDuration = 0;
        isReading = false;
    }

    public void exitReading(TrackingHelper.ChapterSource source) {
        if (activity == null) {
            return;
        }
        if (source == null) {
            return;
        }
        // Leaving the reader reports the duration with from set to 3.
        finishReading(source, 3);

    }

    public void pauseReading(TrackingHelper.ChapterSource source) {
        if (activity == null) {
            return;
        }
        if (source == null) {
            return;
        }
        if (isReading) {
            // A zero start time means no interval is running, so nothing is added.
            if (startTime > 0) {
                readDuration += System.currentTimeMillis() - startTime;
            }
        }
        isReading = false;
        startTime = 0;
    }

    public final void startReading() {
        if (chapterSource == null) {
            return;
        }
        // Calling this while already timing folds the elapsed interval into the total before the
        // clock restarts, so no time is lost. A chapter-open event is also sent on every call.
        if (isReading) {
            readDuration += System.currentTimeMillis() - startTime;
        }
        reportChapterOpen(chapterSource, extraProperties);
        startTime = System.currentTimeMillis();
        isReading = true;
    }

    public final void reportChapterOpen(final TrackingHelper.ChapterSource source, final JSONObject property) {
        if (source == null) {
            return;
        }
        ExecutorHolder.get().execute(new Runnable() {

            @Override
            public void run() {
                // wait up to three seconds for the chapter id
                int retryCount = 0;
                // Polls up to three times, one second apart; an interrupt is printed and does not
                // end the loop. If the id is still empty after that, no event is sent.
                while (StringUtils.isEmpty(source.getChapterId()) && retryCount < 3) {
                    retryCount++;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (StringUtils.isEmpty(source.getChapterId())) {
                    return;
                }
                JSONObject j = chapterProperties(source, ReadingPageTracker.this.addProperty);
                if (property != null) {
                    // Extra properties overwrite base keys of the same name.
                    j.putAll(property);
                }
                LinkInfo.INSTANCE.fill(j);
                SensorsEvents.reportChapter(j);
                ObjectPoolCenter.getInstance(JSONObject.class).release(j);
            }
        });
    }

    public final void reportReadDuration(final TrackingHelper.ChapterSource source, final long duration, final int from) {
        if (source == null) {
            return;
        }
        // The duration is passed as a final value because the caller zeroes readDuration right
        // after this call.
        ActivityNavigator.post(new Runnable() {
            @Override
            public void run() {
                JSONObject j = chapterProperties(source, ReadingPageTracker.this.addProperty);
                SensorsEvents.putFrom(j, from);
                LinkInfo.INSTANCE.fill(j);
                SensorsEvents.reportDuration(j, duration);
                ObjectPoolCenter.getInstance(JSONObject.class).release(j);
            }
        });
    }

    public void reportReturnToRead(TrackingHelper.ChapterSource source) {
        JSONObject j = SensorsEvents.getLastClick();
        if (j == null) {
            return;
        }
        // The return event depends on the last recorded click: both its element id and its page id
        // must belong to the reading set below.
        String elementId = j.getString("element_id");
        String pageId = j.getString("page_id");
        boolean isEle = PayConstants.READ_BOOK.id.equals(elementId)
                || PayConstants.READ_PAGE.id.equals(elementId)
                || PayConstants.READ_PAGE_SCROLL.id.equals(elementId)
                || PayConstants.READ_CHAPTER.id.equals(elementId);

        boolean isPage = "10005".equals(pageId)
                || PayConstants.READ_PAGE.id.equals(pageId)
                || PayConstants.READ_PAGE_SCROLL.id.equals(pageId)
                || "10006".equals(pageId);

        if (isEle && isPage) {
            JSONObject temp = ObjectPoolCenter.getInstance(JSONObject.class).create();
            temp.clear();
            TrackingHelper.putChapterInfo(source, temp);
            TrackDataUtils.merge(temp, j);
            SensorsEvents.reportReturn(temp);
            ObjectPoolCenter.getInstance(JSONObject.class).release(temp);
        }
    }

    /**
     * The voice reads the chapter at pos: reading it is timed as when its page shows, and a voice
     * that went on to another chapter ends the time of the last one.
     */
    public void reportPosition(BookChapterInfo chapter, int pos) {
        if (chapter == null || pos < 0) {
            return;
        }
        // The voice is still in the chapter being timed, so nothing changes.
        if (chapterSource != null && chapterSource.getChapterIndex() == chapter.getChapterIndex()) {
            return;
        }
        if (chapterSource != null) {
            // Moving to another chapter ends the old one's time with from set to 1 before the new
            // chapter becomes current.
            finishReading(chapterSource, 1);
        }
        setChapterSource(chapter);
    }

    /** The reader left the chapter (from tells how): its reading time is reported. */
    public void onChapterLeave(BookChapterInfo chapter, int from) {
        finishReading(chapter, from);
    }

    public void onReaderPause(BookChapterInfo chapter) {
        pauseReading(chapter);
    }

    public void onReaderDestroy(BookChapterInfo chapter) {
        exitReading(chapter);
    }

    /** The chapter now read is timed from here. */
    public void trackChapter(BookChapterInfo chapter) {
        setChapterSource(chapter);
    }

    /** The first page after a load shows: a return to reading is reported where it is one. */
    public void reportPageEvent(BookChapterInfo chapter) {
        reportReturnToRead(chapter);
    }

    public void setExtraParams(JSONObject j) {
        setExtraProperties(j);
    }

    public void setChapterSource(TrackingHelper.ChapterSource source) {
        if (source == null) {
            return;
        }

        if (source.isEnabled()) {
            return;
        }
        chapterSource = source;
        // Timing starts only if extra properties were set earlier; otherwise setExtraProperties
        // starts it.
        if (extraProperties != null) {
            startReading();
        }
    }

    public void setExtraProperties(JSONObject j) {
        extraProperties = j;
        // The chapter is timed even when j is null, as long as a chapter source is already set.
        if (chapterSource != null) {
            startReading();
        }
    }


    /** A page of the chapter shows: it is checked, and reported when it looks laid out wrong. */
    public static void reportPageInfo(BookChapterInfo chapterInfo, PageInfo page) {
        if (page != null) {
            reportPageError(chapterInfo, new TextPage(page));
        }
    }

    public static void reportPageError(BookChapterInfo chapterInfo, TextPage panel) {
        if (null == chapterInfo) {
            return;
        }

        if (null == panel) {
            return;
        }

        PageView pageView = panel.getPageView();

        boolean recordError;

        if (panel.isHeadPage) {// 章节头页
            recordError = !panel.containsParagraph(HeadParagraph.class);
            // A head page is flagged when it has no HeadParagraph and either no page view exists
            // or the view's checkLineCount(10) holds.
            recordError = recordError && (pageView == null || pageView.checkLineCount(10));
        } else if (panel.isEndPage) {// 章节尾页
            recordError = !panel.isFilled();
        } else {
            // Because && binds tighter than ||, an unfilled page is always flagged. A filled page
            // is flagged only when it uses under half the draw height and the line check holds.
            // For example, 400 used of a 1000 draw height is below 500.
            recordError = !panel.isFilled()
                    || panel.getUsedHeight() < (panel.drawHeight / 2f)
                    && (pageView == null || pageView.checkLineCount(10));
        }

        if (recordError) {
            // The page values are copied on the calling thread, because the report is built later
            // on the executor.
            final String pageText = pageView == null ? "" : pageView.getText();
            final long readOffset = TextPage.getReadOffset(panel);
            final boolean isHeadPage = panel.isHeadPage;
            final boolean isEndPage = panel.isEndPage;
            final float pageHeight = panel.pageHeight;
            final float drawHeight = panel.drawHeight;
            final StringBuilder paras = new StringBuilder();
            for (TextParagraph p : panel.getParagraphs()) {
                paras.append(p.getClass().getSimpleName()).append(",");
            }

            final String chapterUrl = chapterInfo.chapterUrl;
            // Book mode means page turning type 0; the flag goes to the error reporter.
            final boolean isBook = SettingManager.getInstance().pageTurnType == 0;
            ExecutorHolder.get().execute(new Runnable() {
                @Override
                public void run() {
                    JSONObject j = buildProperties(chapterInfo, true);
                    try {
                        // A failure to add device info is logged, and the report is still sent.
                        DeviceInfo.append(j, true);
                    } catch (Exception ignore) {
                        ErrorLogger.log(ignore);
                    }

                    j.put("ReadOffset", readOffset);
                    j.put("ChapterUrl", chapterUrl);

                    JSONObject pageInfo = ObjectPoolCenter.getInstance(JSONObject.class).create();
                    pageInfo.clear();
                    pageInfo.put("isHeadPage", isHeadPage);
                    pageInfo.put("isEndPage", isEndPage);
                    pageInfo.put("drawHeight", drawHeight);
                    pageInfo.put("pageHeight", pageHeight);
                    pageInfo.put("paras", paras.toString());
                    pageInfo.put("lineSpace", SettingManager.getInstance().getLineSpace());
                    pageInfo.put("paraSpace", SettingManager.getInstance().getParagraphSpace());
                    // Page details are stored as a JSON string, so the pooled pageInfo object can
                    // be released straight away.
                    j.put("PageInfo", pageInfo.toJSONString());
                    ObjectPoolCenter.getInstance(JSONObject.class).release(pageInfo);

                    j.put("FontName", SettingManager.getInstance().getFontName());
                    ReadErrorReporter.report(pageText, chapterInfo.filePath, j, isBook);
                    ObjectPoolCenter.getInstance(JSONObject.class).release(j);
                }
            });
        }
    }
}
