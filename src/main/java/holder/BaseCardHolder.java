package holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.frame.activity.ActivityStateUtils;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.zone.adapter.creator.ItemBinder;

/**
 * A recharge card of the pay panels, built in its stub when its card comes: once built it is
 * onViewInflated, each card is shown by onBind, a seen card is reported by onExpose, and a change
 * of its shown state reaches onVisibilityChanged. binder is the listener its row set for taps and
 * exposures.
 */
public abstract class BaseCardHolder<T> extends AsyncViewStubHolder<T> {
    public View rootView;
    public ItemBinder<T, AsyncViewStubHolder<T>> binder;
    /** The card's place in its list; a card standing alone on its panel is at 0. */
    public int itemPosition;

    public BaseCardHolder() {
        super();
    }

    /** @param layoutRes the card's layout; 0 keeps the one the stub names */
    public BaseCardHolder(AsyncViewStub stub, int layoutRes) {
        super(stub);
        if (layoutRes != 0) {
            stub.setLayoutResource(layoutRes);
        }
    }

    /** Builds the card at once when its card comes, instead of in the background. */
    public void initInflate() {
        disableAnimate();
    }

    @Override
    public void onBindView(@NonNull View anchorView) {
        rootView = anchorView;
        binder = clickListener;
        onViewInflated(anchorView);
    }

    @Override
    public void inflate2(View anchorView, T data) {
        rootView = anchorView;
        binder = clickListener;
        onBind(anchorView, data);
    }

    /** The card's views exist. */
    public abstract void onViewInflated(@NonNull View view);

    /** Shows a card. */
    public abstract void onBind(View view, T data);

    @Override
    public void onExposed() {
        binder = clickListener;
        onExpose();
    }

    /** The card was seen. */
    public void onExpose() {
    }

    @Override
    public void refresh2() {
        super.refresh2();
        onRefresh();
    }

    /** The card's state (shown, selected) changed. */
    public void onRefresh() {
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        onVisibilityChanged();
    }

    public void onVisibilityChanged() {
    }

    /** The height the card takes; 0 before it is built. */
    public int getCardHeight() {
        return rootView == null ? 0 : rootView.getHeight();
    }

    /** Whether the panel that holds the card lets it be chosen; a card with no host is not. */
    public boolean isHostEnabled() {
        return false;
    }

    public int getPosition() {
        return itemPosition;
    }

    public View getContentView() {
        return getView();
    }

    public Context getContext() {
        return getContext2();
    }

    public T getData() {
        return data;
    }

    public boolean isDayMode() {
        return ActivityStateUtils.isDayMode(getAnchorView());
    }
}
