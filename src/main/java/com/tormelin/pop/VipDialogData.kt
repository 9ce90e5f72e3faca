package com.tormelin.pop

import com.tormelin.netprotocol.data.StoreSvipDto
import com.tormelin.netprotocol.data.ThirdPayInfo

/**
 * What the shelf's VIP pop-up (shelfpop.ShelfPopVipViewHolder) shows: the super VIP offer, the pay
 * ways it offers, where it is paid from (source), whether its pay ways show as the small tabs
 * (v726) and the tracking data of its pay ways (trackPosition). A reloaded offer replaces the item
 * and, where it brings some, the pay ways.
 */
class VipDialogData(
    var item: StoreSvipDto?,
    private var payInfos: List<ThirdPayInfo>?,
    private val source: String?,
    private val v726: Boolean,
    private val trackPosition: String?
) {
    fun getPayInfos(): List<ThirdPayInfo>? = payInfos

    fun getSource(): String? = source

    fun isV726(): Boolean = v726

    fun getTrackPosition(): String? = trackPosition

    fun updateItem(item: StoreSvipDto?) {
        if (item != null) {
            this.item = item
        }
    }

    fun updatePayInfos(list: List<ThirdPayInfo>?) {
        if (!list.isNullOrEmpty()) {
            payInfos = list
        }
    }
}
