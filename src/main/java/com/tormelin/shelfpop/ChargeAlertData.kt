package com.tormelin.shelfpop

import com.tormelin.netprotocol.data.CardInfo
import com.tormelin.netprotocol.data.ChargeItem_3707
import com.tormelin.netprotocol.data.RenewalBonusVo
import com.tormelin.netprotocol.data.StoreSvipDto
import com.tormelin.netprotocol.data.ThirdPayInfo

/**
 * What a charge pop-up that a chargealert link or the shelf shows carries besides its offer (the
 * JSON of the link's data): its title and tip, the pay ways it offers, where it is paid from
 * (paySource) and the tracking data of its pay ways.
 */
open class ChargeAlertData {
    var title: String? = null
    var tip: String? = null
    var paySource: String? = null
    var payInfoList: ArrayList<ThirdPayInfo>? = null
    var thirdSensorsData: String? = null
}

/** A coin item's pop-up (type 1). */
class ChargeAlertCoinData : ChargeAlertData() {
    var item: ChargeItem_3707? = null
}

/** A pay card's pop-up (type 2, and the shelf's card dialog). */
class ChargeAlertBundleData : ChargeAlertData() {
    var item: CardInfo? = null
}

/** A super VIP offer's pop-up (type 3). */
class ChargeAlertVipData : ChargeAlertData() {
    var item: StoreSvipDto? = null
}

/** A card renewal's bonus (type 6). */
class ChargeAlertRenewalBonusData : ChargeAlertData() {
    var item: RenewalBonusVo? = null
}

/** A VIP renewal (type 7): the super VIP offer to renew. */
class ChargeAlertRenewalVipData : ChargeAlertData() {
    var item: StoreSvipDto? = null
}
