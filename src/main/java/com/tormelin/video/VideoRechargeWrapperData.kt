/*
 * Holds page data, an optional batch-purchase item and the selected pay way; every field defaults
 * to null.
 */
package com.tormelin.video

import com.tormelin.video.data.BatchNormalItem
import com.tormelin.video.data.PayInfoList
import video.page.VideoPageData

data class VideoRechargeWrapperData(
    val data: VideoPageData? = null,
    val batchNormalItem: BatchNormalItem? = null, // 批量购买数据
    val selPayWay: PayInfoList? = null // 当前选中的支付方式
)
