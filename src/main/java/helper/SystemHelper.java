package helper;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Looper;

/**
 * Small system questions: the thread, screen units, and how far to scale down a bitmap on decode.
 */
public final class SystemHelper {
    private SystemHelper() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static int dipToPx(float dip) {
        return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The largest power of two that keeps the decoded bitmap (bounds read into options) at least
     * as large as the requested width and height.
     */
    public static int calculateSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {
        int width = options.outWidth;
        int height = options.outHeight;
        int sampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sampleSize;
        }
        while (width / (sampleSize * 2) >= reqWidth && height / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
