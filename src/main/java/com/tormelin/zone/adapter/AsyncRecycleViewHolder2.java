package com.tormelin.zone.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.zone.adapter.creator.ItemBinder;

import holder.BaseCardHolder;
import v4.AbsItemHolder;

/**
 * A list row whose layout is built when its first item comes (through an AsyncViewStub that the
 * stub holder H owns) and which the stub holder binds. The row is a frame of the item size; the
 * stub in it has its own size, so that the row keeps its place before the layout is built. The
 * row's view carries this holder under R.id.style_view_holder. Set as its stub holder's click
 * listener, the row passes the holder's taps and exposures on to itemCreator as its own.
 */
public class AsyncRecycleViewHolder2<T, H extends AsyncViewStubHolder<T>> extends AbsRecycleViewHolder<T>
        implements ItemBinder<T, AsyncViewStubHolder<T>> {
    public final H stubHolder;
    /** Hears the taps and exposures of the row, when the stub holder reports them to the row. */
    public ItemBinder<T, ? super AsyncRecycleViewHolder2<T, H>> itemCreator;
    public final AsyncViewStub stub;
    private int bindPosition = RecyclerView.NO_POSITION;

    /**
     * @param stubWidth  width of the stub in pixels, or a LayoutParams constant (-1 fills, -2 wraps)
     * @param stubHeight height of the stub, the same way
     * @param rightNow   builds the layout on the calling thread instead of in the background
     */
    public AsyncRecycleViewHolder2(Context context, @LayoutRes int layoutId, int stubWidth, int stubHeight,
                                   boolean rightNow, @NonNull H stubHolder) {
        super(new FrameLayout(context));
        this.stubHolder = stubHolder;
        this.stub = new AsyncViewStub(context, layoutId);
        FrameLayout frame = (FrameLayout) itemView;
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(stub, new FrameLayout.LayoutParams(stubWidth, stubHeight));
        configureStub(stub);
        stubHolder.setViewStub(stub);
        if (rightNow) {
            stubHolder.disableAnimate();
        }
        itemView.setTag(R.id.style_view_holder, this);
    }

    /** Lets a row set the stub's margins or params before the first layout. */
    public void configureStub(AsyncViewStub stub) {
    }

    public H getStubHolder() {
        return stubHolder;
    }

    /**
     * @param animate    builds the layout in the background (false: at once, on binding)
     * @param attachWait waits until the row is on the window before binding
     */
    public void setStubOptions(boolean animate, boolean attachWait) {
        if (!animate) {
            stubHolder.disableAnimate();
        }
        if (attachWait) {
            stubHolder.enableAttachWait();
        } else {
            stubHolder.disableAttachWait();
        }
    }

    /** The same as setStubOptions. */
    public void configure(boolean animate, boolean attachWait) {
        setStubOptions(animate, attachWait);
    }

    /** The stub's size, and the least size it keeps before its layout is built. */
    public void setStubSize(int width, int height, int minWidth, int minHeight) {
        ViewGroup.LayoutParams params = stub.getLayoutParams();
        params.width = width;
        params.height = height;
        stub.setLayoutParams(params);
        stub.setMinimumWidth(minWidth);
        stub.setMinimumHeight(minHeight);
    }

    /** The row's size; a value below -2 leaves that side as it is. */
    public void setItemSize(int width, int height) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (width >= ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.width = width;
        }
        if (height >= ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.height = height;
        }
        itemView.setLayoutParams(params);
    }

    public void setLayoutSize(int width, int height) {
        setItemSize(width, height);
    }

    /** The row's size and its least size. */
    public void setLayoutSize(int width, int height, int minWidth, int minHeight) {
        setItemSize(width, height);
        itemView.setMinimumWidth(minWidth);
        itemView.setMinimumHeight(minHeight);
    }

    /** The adapter position the row was last bound at. */
    public int getBindPosition() {
        return bindPosition;
    }

    @Override
    public void bindData(T item, int index) {
        bindPosition = index;
        if (stubHolder instanceof AbsItemHolder) {
            ((AbsItemHolder<?>) stubHolder).itemPosition = index;
        } else if (stubHolder instanceof BaseCardHolder) {
            ((BaseCardHolder<?>) stubHolder).itemPosition = index;
        }
        stubHolder.setData(item);
    }

    @Override
    public void onItemClick(AsyncViewStubHolder<T> holder) {
        if (itemCreator != null) {
            itemCreator.onItemClick(this);
        }
    }

    @Override
    public void onItemExpose(AsyncViewStubHolder<T> holder) {
        if (itemCreator != null) {
            itemCreator.onItemExpose(this);
        }
    }
}
