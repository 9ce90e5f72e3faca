package v4;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * A list item whose views are set up once (onViewCreated) and that shows its data only where it
 * says so (needBind; bindItem); onRecycle when its row leaves the window.
 */
public abstract class BaseItemHolder<D> extends AbsItemHolder<D> {
    /** Whether the item shows its data; an item that only draws its look leaves it false. */
    public boolean needBind;

    public BaseItemHolder(int layoutRes) {
        super(layoutRes);
    }

    /** Builds the item's views as soon as its row is made, without waiting for a frame. */
    public void initHolder() {
        animateAsync = false;
    }

    public void onViewCreated(View root) {
    }

    public abstract void bindItem(View root, D itemData);

    public abstract void onRecycle();

    @Override
    public void initView(@NonNull View view) {
        onViewCreated(view);
    }

    @Override
    public void bindData(View view, D data) {
        if (needBind) {
            bindItem(view, data);
        }
    }

    @Override
    public void onDetach() {
        onRecycle();
    }
}
