package com.tormelin.zone

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.extend.HttpHelper
import com.tormelin.netprotocol.BaseNdData
import com.tormelin.netprotocol.netreader.NetWriter

/**
 * A store page (BookStorePageHolder) in the form its own page holders take: it builds its view
 * (initView), asks for its answer (fetchData, from requestData and refresh) with its own
 * parameters (appendParams), and is handed each answer (onDataResult, onDataLoaded; isCacheData
 * is true for a kept answer or one that adds the next part) and its load's end (onLoadFinished).
 * Shown, it is told onViewAttached (first the first time) and onViewResume; hidden, onViewPause
 * and onViewHide.
 */
abstract class AbsBookStoreHolder<T : BaseNdData> : BookStorePageHolder<T>() {
    /** Fetches what a page asks for outside its store protocol (files, subtitles). */
    val httpHelper = HttpHelper()

    var isViewCreated = false
        private set
    private var attached = false

    val context: Context
        get() = view.context

    val activityFromView: Activity?
        get() = hostActivity

    var scrolledY: Int
        get() = scrollY
        set(value) {
            scrollY = value
        }

    /** Told when the page refreshes at the person's wish. */
    val refreshListener: PageCallback?
        get() = pageCallback

    /** The adapter of the page's list (the first list in its view); an empty one before it has. */
    val listAdapter: RecyclerView.Adapter<*>
        get() = findList(view)?.adapter ?: EMPTY

    abstract fun initView(v: View)

    abstract fun requestData(reload: Boolean)

    abstract fun onDataLoaded(data: T?, isCacheData: Boolean)

    final override fun onBindView(view: View) {
        initView(view)
        isViewCreated = true
    }

    override fun loadData(needRefresh: Boolean) {
        requestData(needRefresh)
    }

    final override fun onFillRequest(netWriter: NetWriter, append: Boolean) {
        appendParams(netWriter, append)
    }

    /** Adds the page's parameters; reload is true when the request is for the next part. */
    open fun appendParams(netWriter: NetWriter, reload: Boolean) {
    }

    final override fun onResponse(answer: T, isCache: Boolean) {
        onDataResult(dataPair?.first, answer)
        onDataLoaded(answer, isCache)
    }

    open fun onDataResult(baseUrl: String?, data: T?) {
    }

    fun fetchData(type: Int, reload: Boolean, isNeedCacheCare: Boolean, append: Boolean, answerClass: Class<T>) {
        request(type, reload, isNeedCacheCare, append, answerClass)
    }

    fun loadCacheData(type: Int, answerClass: Class<T>) {
        readCache(type, answerClass)
    }

    open fun initCache(needMemOrFileCache: Boolean, needCacheJson: Boolean) {
    }

    override fun scrollTop(isScrollTop: Boolean) {
    }

    override fun onVisibilityChanged(visible: Boolean, isAdded: Boolean) {
        val was = this.visible
        super.onVisibilityChanged(visible, isAdded)
        if (visible && !was) {
            onViewAttached(!attached)
            attached = true
            onViewResume()
        } else if (!visible && was) {
            onViewPause()
            onViewHide()
        }
    }

    open fun onViewAttached(first: Boolean) {
    }

    open fun onViewResume() {
    }

    open fun onViewPause() {
    }

    open fun onViewHide() {
    }

    open fun onRecycled() {
    }

    /** Whether the store shows its loading view over the page while it loads. */
    open fun showLoadingView(): Boolean = true

    /** Whether the page scrolls its content itself (a pager) rather than the store's list. */
    open fun handlesOwnScroll(): Boolean = false

    private companion object {
        val EMPTY = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                throw IllegalStateException("empty")

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            }

            override fun getItemCount(): Int = 0
        }

        fun findList(view: View?): RecyclerView? {
            if (view is RecyclerView) {
                return view
            }
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    findList(view.getChildAt(i))?.let { return it }
                }
            }
            return null
        }
    }
}
