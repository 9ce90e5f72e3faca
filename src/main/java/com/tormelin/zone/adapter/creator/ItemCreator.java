package com.tormelin.zone.adapter.creator;

/**
 * The click and exposure events of the holders an adapter makes, told to the adapter's owner.
 */
public interface ItemCreator<D, H> extends ItemBinder<D, H> {
}
