package com.tormelin.zone.adapter;

/**
 * A row of a style page's list (StyleAdapter): a form's heading, one of its items, or a widget.
 */
public abstract class AdapterItem {
    public final ItemType type;

    protected AdapterItem(ItemType type) {
        this.type = type;
    }
}
