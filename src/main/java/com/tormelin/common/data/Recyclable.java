package com.tormelin.common.data;

/**
 * Something that holds a resource (a bitmap ...) and frees it when it is no longer shown.
 */
public interface Recyclable {
    void onRelease();
}
