package com.tormelin.zone.adapter;

/**
 * The kinds of row of a style page's list: a form's heading (FORM), an item of a form (ITEM), and
 * a widget (mock) row (H).
 */
public enum ItemType {
    FORM, ITEM, H
}
