/*
 * Produces a new blurred bitmap and leaves the source unchanged. apply shrinks the source and
 * copies its pixels into an int array. Each run then applies boxBlur to that array, first along
 * the rows and then along the columns, and the output bitmap is built from the result. The
 * stackBlur flag is read on each apply call and only adds runs. Fading to the transparency comes
 * last, on a fresh bitmap.
 */
package effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Blurs a bitmap: scales it down by the factor, runs a box blur of the radius over it the given
 * number of passes (a stack blur runs two passes more, weighting nearer pixels higher), and draws
 * the result with the transparency given (1 opaque).
 */
public class BlurEffect {
    public boolean stackBlur;

    private final float scalingFactor;
    private final int radius;
    private final float transparency;
    private final int passes;

    public BlurEffect(float scalingFactor, int radius, float transparency, int passes) {
        this.scalingFactor = scalingFactor;
        this.radius = radius;
        this.transparency = transparency;
        this.passes = passes;
    }

    public Bitmap apply(Bitmap source) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        // A factor above 1 divides, a factor of at most 1 multiplies, and zero or less means no
        // scaling. A factor of 4 gives 0.25, so a 1000×600 source becomes 250×150.
        float scale = scalingFactor > 1F ? 1F / scalingFactor : (scalingFactor > 0F ? scalingFactor : 1F);
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        // A passes value below 1 counts as 1. With stackBlur, passes 3 makes 5 runs, and each run
        // is a horizontal then a vertical boxBlur.
        int runs = Math.max(1, passes) + (stackBlur ? 2 : 0);
        if (radius > 0) {
            for (int i = 0; i < runs; i++) {
                boxBlur(pixels, width, height, radius, true);
                boxBlur(pixels, width, height, radius, false);
            }
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        // createScaledBitmap can return the source itself when the size is unchanged, and
        // recycling it then would destroy the caller's bitmap.
        if (scaled != source) {
            scaled.recycle();
        }
        if (transparency >= 1F) {
            return blurred;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // A transparency of 0.5 gives round(127.5) = 128; a negative transparency is clamped to 0,
        // which is fully transparent.
        paint.setAlpha(Math.round(Math.max(0F, transparency) * 255));
        new Canvas(result).drawBitmap(blurred, 0, 0, paint);
        blurred.recycle();
        return result;
    }

    /**
     * Each pixel becomes the mean of the pixels within the radius along a row or a column.
     */
    private static void boxBlur(int[] pixels, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // Each line is copied first, so the running sums read the original values while the
        // results are written back in place.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * width + i : i * width + l];
            }
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            // Primes the window for position 0 with the in-range indices 0..radius; with radius 2
            // it holds 3 pixels.
            for (int i = -radius; i <= radius; i++) {
                if (i >= 0 && i < length) {
                    int p = line[i];
                    a += p >>> 24; r += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
                    count++;
                }
            }
            for (int i = 0; i < length; i++) {
                int value = (int) (a / count) << 24 | (int) (r / count) << 16 | (int) (g / count) << 8 | (int) (b / count);
                pixels[horizontal ? l * width + i : i * width + l] = value;
                // Slides the window by dropping the pixel that leaves on the left and adding the
                // one that enters on the right. At the edges the mean is taken over fewer pixels,
                // with no padding: radius 2 averages 3 pixels at i=0 and 5 pixels from i=2 on.
                int out = i - radius;
                if (out >= 0) {
                    int p = line[out];
                    a -= p >>> 24; r -= (p >> 16) & 0xFF; g -= (p >> 8) & 0xFF; b -= p & 0xFF;
                    count--;
                }
                int in = i + radius + 1;
                if (in < length) {
                    int p = line[in];
                    a += p >>> 24; r += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
                    count++;
                }
            }
        }
    }
}
