/*
 * Reads strings, integers, booleans, dimensions, drawables, colours and integer arrays by resource
 * id from ApplicationInit.appContext; getBoolean and dimen only forward to getBool and
 * getDimension.
 */
package resources;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.tormelin.ApplicationInit;

/**
 * Reads the app's resources through the application context.
 */
public class ResourceUtils2 {
    public static String getString(int id) {
        return ApplicationInit.appContext.getString(id);
    }

    public static int getInteger(int id) {
        return ApplicationInit.appContext.getResources().getInteger(id);
    }

    public static boolean getBool(int id) {
        return ApplicationInit.appContext.getResources().getBoolean(id);
    }

    public static boolean getBoolean(int id) {
        return getBool(id);
    }

    public static float getDimension(int id) {
        return ApplicationInit.appContext.getResources().getDimension(id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(ApplicationInit.appContext, id);
    }

    /**
     * The array's integers; an item that names a resource (e.g. @id/...) gives that resource's id.
     */
    public static int[] getIntArray(int id) {
        // A TypedArray holds pooled memory, so the finally block recycles it on every path, even
        // when a read throws.
        TypedArray array = ApplicationInit.appContext.getResources().obtainTypedArray(id);
        try {
            int[] values = new int[array.length()];
            for (int i = 0; i < values.length; i++) {
                // A default of 0 marks a plain number: an item @id/title gives its id, while an
                // item 42 has no resource id and falls through to getInt, giving 42.
                int resourceId = array.getResourceId(i, 0);
                values[i] = resourceId != 0 ? resourceId : array.getInt(i, 0);
            }
            return values;
        } finally {
            array.recycle();
        }
    }

    public static float dimen(int id) {
        return getDimension(id);
    }

    /** The dimension in whole pixels. */
    public static float dimenPx(int id) {
        // Unlike getDimension, the size is rounded to whole pixels, and a nonzero size never
        // becomes 0; the int is then widened back to float.
        return ApplicationInit.appContext.getResources().getDimensionPixelSize(id);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(ApplicationInit.appContext, id);
    }
}
