/*
 * Adds upward load-more to a pull-to-refresh frame. Touch interception watches each drag: a finger
 * moving up beyond the touch slop over a last child that can't scroll further down calls the
 * load-more listener, and loadingMore blocks repeats until finishLoadMore.
 */
package com.tormelin.zone.bookstore.x

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * The short-video page's frame: pulled down on its first page it refreshes; pushed up past its
 * last page it asks for more (OnLoadMoreListener), once until finishLoadMore.
 */
class ForYouRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {

    fun interface OnLoadMoreListener {
        fun onLoadMore()
    }

    /**
     * Pixels a drag must pass to count; going down at y 900 and moving to 880 asks for more only
     * when this is under 20.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var loadMoreListener: OnLoadMoreListener? = null
    private var loadingMore = false
    private var downY = 0f

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        loadMoreListener = listener
    }

    fun finishRefresh() {
        isRefreshing = false
    }

    fun finishLoadMore() {
        loadingMore = false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> {
                val content = if (childCount > 0) getChildAt(childCount - 1) else null
                if (!loadingMore && downY - ev.y > touchSlop && content != null && !content.canScrollVertically(1)) {
                    loadingMore = true
                    loadMoreListener?.onLoadMore()
                }
            }
        }
        // Never consumes the event itself, so SwipeRefreshLayout's own pull-down handling still
        // runs.
        return super.onInterceptTouchEvent(ev)
    }
}
