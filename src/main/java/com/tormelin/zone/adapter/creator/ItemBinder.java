package com.tormelin.zone.adapter.creator;

/**
 * What a list item or view holder tells its owner: a click, a long click, its secondary action
 * and that it came into view (an exposure). onClick and onExpose are the same events under the
 * names some holders call.
 */
public interface ItemBinder<D, H> {
    void onItemClick(H holder);

    default void onItemLongClick(H holder) {
    }

    default void onSecondaryAction(H holder) {
    }

    default void onItemExpose(H holder) {
    }

    default void onClick(H holder) {
        onItemClick(holder);
    }

    default void onExpose(H holder) {
        onItemExpose(holder);
    }
}
