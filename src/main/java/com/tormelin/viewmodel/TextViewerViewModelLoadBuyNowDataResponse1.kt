/*
 * Sends a synchronous request under the given protocol id with the supplied NetWriter, and returns
 * the reply cast to Response_200186, which may be null.
 */
package com.tormelin.viewmodel

import com.tormelin.HttpHelperFactory
import com.tormelin.extend.HttpHelper
import com.tormelin.netprotocol.netreader.NetWriter
import com.tormelin.netprotocol.response.Response_200186

/**
 * Blocks until the reply arrives.
 */
internal suspend fun loadBuyNowResponse(tag: Int, netWriter: NetWriter): Response_200186? {
    return HttpHelperFactory.createBuilder(HttpHelper.Companion)
        .setResponseClass(Response_200186::class.java)
        .protocolId(tag)
        .setNetWriter(netWriter)
        .requestSync() as Response_200186?
}
