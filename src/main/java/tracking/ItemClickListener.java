package tracking;

import android.view.View;

/**
 * Told when an item of a list is tapped, with the tapped view and its item.
 */
public interface ItemClickListener<T> {
    void onItemClicked(View view, T item);
}
