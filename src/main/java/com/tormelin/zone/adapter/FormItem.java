package com.tormelin.zone.adapter;

import com.tormelin.zone.style.StyleHelper;

/**
 * The heading row of a group of forms: the caption of the form shown (group.index).
 */
public class FormItem extends AdapterItem {
    public final StyleHelper.FormGroup group;

    public FormItem(StyleHelper.FormGroup group) {
        super(ItemType.FORM);
        this.group = group;
    }
}
