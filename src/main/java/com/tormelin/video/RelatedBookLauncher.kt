/*
 * Opens a related book from the video screen: the book id becomes a string and goes to BookOpener
 * with the related-book pay way, the sameWay flag and unlock options.
 */
package com.tormelin.video

import android.content.Context
import app.tracking.PayConstants
import com.tormelin.netprotocol.data.RelatedBookVo
import analytics.AutoUnlockOptions
import bookcover.BookOpener

object RelatedBookLauncher {

    const val MODE_FIRST = 1
    const val MODE_SECOND = 2

    /**
     * 打开书籍
     * @param context 上下文
     */
    fun open(context: Context?, bookInfo: RelatedBookVo, sameWay: Boolean, mode: Int) {
        val bookId = bookInfo.bookId.toString()
        val payWay = PayConstants.RELATED_BOOK.payWay // 支付方式
        // A missing sensorsData becomes an empty string, and the caller's mode is stored as
        // sourceType.
        val bookCoverOptions = AutoUnlockOptions.AutoUnlockOptionsBuilder().apply {
            options.sensorsData = bookInfo.sensorsData ?: ""
            options.sourceType = mode
        }.options

        BookOpener.openBook(context, bookId, payWay, sameWay, bookCoverOptions)
    }
}
