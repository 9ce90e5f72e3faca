package textpage;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.SettingManager;

/**
 * The paint of the watermark words that the page view draws over the text: the words of the
 * chapter on screen, in the reader's text size and a faint form of its text colour.
 */
public class WaterMarkPaintHelper {
    /** How much of the text colour the watermark keeps. */
    public static final int ALPHA = 0x33;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The words of the chapter on screen, or null where it has none. */
    public String words;

    public WaterMarkPaintHelper() {
        update();
    }

    /** The reader's settings changed: the paint follows its text size and colour. */
    public void update() {
        SettingManager setting = SettingManager.getInstance();
        int color = setting.getTextColor();
        paint.setColor(Color.argb(ALPHA, Color.red(color), Color.green(color), Color.blue(color)));
        if (setting.getTextSize() > 0) {
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, setting.getTextSize(),
                    Resources.getSystem().getDisplayMetrics()));
        }
    }

    /** Another chapter is on screen: its watermark words are the ones drawn. */
    public void onChapterShown(BookChapterInfo chapter) {
        ProtocolData.WaterMark mark = chapter == null ? null : chapter.waterMark;
        words = mark == null || mark.wordWaterMark == null ? null : mark.wordWaterMark.words;
    }
}
