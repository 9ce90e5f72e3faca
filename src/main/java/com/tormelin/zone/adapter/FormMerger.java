package com.tormelin.zone.adapter;

import com.tormelin.netprotocol.ProtocolData;

/**
 * Puts a form that the back end sent again (a tab refreshed) in the place of the one shown.
 */
public final class FormMerger {
    private FormMerger() {
    }

    public static void merge(ProtocolData.PortalForm target, ProtocolData.PortalForm source) {
        target.dataItemList = source.dataItemList;
        target.formName = source.formName;
        target.style = source.style;
    }
}
