package floatlayer;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the layers floating over a page show one at a time, in the order they were added: the
 * first whose content is valid is made active and shown after its delay; the others are inactive
 * and hidden. A layer removed hides, and the next one is let show.
 */
public class FloatLayerManager {
    private final List<FloatLayer> layers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void addLayer(FloatLayer layer) {
        if (!layers.contains(layer)) {
            layers.add(layer);
        }
        refresh();
    }

    public void removeLayer(FloatLayer layer) {
        if (layers.remove(layer)) {
            layer.setActive(false);
            layer.hide();
        }
        refresh();
    }

    public void refresh() {
        FloatLayer front = null;
        for (FloatLayer layer : layers) {
            if (front == null && layer.isContentValid()) {
                front = layer;
            } else {
                layer.setActive(false);
                layer.hide();
            }
        }
        if (front != null && !front.isShowing()) {
            final FloatLayer shown = front;
            shown.setActive(true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (layers.contains(shown) && shown.isContentValid()) {
                        shown.show();
                    }
                }
            }, front.getDelayMillis());
        }
    }
}
