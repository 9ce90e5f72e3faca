package com.xiaofeng.flowlayoutmanager;

/**
 * Stand-in for the FlowLayoutManager library (not served by any registry): the side a row of
 * items keeps to.
 */
public enum Alignment {
    LEFT,
    RIGHT,
    CENTER
}
