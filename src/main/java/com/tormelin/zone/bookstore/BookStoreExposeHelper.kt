package com.tormelin.zone.bookstore

import com.tormelin.zone.BookStorePageHolder
import com.tormelin.zone.adapter.creator.ExposeUtils

/**
 * Reports the store page's items that come into sight as its list moves.
 */
object BookStoreExposeHelper {
    fun onListScrolled(page: BookStorePageHolder<*>) {
        ExposeUtils.exposeChildren(page.view)
    }
}
