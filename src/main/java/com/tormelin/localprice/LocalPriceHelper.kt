package com.tormelin.localprice

import java.util.Locale

/**
 * The price text of a pay item. The store quotes no local price here (the billing stand-in
 * answers no product details), so a button shows the price text that the server sent; a price
 * given only as a number is written from that number.
 */
object LocalPriceHelper {

    /** The text for a button selling itemId by pay method code. */
    fun getPriceText(title: String?, itemId: String?, code: Int): String {
        return title ?: ""
    }

    /**
     * As [getPriceText], for a price factor times the item's (an original price over the actual
     * one): the store's local price scaled by factor where it quotes one; none is, so the title.
     */
    fun getPriceText(title: String?, itemId: String?, code: Int, factor: Float): String {
        return getPriceText(title, itemId, code)
    }

    /**
     * As [getPriceText], and where the server sent no text, the number priceFloat scaled by
     * factor (a discount, 1 for none), with two decimals.
     */
    fun getPriceText(title: String?, itemId: String?, code: Int, priceFloat: Float, factor: Float): String {
        if (!title.isNullOrEmpty() || priceFloat <= 0f) {
            return getPriceText(title, itemId, code)
        }
        val scale = if (factor > 0f) factor else 1f
        return String.format(Locale.US, "%.2f", priceFloat * scale)
    }

    /** The store's local price of itemId: none is quoted, so empty, and callers use their title. */
    fun getPriceString(itemId: String?): String {
        return ""
    }

    /**
     * The local price fields that an order of voucherId adds to its pay address: none while the
     * store quotes no local price.
     */
    fun getOrderParam(voucherId: String?, code: Int): Map<String, Any> {
        return emptyMap()
    }
}
