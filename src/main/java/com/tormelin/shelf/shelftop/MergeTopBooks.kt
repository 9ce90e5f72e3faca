/*
 * Appends a fetched page of top books to the holder and copies the page's paging and activity
 * fields onto it. When loadedCount exceeds ten and the list holds more than ten books, the first
 * ten are dropped before appending.
 */
package com.tormelin.shelf.shelftop

import com.tormelin.netprotocol.response.Response_35251
import com.tormelin.netprotocol.netreader.NetReader

fun mergeTopBooks(packetData: Response_35251?, holder: ShelfTopBookHolder) {
    if (packetData != null && packetData.resultState == NetReader.RESULT_OK) {

        // Any missing piece returns early, so isLoadingMore stays set.
        val currentTopRes = holder.topBooks ?: return
        val moreTopRes = packetData.topRes ?: return
        val moreBooks = moreTopRes.books ?: return
        if (holder.loadedCount > 10) {
            if(currentTopRes.books.size > 10){
                // Drop the first 10 books before appending the next page
                try {
                    // The subList view writes through to the backing list, so the new ArrayList
                    // holds books from index ten onward plus the new page. For example, 15 current
                    // plus 10 new gives 15.
                    val books = currentTopRes.books.subList(10, currentTopRes.books.size)
                    books.addAll(moreBooks)
                    holder.loadedCount -= 10
                    currentTopRes.books = ArrayList(books)
                } catch (_: Throwable) {
                }
            }else{
                currentTopRes.books.addAll(moreBooks)
            }
        } else {
            moreBooks?.let { books ->
                currentTopRes.books.addAll(books)
            }
        }
        currentTopRes.actId = moreTopRes.actId
        currentTopRes.activityPositionId = moreTopRes.activityPositionId
        currentTopRes.total = moreTopRes.total
        currentTopRes.hasMore = moreTopRes.hasMore
        // This is reset only after a successful merge.
        holder.isLoadingMore = false
    }
}
