/*
 * A plain view that hands its canvas and size to an InfoPainter; with no painter, it draws
 * nothing.
 */
package display;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The view of the reader's info strip; its InfoPainter draws it. */
public class InfoStripView extends View {
    private InfoPainter painter;

    public InfoStripView(Context context) {
        super(context);
    }

    public InfoStripView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPainter(InfoPainter painter) {
        // Redraws at once, because the painter's own setters never trigger a redraw of this view.
        this.painter = painter;
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (painter != null) {
            painter.draw(canvas, getWidth(), getHeight());
        }
    }
}
