package display;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tormelin.bookread.text.TextOpenInfo;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.textpanel.PageInfo;

import app.reader.text.ReaderStatus;

/**
 * Draws the reader's info strip: on the left the chapter of the page shown (or the book's name
 * before a page is known), on the right the time and, where it shows the status, the battery.
 */
public class InfoPainter {
    private final boolean showStatus;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextOpenInfo openInfo;
    private PageInfo page;
    private ReaderStatus status;

    public InfoPainter(boolean showStatus) {
        this.showStatus = showStatus;
    }

    public void setOpenInfo(TextOpenInfo openInfo) {
        this.openInfo = openInfo;
    }

    public void setPage(PageInfo page) {
        this.page = page;
    }

    /** The text size in pixels. */
    public void setInfoStyle(float textSize) {
        paint.setTextSize(textSize);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setStatus(ReaderStatus status) {
        this.status = status;
    }

    /** Forgets the page and takes the device status anew. */
    public void reset() {
        page = null;
        status = ReaderStatus.getCurrent();
    }

    public void draw(Canvas canvas, int width, int height) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = (height - metrics.bottom - metrics.top) / 2f;
        BookChapterInfo chapter = page == null ? null : page.getChapterInfo();
        String left = chapter != null && chapter.chapterName != null ? chapter.chapterName
                : openInfo != null && openInfo.bookName != null ? openInfo.bookName : "";
        String right = "";
        if (status != null) {
            right = showStatus && status.batteryPercent >= 0 ? status.time + "  " + status.batteryPercent + "%" : status.time;
        }
        float rightWidth = paint.measureText(right);
        float maxLeft = width - rightWidth - paint.getTextSize();
        int count = paint.breakText(left, true, Math.max(0, maxLeft), null);
        canvas.drawText(left, 0, count, 0, baseline, paint);
        canvas.drawText(right, width - rightWidth, baseline, paint);
    }
}
