package com.tormelin.zone.adapter.creator;

/**
 * A list item's click and exposure events, under the name some holders take.
 */
public interface ItemCallback<D, H> extends ItemCreator<D, H> {
}
