package com.ralmetix;

import android.text.TextUtils;

import com.tormelin.netprotocol.data.ChargeItemOther;
import com.tormelin.netprotocol.data.SvipChargeInfoDto;

import java.util.List;

/**
 * Finds the store item id that an order pays: the item's own id when one of its pay-method
 * versions sells it, else the id of the first version that is shown, else the item's own id.
 */
public final class ItemIdMatcher {
    public static final ItemIdMatcher INSTANCE = new ItemIdMatcher();

    private ItemIdMatcher() {
    }

    public String matchOtherItemId(String id, List<ChargeItemOther> versions) {
        if (versions == null || versions.isEmpty()) {
            return id;
        }
        String fallback = null;
        for (ChargeItemOther version : versions) {
            if (version == null || TextUtils.isEmpty(version.itemId)) {
                continue;
            }
            if (version.itemId.equals(id)) {
                return id;
            }
            if (fallback == null && !version.isHide) {
                fallback = version.itemId;
            }
        }
        return fallback != null ? fallback : id;
    }

    public String matchSvipItemId(String id, List<SvipChargeInfoDto> versions) {
        if (versions == null || versions.isEmpty()) {
            return id;
        }
        String fallback = null;
        for (SvipChargeInfoDto version : versions) {
            if (version == null || TextUtils.isEmpty(version.itemId)) {
                continue;
            }
            if (version.itemId.equals(id)) {
                return id;
            }
            if (fallback == null && !version.isHide) {
                fallback = version.itemId;
            }
        }
        return fallback != null ? fallback : id;
    }
}
