package e5;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the layers floating over a page show one at a time: of those that can (canDisplay), the
 * one of the highest priority; the others hide. A layer tells it when it has something to show
 * (onLayerReady) and when it hid (onLayerHidden), and the manager decides again.
 */
public class FloatLayerManager {
    private final List<FloatLayer> layers = new ArrayList<>();

    public void add(FloatLayer layer) {
        layers.add(layer);
        layers.sort((a, b) -> Integer.compare(b.getPriority(), a.getPriority()));
    }

    public void onLayerReady(FloatLayer layer) {
        refresh();
    }

    public void onLayerHidden(FloatLayer layer) {
        refresh();
    }

    /** The page starts loading: every layer steps aside. */
    public void onLoadingStarted() {
        for (FloatLayer layer : layers) {
            layer.onLoadingStarted();
        }
    }

    public void refresh() {
        FloatLayer shown = null;
        for (FloatLayer layer : layers) {
            if (shown == null && layer.canDisplay()) {
                shown = layer;
                layer.setCanShow(true);
                layer.onVisible();
            } else {
                layer.setCanShow(false);
                layer.hide();
            }
        }
    }
}
