/*
 * Turns welfare items into rows by each item's type. Flagged book-store types go to registry-built
 * holders, and task types go to a pool of pre-made task holders. createPrefilledPool builds such
 * holders, and addHolders stores them in taskHolderPool and runs refillPool, which pre-binds up to
 * two per type against the current items. createAbsViewHolder takes task holders from that pool
 * through pollTaskHolder before creating new ones, and the filling flag stops a second pre-bind
 * pass while one runs.
 */
package com.tormelin.welfare.adapter

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup
import androidx.core.util.putAll
import model.WelfareItem
import com.tormelin.welfare.WelfareCallBack
import com.tormelin.zone.adapter.AbsRecycleViewAdapter
import com.tormelin.zone.bookstore.BookStoreChannelAdapter
import com.tormelin.zone.bookstore.BookStoreItem
import com.tormelin.zone.bookstore.BookStoreEmptyViewHolder
import com.tormelin.zone.bookstore.ViewTypeRegistry
import logging.ErrorLogger
import tracking.ExceptionReporter

class WelfareAdapter(context: Context?, val callback: WelfareCallBack) :
    AbsRecycleViewAdapter<WelfareItem, WelfareHolder>(context) {

    companion object {

        /** 未定义的类型 **/
        const val TYPE_DEFAULT = 0

        /** 任务卡片 **/
        const val TYPE_TASK = 1

        /** 签到卡片 **/
        const val TYPE_SIGN = 2

        /** banner **/
        const val TYPE_BANNER = 3

        /** 任务标题 **/
        const val TYPE_TASK_TITLE = 4

        /** 任务标题右侧扩展区 **/
        const val TYPE_TASK_EXPAND = 5

        const val TYPE_ADJOE_TASK = 30

        const val TYPE_EXTRA_11 = 11

        const val TYPE_EXTRA_12 = 12

        const val TYPE_EXTRA_13 = 13

        const val TYPE_EXTRA_14 = 14

        const val TYPE_EXTRA_15 = 15

        fun resolveType(item: WelfareItem): Int = item.type
    }

    /**
     * Pooled task holders keyed by view type; each list is consumed from the front.
     */
    private val taskHolderPool = SparseArray<ArrayList<WelfareTaskViewHolder>>()

    /**
     * Pre-bound holders per type. Nothing here resets it, so the cap of 2 spans every pass.
     */
    var holderCounts = SparseArray<Int>()

    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    override fun createAbsViewHolder(parent: ViewGroup, viewType: Int): WelfareHolder {
        // For example, 0x1000007 has the flag set, and xor with the flag gives 7, the type the
        // registry knows.
        if ((viewType and 0x1000000) == 0x1000000) {// 书城模块的holder
            val realViewType = viewType xor 0x1000000// 此处是得到加上标志位前的viewType
            val cacheViewHolder: BookStoreChannelAdapter.ViewHolder<BookStoreItem> = try {
                ViewTypeRegistry.createViewHolder(context, realViewType) as BookStoreChannelAdapter.ViewHolder<BookStoreItem>
            } catch (e: Exception) {
                ErrorLogger.log(e)
                ExceptionReporter.report(e)
                BookStoreEmptyViewHolder(context)
            }
            return WelfareStoreViewHolder(context, cacheViewHolder, callback)
        }

        return when (viewType) {
            TYPE_TASK -> {
                // Reuses a pooled, possibly pre-bound holder for this type and builds a fresh one
                // once the pool is empty.
                pollTaskHolder(viewType) ?: WelfareTaskViewHolder(context, callback)
            }
            TYPE_SIGN -> WelfareSignViewHolder(context, callback, parent)
            TYPE_BANNER -> WelfareBannerHolder(context,callback)
            TYPE_TASK_TITLE -> WelfareTaskTitleHolder(context)
            TYPE_TASK_EXPAND -> WelfareTaskExpandViewHolder(context,callback)
            TYPE_EXTRA_11,
            TYPE_EXTRA_12,
            TYPE_EXTRA_13,
            TYPE_EXTRA_14,
            TYPE_EXTRA_15, -> pollTaskHolder(viewType) ?: WelfareTaskViewHolder(context, callback)
            TYPE_ADJOE_TASK -> {
                WelfareAdjoeTaskHolder(context,callback)
            }
            else -> DefaultWelfareHolder(context,callback)
        }
    }

    /**
     * Builds new task holders grouped by type: one each for 11 and 14, two for 12 and four for
     * TYPE_TASK. Each is made inside runCatching, so one that throws is skipped and the rest are
     * still returned. The map is not stored here; addHolders takes such a map.
     */
    fun createPrefilledPool(): SparseArray<ArrayList<WelfareTaskViewHolder>>{
        val taskTypes = intArrayOf(
            TYPE_EXTRA_11,
            TYPE_EXTRA_14,
            TYPE_EXTRA_12,
            TYPE_EXTRA_12,
            TYPE_TASK,
            TYPE_TASK,
            TYPE_TASK,
            TYPE_TASK
        )

        val needMap = SparseArray<ArrayList<WelfareTaskViewHolder>>()

        taskTypes.forEach { type ->
            runCatching {
                val holder =WelfareTaskViewHolder(context, callback)
                holder.setTaskType(type)
                var list = needMap[type]
                if(list == null){
                    list = ArrayList<WelfareTaskViewHolder>().also {
                        needMap.put(type,it)
                    }
                }
                list.add(holder)
            }
        }
        return needMap
    }

    override fun setDataArray(list: MutableList<WelfareItem>?) {
        super.setDataArray(list)
    }

    fun pollTaskHolder(viewType: Int): WelfareTaskViewHolder? {
        val qList = taskHolderPool[viewType]
        // Null when the type was never pooled or its list is used up.
        if (qList == null || qList.size == 0) return null
        return qList.removeAt(0)
    }

    var filling = false
    fun refillPool() {
        // filling is cleared after the pass even if bindPooledHolders throws, so a failure does
        // not block later passes.
        runCatching {
            bindPooledHolders()
        }
        filling = false
    }

    fun bindPooledHolders(){
        val totalSize = items?.size ?: 0
        if (totalSize == 0) return
        if (taskHolderPool.size() == 0) return
        if (filling) return
        filling = true
        val bindMap = SparseArray<MutableList<WelfareTaskViewHolder>>()

        for (index in 0 until totalSize) {
            val item = items[index]
            val type = resolveType(item)

            var count = holderCounts[type] ?: 0
            if (count >= 2) continue

            val holderList = taskHolderPool[type]
            if (holderList == null || holderList.size == 0) continue

            val holder = holderList.removeAt(0)
            holder.doBind(item, index)

            val bindList = bindMap[type] ?: ArrayList<WelfareTaskViewHolder>().also {
                bindMap.put(type, it)
            }
            count++
            holderCounts.put(type, count)

            bindList.add(holder)
        }

        // Bound holders go back to the end of their pool list. For example, with pool A,B,C,D for
        // TYPE_TASK and three task items, A and B are bound and the third item hits the cap. The
        // list ends as C,D,A,B, so pollTaskHolder hands out unbound C first.
        val mapSize = bindMap.size()
        for (i in 0 until mapSize) {
            val type = bindMap.keyAt(i)
            val bindList = bindMap.valueAt(i)
            if (bindList != null && bindList.size > 0) {
                val poolList = taskHolderPool[type] ?: ArrayList<WelfareTaskViewHolder>().also {
                    bindMap.put(type, it)
                }

                poolList.addAll(bindList)
            }
        }
    }

    fun addHolders(holders: SparseArray<ArrayList<WelfareTaskViewHolder>>) {
        // putAll replaces any existing list for the same type rather than merging into it, then a
        // pre-bind pass runs at once.
        taskHolderPool.putAll(holders)

        refillPool()
    }
}
