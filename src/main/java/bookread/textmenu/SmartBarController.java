/*
 * Wraps the reader's smart bar: it keeps the item list and click listener and passes show, hide,
 * refresh and reset on to the SmartBar once that exists. Clicks on the bar go through a wrapper
 * that calls whichever listener is set at click time.
 */
package bookread.textmenu;

import android.view.View;
import android.view.ViewStub;

import com.tormelin.common.SmartBar;
import com.tormelin.common.SmartBarUtils;

import java.util.List;

/**
 * Inflates its ViewStub on first show. The SmartBar bar is created only then, and only if
 * items were set beforehand. Until the bar exists, the other methods skip it.
 */
public class SmartBarController {
    public final ViewStub stub;
    public View view;
    public SmartBar bar;

    public List<SmartBar.Item> items;

    public SmartBar.ItemListener listener;

    public SmartBarController(ViewStub stub) {
        this.stub = stub;
    }

    public void setListener(SmartBar.ItemListener listener) {
        this.listener = listener;
    }

    public void setItems(List<SmartBar.Item> items) {
        // If the bar already exists, the new list goes straight to it. Otherwise the list is kept
        // for inflate.
        this.items = items;
        if (this.bar != null) {
            bar.setItems(this.items);
        }
    }

    public void updateBar() {
        if (bar != null) {
            bar.refresh();
        }
    }

    public boolean isBarShowing() {
        if (bar != null) {
            return bar.isShowing();
        }
        return false;
    }

    public void show() {
        this.showBar(true);
    }

    public void showBar(boolean showStatus) {
        // The first call inflates the stub. The bar is displayed only when it is not already
        // showing.
        if (view == null) {
            if (stub == null)
                return;
            inflate();
        }

        if (bar != null && !bar.isShowing()) {
            bar.display(showStatus);
        }
    }

    public void hideBar() {
        if (bar != null && bar.isShowing()) {
            bar.hide();
        }
    }

    public void inflate() {
        if (view != null)
            return;

        view = stub.inflate();

        // The status bar spacer is sized to SmartBarUtils' top padding before the bar is built.
        view.findViewById(com.tormelin.R.id.status_bar).getLayoutParams().height = SmartBarUtils.getNavigationBarPaddingTop(view.getContext());

        if (items != null && bar == null && view != null) {
            // The wrapper reads listener on every click, so a listener set after inflation still
            // gets clicks.
            bar = new SmartBar(view, items, new SmartBar.ItemListener() {
                @Override
                public void onItemClick(SmartBar.Item info) {
                    if (listener != null) {
                        listener.onItemClick(info);
                    }
                }
            });
        }

        if (bar != null) {
            bar.refresh();
        }
    }

    /**
     * The night flag is not used; only the bar's own reset runs.
     */
    public void resetBar(boolean isNight) {
        if (bar != null) {
            bar.reset();
        }
    }
}
