package com.tormelin.shelf.shelftop

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.tormelin.R
import com.tormelin.bookshelf.BookShelfActivity
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.frame.inflate.AsyncViewStubHolder
import com.tormelin.netprotocol.response.Response_3525
import kotlinx.coroutines.launch
import app.tracking.PayConstants
import app.tracking.TrackingHelper
import router.ActionRouter

/**
 * The books at the top of the shelf, in a row: a tap opens a book's link. When the row has shown
 * its last book and more follow, the next page (protocol 35251) is loaded and merged in. While
 * the shelf reloads (paused) no page is asked for and taps wait.
 */
class ShelfTopBookHolder(
    val shelfActivity: BookShelfActivity,
    viewStub: AsyncViewStub,
    private val listener: BookShelfTopGroupViewHolder.ShelfTopListener
) : AsyncViewStubHolder<Response_3525.TopBooks>(viewStub) {

    var paused: Boolean = false
    var sensorsData: String? = null
    var topBooks: Response_3525.TopBooks? = null
    var loadedCount: Int = 0
    var isLoadingMore: Boolean = false

    private var row: LinearLayout? = null

    fun bind(books: Response_3525.TopBooks?) {
        topBooks = books
        loadedCount = books?.books?.size ?: 0
        isLoadingMore = false
        setData(books)
    }

    fun pauseTimers() {
        paused = true
    }

    override fun hasData(data: Response_3525.TopBooks?): Boolean {
        return data != null && data.books.isNotEmpty()
    }

    override fun onBindView(anchorView: View) {
        row = anchorView.findViewById(R.id.g13_top_books)
        anchorView.setOnScrollChangeListener { scroller, scrollX, _, _, _ ->
            val row = row ?: return@setOnScrollChangeListener
            if (scrollX + scroller.width >= row.width) {
                loadMoreIfShown()
            }
        }
    }

    override fun inflate2(anchorView: View?, data: Response_3525.TopBooks?) {
        val row = row ?: return
        data ?: return
        row.removeAllViews()
        for (book in data.books) {
            val item = TextView(row.context)
            item.text = book.bookName
            item.setPadding(16, 8, 16, 8)
            item.setOnClickListener { view ->
                if (!paused) {
                    ActionRouter.route(view, book.href, null)
                }
            }
            row.addView(item)
        }
    }

    /**
     * Asks for the next page once the row is scrolled to its last book.
     */
    fun loadMoreIfShown() {
        val books = topBooks ?: return
        if (paused || isLoadingMore || !books.hasMore || books.moreUrl.isNullOrEmpty()) return
        isLoadingMore = true
        shelfActivity.lifecycleScope.launch {
            loadMoreBookTask(MORE_BOOKS_PROTOCOL, books.moreUrl, this@ShelfTopBookHolder)
            isLoadingMore = false
            loadedCount = books.books.size
            val row = row
            if (row != null && row.childCount != books.books.size) {
                inflate2(view, books)
            }
        }
    }

    override fun onExposed() {
        if (paused || data == null) return
        TrackingHelper.sendViewExposure(view, position, sensorsData, PayConstants.BOOKSHELF_TOP.elementId)
    }

    companion object {
        const val MORE_BOOKS_PROTOCOL = 35251
    }
}
