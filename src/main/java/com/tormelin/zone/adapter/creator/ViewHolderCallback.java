package com.tormelin.zone.adapter.creator;

/**
 * Hears the life of a list's rows: a row made, and a row seen. A row that reports itself seen
 * (onExpose) reaches onBindExpose, where the list's page sends its exposure event.
 */
public interface ViewHolderCallback<H> {
    default void onViewHolderCreated(H holder) {
    }

    default void onExpose(H holder) {
        onBindExpose(holder);
    }

    default void onBindExpose(H holder) {
    }
}
