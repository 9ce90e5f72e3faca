package ui;

import com.xiaofeng.flowlayoutmanager.Alignment;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

/**
 * Makes the flow layout of a list of tags.
 */
public final class FlowLayoutFactory {
    private FlowLayoutFactory() {
    }

    /** @param flags kept for the callers that pass one; the layout takes none */
    public static FlowLayoutManager create(int flags, Alignment alignment) {
        return new FlowLayoutManager().setAlignment(alignment);
    }
}
