package holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.frame.activity.ActivityCallback;

/**
 * The holder of one kind of list item: it finds its views once the item's layout is built
 * (initViews), shows each item it is given (bindData), draws the day or the night look of its
 * screen (onThemeChanged) and reports its exposure (onExpose).
 */
public abstract class BaseItemHolder<D> extends ItemHolder<D> {
    /**
     * The layout the holder builds; 0 when its list gives the layout.
     */
    public final int layoutId;
    private Boolean lastDayMode;

    public BaseItemHolder(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public int getLayoutRes() {
        return layoutId;
    }

    public abstract void initViews(@NonNull View view);

    public abstract void bindData(View view, D itemData);

    /**
     * The screen went from day to night or back since the last item shown.
     */
    public void onThemeChanged() {
    }

    /**
     * The item came into view.
     */
    public void onExpose() {
    }

    /**
     * The day look unless the screen is one with a night theme that is showing it.
     */
    public boolean isDayMode() {
        Context context = getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof ActivityCallback)) {
            Context base = ((android.content.ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
        }
        return !(context instanceof ActivityCallback) || ((ActivityCallback) context).isDayMode();
    }

    @Override
    public void onBindView(@NonNull View anchorView) {
        initViews(anchorView);
    }

    @Override
    public void inflate2(View anchorView, D data) {
        boolean dayMode = isDayMode();
        if (lastDayMode != null && lastDayMode != dayMode) {
            onThemeChanged();
        }
        lastDayMode = dayMode;
        bindData(anchorView, data);
    }

    @Override
    public void onExposed() {
        onExpose();
    }
}
