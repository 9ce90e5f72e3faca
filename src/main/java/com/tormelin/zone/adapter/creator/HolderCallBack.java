package com.tormelin.zone.adapter.creator;

/**
 * Told when a list's row is bound and when it is tapped.
 */
public interface HolderCallBack<T, H> {
    void onHolderBind(H holder);

    void onHolderClick(H holder);
}
