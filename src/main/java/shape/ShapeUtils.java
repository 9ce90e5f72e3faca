package shape;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Backgrounds set on views in code.
 */
public final class ShapeUtils {
    private ShapeUtils() {
    }

    /**
     * Gives the view a rounded background filled with the colours from left to right and a border
     * of 1dp in strokeColor; nothing for null.
     */
    public static void setStrokeGradient(View view, float cornerRadius, int strokeColor, int[] colors) {
        if (view == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(cornerRadius);
        int stroke = Math.max(1, Math.round(view.getResources().getDisplayMetrics().density));
        drawable.setStroke(stroke, strokeColor);
        view.setBackground(drawable);
    }
}
