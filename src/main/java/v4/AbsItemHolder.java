package v4;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.zone.adapter.creator.ItemBinder;

/**
 * A list item built in its stub when its data comes: initView once the views exist, bindData for
 * each item, onAttach and onDetach as the item goes on and off the window. itemCallback is the
 * listener its row set for taps and exposures.
 */
public abstract class AbsItemHolder<D> extends AsyncViewStubHolder<D> {
    public ItemBinder<D, AsyncViewStubHolder<D>> itemCallback;
    /** The adapter position the item was last bound at. */
    public int itemPosition = -1;

    /** The item's own layout, built in the stub it is given; 0 keeps the one the stub names. */
    private final int layoutRes;

    /** @param layoutRes the item's layout; 0 keeps the one its stub names */
    public AbsItemHolder(int layoutRes) {
        super();
        this.layoutRes = layoutRes;
    }

    @Override
    public void setViewStub(AsyncViewStub stub) {
        super.setViewStub(stub);
        if (layoutRes != 0 && stub != null) {
            stub.setLayoutResource(layoutRes);
        }
    }

    @Override
    public void onBindView(@NonNull View anchorView) {
        itemCallback = clickListener;
        anchorView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                itemCallback = clickListener;
                onAttach();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                onDetach();
            }
        });
        initView(anchorView);
    }

    @Override
    public void inflate2(View anchorView, D data) {
        itemCallback = clickListener;
        bindData(anchorView, data);
    }

    public void initView(@NonNull View view) {
    }

    public abstract void bindData(View view, D data);

    /** The item came on the window. */
    public void onAttach() {
    }

    /** The item left the window. */
    public void onDetach() {
    }

    public Context getContext() {
        return getContext2();
    }

    public D getItemData() {
        return data;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public D getItem() {
        return data;
    }

    /** The item's place in the list it was bound at; -1 before. */
    public int getBindPosition() {
        return itemPosition;
    }

    @Override
    public int getPosition() {
        return itemPosition;
    }

    public View getItemView() {
        return getView();
    }

    public View getItemRoot() {
        return getView();
    }

    /** The view that takes the item's taps. */
    public View getClickView() {
        return getView();
    }
}
