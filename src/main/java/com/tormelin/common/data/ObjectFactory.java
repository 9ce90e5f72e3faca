package com.tormelin.common.data;

import android.content.Context;

/**
 * Makes the objects of a pool. An object that needs its owner (a view needs its context) is made by
 * create(Context); release is where the factory lets go of what an object holds before it is kept
 * for reuse.
 */
public interface ObjectFactory<T> {
    T create();

    default T create(Context objectOwner) {
        return create();
    }

    default void release(T object) {
        // most objects hold nothing of their own to let go
    }
}
