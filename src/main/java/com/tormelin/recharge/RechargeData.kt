package com.tormelin.recharge

import com.tormelin.netprotocol.data.CardInfo
import com.tormelin.netprotocol.data.ChargeItem_3707
import com.tormelin.netprotocol.data.StoreSvipDto

/**
 * What a recharge popup sells: a super VIP offer, a pay card or a coin item (each may be
 * missing); paying it pays each part it holds.
 */
class RechargeData {
    var svipDto: StoreSvipDto? = null
    var cardInfo: CardInfo? = null
    var chargeItem: ChargeItem_3707? = null
}
