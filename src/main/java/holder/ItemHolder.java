package holder;

import android.content.Context;

import com.tormelin.frame.inflate.AsyncViewStubHolder;

/**
 * A list item's holder as its list's listener sees it: the item it shows, its screen, and its
 * taps, which go to the listener that the list gave it.
 */
public abstract class ItemHolder<D> extends AsyncViewStubHolder<D> {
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
        onItemClick();
    }
}
