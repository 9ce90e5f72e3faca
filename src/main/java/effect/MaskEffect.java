package effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Lays a colour over a bitmap, on a copy or on the bitmap itself.
 */
public class MaskEffect {
    private final int color;
    private final boolean copy;

    public MaskEffect(int color, boolean copy) {
        this.color = color;
        this.copy = copy;
    }

    public Bitmap apply(Bitmap source) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        Bitmap target = copy || !source.isMutable() ? source.copy(Bitmap.Config.ARGB_8888, true) : source;
        new Canvas(target).drawColor(color);
        return target;
    }
}
