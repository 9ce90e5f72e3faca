package com.tormelin.viewmodel

import com.tormelin.HttpHelperFactory
import com.tormelin.extend.HttpHelper
import com.tormelin.netprotocol.netreader.NetWriter
import com.tormelin.netprotocol.response.Response_200186

/**
 * Blocks until the reply arrives, with tag and cache time 3000, and the result moves to the UI
 * thread.
 */
internal suspend fun loadBuyNowResponse(tag: Int, netWriter: NetWriter): Response_200186? {
    return HttpHelperFactory.createBuilder(HttpHelper.Companion)
        .setResultType(Response_200186::class.java)
        .setTag(tag)
        .setProtocolData(netWriter)
        .autoMoveToUIThread(true)
        .setCacheTime(3000L)
        .isUaVersion(true)
        .requestSync()
}
