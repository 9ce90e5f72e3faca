/*
 * Adapts the book-store frame listener for the welfare page: only a finished data load does
 * anything, asking the welfare callback to refresh, while request and load-start events are
 * ignored.
 */
package com.tormelin.welfare.adapter

import com.tormelin.extend.ResponseCallback
import com.tormelin.netprotocol.ProtocolData
import com.tormelin.netprotocol.netreader.NetWriter
import com.tormelin.welfare.WelfareCallBack
import com.tormelin.zone.bookstore.DtoFrameView

class BookListCallback(private val callBack: WelfareCallBack) : DtoFrameView.FrameListener {
    override fun requestData(type: Int, writer: NetWriter?, clazz: Class<*>?, callback: ResponseCallback<*>?) = Unit
    override fun onDataLoaded(aim: ProtocolData.BookListViewDto?) {
        callBack.onRefresh()
    }

    override fun onLoadStart() = Unit
}
