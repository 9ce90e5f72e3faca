package com.tormelin.wheel.widget;

/**
 * The items of a WheelView.
 */
public interface WheelViewAdapter {
    int getItemsCount();
}
