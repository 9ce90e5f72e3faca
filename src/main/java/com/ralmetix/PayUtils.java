package com.ralmetix;

import com.tormelin.netprotocol.data.ChargeItemOther;

import java.util.List;

/**
 * Pay helpers of the payment module.
 */
public final class PayUtils {
    private PayUtils() {
    }

    /** The store item ids of an offer sold through several pay methods. */
    public static final class ItemIds {
        private ItemIds() {
        }

        /**
         * The store item id whose price an offer shows: its own id when one of its pay-method
         * versions sells it, else the first shown version's id (see ItemIdMatcher).
         */
        public static String resolve(String itemId, List<ChargeItemOther> versions) {
            return ItemIdMatcher.INSTANCE.matchOtherItemId(itemId, versions);
        }
    }
}
