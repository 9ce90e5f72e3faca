package floatlayer;

import java.util.ArrayList;
import java.util.List;

import startup.ChangduActivityViewHolder;

/**
 * The layers that float over the home screen's pages (the activity entry): refreshed, hidden and
 * shown together. maxLayers limits how many are attached; 0 for no limit.
 */
public class HomeFloatLayerManager {
    public final int maxLayers;
    private final List<ChangduActivityViewHolder> layers = new ArrayList<>();
    private boolean hidden;

    public HomeFloatLayerManager(int maxLayers) {
        this.maxLayers = maxLayers;
    }

    public void attach(ChangduActivityViewHolder layer) {
        if (layer == null || layers.contains(layer) || (maxLayers > 0 && layers.size() >= maxLayers)) {
            return;
        }
        layers.add(layer);
        layer.setHidden(hidden);
    }

    public void detachAll() {
        layers.clear();
    }

    /**
     * Reads each layer's data again and shows it.
     */
    public void refresh() {
        for (ChangduActivityViewHolder layer : layers) {
            layer.refresh();
        }
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        for (ChangduActivityViewHolder layer : layers) {
            layer.setHidden(hidden);
        }
    }

    public void setAlpha(float alpha) {
        for (ChangduActivityViewHolder layer : layers) {
            layer.setAlpha(alpha);
        }
    }
}
