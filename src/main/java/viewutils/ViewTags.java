package viewutils;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.zone.adapter.creator.ExposeUtils;

/**
 * Sets a list up for the exposure of its items: its items report themselves as seen each time
 * its scrolling settles.
 */
public final class ViewTags {
    private ViewTags() {
    }

    public static void setup(RecyclerView list) {
        ExposeUtils.attach(list);
    }
}
