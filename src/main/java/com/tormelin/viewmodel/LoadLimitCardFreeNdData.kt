/*
 * Synchronously fetches the URL for the given protocol and casts the result to Response202 or
 * null; loadLimitCardFree calls it on IO.
 */
package com.tormelin.viewmodel

import com.tormelin.HttpHelperFactory
import com.tormelin.extend.HttpHelper
import com.tormelin.netprotocol.response.Response202

fun loadLimitCardFreeNdData(tag: Int, url: String): Response202? {
    return HttpHelperFactory.createBuilder(
        HttpHelper.Companion,
    ).responseClass(Response202::class.java)
        .protocolId(tag)
        .setUrl(url)
        .execute() as Response202?
}
