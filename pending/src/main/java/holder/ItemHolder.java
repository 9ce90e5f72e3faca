package holder;

import android.content.Context;

import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.zone.adapter.creator.ItemBinder;

/**
 * A list item's holder as its list's listener sees it: the item it shows, and its taps, which
 * go to the listener that the list gave it.
 */
public abstract class ItemHolder<D> extends AsyncViewStubHolder<D> {
    public ItemBinder<D, ItemHolder<D>> itemBinder;

    public void setItemBinder(ItemBinder<D, ItemHolder<D>> itemBinder) {
        this.itemBinder = itemBinder;
    }

    public D getData() {
        return data;
    }

    public Context getContext() {
        return getContext2();
    }

    /**
     * Tells the list's listener that the item was tapped.
     */
    public void performItemClick() {
        if (itemBinder != null) {
            itemBinder.onItemClick(this);
        }
    }

    /**
     * Tells the list's listener that the item was held.
     */
    public void performItemLongClick() {
        if (itemBinder != null) {
            itemBinder.onItemLongClick(this);
        }
    }
}
