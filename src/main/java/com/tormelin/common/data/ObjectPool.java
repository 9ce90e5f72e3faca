package com.tormelin.common.data;

/**
 * A pool of reusable objects: create takes one, release gives it back.
 */
public interface ObjectPool<T> {
    T create();

    void release(T object);
}
